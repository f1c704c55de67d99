package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.Serializable;

/**
 * Stand-in for the image selector's (com.yuyh.library.imgsel) entry point: keeps the thumbnail
 * loader and opens ISListActivity for the gallery and for the camera (there is no camera here; both
 * show the image files of a folder), with the result going to the calling support Fragment or
 * Activity. Written for this project; not the library's code.
 */
public class ISNav {

    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        start(source, config, requestCode);
    }

    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        start(source, config, requestCode);
    }

    private static void start(Object source, Serializable config, int requestCode) {
        if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            Intent intent = new Intent(fragment.getActivity(), ISListActivity.class).putExtra(ISListActivity.EXTRA_CONFIG, config);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Activity activity = (Activity) source;
            activity.startActivityForResult(new Intent(activity, ISListActivity.class).putExtra(ISListActivity.EXTRA_CONFIG, config), requestCode);
        }
    }
}
