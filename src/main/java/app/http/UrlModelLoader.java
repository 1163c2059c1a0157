package app.http;

import androidx.annotation.NonNull;

import java.io.InputStream;

import net.melteria.draw.utils.UriUtils;

import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.Options;

import okhttp3.Call;

public class UrlModelLoader implements ModelLoader<ImageModel, InputStream> {

    private final Call.Factory callFactory;

    public UrlModelLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }


    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height,
                                               @NonNull Options options) {
        String oriUrl = model.getModelUrl();
        String url = UriUtils.cleanUrl(oriUrl);
        ImageModel iUrl = new ImageModel(url);
        return new LoadData<>(iUrl, new HttpUrlFetcher(callFactory, new CacheKeyUrl(oriUrl)));

    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        return true;
    }

    /**
     * Factory for {@link UrlModelLoader}s.
     */
    public static class UrlModelLoaderFactory implements ModelLoaderFactory<ImageModel, InputStream> {

        private final Call.Factory callFactory;

        public UrlModelLoaderFactory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @NonNull
        @Override
        public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UrlModelLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

}
