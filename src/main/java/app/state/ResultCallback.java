package app.state;

public interface ResultCallback<TRes, TErr> {

    void onSuccess(TRes result);

    void onFailure(TErr error);
}
