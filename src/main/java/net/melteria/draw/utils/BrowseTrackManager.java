package net.melteria.draw.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import net.melteria.draw.enums.BussinessTrackType;
import net.melteria.draw.model.WorkBrowseModel;
import net.melteria.draw.model.WorkBrowseTrackModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;

import net.melteria.draw.utils.UserInfo;


import app.log.Logger;

import app.util.DateUtils;
import app.util.FileUtils2;

import app.database.ApiClient;

import http.ApiCall;
import http.ApiCallback;

import app.api.LogUploadApi;

import retrofit2.Response;
import app.crypto.StringCipher;

public class BrowseTrackManager {

    private final String logTag = StringCipher.decrypt("");

    private static volatile BrowseTrackManager sInstance;

    private BrowseTrackManager() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                uploadTracks(true, null);
                return true;
            }
        });
        loadLocalData();
    }

    private synchronized void reportLongStays(ArrayList<WorkBrowseModel> arr) {
        if (!UserInfo.currentUser.hasLogin())
            return;
        if (arr == null)
            return;
        boolean shouldSave = false;
        for (int i = 0; i < arr.size(); i++) {
            WorkBrowseModel browseModel = arr.get(i);
            if (browseModel.getStayTime() > minStayMs) {
                recordTrack(net.melteria.draw.enums.BussinessTrackType.STAY_TIME, browseModel.getWorkId(), browseModel.getStayTime());
                this.browseList.remove(browseModel);
                shouldSave = true;
            }
        }
        if (shouldSave) {
            saveBrowseList();
        }
    }

    private final long uploadIntervalMs = 10 * 60 * 1000;

    private final int minStayMs = 5 * 1000;

    private final int maxBrowseCount = 800;

    private Handler handler;

    private long lastUploadTime;

    private boolean uploading;

    private ArrayList<WorkBrowseModel> browseList = new ArrayList<>();

    public static BrowseTrackManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowseTrackManager.class) {
                if (sInstance == null) {
                    sInstance = new BrowseTrackManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void flushBrowse(boolean save) {
        Logger.d(logTag, StringCipher.decrypt(""));
        if (!UserInfo.currentUser.hasLogin())
            return;
        if (browseList == null)
            return;
        long current = System.currentTimeMillis();
        Logger.d(logTag, StringCipher.decrypt(""));
        ArrayList<WorkBrowseModel> toSendArr = new ArrayList<>();
        for (int i = 0; i < browseList.size(); i++) {
            WorkBrowseModel browseModel = browseList.get(i);
            if (browseModel.isShowing()) {
                browseModel.setShowing(false);
                long duration = Math.max(current - browseModel.getBeginBrowseTime(), 0);
                if (browseModel.getBeginBrowseTime() == 0) {
                    //第一次进入时没有beginTime
                    duration = 0;
                }
                browseModel.setStayTime(browseModel.getStayTime() + duration);
            }
            if (browseModel.getStayTime() > minStayMs) {
                toSendArr.add(browseModel);
            }
            browseModel.setBeginBrowseTime(0);
            Logger.d(logTag, browseModel.toString());
        }
        if (toSendArr.size() > 0) {
            for (WorkBrowseModel browseModel : toSendArr) {
                recordTrack(net.melteria.draw.enums.BussinessTrackType.STAY_TIME, browseModel.getWorkId(), browseModel.getStayTime());
            }
            this.browseList.removeAll(toSendArr);
        }
        if (save)
            saveBrowseList();

        Logger.d(logTag, StringCipher.decrypt(""));
    }

    public synchronized void startBrowse(Work work, int index) {
        if (!UserInfo.currentUser.hasLogin())
            return;
        if (work == null)
            return;
        WorkBrowseModel browseModel = null;
        for (int i = 0; i < browseList.size(); i++) {
            WorkBrowseModel model = browseList.get(i);
            if (model.getWorkId() == work.getId()) {
                browseModel = model;
                break;
            }
        }
        if (browseModel == null) {
            browseModel = new WorkBrowseModel(); //第一次打开才有
            browseList.add(browseModel);
        }
        browseModel.setWorkId(work.getId());
        if (!browseModel.isShowing()) {
            browseModel.setBeginBrowseTime(System.currentTimeMillis());
            browseModel.setShowing(true);
            Logger.d(logTag, StringCipher.decrypt("") + browseModel.toString());
        }
    }

    private ArrayList<WorkBrowseTrackModel> trackList;

    public synchronized void recordTrack(BussinessTrackType trackAction, int workId, long durMillis) {
        if (!UserInfo.currentUser.hasLogin() || workId <= 0)
            return;
        if (trackList == null) {
            trackList = new ArrayList<>();
        }
        WorkBrowseTrackModel foundTrack = null;
        for (int i = 0; i < trackList.size(); i++) {
            if (workId == trackList.get(i).getThirdId()) {
                foundTrack = trackList.get(i);
                break;
            }
        }
        if (foundTrack == null) {
            foundTrack = new WorkBrowseTrackModel();
            foundTrack.setType(4);
            foundTrack.setAction(trackAction.getValue());
            foundTrack.setThirdId(workId);
            foundTrack.setExtData((long) Math.ceil(durMillis * 1.0f / 1000));
            trackList.add(foundTrack);
        } else {
            foundTrack.setExtData(foundTrack.getExtData() + (long) Math.ceil(durMillis * 1.0f / 1000));
        }
        Logger.d(logTag, StringCipher.decrypt("") + foundTrack.toString() + StringCipher.decrypt("") + trackList.size());
        saveTrackList();
        uploadTracks(false, null);
    }

    public interface OnCompleteListener {
        public void onComplete();
    }

    public synchronized void syncAll(OnCompleteListener listener) {
        handler.removeCallbacksAndMessages(null);
        if (!UserInfo.currentUser.hasLogin()) {
            if (listener != null)
                listener.onComplete();
            return;
        }
        flushBrowse(true);
        uploadTracks(true, new OnCompleteListener() {
            @Override
            public void onComplete() {
                saveTrackList();
                if (listener != null)
                    listener.onComplete();
            }
        });
    }

    public synchronized void endBrowse(Work work, int index) {
        if (!UserInfo.currentUser.hasLogin())
            return;
        if (work == null)
            return;
        WorkBrowseModel browseModel = null;
        for (int i = 0; i < browseList.size(); i++) {
            WorkBrowseModel model = browseList.get(i);
            if (model.getWorkId() == work.getId()) {
                browseModel = model;
                break;
            }
        }
        long curTime = System.currentTimeMillis();
        if (browseModel != null) {
            if (browseModel.isShowing()) {
                browseModel.setShowing(false);
                if (curTime >= browseModel.getBeginBrowseTime()) {
                    long dur = curTime - browseModel.getBeginBrowseTime();
                    if (browseModel.getBeginBrowseTime() == 0) {
                        //第一次进入时没有beginTime
                        dur = 0;
                    }
                    browseModel.setStayTime(browseModel.getStayTime() + dur);
                    //上报并移出
                    if (browseModel.getStayTime() >= minStayMs) {
                        recordTrack(net.melteria.draw.enums.BussinessTrackType.STAY_TIME, browseModel.getWorkId(), browseModel.getStayTime());
                        browseList.remove(browseModel);
                    }
                    Logger.d(logTag, StringCipher.decrypt("") + browseModel + StringCipher.decrypt("") + index);
                }
            }
            browseModel.setBeginBrowseTime(0);
        }
    }

    private final String browseFileName = StringCipher.decrypt("");
    private final String trackFileName = StringCipher.decrypt("");

    public void loadLocalData() {
        if (trackList != null) {
            trackList.clear();
        }
        if (browseList != null) {
            browseList.clear();
        }
        lastUploadTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        String localCachePath = FileHelper.getCachePath();
        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (new File(localCachePath + File.separator + browseFileName).exists()) {
                br = new BufferedReader(new FileReader(localCachePath + File.separator + browseFileName));
                String line = "";
                try {
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append(System.lineSeparator());
                    }
                    if (sb.length() > 0)
                        browseList = JsonUtils.parseList(sb.toString(), WorkBrowseModel.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String trackFilePath = localCachePath + File.separator + trackFileName;
        if (!TextUtils.isEmpty(trackFilePath)) {
            String trackInfo = FileUtils2.readFile(trackFilePath, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(trackInfo)) {
                trackList = JsonUtils.parseList(trackInfo, WorkBrowseTrackModel.class);
            }
        }
        if (trackList == null) {
            trackList = new ArrayList<>();
        }
        if (browseList == null) {
            browseList = new ArrayList<>();
        } else {
            reportLongStays(browseList);
        }
        handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
    }

    public synchronized void saveBrowseList() {
        if (!UserInfo.currentUser.hasLogin())
            return;
        Logger.d(logTag, StringCipher.decrypt("") + browseList.size());
        if (browseList == null || browseList.size() == 0) {
            new File(FileHelper.getCachePath() + File.separator + browseFileName).delete();
            return;
        }
        if (browseList.size() > maxBrowseCount) {
            ArrayList<WorkBrowseModel> toRemove = new ArrayList<>();
            for (int i = 0; i < browseList.size() - maxBrowseCount; i++) {
                toRemove.add(browseList.get(i));
            }
            browseList.removeAll(toRemove);
        }
        for (WorkBrowseModel model : browseList) {
            model.setShowing(false);
            model.setBeginBrowseTime(0);
        }
        String browseListStr = JsonUtils.toJson(browseList);
        if (!TextUtils.isEmpty(browseListStr)) {
            Logger.d(logTag, StringCipher.decrypt("") + browseList.size());
            FileUtils2.writeFile(FileHelper.getCachePath() + File.separator + browseFileName, browseListStr, false);
        }
    }

    public void reload() {
        loadLocalData();
    }

    public void saveTrackList() {
        String trackStr = "";
        if (trackList != null && trackList.size() > 0) {
            trackStr = JsonUtils.toJson(trackList);
        }
        FileUtils2.writeFile(FileHelper.getCachePath() + File.separator + trackFileName, trackStr, false);
    }

    public synchronized void uploadTracks(boolean useScheduled, OnCompleteListener listener) {
        Logger.d(logTag, StringCipher.decrypt("") + trackList.size());
        if (!UserInfo.currentUser.hasLogin()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        Logger.d(logTag, StringCipher.decrypt("") + ("" + DateUtils.formatTime(System.currentTimeMillis())));
        long curTime = System.currentTimeMillis();
        if (trackList != null && trackList.size() > 0 && (useScheduled || trackList.size() >= 10 || curTime - lastUploadTime >= uploadIntervalMs)) {
            Logger.d(logTag, StringCipher.decrypt(""));
            handler.removeCallbacksAndMessages(null);
            if (this.trackList.size() == 0) {
                this.lastUploadTime = curTime;
                handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            if (uploading) {
                this.lastUploadTime = curTime;
                handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            this.uploading = true;
            final ArrayList<WorkBrowseTrackModel> waitUpload = new ArrayList<>(this.trackList);
            final long[] sentExtData = new long[waitUpload.size()];
            for (int i = 0; i < waitUpload.size(); i++) {
                sentExtData[i] = waitUpload.get(i).getExtData();
            }
            ApiClient.getInstance().create(LogUploadApi.class).uploadBusinessLog(UserInfo.currentUser.getId(), waitUpload).enqueue(new ApiCallback<ResultBase>() {
                @Override
                public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                    uploading = false;
                    ResultBase resultBase = response.body();
                    if (resultBase != null && resultBase.getStatus() == 1) {
                        synchronized (BrowseTrackManager.this) {
                            for (int i = 0; i < waitUpload.size(); i++) {
                                WorkBrowseTrackModel track = waitUpload.get(i);
                                long remaining = track.getExtData() - sentExtData[i];
                                if (remaining > 0) {
                                    track.setExtData(remaining);
                                } else {
                                    BrowseTrackManager.this.trackList.remove(track);
                                }
                            }
                            saveTrackList();
                        }
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                    lastUploadTime = curTime;
                    handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
                }

                @Override
                public void onFailure(ApiCall<ResultBase> call, Throwable e) {
                    uploading = false;
                    if (listener != null) {
                        listener.onComplete();
                    }
                    lastUploadTime = curTime;
                    handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
                }
            });
        } else {
            this.lastUploadTime = curTime;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, uploadIntervalMs);
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
