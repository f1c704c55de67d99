/*
 * Fills TCPActivity's ten view fields from the views found under its window decor view or under a
 * given root. The fields are a wifi label, a password input, two sets of connect, send and
 * disconnect buttons, and two message labels. unbind nulls the fields and the target reference and
 * throws if it is called again.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class TCPActivity_ViewBinding implements Unbinder {
  private TCPActivity target;

  @UiThread
  public TCPActivity_ViewBinding(TCPActivity target) {
    // The decor view is the window's top-level view, so every view in the activity's content can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TCPActivity_ViewBinding(TCPActivity target, View source) {
    this.target = target;

    target.tv_wifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tv_wifi'", TextView.class);
    // tv_pass is bound as an EditText despite its prefix, so the matching field must accept that
    // type.
    target.tv_pass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'tv_pass'", EditText.class);
    target.btn_connect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'btn_connect'", Button.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
    target.btn_disconn = Utils.findRequiredViewAsType(source, R.id.btn_disconn, "field 'btn_disconn'", Button.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
    // The views ending in "_2" form a second group that mirrors the first: connect, send,
    // disconnect and a message label.
    target.btn_connect_2 = Utils.findRequiredViewAsType(source, R.id.btn_connect_2, "field 'btn_connect_2'", Button.class);
    target.btn_send_2 = Utils.findRequiredViewAsType(source, R.id.btn_send_2, "field 'btn_send_2'", Button.class);
    target.btn_disconn_2 = Utils.findRequiredViewAsType(source, R.id.btn_disconn_2, "field 'btn_disconn_2'", Button.class);
    target.tv_msg_2 = Utils.findRequiredViewAsType(source, R.id.tv_msg_2, "field 'tv_msg_2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TCPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first makes any later unbind call throw before it touches the
    // fields.
    this.target = null;

    target.tv_wifi = null;
    target.tv_pass = null;
    target.btn_connect = null;
    target.btn_send = null;
    target.btn_disconn = null;
    target.tv_msg = null;
    target.btn_connect_2 = null;
    target.btn_send_2 = null;
    target.btn_disconn_2 = null;
    target.tv_msg_2 = null;
  }
}
