package app.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;

class LocateMessageRevokeCallback implements V2TIMCallback {
    final LocateMessageCallback locateCallback;

    LocateMessageRevokeCallback(LocateMessageCallback locateCallback) {
        this.locateCallback = locateCallback;
    }

    @Override
    public void onError(int code, String desc) {
        locateCallback.presenter.retryLocate(locateCallback.message, locateCallback.resultCallback);
    }

    @Override
    public void onSuccess() {
        locateCallback.presenter.retryLocate(locateCallback.message, locateCallback.resultCallback);
    }
}
