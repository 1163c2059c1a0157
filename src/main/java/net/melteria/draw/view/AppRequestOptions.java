package net.melteria.draw.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import imageoptions.GlideRequestOptions;

public final class AppRequestOptions extends GlideRequestOptions {

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setCharset(@NonNull imageload.Charsets charsets) {
        return (AppRequestOptions) super.setCharset(charsets);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        return (AppRequestOptions) super.setDecodeFormat(decodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setPlaceholderResId(@DrawableRes int i) {
        return (AppRequestOptions) super.setPlaceholderResId(i);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setPlaceholderDrawable(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.setPlaceholderDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    @NonNull
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setOverrideSize(int i, int i2) {
        return (AppRequestOptions) super.setOverrideSize(i, i2);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setPriority(@NonNull Priority priority) {
        return (AppRequestOptions) super.setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions set(@NonNull imageload.Option<Y> option, @NonNull Y y) {
        return (AppRequestOptions) super.set(option, y);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setTimeout(@IntRange(from = 0) int i) {
        // Timeout must be zero or more.
        return (AppRequestOptions) super.setTimeout(i);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setThumbnail(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        // The thumbnail multiplier is limited to 0.0..1.0.
        return (AppRequestOptions) super.setThumbnail(f);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setTransformation(@NonNull imageload.Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.setTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setFallbackRes(@DrawableRes int i) {
        return (AppRequestOptions) super.setFallbackRes(i);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setTheme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.setTheme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setUseAnimationPool(boolean z) {
        return (AppRequestOptions) super.setUseAnimationPool(z);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setAllowHardware(boolean z) {
        return (AppRequestOptions) super.setAllowHardware(z);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.setDownsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.setDiskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Covariant clone so copies need no cast at the call site.
     */
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public AppRequestOptions doNotCache() {
        return (AppRequestOptions) super.doNotCache();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions noTransitions() {
        return (AppRequestOptions) super.noTransitions();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions setResourceClass(@NonNull Class<?> cls) {
        return (AppRequestOptions) super.setResourceClass(cls);
    }
}
