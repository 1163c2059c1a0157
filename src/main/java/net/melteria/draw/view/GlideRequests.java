/*
 * Glide RequestManager subclass that hands out GlideRequestBuilder instances instead of plain
 * RequestBuilders and makes sure its stored default options are always AppRequestOptions. Every
 * typed entry point, both the as* methods and the load overloads, builds its builder through as,
 * which is why their casts hold. loadUrl, loadResource and loadIcon are named aliases for the
 * matching load overloads.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequests extends com.bumptech.glide.RequestManager {

    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Options that are already the app type are stored as they are. Any other RequestOptions
        // are copied into a fresh AppRequestOptions, so later code can rely on that subclass.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The single place where builders are created. The base class's asBitmap, asDrawable,
        // asGif and load methods route through here.
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable File model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    /** Loads an image by its address. */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadUrl(@Nullable String url) {
        // The same as load(String): the string goes through Glide's string model loaders.
        return load(url);
    }

    /** Loads a drawable or raw resource. */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load(resourceId);
    }

    /** Loads an icon given by a resource id or an address. */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadIcon(@Nullable Object icon) {
        // Goes through the Object overload, so the model's runtime type decides the loader. For
        // example, an Integer is treated as a resource id and a String as a path or URL.
        return load(icon);
    }
}
