package app.http;

import androidx.annotation.NonNull;

import java.io.InputStream;

import data.bytes.BrushDatabase;
import data.bytes.ConversationManager;
import data.bytes.GlideRequestOptions;

import load.Options;

import okhttp3.Call;

/**
 * Loads {@link CacheKeyUrl} models through a {@link HttpUrlFetcher}.
 */
public class CacheKeyUrlLoader implements GlideRequestOptions<CacheKeyUrl, InputStream> {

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
    public static class CacheKeyUrlLoaderFactory implements BrushDatabase<CacheKeyUrl, InputStream> {

        private final Call.Factory callFactory;

        public CacheKeyUrlLoaderFactory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @NonNull
        @Override
        public GlideRequestOptions<CacheKeyUrl, InputStream> build(ConversationManager multiFactory) {
            return new CacheKeyUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
