package app.http;

/**
 * A picture address that Glide loads through {@link UrlModelLoader}; its cache key is the address.
 */
public class ImageModel extends CacheKeyUrl {

    public ImageModel(String url) {
        super(url);
    }

    public String getModelUrl() {
        // This is the same string as the cache key, so equal addresses share one cached entry.
        return getUrl();
    }
}
