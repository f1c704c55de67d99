package link.qiwu.home.glideapp;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-level Glide module with no logic of its own.
 */
public class MyAppGlideModule extends AppGlideModule {
}
