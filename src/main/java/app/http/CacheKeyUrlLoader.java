package app.http;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.Options;

import okhttp3.Call;

/**
 * Loads {@link CacheKeyUrl} models through a {@link HttpUrlFetcher}.
 */
public class CacheKeyUrlLoader implements ModelLoader<CacheKeyUrl, InputStream> {

    private final Call.Factory callFactory;

    public CacheKeyUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull CacheKeyUrl model, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(model, new HttpUrlFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull CacheKeyUrl glideUrl) {
        return true;
    }

    /**
     * Factory for {@link CacheKeyUrlLoader}s.
     */
    public static class CacheKeyUrlLoaderFactory implements ModelLoaderFactory<CacheKeyUrl, InputStream> {

        private final Call.Factory callFactory;

        public CacheKeyUrlLoaderFactory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @NonNull
        @Override
        public ModelLoader<CacheKeyUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new CacheKeyUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
