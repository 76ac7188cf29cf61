/*
 * A Glide RequestOptions subclass whose setters return GlideRequestOptions, so chained calls keep
 * the subtype. Each with* method calls the matching base method through super and casts the
 * result. Apart from sizeMultiplier, each base method with a with* counterpart here is overridden
 * to forward to it, so code holding a plain RequestOptions reference takes the same path:
 * override, then with*, then super. The casts hold only while the base methods return this
 * instance or a copy made through clone, and clone is overridden so copies keep this class.
 */
package com.dorletec.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose option methods return this type.
 *
 * @see RequestOptions
 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public final GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0)  float arg0) {
        // The annotation restricts the multiplier to 0 to 1. sizeMultiplier itself has no override
        // here, so a direct sizeMultiplier call runs the base method and returns the base type.
        return (GlideRequestOptions) super.sizeMultiplier(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        // Every with* method must call super, not this. The overrides below forward to with*, so a
        // this-call would loop between the two until the stack overflows.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        // With true, a load that misses the caches fails instead of fetching from the source.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy arg0) {
        return (GlideRequestOptions) super.diskCacheStrategy(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPriority(@NonNull Priority arg0) {
        return (GlideRequestOptions) super.priority(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPlaceholder(@Nullable Drawable arg0) {
        // Placeholder is shown while loading, error when a load fails, and fallback when the model
        // itself is null.
        return (GlideRequestOptions) super.placeholder(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPlaceholderRes(@DrawableRes int arg0) {
        // The Res variants reach the int overloads of placeholder, fallback and error, whose
        // Drawable and int forms share one name in the base class.
        return (GlideRequestOptions) super.placeholder(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withFallback(@Nullable Drawable arg0) {
        return (GlideRequestOptions) super.fallback(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withFallbackRes(@DrawableRes int arg0) {
        return (GlideRequestOptions) super.fallback(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withError(@Nullable Drawable arg0) {
        return (GlideRequestOptions) super.error(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withErrorRes(@DrawableRes int arg0) {
        return (GlideRequestOptions) super.error(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTheme(@Nullable Resources.Theme arg0) {
        return (GlideRequestOptions) super.theme(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSkipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOverrideSize(int arg0, int arg1) {
        // Sets the target width and height in pixels. withOverride below is the square case: 120
        // gives 120 × 120.
        return (GlideRequestOptions) super.override(arg0, arg1);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOverride(int arg0) {
        return (GlideRequestOptions) super.override(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSignature(@NonNull Key arg0) {
        // The key becomes part of the cache key, so changing it makes cached results for the same
        // model miss.
        return (GlideRequestOptions) super.signature(arg0);
    }

    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        // The cast depends on the base clone keeping the runtime class, as a copy built through
        // Object.clone does.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOption(@NonNull Option<T> arg0, @NonNull T arg1) {
        // T ties the value to the Option's type, so a mismatched value is rejected at compile
        // time.
        return (GlideRequestOptions) super.set(arg0, arg1);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDecodeClass(@NonNull Class<?> arg0) {
        return (GlideRequestOptions) super.decode(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat arg0) {
        return (GlideRequestOptions) super.encodeFormat(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withEncodeQuality(@IntRange(from = 0L, to = 100L) int arg0) {
        // Annotated to 0 to 100; this quality is used with the encode format when bitmaps are
        // encoded.
        return (GlideRequestOptions) super.encodeQuality((int) arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withFrame(@IntRange(from = 0L) long arg0) {
        // The frame time is in microseconds for video decodes and must not be negative.
        return (GlideRequestOptions) super.frame(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withFormat(@NonNull DecodeFormat arg0) {
        return (GlideRequestOptions) super.format(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDisallowHardwareConfig() {
        // Keeps decoded bitmaps out of hardware memory, which matters when their pixels are read
        // or drawn on a software canvas.
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDownsample(@NonNull DownsampleStrategy arg0) {
        return (GlideRequestOptions) super.downsample(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTimeout(@IntRange(from = 0L) int arg0) {
        return (GlideRequestOptions) super.timeout(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalCenterCrop() {
        // The optional variants skip resource types that have no matching transformation, while
        // the plain variants fail for such types.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequestOptions) super.transform(arg0);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformations(@NonNull Transformation<Bitmap> ...arg0) {
        // @SafeVarargs is allowed only because the method is final; it suppresses the generic
        // array warning for the Transformation<Bitmap> varargs.
        return (GlideRequestOptions) super.transforms(arg0);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalTransformation(@NonNull Transformation<Bitmap> arg0) {
        return (GlideRequestOptions) super.optionalTransform(arg0);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOptionalTypedTransformation(@NonNull Class<T> arg0, @NonNull Transformation<T> arg1) {
        return (GlideRequestOptions) super.optionalTransform(arg0, arg1);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withTypedTransformation(@NonNull Class<T> arg0, @NonNull Transformation<T> arg1) {
        // The typed forms bind a transformation to one resource class instead of Bitmap only.
        return (GlideRequestOptions) super.transform(arg0, arg1);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDontTransform() {
        // Removes transformations, including the default ones Glide derives from an ImageView's
        // scale type.
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptions(@NonNull RequestOptions arg0) {
        // Merges another options object into this one, and the argument may be a plain
        // RequestOptions. The result is cast like the rest.
        return (GlideRequestOptions) super.apply(arg0);
    }

    @NonNull
    public final GlideRequestOptions withLock() {
        // No CheckResult here, because lock and autoClone act on this object and their return
        // value may be ignored. After lock further changes throw; after autoClone each change
        // works on a copy.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public final GlideRequestOptions withAutoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    public RequestOptions clone() {
        // Routes copies through cloneOptions, so code calling clone on the base type still gets
        // this class back.
        return this.cloneOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Each override from here on only adds a hop to its with* counterpart. The object changes
        // exactly as in the base method; only the runtime result type is guaranteed to be this
        // class.
        return this.withUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean flag) {
        return this.withAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return this.withOnlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy arg0) {
        return this.withDiskCacheStrategy(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority arg0) {
        return this.withPriority(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable arg0) {
        return this.withPlaceholder(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int arg0) {
        // The int placeholder overload is overridden as well, so both argument forms end in their
        // own with* method.
        return this.withPlaceholderRes(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fallback(@Nullable Drawable arg0) {
        return this.withFallback(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fallback(@DrawableRes int arg0) {
        return this.withFallbackRes(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@Nullable Drawable arg0) {
        return this.withError(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int arg0) {
        return this.withErrorRes(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions theme(@Nullable Resources.Theme arg0) {
        return this.withTheme(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean flag) {
        return this.withSkipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int arg0, int arg1) {
        return this.withOverrideSize(arg0, arg1);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int arg0) {
        return this.withOverride(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key arg0) {
        return this.withSignature(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> RequestOptions set(@NonNull Option<T> arg0, @NonNull T arg1) {
        // The generic override keeps T bound to the Option, checking the value type as withOption
        // does.
        return this.withOption(arg0, arg1);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class<?> arg0) {
        return this.withDecodeClass(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat arg0) {
        return this.withEncodeFormat(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int arg0) {
        return this.withEncodeQuality(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions frame(@IntRange(from = 0L) long arg0) {
        return this.withFrame(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat arg0) {
        return this.withFormat(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions disallowHardwareConfig() {
        return this.withDisallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy arg0) {
        return this.withDownsample(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions timeout(@IntRange(from = 0L) int arg0) {
        return this.withTimeout(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterCrop() {
        return this.withOptionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerCrop() {
        return this.withCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalFitCenter() {
        return this.withOptionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions fitCenter() {
        return this.withFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterInside() {
        return this.withOptionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions centerInside() {
        return this.withCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCircleCrop() {
        return this.withOptionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions circleCrop() {
        return this.withCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation<Bitmap> arg0) {
        return this.withTransformation(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions transforms(@NonNull Transformation<Bitmap> ...arg0) {
        // Overrides the varargs base method and passes the array unchanged to withTransformations.
        return this.withTransformations(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalTransform(@NonNull Transformation<Bitmap> arg0) {
        return this.withOptionalTransformation(arg0);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> RequestOptions optionalTransform(@NonNull Class<T> arg0, @NonNull Transformation<T> arg1) {
        return this.withOptionalTypedTransformation(arg0, arg1);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> RequestOptions transform(@NonNull Class<T> arg0, @NonNull Transformation<T> arg1) {
        return this.withTypedTransformation(arg0, arg1);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontTransform() {
        return this.withDontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions dontAnimate() {
        return this.withDontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions arg0) {
        return this.withOptions(arg0);
    }

    @Override
    @NonNull
    public RequestOptions lock() {
        // lock and autoClone also forward, so base-typed callers reach the same super call and get
        // this class back.
        return this.withLock();
    }

    @Override
    @NonNull
    public RequestOptions autoClone() {
        return this.withAutoClone();
    }
}
