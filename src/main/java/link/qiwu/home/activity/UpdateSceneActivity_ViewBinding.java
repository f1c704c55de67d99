/*
 * Connects UpdateSceneActivity's seven annotated view fields to the views in its layout and clears
 * them again. The one-argument constructor searches the window's decor view, so it needs the
 * content view already set. Each lookup through Utils.findRequiredViewAsType requires the id to
 * exist with the declared type. unbind nulls every field and works once; a second call throws
 * IllegalStateException.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class UpdateSceneActivity_ViewBinding implements Unbinder {
  private UpdateSceneActivity target;

  @UiThread
  public UpdateSceneActivity_ViewBinding(UpdateSceneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateSceneActivity_ViewBinding(UpdateSceneActivity target, View source) {
    this.target = target;

    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_delete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rl_delete'", RelativeLayout.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.tv_scenename = Utils.findRequiredViewAsType(source, R.id.tv_scenename, "field 'tv_scenename'", TextView.class);
    target.rv_device = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rv_device'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateSceneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any repeated unbind hits the check above.
    this.target = null;

    target.ll_back = null;
    target.tv_name = null;
    target.rl_delete = null;
    target.tv_save = null;
    target.rl_name = null;
    target.tv_scenename = null;
    target.rv_device = null;
  }
}
