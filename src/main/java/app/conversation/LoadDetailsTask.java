package app.conversation;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.melteria.draw.utils.MainThreadPoster;

import app.crypto.StringCipher;

class LoadDetailsTask implements Runnable {
    final CountDownLatch latch;
    final V2TIMValueCallback resultCallback;
    final List list;
    final ChatMessagePresenter presenter;

    LoadDetailsTask(ChatMessagePresenter p, CountDownLatch latch, V2TIMValueCallback callback, List reversedTransingMessage) {
        this.presenter = p;
        this.latch = latch;
        this.resultCallback = callback;
        this.list = reversedTransingMessage;
    }

    @Override
    public void run() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            if (resultCallback != null)
                resultCallback.onError(-1, StringCipher.decrypt(""));
            e.printStackTrace();
        }

        Runnable loadDone = new LoadDetailsDoneTask(this);

        MainThreadPoster.getInstance().post(loadDone);
    }
}
