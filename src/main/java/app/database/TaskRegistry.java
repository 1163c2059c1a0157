package app.database;

import android.util.SparseArray;

import java.io.File;

import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.LogModel.LogItem;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import app.util.FileUtils2;

import app.api.LogUploadApi;

import http.ApiCall;

import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class TaskRegistry {

    // 单例操作
    private static TaskRegistry instance;

    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }

    private String filePrefix;
    private android.util.SparseArray<LogModel> cachedLogs;
    private android.util.SparseArray<LogModel> dirtyLogs;

    public TaskRegistry() {
        filePrefix = StringCipher.decrypt("");
        cachedLogs = new SparseArray<>();
        dirtyLogs = new SparseArray<>();
    }

    // 获取用户的临时日志
    private LogModel getDirtyLog(int userId) {
        LogModel logModel = dirtyLogs.get(userId);

        if (logModel == null) {
            logModel = new LogModel();
            logModel.setUserId(userId);
            dirtyLogs.append(userId, logModel);
        }

        return logModel;
    }

    // 获取用户的完整日志
    private LogModel getCachedLog(int userId) {
        LogModel logModel = cachedLogs.get(userId);
        if (logModel == null) {
            logModel = loadLog(userId);
        }

        return logModel;
    }

    public void addItem(int userId, LogItem item) {
        LogModel logModel = getDirtyLog(userId);
        logModel.add(item);
    }

    public LogItem findItem(int userId, int workId) {
        LogModel logModel = getDirtyLog(userId);
        for (LogItem item : logModel.getData()) {
            if (item.getWorkId() == workId) return item;
        }
        return null;
    }

    /**
     * 获取用户的日志
     */
    public LogModel loadLog(int userId) {

        LogModel cachedLog = null;

        String filePath = FileHelper.getLogDir() + File.separator + filePrefix + userId;
        cachedLog = JsonUtils.readJson(filePath, LogModel.class);

        if (cachedLog != null) {
            cachedLogs.append(cachedLog.getUserId(), cachedLog);
        } else {
            cachedLog = new LogModel();
            cachedLog.setUserId(userId);
            cachedLogs.append(userId, cachedLog);
        }

        return cachedLog;
    }

    public void saveDirtyLogs() {

        // 保存到文件
        for (int i = 0; i < dirtyLogs.size(); i++) {
            LogModel log = dirtyLogs.valueAt(i);
            if (log.getData().size() > 0) {
                int userId = log.getUserId();
                LogModel cachedLog = getCachedLog(userId);
                cachedLog.addAll(log);
                log.clear();

                String filePath = FileHelper.getLogDir() + File.separator + filePrefix + userId;
                JsonUtils.writeJson(filePath, cachedLog);
            }
        }
    }

    public void flushLog(int userId) {

        final LogModel cachedLog = cachedLogs.get(userId);
        if (cachedLog == null) return;
        if (cachedLog.getData().size() <= 30) return;

        final String filePath = FileHelper.getLogDir() + File.separator + filePrefix + userId;
        final int sentCount = cachedLog.getData().size();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogModel rest = new LogModel();
                int index = 0;
                for (LogItem item : cachedLog.getData()) {
                    if (index++ >= sentCount) rest.add(item);
                }
                cachedLog.clear();
                if (rest.getData().size() > 0) {
                    cachedLog.addAll(rest);
                    JsonUtils.writeJson(filePath, cachedLog);
                } else {
                    FileUtils2.deleteFile(filePath);
                }
            }
        };

        if (userId < 0) {
            runnable.run();
        } else {

            // 在云端保存日志
            ApiClient.getInstance().createService(LogUploadApi.class)
                    .uploadLog(userId, 1, cachedLog.getData())
                    .enqueue(new ApiCallback<LogModel>() {
                        @Override
                        public void onResponse(ApiCall<LogModel> call, Response<LogModel> response) {
                            if (DeviceUtils.parseResult(response).success) {
                                runnable.run();
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<LogModel> call, Throwable e) {
                            if (cachedLog.getData().size() > 300) {
                                runnable.run();
                            }
                        }
                    });
        }
    }
}
