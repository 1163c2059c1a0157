package http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of an {@link ApiCall}. Being a retrofit Callback too, it can be handed to a plain call.
 */
public interface ApiCallback<T> extends Callback<T> {

    void onResponse(ApiCall<T> call, Response<T> response);

    void onFailure(ApiCall<T> call, Throwable t);

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        onResponse(ApiCall.of(call), response);
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        onFailure(ApiCall.of(call), t);
    }
}
