package net.melteria.draw.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.HotDetailActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import imageload.ImageLoader;

import app.course.player.CoursePlayerLite;

import app.state.AppConstants;
import app.state.AppState;
import app.database.TaskRegistry;
import app.database.DeepLinkRouter;
import app.collect.LoginGuard;
import app.event.TopicInfo;
import app.crypto.StringCipher;

import bus.EventBus;
import bus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Detail screen for one work. Holds the loaded Work in currentWork and drives the header, the
 * comments, the image preview and the embedded player. Many click paths assume currentWork is set
 * once the view exists.
 */
public class WorkDetailFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.LoadCallback, AudioManager.OnAudioFocusChangeListener {

    private View headerView;
    private WorkDetailNewActivity activity;
    private View descSection;
    private TextView timeText;
    private TextView nameText;
    private ImageView avatarImage;
    private TextView desText;
    private Work currentWork;

    private TagsView tagsView;

    private String dataSourcePath = null;//视频播放路径

    private AppBarLayout appBarLayout;
    private FrameLayout imageContainer;
    private CoursePlayerLite playerController;//播放控制组件

    private FrameLayout bottomContainer;

    private FrameLayout commentLayout2;

    private View collectHintView;

    private EmptyRecyclerView commentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private AudioManager audioManager;
    private long lastViewTime;
    private Comment currentComment;

    private NetContract.Presenter presenter;
    private boolean loadingMore = false;
    private OnekeyShare oneKeyShare;
    private boolean isLoaded = false;
    private boolean isPreviewing = false;
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    Handler mainHandler = new Handler();
    private Handler uiHandler = new Handler();
    private int collectFromType = 0;

    @Override
    public void onClick(View v) {

        // 除评论入口外，先让 Activity 收起当前弹出的内容
        if (v.getId() != R.id.comment_view && activity != null) {
            // If the activity has an overlay showing, the tap only dismisses it and the click is
            // consumed. It does not also run the tapped action, so one tap never does two things.
            if (activity.isOverlayShown()) {
                activity.dismissOverlay();
                return;
            }
        }

        switch (v.getId()) {

            case R.id.heat_layout: {
                HotDetailActivity.launch(getContext(), currentWork.getId(), currentWork.getLikeCount(), currentWork.getGiftCount(), 0);
                break;
            }

            case R.id.bg_add_to_folder: {
                //从注意处点击采集到文件夹
                messageHandler.removeCallbacksAndMessages(null);
                collectHintView.setVisibility(View.GONE);

                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    // The tag is already known to be an Integer, so this string round-trip just
                    // unboxes it. Position 0 and negatives are ignored; only pos > 0 opens the
                    // folder dialog.
                    int pos = Integer.parseInt("" + tag);
                    if (pos > 0) {
                        showAddToFolderDialog(pos);
                    }
                }
                break;
            }

            case R.id.bg_share_card:
                Object linkObj = v.getTag();
                if (linkObj != null && linkObj instanceof String) {
                    String link = (String) linkObj;
                    if (!TextUtils.isEmpty(link)) {
                        // When the router cannot handle the link, the user is told to update the
                        // app. An empty or non-String tag does nothing at all.
                        if (!DeepLinkRouter.parseAndHandleLink(getActivity(), link, "", false, VerifyLinkSource.DEFAULT, collectFromType)) {
                            ToastHelper.showRes(R.string.please_update_app);
                        }
                    }
                }
                break;

            case R.id.collect_success_dialog: {
                messageHandler.removeCallbacksAndMessages(null);
                collectHintView.setVisibility(View.GONE);
                break;
            }

            case R.id.comment_view:
                loginThenComment();
                break;

            case R.id.iv_recommend_tips:
                showAuditTip(v);
                break;
            case R.id.recommendLoadErrorTv:
                if (currentWork != null) {
                    loadWork(currentWork.getId(), false);
                }
                break;
            case R.id.imageView_replay: {
                //代码中添加统计
                TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("Bw4cDwUVFQgHGD4CFQANDx0+Ew0ADR8="), 0.0, null);
                PermissionUtils.checkPermissionThen(getContext(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionDenied(String[] perms) {
                        // On denial the storage permission dialog is shown, using the DEFAULT
                        // next-step ordinal, instead of opening the replay.
                        PermissionDialogs.requestStoragePermission(WorkDetailFragment.this.currentFragment, StringCipher.decrypt("lv7Lg/37hdTykfLxlev/iPDf"), NextStepType.DEFAULT.ordinal(), null);
                    }

                    @Override
                    public void onPermissionGranted() {
                        openReplay();
                    }
                });
                break;
            }

