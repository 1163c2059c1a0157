package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

/**
 * Subclass of the Glide request builder that only narrows return types. Every override forwards to
 * super and casts, so chained calls keep this type instead of falling back to the base builder.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * Copies state from another builder while switching the transcode class. The File variant
     * below uses it.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull com.bumptech.glide.RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a fresh builder tied to a request manager. GlideRequests.as uses it for every
     * resource type.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> OoooOO0() {
        // The cast holds only because the base builder returns this same instance, or a clone of
        // it, from chained calls.
        return (GlideRequestBuilder<TranscodeType>)super.OoooOO0();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> OooO0Oo() {
        return (GlideRequestBuilder<TranscodeType>)super.OooO0Oo();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> oo000o(@Nullable headerView.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>)super.oo000o(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * clone keeps the subclass type, so a copy can be changed without touching the builder it came
     * from.
     */
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast to this type stays valid because Object.clone keeps the runtime class.
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OooOO0o(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>)super.OooOO0o(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OooOO0O(@DrawableRes int id) {
        return (GlideRequestBuilder<TranscodeType>)super.OooOO0O(id);
    }

    /**
     * Builds a File-typed request from this builder's state, then applies the base class's preset
     * options for file requests.
     */
    @CheckResult
    @NonNull
    @Override
    protected GlideRequestBuilder<File> oo0o0Oo() {
        // A new builder is needed here because a cast cannot change the transcode type to File.
        return new GlideRequestBuilder<>(File.class, this).apply(com.bumptech.glide.RequestBuilder.Oooo0oo);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (GlideRequestBuilder<TranscodeType>)super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o00000O(@Nullable headerView.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>)super.o00000O(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>)super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<TranscodeType>)super.load(uri);
    }

    /**
     * Takes a drawable or raw resource id. The boxed Integer allows null.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>)super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o00000oO(@Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>)super.o00000oO(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>)super.load(string);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OoooO0O() {
        return (GlideRequestBuilder<TranscodeType>)super.OoooO0O();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OoooO() {
        return (GlideRequestBuilder<TranscodeType>)super.OoooO();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequestBuilder<TranscodeType>)super.theme(theme);
    }

    /**
     * The multiplier is annotated to stay between 0 and 1.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OoooooO(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.OoooooO(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o000oOoO() {
        return (GlideRequestBuilder<TranscodeType>)super.o000oOoO();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> Ooooooo(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>)super.Ooooooo(isRequired);
    }

    /**
     * The generic Y ties the value's type to the option's type at compile time.
     */
    @CheckResult
    @NonNull
    @Override
    public <Y>GlideRequestBuilder<TranscodeType> set(@NonNull bottomOverlayView.Option<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o00ooo(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.o00ooo(flag);
    }

    /**
     * The thumbnail request must produce the same TranscodeType as the main request.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o0000O0(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>)super.o0000O0(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> OoooOoO(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>)super.OoooOoO(resourceId);
    }

    /**
     * Options applied later override earlier ones of the same kind.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(options);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> o00Ooo(@NonNull bottomOverlayView.Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.o00Ooo(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> Oooooo(@NonNull bottomOverlayView.Charsets value) {
        return (GlideRequestBuilder<TranscodeType>)super.Oooooo(value);
    }

    /**
     * Width and height are pixel sizes passed straight to Glide.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }
}
