package link.qiwu.home.glideapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point for image loads: returns this app's GlideRequests. The casts hold because
 * com.bumptech.glide.GeneratedAppGlideModuleImpl makes Glide build GlideRequests.
 */
public final class GlideApp {
    /**
     * The class is a static entry point only.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only while Glide builds GlideRequests through
        // GeneratedAppGlideModuleImpl.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        // This overload ties loads to the activity's lifecycle.
        return (GlideRequests) Glide.with(activity);
    }
}
