/*
 * Extends Glide's RequestBuilder so that a chain of builder calls keeps returning this subtype.
 * Each inherited method overridden here (apply, transition, listener, error, thumbnail, load,
 * clone) forwards to a named twin. The twin calls the superclass and casts the result back to
 * GlideRequest, so the casts depend on the base returning this builder or its clone. The
 * placeholder and error drawable setters work on the inherited requestOptions field, turning it
 * into GlideRequestOptions first when it is still a plain RequestOptions.
 */
package com.dorletec.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide操作类
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Builds a request for a different transcode class that starts from another builder's state.
     * getDownloadOnlyRequest uses it to derive a File request from this one.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * GlideRequests.asType calls this, passing its glide and context and itself as the owning
     * request manager.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Keeps the download-only request typed as GlideRequest<File> and applies
     * DOWNLOAD_ONLY_OPTIONS to it, so download chains stay on this subtype.
     */
    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<File>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * When the mutable options are already GlideRequestOptions, withPlaceholderRes is called on
     * them directly. Otherwise a new GlideRequestOptions first copies the current requestOptions
     * through withOptions, so earlier settings are kept before the placeholder id is added. Either
     * way the result is stored in requestOptions and this builder is returned.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> setPlaceholderResource(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withPlaceholderRes(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().withOptions(requestOptions).withPlaceholderRes(resourceId);
        }
        return this;
    }

    /**
     * Takes the same two branches as setPlaceholderResource, but calls withErrorRes to set the
     * error drawable id.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> setErrorResource(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withErrorRes(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().withOptions(requestOptions).withErrorRes(resourceId);
        }
        return this;
    }

    /**
     * Exposes the drawable-id placeholder under the builder-style name. All the work is done in
     * setPlaceholderResource.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return setPlaceholderResource(resourceId);
    }

    /**
     * This int overload sits beside error(RequestBuilder); the two do not interact. This one only
     * sets a drawable id, through setErrorResource.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return setErrorResource(resourceId);
    }

    /**
     * From here on, each override only delegates to a GlideRequest-typed twin. A caller holding
     * the base type still runs the same code, and the twin does the actual call and cast.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    /**
     * Returns the superclass result cast to this type. The cast holds only while the base apply
     * returns this same builder.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions o) {
        return (GlideRequest<TranscodeType>) super.apply(o);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return transitionOptions(options);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transitionOptions(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return setListener(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> setListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @NonNull
    public RequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return setErrorBuilder(errorBuilder);
    }

    @NonNull
    public GlideRequest<TranscodeType> setErrorBuilder(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailBuilder) {
        return setThumbnailBuilder(thumbnailBuilder);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> setThumbnailBuilder(@Nullable RequestBuilder<TranscodeType> thumbnailBuilder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilder);
    }

    /**
     * The varargs form forwards the whole array unchanged to setThumbnailBuilders.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailBuilders) {
        return setThumbnailBuilders(thumbnailBuilders);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> setThumbnailBuilders(@Nullable RequestBuilder<TranscodeType>... thumbnailBuilders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailBuilders);
    }

    /**
     * The size multiplier is handed to the base unchanged. This class does no range check of its
     * own.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return setThumbnailMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Object model) {
        return loadObject(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * Of the load overloads, only this one declares GlideRequest as its return type, so
     * load(String) already returns the subtype without going through loadString.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return loadString(string);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        return loadFile(file);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> clone() {
        return cloneRequest();
    }

    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

}
