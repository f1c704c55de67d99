/*
 * Finds the twelve views SWThreeActivity uses and writes them into its fields. On unbind it drops
 * the reference to the activity and nulls those fields. The constructor that takes only the
 * activity searches its window decor view, and the other constructor searches the view passed in.
 * A missing view, or one of the wrong class, makes findRequiredViewAsType throw with the field
 * named in its message.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class SWThreeActivity_ViewBinding implements Unbinder {
  private SWThreeActivity target;

  @UiThread
  public SWThreeActivity_ViewBinding(SWThreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SWThreeActivity_ViewBinding(SWThreeActivity target, View source) {
    this.target = target;

    target.iv_sw_1 = Utils.findRequiredViewAsType(source, R.id.iv_sw_1, "field 'iv_sw_1'", ImageView.class);
    target.iv_sw_2 = Utils.findRequiredViewAsType(source, R.id.iv_sw_2, "field 'iv_sw_2'", ImageView.class);
    target.iv_sw_3 = Utils.findRequiredViewAsType(source, R.id.iv_sw_3, "field 'iv_sw_3'", ImageView.class);
    target.tv_dname = Utils.findRequiredViewAsType(source, R.id.tv_dname, "field 'tv_dname'", TextView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    // mian is looked up under the three_mian id, the same id the activity hands to its immersion
    // title bar.
    target.mian = Utils.findRequiredViewAsType(source, R.id.three_mian, "field 'mian'", LinearLayout.class);
    target.line_v_1 = Utils.findRequiredViewAsType(source, R.id.line_v_1, "field 'line_v_1'", ImageView.class);
    target.line_v_2 = Utils.findRequiredViewAsType(source, R.id.line_v_2, "field 'line_v_2'", ImageView.class);
    target.tv_sw_1 = Utils.findRequiredViewAsType(source, R.id.tv_sw_1, "field 'tv_sw_1'", TextView.class);
    target.tv_sw_2 = Utils.findRequiredViewAsType(source, R.id.tv_sw_2, "field 'tv_sw_2'", TextView.class);
    target.tv_sw_3 = Utils.findRequiredViewAsType(source, R.id.tv_sw_3, "field 'tv_sw_3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and clearing target first makes unbind one-shot: a second call sees null and throws
    // before touching any field.
    SWThreeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_sw_1 = null;
    target.iv_sw_2 = null;
    target.iv_sw_3 = null;
    target.tv_dname = null;
    target.iv_menu = null;
    target.ll_back = null;
    target.mian = null;
    target.line_v_1 = null;
    target.line_v_2 = null;
    target.tv_sw_1 = null;
    target.tv_sw_2 = null;
    target.tv_sw_3 = null;
  }
}
