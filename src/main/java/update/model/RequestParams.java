/*
 * Holds the URL, headers, query parameters and HTTP method for one request. The maps are created
 * on first access and handed out directly, so callers fill them in place.
 */
package update.model;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String method = "GET";

    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so calls can be chained.
     */
    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }
}