            case R.id.layout_gift:
                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }

                if (!isWorkReady()) {
                    return;
                }

                BaseUser u = currentWork.getUser();
                if (AppState.currentUser.isSelf(u)) {
                    ToastHelper.showWithType(ResourceHelper.getString(R.string.cant_give_gift_to_self), ToastHelper.ToastType.WARNING);
                    return;
                }
                passWorkToActivity();
                break;

            case R.id.layout_comment:
                appBarLayout.setExpanded(false);
                break;

            case R.id.layout_praise:
                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }
                toggleLike();
                break;

            case R.id.recommendWork:
                if (currentWork == null || currentWork.getRecommend() == null) return;

                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }

                // There are three cases for the recommend button. The owner with recommend style
                // -1 applies for a recommendation. The owner with recommend state 8 cancels it.
                // Any other owner state does nothing. Only non-owners call recommendWork().
                if (currentWork.getUserId() == AppState.currentUser.getId() &&
                        currentWork.getRecommend().getRecommendStyle() == -1) {
                    applyRecommend();
                    break;
                }

                if (currentWork.getUserId() == AppState.currentUser.getId()) {
                    if (currentWork.getRecommend().getRecommendState() == 8) {
                        cancelRecommend();
                    }
                    break;
                }

                recommendWork();
                break;

            case R.id.iv_pic: {
                // The tag is the index of the tapped image within getMultiImages(), and it is used
                // as the preview start position. A non-Integer tag ignores the click.
                if (!(v.getTag() instanceof Integer)) break;
                if (getContext() == null) break;

                int index = (int) v.getTag();

                if (!isWorkReady()) return;

                if (currentWork != null && currentWork.getMultiImages() != null && currentWork.getMultiImages().size() > 0) {

                    String author = "";

                    ArrayList<ImageData> imageDatas = new ArrayList<>();
                    // The author name is attached only when viewing someone else's work. For one's
                    // own work it stays the empty string.
                    if (currentWork.getUser() != null && currentWork.getUserId() != AppState.currentUser.getId()) {
                        author = currentWork.getUser().getRealName();
                    }

                    for (int i = 0; i < currentWork.getMultiImages().size(); i++) {
                        ImageData imageData = new ImageData();
                        Picture pic = currentWork.getMultiImages().get(i);
                        // Prefers the watermarked original path for each image and falls back to
                        // the plain image path when that is empty.
                        if (!TextUtils.isEmpty(pic.getOrgWmPath())) {
                            imageData.path = pic.getOrgWmPath();
                        } else {
                            imageData.path = pic.getImgPath();
                        }

                        imageData.author = author;
                        imageDatas.add(imageData);
                    }

                    // The Rect is never filled, so the single ViewData is all zeros. The preview
                    // animation therefore starts from a zero-size origin rather than from the
                    // tapped view.
                    Rect rect = new Rect();
                    ArrayList<ViewData> viewDataList = new ArrayList<>();
                    ViewData vd = new ViewData();
                    vd.left = rect.left;
                    vd.top = rect.top;
                    vd.position = 0;
                    vd.width = rect.width();
                    vd.height = rect.height();
                    viewDataList.add(vd);
                    // The activity is told a preview is starting only when isPreviewing is already
                    // true.
                    if (isPreviewing && activity != null) {
                        activity.onImagePreviewStart();
                    }

                    ImagePreviewBuilder.create().setMaxSize(81).setImageDataList(imageDatas).setStartPosition(index).setLoop(false).setRestoreStyle(RestoreStyle.DEFAULT).
                            setViewDataList(viewDataList).setFullScreen(false).showWithAnim(getContext(), ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.DEFAULT);
                }
                break;
            }

            case R.id.imageView_pic:
            case R.id.imageView_pic_for_longpic: {
                // Once a video path is set, taps on the main picture are left to the player and no
                // image preview opens.
                if (!TextUtils.isEmpty(dataSourcePath)) break;

                if (!isWorkReady()) return;

                if (currentWork != null && (currentWork.getPic() != null || currentWork.isShuoShuo())) {
                    String path = null;
                    ArrayList<ImageData> imageDatas = new ArrayList<>();

                    // The path is chosen in order: the single pic's watermarked original, then the
                    // first text-work pic, then the first multi-image. For the last two the
                    // original path is tried first, then the image path. If none exist, path stays
                    // null.
                    if (currentWork.getPic() != null) {
                        path = currentWork.getPic().getOrgWmPath();
                    } else if (currentWork.getPics() != null && currentWork.getPics().size() > 0) {
                        TextWorkPic pic = currentWork.getPics().get(0);
                        path = pic.getOrgPath();
                        if (TextUtils.isEmpty(path)) {
                            path = pic.getImgPath();
                        }
                    } else if (currentWork.getMultiImages() != null && currentWork.getMultiImages().size() > 0) {
                        Picture pic = currentWork.getMultiImages().get(0);
                        path = pic.getOrgPath();
                        if (TextUtils.isEmpty(path)) {
                            path = pic.getImgPath();
                        }
                    }

                    ImageData imageData = new ImageData();
                    imageData.path = path;

                    if (currentWork.getUser() != null && currentWork.getUserId() != AppState.currentUser.getId()) {
                        imageData.author = currentWork.getUser().getRealName();
                    }
                    imageDatas.add(imageData);

                    Rect rect = new Rect();
                    ArrayList<ViewData> viewDataList = new ArrayList<>();
                    ViewData vd = new ViewData();
                    vd.left = rect.left;
                    vd.top = rect.top;
                    vd.position = 0;
                    vd.width = rect.width();
                    vd.height = rect.height();

                    viewDataList.add(vd);
                    if (isPreviewing && activity != null) {
                        activity.onImagePreviewStart();
                    }
                    if (getContext() != null) {
                        ImagePreviewBuilder.create().setMaxSize(81).setImageDataList(imageDatas).setStartPosition(0).setLoop(false).setRestoreStyle(RestoreStyle.DEFAULT).
                                setViewDataList(viewDataList).setFullScreen(false).showWithAnim(getContext(), ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.DEFAULT);
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 让播放控制组件响应屏幕旋转事件
        if (playerController == null || imageContainer == null || bottomContainer == null) return;

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (activity != null) {
            activity.landscape = isLandscape;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏模式
            bottomContainer.setBackgroundColor(0xff000000);
            playerController.attachTo(bottomContainer, false);
            playerController.startPlay(getContext(), 4, true);
            if (activity != null) {
                activity.setLandscapeMode(true);
            }
        } else {
            // 竖屏模式
            bottomContainer.setBackgroundColor(0x00000000);
            playerController.attachTo(imageContainer, false);
            playerController.startPlay(getContext(), 3, true);
            if (activity != null) {
                activity.setLandscapeMode(false);
            }
        }

        // Both options are set from the same orientation flag on every change, so they always
        // match the current orientation.
        playerController.setOption(StringCipher.decrypt("Ew4AEBMfDQULBj4EHwA+CwoAEg0M"), isLandscape);
        playerController.setOption(StringCipher.decrypt("GRIiBQ8UEgoPBAQ="), isLandscape);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only messages 1032 to 1034 are removed here. onDestroyView has already cleared
        // everything on messageHandler.
        messageHandler.removeMessages(1032);
        messageHandler.removeMessages(1033);
        messageHandler.removeMessages(1034);
        EventBus.getDefault().unregister(this);

        com.zzhoujay.richtext.RichText.OooOo00();

        // Disposal errors from sharing and from the image loader are swallowed, so teardown always
        // goes on to stop and release the player.
        try {
            if (oneKeyShare != null) {
                oneKeyShare.dispose();
            }
        } catch (Exception ex) {
            // ignore
        }

        try {
            if (getContext() != null) {
                Glide.OooO0OO(getContext()).OooO0O0();
            }
        } catch (Exception ex) {

        }

        if (playerController != null) {
            playerController.stop();
            playerController.onRelease();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //清空持有的view和监听事件
        mainHandler.removeCallbacksAndMessages(null);

        uiHandler.removeCallbacksAndMessages(null);
        // Destroys the presenter with the view, so network callbacks stop reaching views that no
        // longer exist.
        presenter.destroy();
        // Clears the static reference to the gift TextView so the detached view is not reachable
        // from the app-wide constants.
        WeakReference<TextView> reference = AppConstants.giftTextViewRef;
        if (reference != null) {
            reference.clear();
            AppConstants.giftTextViewRef = null;
        }

        messageHandler.removeCallbacksAndMessages(null);

        pendingPermissions.clear();

        // The AudioManager is fetched if it was never obtained, so that focus is always abandoned
        // here. It is then nulled, and later code has to fetch it again.
        if (audioManager == null) {
            audioManager = (AudioManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt("ERQKDQ4="));
        }
        audioManager.abandonAudioFocus(this);
        audioManager = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditWork(TopicInfo topic) {
        // Only top-level edits for the work currently shown are applied. A finished edit reloads
        // the whole work from the server. Otherwise the fields are patched locally and the UI is
        // refreshed.
        if (topic.isTop) {
            if (currentWork != null && topic.type == currentWork.getId()) {
                //只有当已经加载了作品时，才会有更新的必要
                if (topic.isFinished) {
                    loadWork(topic.type, true);
                    return;
                }
                // For target type 6 the edited content becomes the body. For any other type the
                // edited title is used.
                if (currentWork.getTargetType() == 6) {
                    currentWork.setContent(topic.content);
                } else {

                    currentWork.setContent(topic.title);
                }

                currentWork.setTags(topic.url);
                currentWork.setFactionIds(topic.cover);
                currentWork.setIdea(topic.idea);

                // The faction list is replaced only when the edit carries topics. An empty or null
                // list keeps the existing one.
                if (topic.getTopics() != null && topic.getTopics().size() > 0) {
                    currentWork.setFaction(topic.getTopics());
                }

                refreshWorkDetail(true);
                bindShareCard();
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException error) {
        // Failures are routed by request code. For 103005 the server's message is shown when
        // present, otherwise a fixed text plus the error. For 103001 the comment load-more ends
        // and the list shows empty on 401 or an error state otherwise. For 103002 and 103003 the
        // pending comment is dropped silently. Every other code toasts the server message.
        if (param.code() == 103005) {
            if (!TextUtils.isEmpty(error.getErrorMessage())) {
                ToastHelper.showWithType(error.getErrorMessage(), ToastHelper.ToastType.ERROR);

            } else {
                ToastHelper.showWithType(StringCipher.decrypt("lvLjgNzshM3fnNXVn8zg") + error, ToastHelper.ToastType.ERROR);
            }


        } else if (param.code() == 103001) {
            refreshLayout.finishLoadMore();

            if (error.getErrorCode() == 401) {
                commentRecyclerView.setEmpty();
            } else {
                commentRecyclerView.setError();
            }

            // Resetting this flag lets the next scroll trigger another load-more after a failure.
            loadingMore = false;
        } else if (param.code() == 103002) {
            currentComment = null;
        } else if (param.code() == 103003) {
            currentComment = null;
        } else {
            ToastHelper.showWithType(error.getErrorMessage(), ToastHelper.ToastType.ERROR);

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Adds the seconds since the last onResume to the watch-time log entry for this user and
        // work. For example, resuming at 10,000 ms and pausing at 73,500 ms adds 63 seconds,
        // because integer division truncates 63.5. This requires currentWork to be set whenever
        // isLoaded is true.
        if (isLoaded) {
            LogModel.LogItem item = TaskRegistry.getInstance().getLogItem(AppState.currentUser.getId(), currentWork.getId());
            if (item != null) {
                int sec = (int) ((System.currentTimeMillis() - lastViewTime) / 1000);
                item.setWatchTime(item.getWatchTime() + sec);
                item.setOccurTime(DateUtils.formatTimestamp(System.currentTimeMillis()));
            }
        }

        if (commentLayout2.getVisibility() == View.VISIBLE) {
            if (playerController != null) {
                // Player state 6 is left as it is when pausing or resuming. Otherwise a playing
                // video is paused and an idle one is stopped.
                if (playerController.getState() == 6) {
                    return;
                }
                if (playerController.isPlaying()) {
                    playerController.pause();
                } else {
                    playerController.stop();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Passes results to EasyPermissions so it can call this fragment's PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(i, strings, ints, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the watch-time interval that onPause closes.
        lastViewTime = System.currentTimeMillis();
        if (commentLayout2.getVisibility() == View.VISIBLE && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (playerController != null) {
                if (playerController.getState() == 6) {
                    return;
                }
                boolean soundEnabled = playerController.isSoundEnabled();
                // Playback resumes only if the player reports playing and sound is enabled. It is
                // never started from a stopped state here.
                if (playerController.isPlaying() && soundEnabled) {
                    playerController.resume();
                }
            }
        }
    }
}
