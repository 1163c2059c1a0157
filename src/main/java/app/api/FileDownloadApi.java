package app.api;

import retrofit2.Call;
import retrofit2.http.Url;
import retrofit2.http.GET;
import retrofit2.http.Streaming;

import okhttp3.ResponseBody;

/**
 * Retrofit interface for fetching arbitrary files by absolute or relative URL.
 */
public interface FileDownloadApi {

    @GET
    @Streaming
    public Call<ResponseBody> downloadFile(@Url String url);
}
