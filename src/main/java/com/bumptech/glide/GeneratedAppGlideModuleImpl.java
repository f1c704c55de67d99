package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import link.qiwu.home.glideapp.GlideRequests;
import link.qiwu.home.glideapp.MyAppGlideModule;

/**
 * Written for this app in place of the class Glide's annotation processor would generate (the
 * processor is off). Glide 4.9.0 loads it by this exact name; it hands MyAppGlideModule's options on
 * to Glide and makes every request manager a link.qiwu.home.glideapp.GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The single app module that every override below delegates to. It is created together with
     * this object.
     */
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    /**
     * This constructor is kept public and without arguments so that Glide can create the class
     * when it loads it by name.
     */
    public GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The set is empty, so no module found through the manifest is skipped.
        return Collections.emptySet();
    }

    /** The RequestManagerFactory: builds the app's GlideRequests instead of plain RequestManagers. */
    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference has to match the factory's parameter list, so that each
        // manager Glide asks for is built as a GlideRequests.
        return GlideRequests::new;
    }
}
