package app.http;

import androidx.annotation.NonNull;

import java.io.InputStream;

import net.melteria.draw.utils.UriUtils;

import data.bytes.BrushDatabase;
import data.bytes.ConversationManager;
import data.bytes.GlideRequestOptions;
import data.bytes.ImageModel;

import load.Options;

import okhttp3.Call;

public class UrlModelLoader implements GlideRequestOptions<ImageModel, InputStream> {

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
        return new LoadData<>(iUrl, new AliasMapApi(callFactory, iUrl).createFetcher(oriUrl));

    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        return true;
    }

    /**
     * Factory for {@link UrlModelLoader}s.
     */
    public static class UrlModelLoaderFactory implements BrushDatabase<ImageModel, InputStream> {

        private final Call.Factory callFactory;

        public UrlModelLoaderFactory(@NonNull Call.Factory client) {
            this.callFactory = client;
        }

        @NonNull
        @Override
        public GlideRequestOptions<ImageModel, InputStream> build(ConversationManager multiFactory) {
            return new UrlModelLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

}
