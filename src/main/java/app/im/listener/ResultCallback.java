package app.im.listener;

public interface ResultCallback {
    void onResult(int code, String desc);
    void onFinish();
}
