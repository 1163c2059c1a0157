package app.cloud;

public interface EmptyCallback {
    void onStart();
    void onSuccess();
}
