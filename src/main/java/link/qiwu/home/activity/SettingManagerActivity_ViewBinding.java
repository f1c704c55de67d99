/*
 * Connects SettingManagerActivity's five LinearLayout fields to views in its layout and later
 * releases them. The one-argument constructor searches the activity window's decor view, and the
 * two-argument form assigns each field by id from any given root. unbind may be called once, after
 * which the activity's view fields are null.
 */
package link.qiwu.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.qiwu.home.R;

public class SettingManagerActivity_ViewBinding implements Unbinder {
    private SettingManagerActivity target;

    @UiThread
    public SettingManagerActivity_ViewBinding(SettingManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingManagerActivity_ViewBinding(SettingManagerActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent from source or the view is not a LinearLayout;
        // the quoted field text is what the error message names.
        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.ll_rename = Utils.findRequiredViewAsType(source, R.id.ll_rename, "field 'll_rename'", LinearLayout.class);
        target.ll_share_device = Utils.findRequiredViewAsType(source, R.id.ll_share_device, "field 'll_share_device'", LinearLayout.class);
        target.ll_share_user = Utils.findRequiredViewAsType(source, R.id.ll_share_user, "field 'll_share_user'", LinearLayout.class);
        target.ll_delete_device = Utils.findRequiredViewAsType(source, R.id.ll_delete_device, "field 'll_delete_device'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingManagerActivity target = this.target;
        // Clearing target before nulling the fields makes a second unbind fail with this exception
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_back = null;
        target.ll_rename = null;
        target.ll_share_device = null;
        target.ll_share_user = null;
        target.ll_delete_device = null;
    }
}
