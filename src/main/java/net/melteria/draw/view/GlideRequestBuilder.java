/*
 * Subclass of Glide's RequestBuilder that overrides chained option and load methods so they return
 * this subclass, keeping calls typed as GlideRequestBuilder through a whole chain. Each override
 * forwards to super and casts the result. The cast relies on the base class returning either this
 * builder or a copy of it. The package-private constructors are the entry points used by
 * GlideRequests.as and getDownloadOnlyRequest.
 */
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

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * Copy constructor: takes the other builder's settings but targets transcodeClass, letting a
     * builder switch its result type.
     */
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull com.bumptech.glide.RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Builds a new builder bound to the given Glide instance and request manager.
     */
    GlideRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>)super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added before. Use addListener to keep them.
        return (GlideRequestBuilder<TranscodeType>)super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Returns an independent copy, so changing it does not change this builder.
     */
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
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
    public GlideRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>)super.error(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int id) {
        // Takes a drawable resource id, shown when the load fails.
        return (GlideRequestBuilder<TranscodeType>)super.error(id);
    }

    @CheckResult
    @NonNull
    @Override
    protected GlideRequestBuilder<File> getDownloadOnlyRequest() {
        // Starts from a File-typed copy of this builder, then applies Glide's download-only
        // options, so the request fetches the source into the cache and gives back the file.
        return new GlideRequestBuilder<>(File.class, this).apply(com.bumptech.glide.RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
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
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Adds to existing listeners instead of replacing them.
        return (GlideRequestBuilder<TranscodeType>)super.addListener(requestListener);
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

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The model is a resource id. The annotations allow drawable or raw ids.
        return (GlideRequestBuilder<TranscodeType>)super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Generic overload for any model type Glide can resolve. The typed load overloads above
        // pick the matching loader at compile time.
        return (GlideRequestBuilder<TranscodeType>)super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder<TranscodeType>)super.load(string);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        // Locks these options so later changes to them fail. It has no CheckResult because it
        // changes this builder in place.
        return (GlideRequestBuilder<TranscodeType>)super.lock();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> autoClone() {
        // After this, changing a locked builder makes a copy instead of failing.
        return (GlideRequestBuilder<TranscodeType>)super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequestBuilder<TranscodeType>)super.theme(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // Scales the target size by a factor in the range 0 to 1. For example, 0.5 on a 200x200
        // target loads a 100x100 image.
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean isRequired) {
        // When true, the request fails instead of using the network or source if nothing is
        // cached.
        return (GlideRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(isRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y>GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // Sets one typed option for the decoders. The value type must match the option's type
        // parameter.
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request runs in parallel and is shown until this main request finishes.
        return (GlideRequestBuilder<TranscodeType>)super.thumbnail(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options on top of the current ones. Later settings win.
        return (GlideRequestBuilder<TranscodeType>)super.apply(options);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Sets a single Bitmap transformation, which replaces earlier transform calls on this
        // builder.
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key value) {
        // The signature key is part of the cache key, so changing it forces a new load even for
        // the same model.
        return (GlideRequestBuilder<TranscodeType>)super.signature(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Loads at exactly width by height pixels instead of the target view's measured size.
        return (GlideRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // Priority orders this load relative to other loads waiting in the queue.
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }
}
