/*
 * Glide reaches the app's own module through this class. The option, component and manifest
 * callbacks are forwarded unchanged to one TTAppGlideModule instance. No module class is excluded.
 * The request manager factory builds GlideRequests, so request managers built through it are of
 * that subtype.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dorletec.common.utils.GlideRequests;
import com.dorletec.common.utils.TTAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration that Glide's annotation processor writes for an app module: it hands Glide the
 * app's {@link TTAppGlideModule} and makes {@code Glide.with(...)} return the app's
 * {@link GlideRequests}, which {@code GlideUtil} casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * This is the single delegate: every forwarding override below calls into this same instance,
     * so any state the module keeps lasts across Glide's calls.
     */
    private final TTAppGlideModule appGlideModule = new TTAppGlideModule();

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
        // The set is empty, so no module class is dropped from the modules Glide collects.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new anonymous factory that keeps no state and only passes its four
        // arguments to the GlideRequests constructor.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
