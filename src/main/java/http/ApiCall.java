/*
 * Extends retrofit's Call with an enqueue that takes the app's ApiCallback, and of() turns any
 * retrofit call into one by wrapping it. The wrapper hands execute, cancel, request and timeout
 * straight to the wrapped call. Only enqueue adds work: it adapts the callback and, when an
 * executor is given, moves delivery onto that executor.
 */
package http;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The call type that the app's API interfaces return: a retrofit call that also takes an
 * {@link ApiCallback}. {@link ApiCallAdapterFactory} makes retrofit hand these out.
 */
public interface ApiCall<T> extends Call<T> {

    void enqueue(ApiCallback<T> callback);

    @Override
    ApiCall<T> clone();

    /**
     * Wraps a retrofit call (callbacks arrive where the wrapped call delivers them).
     */
    static <T> ApiCall<T> of(final Call<T> call) {
        return of(call, null);
    }

    /**
     * As {@link #of(Call)}, but callbacks run on {@code callbackExecutor} (null: where the wrapped call
     * delivers them).
     */
    static <T> ApiCall<T> of(final Call<T> call, final Executor callbackExecutor) {
        // A call that already is an ApiCall is returned unchanged rather than wrapped again.
        if (call instanceof ApiCall) {
            return (ApiCall<T>) call;
        }
        return new ApiCall<T>() {
            @Override
            public void enqueue(final ApiCallback<T> callback) {
                // Saved because, inside the anonymous callback, this means the callback; callers
                // receive the wrapper, not the raw retrofit call.
                final ApiCall<T> self = this;
                // Goes through the retrofit-callback enqueue below, so the executor, if there is
                // one, applies to ApiCallback users too.
                enqueue(new retrofit2.Callback<T>() {
                    @Override
                    public void onResponse(Call<T> c, Response<T> response) {
                        callback.onResponse(self, response);
                    }

                    @Override
                    public void onFailure(Call<T> c, Throwable t) {
                        callback.onFailure(self, t);
                    }
                });
            }

            @Override
            public void enqueue(final retrofit2.Callback<T> callback) {
                if (callbackExecutor == null) {
                    call.enqueue(callback);
                    return;
                }
                call.enqueue(new retrofit2.Callback<T>() {
                    @Override
                    public void onResponse(final Call<T> c, final Response<T> response) {
                        // Only delivery moves to the executor; the request itself still runs
                        // wherever the wrapped call runs it.
                        callbackExecutor.execute(() -> callback.onResponse(c, response));
                    }

                    @Override
                    public void onFailure(final Call<T> c, final Throwable t) {
                        callbackExecutor.execute(() -> callback.onFailure(c, t));
                    }
                });
            }

            @Override
            public Response<T> execute() throws IOException {
                return call.execute();
            }

            @Override
            public boolean isExecuted() {
                return call.isExecuted();
            }

            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCanceled() {
                return call.isCanceled();
            }

            @Override
            public ApiCall<T> clone() {
                // The clone keeps the same executor, so a retried call delivers its callbacks the
                // same way.
                return of(call.clone(), callbackExecutor);
            }

            @Override
            public okhttp3.Request request() {
                return call.request();
            }

            @Override
            public okio.Timeout timeout() {
                return call.timeout();
            }
        };
    }
}
