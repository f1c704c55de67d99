/*
 * Connects SwitchKeyListActivity's ten view fields to the views with matching ids and releases
 * them afterwards. The one-argument constructor searches the activity's whole window decor view,
 * and the two-argument one searches a given root. unbind clears the target and every field, and it
 * may run only once.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class SwitchKeyListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; once it is null, the bindings count as cleared.
   */
  private SwitchKeyListActivity target;

  @UiThread
  public SwitchKeyListActivity_ViewBinding(SwitchKeyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchKeyListActivity_ViewBinding(SwitchKeyListActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent under source or the
    // view is not of the given class. The layout and the field types must therefore stay in step.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.ll_sw_1 = Utils.findRequiredViewAsType(source, R.id.ll_sw_1, "field 'll_sw_1'", LinearLayout.class);
    target.ll_sw_2 = Utils.findRequiredViewAsType(source, R.id.ll_sw_2, "field 'll_sw_2'", LinearLayout.class);
    target.ll_sw_3 = Utils.findRequiredViewAsType(source, R.id.ll_sw_3, "field 'll_sw_3'", LinearLayout.class);
    target.ll_sw_4 = Utils.findRequiredViewAsType(source, R.id.ll_sw_4, "field 'll_sw_4'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_sw1 = Utils.findRequiredViewAsType(source, R.id.tv_sw1, "field 'tv_sw1'", TextView.class);
    target.tv_sw2 = Utils.findRequiredViewAsType(source, R.id.tv_sw2, "field 'tv_sw2'", TextView.class);
    target.tv_sw3 = Utils.findRequiredViewAsType(source, R.id.tv_sw3, "field 'tv_sw3'", TextView.class);
    target.tv_sw4 = Utils.findRequiredViewAsType(source, R.id.tv_sw4, "field 'tv_sw4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchKeyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the exception above
    // instead of nulling the fields again.
    this.target = null;

    target.ll_back = null;
    target.ll_sw_1 = null;
    target.ll_sw_2 = null;
    target.ll_sw_3 = null;
    target.ll_sw_4 = null;
    target.tv_name = null;
    target.tv_sw1 = null;
    target.tv_sw2 = null;
    target.tv_sw3 = null;
    target.tv_sw4 = null;
  }
}
