package app.im;

import android.os.Handler;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.FileHelper;

import app.api.FileDownloadApi;
import app.event.EventDispatcher;
import app.database.ApiClient;
import app.event.DownloadFinishedEvent;
import app.event.FlaggedText;
import app.im2.MessageNotifier;
import http.ProgressResponseBody;
import app.util.FileUtils2;

import okhttp3.ResponseBody;

import java.util.HashMap;

/**
 * 管理文件下载队列，避免多次重复下载同一条消息
 */
public class DownloadTracker {

    private static DownloadTracker instance;
    private HashMap<String, Integer> progressMap = new HashMap<>();

    public static DownloadTracker getInstance() {
        if (instance == null) {
            synchronized (DownloadTracker.class) {
                if (instance == null) {
                    instance = new DownloadTracker();
                }
            }
        }
        return instance;
    }

    private void markStarted(String msgID) {
        if (!progressMap.containsKey(msgID)) {
            progressMap.put(msgID, 0);
        }
        MessageNotifier.getInstance().notifyMessageChanged(null);
    }

    final void removeTask(String msgID) {
        progressMap.remove(msgID);
        MessageNotifier.getInstance().notifyMessageChanged(null);
    }

    final void clearTask(String msgID) {
        progressMap.remove(msgID);
        MessageNotifier.getInstance().notifyMessageChanged(null);
    }

    final void setProgress(String msgID, int progress) {
        progressMap.put(msgID, progress);
    }

    /**
     * 下载文件，全局下载进度回调在此
     */
    public void download(V2TIMMessage message, String filePath) {
        if (isDownloading(message.getMsgID())) {
            return;
        }
        V2TIMFileElem fileElem = BaseChatMessage.getFileElem(message);
        if (null == fileElem) {
            return;
        }
        markStarted(message.getMsgID());
        Handler handler = new Handler();
        fileElem.getUrl(new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String url) {
                ProgressResponseBody.ProgressListener listener = new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        int originProgress = getProgress(message.getMsgID());
                        int progress = (int) (bytesRead * 1f / contentLength * 100);
                        setProgress(message.getMsgID(), progress);
                        if ((progress - originProgress) >= 1) {
                            EventDispatcher.getInstance().post(new FlaggedText(true, message.getMsgID(), progress));
                        }
                    }
                };
                BackgroundExecutor.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        try {
                            ResponseBody body = ApiClient.createService(FileDownloadApi.class, ApiClient.buildProgressClient(true, "", listener))
                                    .downloadFile(url).execute().body();
                            if (null != body) {
                                FileHelper.saveBody(body, filePath);
                                success = true;
                            }
                        } catch (Exception e) {
                            // handled as a failed download below
                        }
                        if (success) {
                            // 下载成功
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clearTask(message.getMsgID());
                                }
                            });
                            EventDispatcher.getInstance().post(new DownloadFinishedEvent());
                            EventDispatcher.getInstance().post(new FlaggedText(true, message.getMsgID(), 100));
                        } else {
                            // 下载失败
                            FileUtils2.deleteFile(filePath);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeTask(message.getMsgID());
                                }
                            });
                            EventDispatcher.getInstance().post(new FlaggedText(false, message.getMsgID(), 0));
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeTask(message.getMsgID());
                    }
                });
                EventDispatcher.getInstance().post(new FlaggedText(false, message.getMsgID(), 0));
            }
        });
    }

    public int getProgress(String msgID) {
        if (progressMap.containsKey(msgID)) {
            return progressMap.get(msgID);
        }
        return 0;
    }

    public boolean isDownloading(String msgID) {
        return progressMap.containsKey(msgID);
    }
}
