package net.melteria.draw.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

import java.io.InputStream;

import net.melteria.draw.utils.MultiFolderDiskLruCacheWrapper;

import glidemodule.BaseGlideModule;

import request.GlideRequestOptions;

import imageloader.ImageModelLoader;
import imageloader.ImageRequestInterceptor;
import imageloader.StreamImageModel;
import imageloader.StreamImageModelLoader;

import model.ImageModel;

import okhttp3.OkHttpClient;

public class GlideConfiguration extends BaseGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Redirects are disabled for image requests, so each request goes only to the URL given,
        // through ImageRequestInterceptor.
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(new ImageRequestInterceptor())
                .build();
        registry.OooOo0(ImageModel.class, InputStream.class, new ImageModelLoader.Factory(client));
        registry.OooO00o(StreamImageModel.class, InputStream.class, new StreamImageModelLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Decodes to ARGB_8888 by default, which keeps alpha at the cost of memory.
        builder.OooO0OO(new GlideRequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        builder.OooO0Oo(new MultiFolderDiskLruCacheWrapper.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest module parsing is off, so only this module's configuration applies.
        return false;
    }
}
