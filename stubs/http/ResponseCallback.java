// Stand-in for the OAuth SDK's HTTP answer callback (not served by Maven Central).
package http;

public abstract class ResponseCallback {
    private final boolean onMainThread;

    public ResponseCallback(boolean onMainThread) {
        this.onMainThread = onMainThread;
    }

    public boolean isOnMainThread() {
        return onMainThread;
    }

    public abstract void onResult(int code, String response);
}
