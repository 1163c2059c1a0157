/*
 * Configures Glide so that ImageModel and CacheKeyUrl images load through one OkHttpClient. Loads
 * decode to ARGB_8888 by default, and the disk cache is built by MultiFolderDiskLruCacheWrapper.
 * Manifest parsing is off, so Glide takes no modules declared in the manifest and configures
 * itself from this module.
 */
package net.melteria.draw.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

import java.io.InputStream;

import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.request.RequestOptions;

import app.http.CacheKeyUrl;
import app.http.CacheKeyUrlLoader;
import app.http.RedirectLoggingInterceptor;
import app.http.UrlModelLoader;

import app.http.ImageModel;

import okhttp3.OkHttpClient;

public class GlideConfiguration extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Redirects are disabled for image requests, so each request goes only to the URL given,
        // through RedirectLoggingInterceptor.
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(new RedirectLoggingInterceptor())
                .build();
        // prepend puts the ImageModel loader ahead of any loaders already registered for that
        // model. append puts the CacheKeyUrl loader after existing ones, so those are tried first.
        registry.prepend(ImageModel.class, InputStream.class, new UrlModelLoader.UrlModelLoaderFactory(client));
        registry.append(CacheKeyUrl.class, InputStream.class, new CacheKeyUrlLoader.CacheKeyUrlLoaderFactory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 keeps alpha and full colour depth, at 4 bytes per pixel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        builder.setDiskCache(new MultiFolderDiskLruCacheWrapper.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
