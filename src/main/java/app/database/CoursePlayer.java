package app.database;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.extension.NetworkEventProducer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.model.VideoProgressItem;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.VideoItemModel;
import net.melteria.draw.utils.CourseUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;

import app.course.player.CourseVideoPlayer;
import app.course.player.CourseCoverListener;
import listener.PlayerEventListener;
import app.log.Logger;
import app.util.FileUtils2;
import app.state.ResourceKeys;
import app.event.VideoSwitchEvent;
import app.event.EventDispatcher;
import app.callback.PaintControlListener;
import app.crypto.StringCipher;
import app.config.ApiConfig;
import app.network.NetworkStateListener;

public class CoursePlayer {
    private static volatile CoursePlayer instance;
    private Activity activity;
    private static CourseVideoPlayer player;
    private NetworkEventProducer networkProducer;
    private PaintControlListener listener;

    private CourseModel course;
    private ArrayList<VideoItemModel> videoItems;
    private ArrayList<VideoProgressItem> progressItems;

    private final int seekStepMs = 15000;
    private int maxProgressItems = 50;

    private int previousIndex = 0;
    private int currentIndex = 0;
    private int pendingPlayTime = 0;
    private boolean fullScreen = false;

    private HashMap<String, String> headers = new HashMap<>();
    // Urls the user has allowed to play without wifi
    private HashMap<String, Boolean> watchedUrls = new HashMap<>();

    private int cachedPosition = 0;
    private int cachedDuration = 0;
    private boolean playbackLocked = false;

    private CoursePlayer() {
        loadProgress();
        headers.put(StringCipher.decrypt(""), ResourceKeys.HEADER_VALUE);
    }

    public static CoursePlayer getInstance() {
        if (instance == null) {
            synchronized (CoursePlayer.class) {
                if (instance == null) {
                    instance = new CoursePlayer();
                }
            }
        }
        return instance;
    }

    public CoursePlayer bindActivity(Activity activity) {
        this.activity = activity;
        if (player == null) {
            player = CourseVideoPlayer.create(activity);
        }
        initPlayerCallbacks();
        return this;
    }

    public CoursePlayer attachToView(ViewGroup container, boolean createNew, boolean addBarrage) {
        if (player == null) {
            player = CourseVideoPlayer.create(activity);
        }

        player.setActivity(activity);
        player.setAutoPlay(createNew);
        player.startPlay(activity, 3, true, true);
        player.setCompleteCover(true);
        player.setExtra(StringCipher.decrypt(""), true);
        player.getReceiverGroup().put(StringCipher.decrypt(""), true);
        player.setCourseName(getCurrentChapter());
        player.attachTo(container, addBarrage);

        player.setCoverVisible(player.isPlaying());

        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return this;
    }

    public CoursePlayer setCourse(CourseModel model, boolean restoreProgress) {
        this.course = null;
        this.videoItems = null;
        this.watchedUrls.clear();

        if (model != null) {
            this.course = copyCourse(model);

            if (videoItems == null) {
                videoItems = new ArrayList<>();
            }
            videoItems.clear();

            if (model.getVideoObj() != null) {
                videoItems.addAll(model.getVideoObj());
            }

            if (player != null) {
                player.setTitle(model.getCoverUrl());
                player.setCourseName(getCurrentChapter());
            }

            if (restoreProgress) {
                currentIndex = findSavedIndex();
            }
        }
        return this;
    }

    public CoursePlayer setListener(PaintControlListener listener) {
        this.listener = listener;
        return this;
    }

    public CoursePlayer setExtra(String KEY, Object value) {
        if (player != null) {
            player.setExtra(KEY, value);
        }
        return this;
    }

    public CoursePlayer setFullScreen(boolean enable) {
        this.fullScreen = enable;
        if (player != null) {
            player.setFullScreen(enable);
        }
        return this;
    }

    public CoursePlayer applyFullScreenMode(boolean manual) {
        if (player != null) {
            player.setFullScreen(fullScreen);
        }
        return this;
    }

    public CoursePlayer setMuted(boolean mute) {
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
        return this;
    }

    public void updateLayout(boolean enabled, int width, int height) {
        if (player != null) {
            player.setCoverProgress(enabled, width, height);
        }
    }

