package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Stand-in for the image selector's (com.yuyh.library.imgsel) thumbnail loader, set once through
 * ISNav.init. Written for this project; not the library's code.
 */
public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
