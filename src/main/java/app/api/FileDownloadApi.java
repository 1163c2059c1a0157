/*
 * Downloads a file from a caller-given URL, and @Streaming leaves the body unbuffered so it can be
 * read incrementally.
 */
package app.api;

import http.ApiCall;
import retrofit2.http.Url;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

import okhttp3.ResponseBody;

public interface FileDownloadApi {

    @GET
    @Streaming
    public ApiCall<ResponseBody> downloadFile(@Url String url);
}