    public CoursePlayer setPlaybackLocked(boolean locked) {
        this.playbackLocked = locked;
        return this;
    }

    public void loadVideo(boolean reset) {
        if (player == null && activity == null) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }

        if (!canPlay(getCurrentVideo())) {
            if (player.isPlaying()) {
                player.pause();
            }
            if (listener != null) {
                listener.onRetry();
            }
            return;
        }

        if (playbackLocked) {
            return;
        }

        if (!reset && player.getCurrentPosition() > 0) {
            resumePlayback();
        } else {
            DataSource dataSource = new DataSource(getCurrentUrl(), false);
            dataSource.setExtra(headers);

            String chapter = getCurrentChapter();
            if (!TextUtils.isEmpty(chapter)) {
                dataSource.setTag(chapter);
            }

            player.setDataSource(dataSource);
            resetPlayback();
            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    public CoursePlayer selectVideo(int position, boolean autoPlay) {
        if (currentIndex == position) {
            return this;
        }

        previousIndex = currentIndex;
        currentIndex = position;
        playbackLocked = false;

        if (autoPlay) {
            if (listener != null) {
                listener.onFinish();
            }
            loadVideo(true);
        }

        return this;
    }

    private void playNext() {
        Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));

        if (videoItems == null || currentIndex + 1 >= videoItems.size()) {
            if (player != null) {
                Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
                player.setControllerLocked(true);
                player.setBottomBarVisible(true);
            }
            return;
        }

        currentIndex++;
        Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") + currentIndex);

        if (listener != null) {
            listener.onFinish();
        }

