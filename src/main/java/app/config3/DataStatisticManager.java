package app.config3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import net.melteria.draw.enums.DataStatisticCreateDraftType;
import net.melteria.draw.enums.DataStatisticType;
import net.melteria.draw.model.data.DataStatisticModel;
import net.melteria.draw.model.data.DataStatisticSaveModel;
import net.melteria.draw.model.data.DataUploadCreateModel;
import net.melteria.draw.model.data.DataUploadDrawModel;
import net.melteria.draw.model.data.DataUploadReopenModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import app.log.Logger;

import app.util.FileUtils2;

import app.state.AppState;

import app.database.ApiClient;

import app.api.LogUploadApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class DataStatisticManager {

    private static final String TAG = StringCipher.decrypt("");

    private static volatile DataStatisticManager instance;

    private DataStatisticManager() {
    }

    public static DataStatisticManager getInstance() {
        if (instance == null) {
            synchronized (DataStatisticManager.class) {
                if (instance == null) {
                    instance = new DataStatisticManager();
                }
            }
        }
        return instance;
    }

    private DataStatisticModel pendingReopenModel;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
    private DataStatisticModel currentDrawModel;
    private String saveFilePath;

    private ArrayList<DataStatisticModel> savedModels = new ArrayList<>();
    private LinkedHashMap<String, DataStatisticModel> tempCreateDraftMap = new LinkedHashMap<>();
    private ArrayList<DataStatisticModel> tempDrawDraftList = new ArrayList<>();

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == StatisticConstants.UPLOAD_MESSAGE_WHAT) {
                uploadStatistics(false);
            }
            return true;
        }
    });
    private long lastUploadTime = System.currentTimeMillis();
    private boolean uploading = false;

    /**
     * 同名草稿的画图记录只保留画图时长或线条数最大的一条，并移入待上传列表
     */
    private void mergeDuplicateDrafts() {
        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }

        ArrayList<DataStatisticModel> removeList = new ArrayList<>();
        HashMap<String, DataStatisticModel> maxDrawMap = new HashMap<>();
        if (tempDrawDraftList != null) {
            for (int i = 0; i < tempDrawDraftList.size(); i++) {
                DataStatisticModel model = tempDrawDraftList.get(i);
                if (model == null || TextUtils.isEmpty(model.getDraftName())) {
                    removeList.add(model);
                    continue;
                }
                String drawDraftName = model.getDraftName();
                DataStatisticModel maxModel = maxDrawMap.get(drawDraftName);
                if (maxModel == null) {
                    maxDrawMap.put(drawDraftName, model);
                } else {
                    if (model.getDrawTime() > maxModel.getDrawTime()
                            || model.getLineCount() > maxModel.getLineCount()) {
                        maxDrawMap.put(drawDraftName, model);
                    }
                }

                if (!removeList.contains(model)) {
                    removeList.add(model);
                }
            }

            if (maxDrawMap.size() > 0) {
                Set<String> keys = maxDrawMap.keySet();
                for (String key : keys) {
                    if (key == null) {
                        continue;
                    }
                    DataStatisticModel maxModel = maxDrawMap.get(key);
                    if (maxModel != null) {
                        if (!savedModels.contains(maxModel)) {
                            savedModels.add(maxModel);
                            if (currentDrawModel != null && currentDrawModel.getDraftName() != null && currentDrawModel.getDraftName().equals(maxModel.getDraftName())) {
                                currentDrawModel.setLineCount(currentDrawModel.getLineCount() + maxModel.getLineCount());
                                currentDrawModel.setDrawTime(currentDrawModel.getDrawTime() + maxModel.getDrawTime());
                            }
                        }
                    }
                }
            }

            tempDrawDraftList.removeAll(removeList);
        }

        Logger.d(TAG, StringCipher.decrypt("") + savedModels.size() + StringCipher.decrypt("") + (tempDrawDraftList != null ? tempDrawDraftList.size() : 0));
    }

    /**
     * 记录画图进度
     *
     * @param draftName 草稿名称
     * @param lineCount 已画线条的数量
     * @param drawTime  画图时长
     */
    public void recordDrawProgress(String draftName, int lineCount, long drawTime) {
        Logger.d(TAG, StringCipher.decrypt(""));
        if (!AppState.currentUser.hasLogin()) {
            return;
        }
        if (TextUtils.isEmpty(draftName)) {
            return;
        }
        if (currentDrawModel == null || !draftName.equals(currentDrawModel.getDraftName())) {
            return;
        }

        DataStatisticModel model = new DataStatisticModel();
        model.setDraftName(draftName);
        model.setType(DataStatisticType.DRAW.getValue());
        model.setOccurTime(dateFormat.format(new Date()));
        model.setUserId(AppState.currentUser.getId());

        model.setLineCount(Math.max(lineCount - currentDrawModel.getLineCount(), 0));
        model.setDrawTime(Math.max(drawTime - currentDrawModel.getDrawTime(), 0));
        tempDrawDraftList.add(model);

        Logger.d(TAG, StringCipher.decrypt("") + model.getDraftName() + StringCipher.decrypt("") + model.toString());
        if (tempDrawDraftList.size() >= 10) {
            mergeDuplicateDrafts();
        }
        uploadStatistics(false);
    }

    /**
     * 批量记录草稿创建，这里不处理重复记录
     *
     * @param draftNames  草稿名字集合
     * @param createType  草稿创建类型，作为草稿来源字段
     */
    public void addBatchCreateDrafts(List<String> draftNames, DataStatisticCreateDraftType createType) {
        if (!AppState.currentUser.hasLogin() || draftNames == null || draftNames.size() == 0) {
            return;
        }

        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }

        HashMap<String, DataStatisticModel> modelHashMap = new HashMap<>();
        DataStatisticModel model = null;
        //只查找第一条匹配的创建记录，用户无效时将其移除
        for (int i = 0; i < savedModels.size(); i++) {
            DataStatisticModel item = savedModels.get(i);
            if (item == null) {
                continue;
            }

            if (draftNames.contains(item.getDraftName()) && item.getType() == DataStatisticType.CREATE.getValue()) {
                if (item.getUserId() > 0) {
                    modelHashMap.put(item.getDraftName(), item);
                } else {
                    model = item;
                }
                break;
            }
        }

        if (model != null) {
            savedModels.remove(model);
        }

        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < draftNames.size(); i++) {
            model = modelHashMap.get(draftNames.get(i));
            if (model == null) {
                model = new DataStatisticModel();
                savedModels.add(model);
            }

            model.setUserId(AppState.currentUser.getId());
            model.setDraftName(draftNames.get(i));
            model.setType(DataStatisticType.CREATE.getValue());
            model.setOccurTime(dateFormat.format(nowTime));
            model.setSource(createType.getValue());
        }

        uploadStatistics(false);
    }

    /**
     * 添加草稿创建
     *
     * @param draftName 草稿名称
     */
    public void addCreatedDraft(String draftName, DataStatisticCreateDraftType createType) {
        if (!AppState.currentUser.hasLogin() || TextUtils.isEmpty(draftName)) {
            return;
        }

        final DataStatisticModel model = new DataStatisticModel();
        model.setUserId(AppState.currentUser.getId());
        model.setOccurTime(dateFormat.format(new Date()));
        model.setDraftName(draftName);
        model.setType(DataStatisticType.CREATE.getValue());
        //草稿来源
        model.setSource(createType.getValue());

        if (tempCreateDraftMap == null) {
            tempCreateDraftMap = new LinkedHashMap<>();
        }
        if (tempCreateDraftMap.size() > 200) {
            Iterator<Map.Entry<String, DataStatisticModel>> iterator = tempCreateDraftMap.entrySet().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        tempCreateDraftMap.put(draftName, model);
        startDrawDraft(draftName, 0, 0);

        Logger.d(TAG, StringCipher.decrypt("") + model.getDraftName() + StringCipher.decrypt("") + model.toString());

        persistDrafts();
    }

    /**
     * 开始画图草稿
     *
     * @param draftName 草稿名称
     * @param lineCount 已画线条的数量
     * @param drawTime  已画时长
     */
    public void startDrawDraft(String draftName, int lineCount, long drawTime) {
        if (!AppState.currentUser.hasLogin() || TextUtils.isEmpty(draftName)) {
            return;
        }

        if (currentDrawModel != null && draftName.equals(currentDrawModel.getDraftName())) {
            return;
        }
        currentDrawModel = new DataStatisticModel();
        currentDrawModel.setUserId(AppState.currentUser.getId());
        currentDrawModel.setType(DataStatisticType.DRAW.getValue());
        currentDrawModel.setDraftName(draftName);
        currentDrawModel.setLineCount(lineCount);
        currentDrawModel.setDrawTime(drawTime);

        Logger.d(TAG, StringCipher.decrypt("") + currentDrawModel.toString());
    }

    /**
     * 标记草稿启用事件
     *
     * @param draftName            草稿名称
     * @param lastDrawTime         时间戳
     * @param lastDrawTimeStamp    使用毫秒记录的时间字符串
     */
    public void markDraftReopened(String draftName, long lastDrawTime, String lastDrawTimeStamp) {
        if (!AppState.currentUser.hasLogin() || TextUtils.isEmpty(draftName)) {
            return;
        }

        if (lastDrawTime <= 0 && !TextUtils.isEmpty(lastDrawTimeStamp)) {
            try {
                lastDrawTime = Long.parseLong(lastDrawTimeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (lastDrawTime <= 0) {
            return;
        }

        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }

        DataStatisticModel model = null;
        long nowTime = System.currentTimeMillis();
        //超过30天未画的草稿才记录重新打开事件
        if (nowTime - lastDrawTime > StatisticConstants.THIRTY_DAYS_MILLIS) {
            DataStatisticModel findModel = null;
            for (int i = 0; i < savedModels.size(); i++) {
                DataStatisticModel item = savedModels.get(i);
                if (item == null) {
                    continue;
                }

                if (draftName.equals(item.getDraftName()) && item.getType() == DataStatisticType.REOPEN.getValue()) {
                    if (item.getUserId() > 0) {
                        findModel = item;
                    } else {
                        model = item;
                    }
                    break;
                }
            }

            if (model != null) {
                savedModels.remove(model);
            }

            if (findModel == null) {
                findModel = new DataStatisticModel();
            }

            findModel.setDraftName(draftName);
            findModel.setType(DataStatisticType.REOPEN.getValue());
            findModel.setUserId(AppState.currentUser.getId());
            findModel.setOccurTime(dateFormat.format(nowTime));
            findModel.setLastDrawTime(dateFormat.format(lastDrawTime));

            pendingReopenModel = findModel;
        }
    }

    /**
     * 关闭草稿
     *
     * @param draftName 草稿名字
     */
    public void closeDraft(String draftName) {
        if (TextUtils.isEmpty(draftName)) {
            return;
        }

        if (currentDrawModel == null || !draftName.equals(currentDrawModel.getDraftName())) {
            return;
        }

        mergeDuplicateDrafts();
        uploadStatistics(false);

        currentDrawModel.setDraftName("");
        currentDrawModel.setDrawTime(0);
        currentDrawModel.setLineCount(0);
        currentDrawModel = null;
    }

    /**
     * 加载本地保存的统计记录
     */
    public void loadDrafts() {
        dateFormat.setTimeZone(TimeZone.getTimeZone(StringCipher.decrypt("")));
        if (!AppState.currentUser.hasLogin()) {
            return;
        }

        if (savedModels != null) {
            savedModels.clear();
        }

        String path = FileHelper.getRootDir(false) + File.separator + StringCipher.decrypt("") + File.separator + String.valueOf(AppState.currentUser.getId());
        FileHelper.createDir(path);
        saveFilePath = path + File.separator + StringCipher.decrypt("");

        File saveFile = new File(saveFilePath);
        if (saveFile.exists()) {
            DataStatisticSaveModel saveModel = JsonUtils.readJson(saveFilePath, DataStatisticSaveModel.class);
            if (saveModel != null) {
                savedModels = saveModel.getSaveModel();
                tempCreateDraftMap = saveModel.getTempCreateDraftMap();
                tempDrawDraftList = saveModel.getTempDrawDraftList();
            }
        }
        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }
        if (tempCreateDraftMap == null) {
            tempCreateDraftMap = new LinkedHashMap<>();
        }

        if (tempDrawDraftList == null) {
            tempDrawDraftList = new ArrayList<>();
        } else {
            mergeDuplicateDrafts();
        }

        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(StatisticConstants.UPLOAD_MESSAGE_WHAT, StatisticConstants.ONE_HOUR_MILLIS);
    }

    /**
     * 将缓存的草稿创建记录移至待上传列表
     *
     * @param draftName 草稿名称
     */
    public void reopenCachedDraft(String draftName) {
        if (!AppState.currentUser.hasLogin() || TextUtils.isEmpty(draftName)) {
            return;
        }

        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }

        DataStatisticModel tempModel = null;
        if (tempCreateDraftMap != null) {
            tempModel = tempCreateDraftMap.get(draftName);
        }
        if (tempModel == null) {
            return;
        }

        tempModel.setOccurTime(dateFormat.format(new Date()));
        tempCreateDraftMap.remove(draftName);
        savedModels.add(tempModel);

        Logger.d(TAG, StringCipher.decrypt("") + tempModel.getDraftName() + StringCipher.decrypt("") + tempModel.toString());
        uploadStatistics(false);
    }

    /**
     * 取消定时上传并保存本地统计记录
     */
    public void flushNow() {
        handler.removeCallbacksAndMessages(null);
        persistDrafts();
    }

    /**
     * 草稿重开
     *
     * @param draftName 草稿名字
     */
    public void touchReopenDraft(String draftName) {
        if (!AppState.currentUser.hasLogin() || TextUtils.isEmpty(draftName)) {
            return;
        }
        if (pendingReopenModel == null || !draftName.equals(pendingReopenModel.getDraftName())) {
            return;
        }

        if (savedModels == null) {
            savedModels = new ArrayList<>();
        }

        pendingReopenModel.setOccurTime(dateFormat.format(new Date()));
        if (!savedModels.contains(pendingReopenModel)) {
            savedModels.add(pendingReopenModel);
        }
        uploadStatistics(false);
    }

    /**
     * 保存统计记录到本地
     */
    public synchronized void persistDrafts() {
        if (!AppState.currentUser.hasLogin()) {
            return;
        }

        if (savedModels != null) {
            ArrayList<DataStatisticModel> removeList = new ArrayList<>();
            DataStatisticModel model = null;
            for (int i = 0; i < savedModels.size(); i++) {
                model = savedModels.get(i);
                if (model != null) {
                    if (model.getUserId() <= 0) {
                        removeList.add(model);
                    }
                }
            }

            if (removeList.size() > 0) {
                savedModels.removeAll(removeList);
            }
        }

        final ArrayList<DataStatisticModel> savedSnapshot = savedModels != null ? new ArrayList<>(savedModels) : null;
        final LinkedHashMap<String, DataStatisticModel> createSnapshot = tempCreateDraftMap != null ? new LinkedHashMap<>(tempCreateDraftMap) : null;
        final ArrayList<DataStatisticModel> drawSnapshot = tempDrawDraftList != null ? new ArrayList<>(tempDrawDraftList) : null;
        final String filePath = saveFilePath;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if ((savedSnapshot == null || savedSnapshot.size() == 0) && (createSnapshot == null || createSnapshot.size() == 0) && (drawSnapshot == null || drawSnapshot.size() == 0)) {
                    FileUtils2.deleteFile(filePath);
                    return;
                }

                DataStatisticSaveModel saveModel = new DataStatisticSaveModel();
                saveModel.setSaveModel(savedSnapshot);
                saveModel.setTempCreateDraftMap(createSnapshot);
                saveModel.setTempDrawDraftList(drawSnapshot);
                JsonUtils.writeJson(filePath, saveModel);
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 上传统计记录
     *
     * @param override 为true时立即上传，不判断距离上一次上传的时长
     */
    public void uploadStatistics(boolean override) {
        Logger.d(TAG, StringCipher.decrypt(""));
        if (!AppState.currentUser.hasLogin()) {
            return;
        }

        final long nowTime = System.currentTimeMillis();
        boolean needUpload = override || savedModels.size() >= 10 || (nowTime - lastUploadTime) >= (StatisticConstants.ONE_HOUR_MILLIS);

        if (!needUpload || uploading) {
            persistDrafts();
            return;
        }

        if (savedModels.size() > 0) {
            Logger.d(TAG, StringCipher.decrypt(""));

            DataStatisticModel model = null;
            ArrayList<Object> uploadList = new ArrayList<>();
            ArrayList<DataStatisticModel> removeList = new ArrayList<>();
            for (int i = 0; i < savedModels.size(); i++) {
                model = savedModels.get(i);
                if (model != null) {
                    if (model.getType() == DataStatisticType.DRAW.getValue()) {
                        DataUploadDrawModel uploadDrawModel = new DataUploadDrawModel();

                        uploadDrawModel.setUserId(model.getUserId());
                        uploadDrawModel.setDraftName(model.getDraftName());
                        uploadDrawModel.setType(model.getType());
                        uploadDrawModel.setOccurTime(model.getOccurTime());

                        //画图时长以秒为单位上传
                        uploadDrawModel.setDrawTime(model.getDrawTime() / 1000);
                        uploadDrawModel.setLineCount(model.getLineCount());

                        uploadList.add(uploadDrawModel);
                    } else if (model.getType() == DataStatisticType.CREATE.getValue()) {
                        DataUploadCreateModel uploadCreateModel = new DataUploadCreateModel();

                        uploadCreateModel.setUserId(model.getUserId());
                        uploadCreateModel.setDraftName(model.getDraftName());
                        uploadCreateModel.setType(model.getType());
                        uploadCreateModel.setOccurTime(model.getOccurTime());
                        //草稿来源
                        uploadCreateModel.setSource(model.getSource());

                        uploadList.add(uploadCreateModel);
                    } else if (model.getType() == DataStatisticType.REOPEN.getValue()) {
                        DataUploadReopenModel uploadReOpenModel = new DataUploadReopenModel();

                        uploadReOpenModel.setUserId(model.getUserId());
                        uploadReOpenModel.setDraftName(model.getDraftName());
                        uploadReOpenModel.setType(model.getType());
                        uploadReOpenModel.setOccurTime(model.getOccurTime());

                        uploadReOpenModel.setLastDrawTime(model.getLastDrawTime());

                        uploadList.add(uploadReOpenModel);
                    }
                }

                removeList.add(model);

                if (uploadList.size() >= 100) {
                    break;
                }
            }

            handler.removeCallbacksAndMessages(null);

            uploading = true;
            ApiClient.getInstance().create(LogUploadApi.class)
                    .uploadDrawLog(uploadList)
                    .enqueue(new ApiCallback<ResultBase>() {
                        @Override
                        public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                            uploading = false;
                            persistDrafts();
                            handler.sendEmptyMessageDelayed(StatisticConstants.UPLOAD_MESSAGE_WHAT, StatisticConstants.ONE_HOUR_MILLIS);
                        }

                        @Override
                        public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                            uploading = false;
                            handler.sendEmptyMessageDelayed(StatisticConstants.UPLOAD_MESSAGE_WHAT, StatisticConstants.ONE_HOUR_MILLIS);
                            ResultBase baseResult = response.body();
                            if (baseResult != null && baseResult.getStatus() == 1) {
                                savedModels.removeAll(removeList);
                                lastUploadTime = nowTime;

                                //再次调用方法,一直上传直到全部上传完毕
                                uploadStatistics(true);
                            }
                            persistDrafts();
                        }
                    });
        } else {
            persistDrafts();
        }
    }
}
