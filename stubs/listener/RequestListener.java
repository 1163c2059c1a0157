// Stand-in for the cloud drive's sign-in SDK (Baidu OAuth SDK, not served by Maven Central), written from its
// callers under the names they use.
package listener;

import auth.ApiError;

public interface RequestListener {
    void onFailure(ApiError error);

    void onSuccess(ApiError result);
}