        playbackLocked = false;
        loadVideo(true);
        EventDispatcher.getDefault().post(new VideoSwitchEvent());
    }

    public void pausePlayback() {
        if (player != null) {
            if (player.getState() == 6) {
                return;
            }
            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null && activity != null) {
            if (player.isPlaying()) {
                return;
            }

            int state = player.getState();

            if (state == 6) {
                return;
            }

            if (state == 4) {
                if (canPlay(getCurrentVideo())) {
                    if (!playbackLocked) {
                        player.start();
                        resetPlayback();
                    }
                    Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            }
        }
    }

    public void playCurrent() {
        loadVideo(false);
    }

    private void resetPlayback() {
        player.setControllerLocked(false);
        player.setBottomBarVisible(false);
        player.setTopBarVisible(false);
        player.setLabel(false, getCurrentSize());
    }

    private boolean canPlay(VideoItemModel video) {
        if (course == null || video == null) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return false;
        }

        int accessResult = CourseUtils.checkCourseAccess(course, video);

        if (accessResult == 0) {
            boolean canPlay = !TextUtils.isEmpty(video.getUrl());

            int networkType = ApiConfig.getNetworkType(activity);
            if (networkType < 0) {
                if (player != null) {
                    player.refreshCover();
                }
            } else {
                boolean watched = false;
                if (watchedUrls != null && watchedUrls.containsKey(video.getUrl())) {
                    Boolean flag = watchedUrls.get(video.getUrl());
                    if (flag != null) {
                        watched = flag;
                    }
                }

                if (watched || ApiConfig.isWifi(activity)) {
                    return canPlay;
                }

                if (player != null) {
                    player.setLabel(true, getCurrentSize());
                }
            }
        } else if (accessResult == -1) {
            if (player != null) {
                player.setTopBarVisible(true);
            }
        } else {
            if (player != null) {
                player.resetCover();
            }
        }

        return false;
    }

    public VideoItemModel getCurrentVideo() {
        if (videoItems == null || videoItems.size() <= 0 || currentIndex < 0 || currentIndex >= videoItems.size()) {
            return null;
        }
        return videoItems.get(currentIndex);
    }

    public String getCurrentUrl() {
        VideoItemModel video = getCurrentVideo();
        return video != null ? video.getUrl() : "";
    }

    public String getCurrentChapter() {
        VideoItemModel video = getCurrentVideo();
        return video != null ? video.getChapter() : "";
    }

    public String getCurrentSize() {
        VideoItemModel video = getCurrentVideo();
        return video != null ? FileHelper.formatSize(video.getSize()) : "";
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CourseModel getCourse() {
        return course;
    }

    public int getPosition() {
        if (cachedPosition == 0 && player != null) {
            cachedPosition = player.getCurrentPosition();
        }
        return cachedPosition;
    }

    public int getDuration() {
        if (cachedDuration == 0 && player != null) {
            cachedDuration = player.getDuration();
        }
        return cachedDuration;
    }

    private void initPlayerCallbacks() {
        if (networkProducer != null) {
            networkProducer.destroy();
        } else {
            networkProducer = new NetworkEventProducer(activity);
        }
        
        networkProducer.attachSender(new NetworkStateListener() {
            @Override
            public void onValueChanged(String propertyName, int value) {
                if (player == null) return;
                if (StringCipher.decrypt("").equals(propertyName)) {
                    if (value == 1) {
                        DrawApplication.isDebugBuild = false;
                        playCurrent();
                    }
                    if (value < 0) {
                        player.pause();
                        player.refreshCover();
                    } else if (value == 1) {
                        if (player != null) {
                            player.setLabel(false, getCurrentSize());
                        }
                    } else {
                        if (DrawApplication.isDebugBuild) return;
                        if (player != null) {
                            pausePlayback();
                            player.setLabel(true, getCurrentSize());
                        }
                    }
                }
            }
        });
        networkProducer.onAdded();
        player.addPlayerListener(playerListener);
        player.setListener(new CourseCoverListener() {
            @Override
            public void onStartPlay() {
                if (player == null) return;
                player.setGestureEnabled(false);
                playCurrent();
            }

            @Override
            public void onRetry() {
                if (player == null) return;
                VideoItemModel currentVideo = getCurrentVideo();
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getUrl())) {
                    watchedUrls.put(currentVideo.getUrl(), true);
                }
                if (player != null) {
                    player.setLabel(false, getCurrentSize());
                }
                playCurrent();
            }

            @Override
            public void onPause() {
                if (player == null || activity == null) return;
                int calculated = player.getCurrentPosition() - seekStepMs;
                if (calculated < 0) {
                    player.seekTo(0);
                } else {
                    player.seekTo(calculated);
                }
            }

            @Override
            public void onNext() {
                if (player == null || activity == null) return;
                int calculated = player.getCurrentPosition() + seekStepMs;
                if (calculated >= player.getDuration()) {
                    player.seekTo(player.getDuration() - 1);
                } else {
                    player.seekTo(calculated);
                }
            }

            @Override
            public void onBack() {
                if (player == null) return;
                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onHidden() {
                if (player == null) return;
                if (activity != null && activity instanceof PaintActivity) {
                    pausePlayback();
                }
            }

            @Override
            public void onReplay() {
                if (player == null) return;
                if (listener != null) {
                    listener.onLoadingChanged(true);
                }
            }

            @Override
            public void onMoreClick() {
                if (player == null) return;
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onListClick() {
                if (player == null) return;
                if (listener != null) {
                    listener.onStart2();
                }
            }

            @Override
            public void setProgress(int position) {
                if (player == null) return;
                currentIndex = position;
                loadVideo(true);
                EventDispatcher.getDefault().post(new VideoSwitchEvent());
            }

            @Override
            public void setForceTopBar(boolean force) {
                if (player == null) return;
                if (listener != null) {
                    listener.onVisibilityChanged(force);
                }
            }

            @Override
            public void setCoverLocked(boolean locked) {
                if (player == null) return;
                playbackLocked = locked;
            }

            @Override
            public void toggleTopBar() {
                if (player == null) return;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onEvent(int event, Bundle bundle) {
            if (player == null) return;
            if (event == -99018) {
                Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
                if (pendingPlayTime > 0) {
                    Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") + pendingPlayTime);
                    player.seekTo(pendingPlayTime);
                    pendingPlayTime = 0;
                }
                if (listener != null) {
                    listener.onRetry();
                }
            } else if (event == -99016) {
                playNext();
            } else if (event == -99017) {
                cachedPosition = bundle.getInt(StringCipher.decrypt(""));
                cachedDuration = bundle.getInt(StringCipher.decrypt(""));
                if (listener != null) {
                    listener.onScrolled(cachedPosition, cachedDuration);
                }
            }
        }
    };

    public void saveProgress() {
        if (course == null || course.getVideoObj() == null || course.getVideoObj().size() <= 0 || player == null) {
            return;
        }

        if (getCurrentVideo() == null || player.getCurrentPosition() <= 0) {
            return;
        }

        if (progressItems != null && progressItems.size() > 0) {
            ArrayList<VideoProgressItem> toRemove = new ArrayList<>();
            for (int i = 0; i < progressItems.size(); i++) {
                VideoProgressItem item = progressItems.get(i);
                if (course.getId() == item.getCourseId()) {
                    toRemove.add(item);
                    break;
                }
            }

            if (toRemove.size() > 0) {
                progressItems.removeAll(toRemove);
            }

            if (progressItems.size() >= maxProgressItems) {
                progressItems.remove(0);
            }

            VideoProgressItem newItem = new VideoProgressItem();
            newItem.setCourseId(course.getId());
            newItem.setPlayTime(player.getCurrentPosition());
            newItem.setCurrentIndex(currentIndex);

            progressItems.add(newItem);
        } else {
            if (progressItems == null) {
                progressItems = new ArrayList<>();
            }

            VideoProgressItem item = new VideoProgressItem();
            item.setCourseId(course.getId());
            item.setPlayTime(player.getCurrentPosition());
            item.setCurrentIndex(currentIndex);

            progressItems.add(item);
        }

        try {
            String json = JsonUtils.toJson(progressItems);
            JsonUtils.writeJson(FileHelper.getVideoProgressPath(), json);

            // Drop the progress file once it grows beyond 50 MB
            File file = new File(FileHelper.getVideoProgressPath());
            if (file.exists() && file.length() > 50 * 1024 * 1024) {
                FileUtils2.deleteFile(file);
            }

            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CoursePlayer loadProgress() {
        try {
            String json = JsonUtils.readJson(FileHelper.getVideoProgressPath(), String.class);
            progressItems = JsonUtils.parseList(json, VideoProgressItem.class);
            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private int findSavedIndex() {
        int index = 0;

        if (course != null && progressItems != null && progressItems.size() > 0) {
            for (int i = 0; i < progressItems.size(); i++) {
                VideoProgressItem item = progressItems.get(i);
                if (course.getId() == item.getCourseId()) {
                    index = item.getCurrentIndex();
                    pendingPlayTime = item.getPlayTime();
                    break;
                }
            }
        }

        return index;
    }

    private CourseModel copyCourse(CourseModel source) {
        CourseModel copy = new CourseModel();
        copy.setId(source.getId());
        copy.setUserId(source.getUserId());
        copy.setCommentCount(source.getCommentCount());
        copy.setVideoObj(source.getVideoObj());
        copy.setTaskCount(source.getTaskCount());
        copy.setUser(source.getUser());
        copy.setIsCollect(source.isIsCollect());
        copy.setPraiseCount(source.getPraiseCount());
        copy.setIsPraised(source.isIsPraised());
        copy.setAdminId(source.getAdminId());
        copy.setAllowTry(source.getAllowTry());
        copy.setCateId(source.getCateId());
        copy.setCourseLevel(source.getCourseLevel());
        copy.setCoverUrl(source.getCoverUrl());
        copy.setDescription(source.getDescription());
        copy.setGiftCount(source.getGiftCount());
        copy.setIsLearned(source.isLearned());
        copy.setLearnedCount(source.getLearnedCount());
        copy.setName(source.getName());
        copy.setPayType(source.getPayType());
        copy.setRecommendType(source.getRecommendType());
        copy.setRichTextIntroduce(source.getRichTextIntroduce());
        copy.setStatus(source.getStatus());
        copy.setType(source.getType());
        return copy;
    }

    public void release() {
        if (player != null) {
            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
            player.stop();
            player.release();
            player.setListener(null);
            player.removePlayerListener(playerListener);
            player = null;
        }

        if (networkProducer != null) {
            networkProducer.onRemoved();
        }

        activity = null;
        cachedPosition = 0;
        cachedDuration = 0;
        previousIndex = 0;
        currentIndex = 0;

        watchedUrls.clear();
        course = null;

        if (videoItems != null) {
            videoItems.clear();
            videoItems = null;
        }
    }
}
