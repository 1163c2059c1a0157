package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.ruffian.library.widget.RRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.yalantis.ucrop.util.EglUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.HotDetailActivity;
import net.melteria.draw.activities.LotteryActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.MaskTopicByWorkDetailActivity;
import net.melteria.draw.activities.MemberSelectActivity;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.RecommendSettingActivity;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.adapters.CooperAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.event.HideCoverEvent;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.PaintVer;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.CommentResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.user.TeaUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Recommend;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CommentListParam;
import net.melteria.draw.net.param.comment.CommentPraiseParam;
import net.melteria.draw.net.param.comment.CommentUnPraiseParam;
import net.melteria.draw.net.param.comment.TopCommentParam;
import net.melteria.draw.net.param.work.SendToFansParam;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.Logger;
import net.melteria.draw.utils.NotchUtils;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.RichTextUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.TextLimitWatcher;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import updater.UpdateChecker;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.AppRequestOptions;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.CreateCollectFolderView;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.OtherCollectFolderListView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.TopicsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.bubbleview.BubbleFrameLayout;
import net.melteria.draw.view.bubbleview.BubbleOffset;
import net.melteria.draw.view.bubbleview.BubblePopup;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.decoration.TeaWorkPlayerItemDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.EvaluateApi;
import app.api.WorkApi;
import app.callback.AddCommentCallback;
import app.callback.VoidResultListener;
import app.collect.CollectApi;
import app.collect.LoginGuard;
import app.collect.PublishLauncher;
import app.collect.UserActions;
import app.collect.WorkActions;
import app.config.ApiConfig;
import app.course.player.CoursePlayerLite;
import app.course.player.PlayerEventListener;
import app.crypto.StringCipher;
import app.database.ActivityStackManager;
import app.database.ApiClient;
import app.database.DeepLinkRouter;
import app.database.TaskRegistry;
import app.event.CommentCount;
import app.event.CommentEntry;
import app.event.CountFlag;
import app.event.EventDispatcher;
import app.event.IntList;
import app.event.IntTriple;
import app.event.PageRange;
import app.event.TopicInfo;
import app.event.TopicPage;
import app.labels.Labels;
import app.player.base.BasePlayer;
import app.share.SharePosterRenderer;
import app.state.AppConstants;
import app.state.AppState;
import app.state.ResourceKeys;
import app.state.RoundedRectTransform;
import app.state.WebpRequestListener;
import http.ApiCall;
import http.ApiCallback;
import imageloader.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Response;
import theme.DrawableFactory;
import theme.MaskVisibilitySetter;
import theme.ThemeUtils;
import util.common.DensityUtil;

/**
 * 作品详情界面
 * Detail screen for one work. Keeps the work, its host activity and the comment being replied to,
 * and shows dialogs for commenting, collecting into folders and deleting comments.
 */
public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.Listener, AudioManager.OnAudioFocusChangeListener {
    public static final String workArgKey = StringCipher.decrypt("");
    private CourseView courseView;
    private View contentView;
    private WorkDetailNewActivity activity;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private View headerView;
    private View dividerView;
    private View commentAreaView;
    private TextView likeCountView;
    private View likeAreaView;
    private AtTextView contentText;
    private FrameLayout imageContainer;
    private RiskWarn riskWarn;
    private View commentLayout;
    private View emptyLayout;
    private FrameLayout bottomContainer;
    private View loadingView;
    private View authorAreaView;
    private ImageView badgeView;
    private ImageView bannerView;
    private View barrierView;
    private ScrollSubsamplingScaleImageView scaleImageView;
    private WaterMarkViewTiny waterMarkView;
    private TextView hotPointView;
    private View errorView;
    private TextView errorText;
    private TextView frameCountView;
    private View recommendContainer;
    private View coopContainer;
    private TextView frameLabelView;
    private View addToFolderBg;
    private Button recommendButton;
    private RiskTipsView riskTipsView;
    private RecyclerView coopRecyclerView;
    private TextView riskFlagText;
    private ViewStub cardStub;
    private TextView giftCountView;
    private RRelativeLayout cardLayout;
    private TextView cardTitleView;
    private MaskImageView cardImageView;
    private TextView cardTagView;
    private TextView cardDesView;
    private NoDataAndErrorDataView emptyDataView;
    private OnekeyShare oneKeyShare;
    private Bitmap coverBitmap;
    private Bitmap avatarBitmap;
    private String dataSourceTag;
    private String fromPage;
    private WalletPayHelper progressHelper;
    private WorkDetailMutilPicsAdapter picsAdapter;
    private HorizontalDividerItemDecoration dividerDecoration;
    private Work pendingWork;
    private AudioManager audioManager;
    private List<Comment> comments;
    private AppBarLayout appBarLayout;
    private boolean isPreviewing = false;
    private ImageView thumbView;
    Comment selectedComment;
    private EmptyRecyclerView commentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView commentButton;
    private NetContract.Presenter presenter;
    private CommentWithReplyItemAdapter commentAdapter;
    private NoDataAndErrorDataView commentErrorView;
    private MaskImageView coverImage;
    private Work work;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private int pageIndex = 1;
    private boolean loadingMore = false;
    private boolean eventTracked = false;
    private boolean hasLoadedData = false;
    private boolean isFromShare = false;
    private UpdateChecker permissionHelper = new UpdateChecker();
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private boolean pendingLoad = false;
    private boolean commentsLoaded = false;
    private boolean commentAdapterSet = false;
    private boolean firstPage = true;
    private boolean refreshPending = false;
    Handler uiHandler = new Handler();
    Handler mainHandler = new Handler();
    private int collectFromType = 0;
    private int commentPageSize = 2;
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1032:
                    loadWork(msg.arg1, true);
                    break;
                case 1033:
                    loadComments();
                    break;
                case 1034:
                    if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });
    private boolean showAlbum = false;
    private BubblePopup auditTipPopup;
    private String dataSourcePath = null;
    private View rootView;
    private int workId;
    private String workKey;
    private long lastViewTime;
    private int typeId = 0;
    private int factionId = 0;
    private boolean collapseAppBar = false;
    private int likeFromType = 0;
    private int likeType = 2;
    private boolean isRecommending = false;
    private View emptyView;
    private View giftLayout;
    private View bottomBar;
    private MaskImageView imageView;
    private LinearLayout actionLayout;
    private RecyclerView extraRecyclerView;
    private boolean hasMoreComments = true;
    private TextView replayView;
    private View collectHintView;
    private TextView collectHintText;
    private Handler handler = new Handler();
    Comment pendingComment;
    private static final int RC_STORAGE = 10000;
    private PermissionUtils.PermissionCallback savePicCallback;
    private int topAction = 1;
    private int loadState = 0;
    private int pendingCount = 0;
    private View actionBarView;
    private TextView createTimeText;
    private ImageView frameIconView;
    private View lockedView;
    private ViewStub errorStub;
    private CoursePlayerLite playerController;
    private boolean wasPlaying;
    private String arg1Text;
    private String arg2Text;
    private View commentView;
    private int commentLimit = 1;
    private Comment currentComment;
    private int defaultPageSize = AppState.screenWidth;
    private TextView countTextView;
    private LinearLayout bottomBar2;
    private int refreshState = AppState.screenHeight;
    private boolean mHasGetData = false;
    Comment parentComment;
    private boolean isResumed = false;
    private List<Comment> pendingComments;
    private FrameLayout playerLayout;

    private void revokeShare() {
        showLoadingDialog();
        final String failMessage = ResourceHelper.getString(R.string.revoke_share_fail);
        WorkApi workApi = ApiClient.getInstance().getService(WorkApi.class);
        ApiCall<ResultBase> call = workApi.cancelRecommend(AppState.currentUser.getId(), this.work.getId());
        call.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                dismissProgressDialog();
                ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase result = response.body();
                if (result == null || result.getStatus() != 1) {
                    String msg = null;
                    if (result != null && result.getMsg() != null) {
                        msg = result.getMsg();
                    }
                    if (TextUtils.isEmpty(msg)) {
                        ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
                    } else {
                        ToastHelper.show(failMessage + StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
                    }
                } else {
                    ToastHelper.showRes(R.string.revoke_share_success, ToastHelper.ToastType.SUCCESS);
                }
                dismissProgressDialog();
            }
        });
    }

    private boolean isTagsAllowed() {
        String tags = this.work.getTags();
        if (!TextUtils.isEmpty(tags)) {
            List<String> presetNames = DeviceUtils.getPresetNames();
            for (String name : presetNames) {
                if (tags.contains(name)) return false;
            }
        }
        return true;
    }

    private boolean checkUserReady() {
        return checkUser(true);
    }

    private boolean checkUser(boolean showToast) {
        if (work == null || work.getUser() == null) {
            if (showToast) {
                ToastHelper.show(ResourceHelper.getString(R.string.im_get_user_profile_fail), ToastHelper.ToastType.WARNING);
            }
            return false;
        }
        return true;
    }

    private void deleteComment(Comment comment) {
        WorkActions.requestCourseWork(AppState.currentUser.getId(), this.work.getId(), comment.getId(), new WorkActions.ActionCallback() {
            @Override
            public void onFailure(String msg) {
                ToastHelper.show(StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                removeComment(comment);
                work.setCommentCount(work.getCommentCount() - 1);
                refreshCommentList(work.getCommentCount());
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            }
        });
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(StringCipher.decrypt(""));
        ClipData cd = ClipData.newPlainText(StringCipher.decrypt(""), text);
        cm.setPrimaryClip(cd);
        ToastHelper.show(ResourceHelper.getString(R.string.copy_to_clipboard), ToastHelper.ToastType.INFO);
    }

    private void confirmDeleteWork() {
        final ArrayList<Integer> ids = new ArrayList<>();
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.hint).setMessage(R.string.del_work_tips);
        boolean hasAlbum = false;

        if (work.getAlbums() != null && work.getAlbums().size() > 0) {
            for (PaintAlbum album : work.getAlbums()) {
                if (album == null) continue;
                hasAlbum = true;
                break;
            }
        }

        if (hasAlbum) {
            if (work.getStatus() == 8) {
                dialogBuilder.setMessage(R.string.del_work_tips_from_album);
            } else {
                dialogBuilder.setCheckbox(R.string.del_work_sub_tips, new Runnable() {
                    @Override
                    public void run() {
                        ids.add(work.getId());
                    }
                });
            }
        }
        dialogBuilder.setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkActions.deleteWorkFromAlbum(work.getId(), ids, new WorkActions.ActionCallback() {
                            @Override
                            public void onFailure(String msg) {
                                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                            }

                            @Override
                            public void onSuccess() {
                                if (activity != null) {
                                    activity.finish();
                                }
                                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                                EventBus.getDefault().post(new IntList(work.getId()));
                                HHUser user = AppState.currentUser;
                                user.setWorksCount(user.getWorksCount() - 1);
                                EventBus.getDefault().post(AppState.currentUser);
                            }
                        });
                    }
                });

        CommonDialog commonDialog = dialogBuilder.create();
        commonDialog.show();
    }

    private void dismissAuditTipPopup() {
        PopupWindow popup = this.auditTipPopup;
        if (popup != null && popup.isShowing()) {
            this.auditTipPopup.dismiss();
            this.auditTipPopup = null;
        }
    }

    private void openRecommendSetting() {
        boolean hasVideo = work.getPic() != null && !TextUtils.isEmpty(work.getPic().getVideoPath());
        RecommendSettingActivity.launchFromActivity(getActivity(), work.getId(), hasVideo);
    }

    private void followUser(BaseUser target, final int action) {
        UserActions.runWithConfirm(getContext(), action, AppState.currentUser.getId(), target.getId(), new UserActions.ActionCallback() {
            @Override
            public void onError(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public int onSuccess() {
                int res = 1;
                int newAction = action;

                // swap follow state: 0 <-> 1, 2 <-> 3
                if (target.getIsFollow() == 0) {
                    newAction = 1;
                } else if (target.getIsFollow() == 1) {
                    newAction = 0;
                } else if (target.getIsFollow() == 2) {
                    newAction = 3;
                } else if (target.getIsFollow() == 3) {
                    newAction = 2;
                }

                target.setIsFollow(newAction);
                EventBus.getDefault().post(new IntTriple(target.getId(), newAction));
                if (action < 1) res = -1;
                return res;
            }
        });
    }

    private void fetchShareInfo() {
        showLoadingDialog();
        final String failMessage = ResourceHelper.getString(R.string.get_share_info_fail);
        WorkApi workApi = ApiClient.getInstance().getService(WorkApi.class);
        ApiCall<ShareDetailResult> call = workApi.getShareDetail(work.getId(), AppState.currentUser.getId());
        call.enqueue(new ApiCallback<ShareDetailResult>() {
            @Override
            public void onFailure(ApiCall<ShareDetailResult> call, Throwable t) {
                dismissProgressDialog();
                ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<ShareDetailResult> call, Response<ShareDetailResult> response) {
                ShareDetailResult result = response.body();
                if (result == null || result.getStatus() != 1) {
                    String msg = null;
                    if (result != null && result.getMsg() != null) {
                        msg = result.getMsg();
                    }
                    if (TextUtils.isEmpty(msg)) {
                        ToastHelper.show(failMessage, ToastHelper.ToastType.ERROR);
                    } else {
                        ToastHelper.show(failMessage + StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
                    }
                } else {
                    showShareMenu(result.getData());
                }
                dismissProgressDialog();
            }
        });
    }

    public static WorkDetailFragment newInstance(String fromPage, Work work, String dataSourceTag, String dataSourcePath, int startTab, int topAction, boolean showAlbum, boolean collapseAppBar, int collectFromType) {
        WorkDetailFragment fragment = new WorkDetailFragment();
        Bundle arguments = new Bundle();
        if (work != null) {
            arguments.putParcelable(workArgKey, work);
        }
        if (!TextUtils.isEmpty(dataSourceTag)) {
            arguments.putString(StringCipher.decrypt(""), dataSourceTag);
        }
        if (!TextUtils.isEmpty(dataSourcePath)) {
            arguments.putString(StringCipher.decrypt(""), dataSourcePath);
        }
        arguments.putInt(StringCipher.decrypt(""), startTab);
        arguments.putInt(StringCipher.decrypt(""), topAction);
        arguments.putBoolean(StringCipher.decrypt(""), showAlbum);
        arguments.putBoolean(StringCipher.decrypt(""), collapseAppBar);
        arguments.putInt(StringCipher.decrypt(""), collectFromType);
        if (!TextUtils.isEmpty(fromPage)) {
            arguments.putString(StringCipher.decrypt(""), fromPage);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    private void saveSharePoster() {
        int bmWidth = coverBitmap.getWidth();
        int bmHeight = coverBitmap.getHeight();

        SharePosterRenderer renderer = new SharePosterRenderer(coverBitmap, bmWidth, bmHeight, true, true);
        renderer.drawAppTag(String.format(ResourceKeys.workIdFormat, "" + work.getId()));
        renderer.drawIconWithLabel(avatarBitmap, work.getUser().getRealName());
        renderer.drawTitle(work.getTags(), contentText.getText().toString());
        renderer.drawWatermark(work.getUser().getRealName());
        renderer.drawFooter();

        boolean success = FileHelper.saveBitmap(FileHelper.getShareDir(), renderer.getBitmap(), false, 72, 95);
        if (success) {
            fetchShareInfo();
        } else {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    private void loadWork(final int id, final boolean isRefresh) {
        if (isLoading) return;
        isLoading = true;
        WorkActions.loadWork(id, workKey, isFromShare, new WorkActions.WorkCallback<Work>() {
            @Override
            public void onSuccess(Work result) {
                errorText.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (activity != null) {
                    activity.setShareVisible(true);
                }
                isLoading = false;
                // After the first page, a reload only stores the result and replaces work with a
                // Gson round-trip copy, so work and pendingWork stay separate objects; the views
                // are not rebound and hasLoadedData is left unchanged.
                if (!firstPage) {
                    pendingWork = result;
                    try {
                        com.google.gson.Gson parser = new com.google.gson.Gson();
                        work = parser.fromJson(parser.toJson(pendingWork), Work.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                work = result;
                hasLoadedData = true;
                // The overlay is hidden when the work is null, when its noScreenshot flag is 0, or
                // when the current user owns the work; otherwise it stays up.
                if (work == null || work.getNoScreenshot() == 0 || work.getUserId() == AppState.currentUser.getId()) {
                    if (activity != null) {
                        activity.hideOverlay();
                    }
                }

                if (commentAdapter != null) {
                    if (work != null && work.getUser() != null) {
                        commentAdapter.setFloorAndReplyId(workId, work.getUser().getId());
                    } else {
                        commentAdapter.setFloorId(workId);
                    }
                }

                // 记录观看日志
                if (work != null && work.getTargetType() == 2) {
                    isLoaded = true;
                    lastViewTime = System.currentTimeMillis();
                    // 只有未保存过的才需要保存记录
                    if (TaskRegistry.getInstance().findItem(AppState.currentUser.getId(), work.getId()) == null) {
                        LogModel.LogItem item = new LogModel.LogItem();
                        item.setFactionId(factionId);
                        item.setOccurTime(DateUtils.formatTimestamp(System.currentTimeMillis()));
                        item.setTypeId(typeId);
                        item.setUserId(work.getUserId());
                        item.setWatchTime(0);
                        item.setWorkId(work.getId());
                        if (work.getPic() != null) {
                            item.setPaintCount(work.getPic().getTotalLineCount());
                        }
                        TaskRegistry.getInstance().addItem(AppState.currentUser.getId(), item);
                    }
                }
                loadingView.setVisibility(View.GONE);
                recommendButton.setVisibility(View.VISIBLE);
                showWorkDetail(work);
                if (isRefresh) {
                    try {
                        //避免出现fragment没有依附activity或者上下关系已经销毁造成的空指针异常。
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                if (commentRecyclerView != null) {
                                    ((LinearLayoutManager) commentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // hasLoadedData is set even on failure, so callers treat a failed load as
                // finished.
                hasLoadedData = true;
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                isLoading = false;
                // A non-empty error message finishes the activity twice, once inside this branch
                // and once below; an empty message shows the error view and still finishes the
                // activity.
                if (!TextUtils.isEmpty(error)) {
                    errorText.setText(error);
                    errorText.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    ToastHelper.show(error, ToastHelper.ToastType.ERROR);
                    if (activity != null) {
                        activity.setShareVisible(false);
                        activity.finish();
                    }
                } else {
                    ToastHelper.show(StringCipher.decrypt("levOjNzNhM3fnNXVn8zthsvWlsLpiOvEl83hhtX4jszg"), ToastHelper.ToastType.ERROR);
                    emptyDataView.showType(NO_DATA_TYPE.ERROR);
                }

                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void setActivityBarVisible(boolean isShow){
        if(activity != null){
            activity.updateFollowButton(isShow);
        }
    }

    private void passWorkToActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WorkDetailNewActivity) {
            ((WorkDetailNewActivity) activity).showGiveGift(work);
        }
    }

    private void showWorkDetail(Work work) {
        bindWorkDetail(work, true);
    }

    /**
     * 填充work详情内容
     *
     * @param work 作品详情
     */
    private void bindWorkDetail(Work work, boolean refresh) {
        Activity activity = getActivity();
        // Binding is skipped when the host activity is gone or finishing, or the context is null,
        // to avoid touching views of a detached fragment.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || getContext() == null) {
            return;
        }
        if (work == null)
            return;

        boolean isShield = false;
        // The tag holds a work id and a flag joined by a separator; the warning is shown only when
        // the id matches the current work and the flag parses as 1. A malformed tag is ignored and
        // leaves the warning hidden.
        if (null != riskWarn.getTag() && riskWarn.getTag() instanceof String) {
            String tag = (String) riskWarn.getTag();
            String[] arr = tag.split(StringCipher.decrypt("XUw="));
            if (arr.length > 1) {
                try {
                    // This local workId shadows the field, so the comparison is against the parsed
                    // tag, not the fragment's id.
                    int workId = Integer.parseInt(arr[0]);
                    if (this.work.getId() == workId) {
                        int isContainWord = Integer.parseInt(arr[1]);
                        if (isContainWord == 1) {
                            isShield = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        riskWarn.setVisibility(isShield ? View.VISIBLE : View.GONE);

        // Non-empty tips force the warning on and rewrite the tag as "<id><separator>1", so the
        // next bind keeps it shown for this work.
        if (!TextUtils.isEmpty(this.work.getTips())) {
            riskWarn.setDisplayType(101);
            riskWarn.setRiskText(this.work.getTips());
            riskWarn.setVisibility(View.VISIBLE);
            riskWarn.setTag(this.work.getId() + StringCipher.decrypt("XUw=") + "1");
        }

        if (picsAdapter != null) {
            // Pictures stay locked while the risk warning is visible, whichever branch made it
            // visible.
            picsAdapter.setLocked(riskWarn.getVisibility() == View.VISIBLE);
        }
        refreshWorkDetail(refresh);
        bindShareCard();
        if (collapseAppBar) {
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * 重新加载
     */
    private void reloadWork() {
        refresh();
    }

    /**
     * 根据活动栈判断当前页面的启动来源
     *
     * @return 栈中多于两个页面，或只有两个且首个是主页面时返回true
     */
    private boolean isLaunchedFromMain() {
        ActivityStackManager mAc = ActivityStackManager.getInstance();
        int count = mAc.activityStack.size();
        // With one activity this is false, with three or more it is true, and with exactly two it
        // depends on whether the bottom one is MainActivity.
        if (count > 1) {
            if (count == 2) {
                //当前运行2个activity时，需要判断首个activity是否是主页面
                if (mAc.activityStack.firstElement() instanceof MainActivity) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void loadDefaultAvatar() {
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.default_head_image);
        }
        saveSharePoster();
    }

    /**
     * 点赞
     */
    private void toggleLike() {
        if (work == null) return;
        final int delta;
        //未点赞，先点赞
        delta = 1 - work.getIsLike();
        WorkActions.likeWork(work, likeFromType, likeType, work.isWork(), new WorkActions.ActionCallback() {
            @Override
            public void onSuccess() {

                // 更新点赞数和热度
                if (delta > 0) {
                    work.setLikeCount(work.getLikeCount() + 1);
                    work.setHotPoint(work.getHotPoint() + 1);
                } else {
                    work.setLikeCount(work.getLikeCount() - 1);
                    work.setHotPoint(work.getHotPoint() - 1);
                }
                hotPointView.setText("" + work.getHotPoint());
                updateLikeState(delta);

                updateCountViews();
                // The posted event carries the new like count and delta so other pages can sync
                // the same work.
                EventDispatcher.getInstance().post(new PageRange(work.getId(), work.getLikeCount(), delta));
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }
        });
    }

    private void loadAvatar() {
        // A cached avatarBitmap skips the network load; the avatar is fetched at most once per
        // fragment.
        if (avatarBitmap == null) {
            if (work.getUser() == null) {
                loadDefaultAvatar();
            } else {
                try {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.small_default_head)
                            .error(R.drawable.small_default_head)
                            .transform(new CircleCropTransform());
                    GlideUtil.with(this)
                            .asBitmap()
                            .load(work.getUser().getAvatar())
                            .apply(options).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            avatarBitmap = resource;
                            // loadDefaultAvatar only decodes the default image when avatarBitmap
                            // is still null, so here it just binds the loaded bitmap.
                            loadDefaultAvatar();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // The error drawable is reused when it is a bitmap; otherwise the
                            // small default head is decoded so the bind below always has a bitmap.
                            if (errorDrawable instanceof BitmapDrawable) {
                                avatarBitmap = ((BitmapDrawable) errorDrawable).getBitmap();
                            }
                            if (avatarBitmap == null) {
                                avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.small_default_head);
                            }
                            loadDefaultAvatar();
                        }
                    });
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                    loadDefaultAvatar();
                }
            }
        } else {
            loadDefaultAvatar();
        }
    }

    /**
     * 推荐作品
     */
    private void recommendWork() {
        // isRecommending blocks repeated taps while a request is in flight; every exit path,
        // including the early returns, must reset it or the button stops working.
        if (isRecommending) return;
        isRecommending = true;
        if (work == null) {
            isRecommending = false;
            return;
        }
        if (work.getRecommend() == null) {
            isRecommending = false;
            return;
        }
        final EvaluateApi evaluateApi = ApiClient.getInstance().getService(EvaluateApi.class);
        evaluateApi.recommend(AppState.currentUser.getId(), work.getId(), work.getRecommend().getRecommendType()).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if (resultBase != null) {
                    // Status 43 is handled like a success for the button state: the button is
                    // disabled and marked as recommended, but the server message is shown as an
                    // error.
                    if (resultBase.getStatus() == 1 || resultBase.getStatus() == 43) {
                        if (resultBase.getStatus() == 1) {
                            ToastHelper.show(StringCipher.decrypt("lu/GjOzgh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                        } else {
                            ToastHelper.show(resultBase.getMsg(), ToastHelper.ToastType.ERROR);
                        }
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_by_me));
                        recommendButton.setEnabled(false);
                        setRecommendLevel(2);
                    } else {
                        ToastHelper.show(resultBase.getMsg(), ToastHelper.ToastType.ERROR);
                    }
                } else {
                    ToastHelper.show(StringCipher.decrypt("lu/GjOzghM3fnNXV"), ToastHelper.ToastType.ERROR);
                }
                // The flag is cleared after the response is handled, so a tap arriving during the
                // callback is still ignored.
                isRecommending = false;
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                ToastHelper.show(StringCipher.decrypt("lu/GjOzghM3fnNXVn8zthsvWlsLpiOvEl83hhtX4"), ToastHelper.ToastType.ERROR);
                isRecommending = false;
            }
        });
    }

    private void refresh() {
        // loadingMore doubles as the refresh guard; a refresh is dropped while a page is loading,
        // and it resets paging to the first page.
        if (loadingMore) return;
        pageIndex = 1;
        loadingMore = true;
        commentRecyclerView.setLoading();
        refreshLayout.setNoMoreData(false);
        // firstPage is set back to true so the next work load rebinds the views instead of only
        // caching the result.
        firstPage = true;
        loadComments();
    }

    /**
     * 取消推荐
     */
    private void cancelRecommend() {
        // Shares the isRecommending guard with recommendWork, so a recommend and a cancel can
        // never be in flight together.
        if (isRecommending) return;
        isRecommending = true;
        if (work == null) {
            isRecommending = false;
            return;
        }
        if (work.getRecommend() == null) {
            isRecommending = false;
            return;
        }
        final EvaluateApi evaluateApi = ApiClient.getInstance().getService(EvaluateApi.class);
        evaluateApi.recovery(AppState.currentUser.getId(), work.getId()).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase resultBase = response.body();
                if (resultBase != null) {
                    if (resultBase.getStatus() == 1) {
                        ToastHelper.show(StringCipher.decrypt("lvLjgNzsh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                        // On success the button is disabled and selected, waiting for a revote,
                        // rather than going back to the recommendable state.
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_wait_revote));
                        recommendButton.setEnabled(false);
                        recommendButton.setSelected(true);
                    } else {
                        ToastHelper.show(resultBase.getMsg(), ToastHelper.ToastType.ERROR);
                    }
                } else {
                    ToastHelper.show(StringCipher.decrypt("lvLjgNzshM3fnNXV"), ToastHelper.ToastType.ERROR);
                }
                isRecommending = false;
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                ToastHelper.show(StringCipher.decrypt("lvLjgNzshM3fnNXVn8zthsvWlsLpiOvEl83hhtX4"), ToastHelper.ToastType.ERROR);
                isRecommending = false;
            }
        });
    }

    /**
     * Receives the end of loadCover. It is called once for each cover attempt: after the bitmap is
     * ready, after a load exception, or at once when there is nothing to load.
     */
    public interface Callback2 {
        void onFinish();
    }

    /**
     * 回到列表顶部并从第一页重新加载
     */
    private void refreshComments() {
        // Nothing is reset when the list is null, so pageIndex, the no-more-data flag and
        // hasMoreComments all keep their old values.
        RecyclerView recyclerView = this.commentRecyclerView;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            pageIndex = 1;
            // The footer's no-more-data flag is cleared together with hasMoreComments, so the
            // first page can turn on load-more again.
            refreshLayout.setNoMoreData(false);
            hasMoreComments = true;
            loadComments();
        }
    }

    private void openReplay() {
        // Replay needs a picture with a file path and a user. Each missing part ends here with an
        // error toast, before any version check.
        if (work == null || work.getPic() == null || TextUtils.isEmpty(work.getPic().getFilePath())) {
            ToastHelper.showToast(StringCipher.decrypt("lvTeguzehdHMkcXBn8ztiPPBltL8iNnClcjIhPX6h+TfhtL1"), ToastHelper.ToastType.ERROR);
            return;
        }

        if (work.getUser() == null) {
            ToastHelper.showToast(StringCipher.decrypt("l/XGgunHhdbPkuDfmP7Wi+v3lcXYhsDEn8zx"), ToastHelper.ToastType.ERROR);
            return;
        }

        Dictionary dictionary = Dictionary.INSTANCE;
        PaintVer paintVer = dictionary.getPaintVer();
        // Works whose paint version is 32 or lower always open replay directly, whatever the
        // dictionary's PaintVer holds.
        if (32 >= work.getPic().getPaintVer()) {
            ReplayActivity.startReplay(getContext(), work.getPic(), work.getUser(), false, work.getIsMultiPaint(), work.getUser().getVipId() > 0, String.valueOf(work.getId()), work.getNoScreenshot());
        } else if (paintVer != null && paintVer.getPaint_data_ver() > 0 && !TextUtils.isEmpty(paintVer.getTips()) && work.getPic().getPaintVer() > paintVer.getPaint_data_ver()) {
            new CommonDialog.Builder(getContext())
                    .setMessage(dictionary.getPaintVer().getTips())
                    .setSureButton(net.melteria.draw.R.string.got_it, null)
                    .create().show();
        } else {
            // The AlertDialog builder needs a context. When the fragment is detached, the update
            // prompt is skipped with no feedback.
            if (getContext() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(StringCipher.decrypt("lu7+g8XK"));
            builder.setMessage(StringCipher.decrypt("luvfgsz5jtXinf3wmNbgi+nml9vOi/zRluzwh/jUhvnpj/LYh/n9mOLTjMbyhvXlkszUlM39i/fglfr3iODfmM/3hsbvgvDjjuDEhOzYldHfge/LhOTpk9vXleD2gdj+"));
            builder.setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The checker is set to force the update and to disallow ignoring it before
                    // checkUpdate runs. Both flags must be set first.
                    permissionHelper.setForceUpdate(true);
                    permissionHelper.setAllowIgnore(false);
                    permissionHelper.checkUpdate(getActivity());
                }
            });

            builder.setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void showAuditTip(View view) {
        // Any popup still showing is closed first, so only one audit tip exists at a time.
        dismissAuditTipPopup();

        BubbleFrameLayout layout = (BubbleFrameLayout) LayoutInflater.from(getContext()).inflate(net.melteria.draw.R.layout.layout_audit_tip, null);
        TextView tvTips = layout.findViewById(net.melteria.draw.R.id.tv_tips);

        tvTips.setText(ResourceHelper.getString(net.melteria.draw.R.string.recommend_finish_tips));
        auditTipPopup = new BubblePopup(layout, layout);

        // 设置提示框的宽度
        int width = ScreenUtils.dpToPx(200.0F);
        int height = ScreenUtils.dpToPx(250.0F);
        // A height of 0 is passed and the computed height is not used, so the popup's height
        // follows its content at a width of 200dp.
        auditTipPopup.setSize(width, 0);

        boolean hasNotch = NotchUtils.hasNotch(getContext());
        int[] notchSize = NotchUtils.getNotchSize(getContext());

        // A notch size of 0 is replaced by the status bar height before the threshold test.
        if (notchSize[1] == 0) {
            notchSize[1] = getStatusBarHeight();
        }

        // The height becomes the vertical offset only when the device reports a notch and the
        // value is above 60 px. In every other case the offset is 0.
        if (hasNotch && notchSize[1] > 60) {
            notchSize[1] = notchSize[1];
        } else {
            notchSize[1] = 0;
        }

        BubbleOffset offset = new BubbleOffset(0, 1);
        auditTipPopup.show(view, offset, 0, notchSize[1]);
    }

    private void loadCover(boolean showBitmap, final Callback2 callback) {
        // With no work loaded, the callback still runs once, so a caller waiting on it is never
        // left hanging.
        if (this.work == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        Picture work_pic = this.work.getPic();
        List<TextWorkPic> text_pics = this.work.getPics();
        int source;
        String cover;
        int w;
        int h;
        int scaledWidth;
        int scaledHeight;
        // For target type 6 with images, the first image is the cover. Its watermarked path is
        // used when present, and the raw path otherwise.
        if (this.work.getTargetType() == 6 && this.work.getMultiImages() != null && this.work.getMultiImages().size() > 0) {
            Picture firstImage = this.work.getMultiImages().get(0);

            cover = firstImage.getWmPath();
            if (cover == null) {
                cover = firstImage.getImgPath();
            }

            // A missing or non-positive size falls back to a 300x300 square, so the ratio below is
            // 1.
            if (firstImage.getWidth() <= 0 || firstImage.getHeight() <= 0) {
                w = 300;
                h = w;
            } else {
                w = firstImage.getWidth();
                h = firstImage.getHeight();
            }

            source = 0;
        } else {
            if (work_pic == null) {
                // Type 6 without images, or with no picture and no text pictures, leaves w and h
                // at 0 and cover null. The empty-view branch handles that case.
                if (text_pics == null || text_pics.isEmpty() || this.work.getTargetType() == 6) {
                    w = 0;
                    h = 0;
                    cover = null;
                    source = 0;
                } else {
                    TextWorkPic textPic = text_pics.get(0);

                    cover = textPic.getImgPath();
                    w = textPic.getWidth();
                    h = textPic.getHeight();
                    source = 1;
                }
            } else {
                cover = work_pic.getWmPath();

                if (work_pic.getCoverWidth() > 0 && work_pic.getCoverHeight() > 0) {
                    w = work_pic.getCoverWidth();
                    h = work_pic.getCoverHeight();
                } else {
                    w = work_pic.getWidth();
                    h = work_pic.getHeight();
                }

                // A video path set here later stops the static cover from being shown in
                // imageView.
                this.dataSourcePath = work_pic.getVideoPath();
                source = 0;
            }
        }

        scaledWidth = AppState.screenWidth;
        // The cover is scaled to the screen width and keeps its aspect ratio. For example, a 1080
        // px screen with a 600x900 cover gives 1080 / 600 * 900 = 1620. When w is 0 the float
        // division gives infinity or NaN, and the int cast turns that into Integer.MAX_VALUE or 0.
        scaledHeight = (int) (1.0f * scaledWidth / w * h);

        if (this.work.getTargetType() != 6) {
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            lp.width = scaledWidth;
            lp.height = scaledHeight;
        }

        if (extraRecyclerView.getVisibility() == View.VISIBLE) {
            if (this.work.getMultiImages() != null && this.work.getMultiImages().size() > 0) {
                int extrePadding = 0;

                for (int i = 0; i < this.work.getMultiImages().size(); i++) {
                    Picture img = this.work.getMultiImages().get(i);

                    if (img.getCoverWidth() > 0 && img.getCoverHeight() > 0) {
                        // Each image's height at full screen width is summed. Cover dimensions are
                        // used first, then the raw size, and a full screen width when neither is
                        // known.
                        extrePadding = (int) ((float) extrePadding + 1.0f * img.getCoverHeight() / img.getCoverWidth() * AppState.screenWidth);
                    } else if (img.getWidth() > 0 && img.getHeight() > 0) {
                        extrePadding = (int) ((float) extrePadding + 1.0f * img.getHeight() / img.getWidth() * AppState.screenWidth);
                    } else {
                        extrePadding += AppState.screenWidth;
                    }
                }


                // An 8dp gap is added between neighbouring images, n - 1 gaps for n images. For
                // example, three images of 1000 px each with an 8dp gap of 24 px give 3000 + 2 *
                // 24 = 3048.
                int maxHeight = extrePadding + ScreenUtils.dpToPx(8.0F) * (this.work.getMultiImages().size() - 1);

                ViewGroup.LayoutParams lpx = emptyView.getLayoutParams();
                lpx.width = AppState.screenWidth;
                // The empty view and the list both get the summed height minus 2 px. They are kept
                // the same height.
                lpx.height = maxHeight - 2;

                ViewGroup.LayoutParams lpxx = extraRecyclerView.getLayoutParams();
                lpxx.width = scaledWidth;
                lpxx.height = maxHeight - 2;
            }
        }

        if (imageView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lpx = imageView.getLayoutParams();
            lpx.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpx.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(lpx);
        }

        if (scaleImageView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lpx = scaleImageView.getLayoutParams();
            lpx.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpx.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scaleImageView.setLayoutParams(lpx);
        }

        if (showBitmap) {
            if (!TextUtils.isEmpty(cover)) {
                final ImageUtils.LongImgType finalType = ImageUtils.getLongImgType(w, h);
                // Only covers from source 0 are forced to the computed view size. Text-work
                // pictures load at their natural size.
                RequestOptions requestOptions = new RequestOptions();
                if (source == 0) {
                    requestOptions = requestOptions.override(scaledWidth, scaledHeight);
                }
                // Normal and short images go to the plain imageView. Long images use the
                // subsampling view, which lets the user pan over them.
                if (finalType == ImageUtils.LongImgType.NORMAL || finalType == ImageUtils.LongImgType.SHORT) {
                    try {
                        final String finalCover = cover;
                        GlideUtil.fromFragment(this)
                                .asBitmap()
                                .load(cover)
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Only images by other users are submitted to ImageLoader.
                                        // pendingPermissions keeps each cover URL from being
                                        // submitted twice, and nothing is submitted while the risk
                                        // warning is visible.
                                        if (work.getUser() != null && work.getUser().getId() != AppState.currentUser.getId()) {
                                            if (riskWarn.getVisibility() != View.VISIBLE && !pendingPermissions.contains(finalCover)) {
                                                pendingPermissions.add(finalCover);
                                                ImageLoader.submit(work.getId(), resource, WorkDetailFragment.this);
                                            }
                                        }

                                        if (TextUtils.isEmpty(dataSourcePath) && work.getTargetType() != 6) {
                                            imageView.setImageBitmap(resource);
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                        // coverBitmap is set only when a callback was passed, so
                                        // loads without a callback leave it unchanged.
                                        if (callback != null) {
                                            coverBitmap = resource;
                                            callback.onFinish();
                                        }
                                    }
                                });
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();

                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    // Without a callback, visibility is switched at once rather than after the
                    // bitmap arrives. Type 6 keeps its own layout.
                    if (callback == null && work.getTargetType() != 6) {
                        imageView.setVisibility(View.VISIBLE);
                        scaleImageView.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                    }
                } else {
                    try {
                        final String finalCover1 = cover;
                        final int finalWidth = w;
                        final int finalHeight = h;
                        // 调整太大的拉伸图
                        int MAX_TEXTURE_SIZE = EglUtils.getMaxTextureSize();
                        // Heights above the GPU's maximum texture size are clamped to one below
                        // that limit, and the width is scaled by the same ratio. For example, a
                        // limit of 4096 and a 1080x8000 view become 4095 high and (int)(1080 /
                        // 8000 * 4095) = 552 wide.
                        if (scaledHeight > MAX_TEXTURE_SIZE) {
                            int limitedHeight = MAX_TEXTURE_SIZE - 1;
                            scaledWidth = (int) (1.0f * scaledWidth / scaledHeight * limitedHeight);
                            scaledHeight = limitedHeight;
                            requestOptions = requestOptions.override(scaledWidth, scaledHeight);
                        }
                        final int viewWidth = scaledWidth;
                        final int viewHeight = scaledHeight;
                        RequestBuilder<Bitmap> builder = GlideUtil.fromContext(getContext())
                                .asBitmap()
                                .load(cover)
                                .apply(requestOptions);
                        builder.into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resourceBmp, @Nullable Transition<? super Bitmap> transition) {
                                        // The scale view gets a copy, so it does not share the
                                        // bitmap that was handed to ImageLoader and stored in
                                        // coverBitmap.
                                        Bitmap copyBmp = Bitmap.createBitmap(resourceBmp);
                                        if (work.getUser() != null && work.getUser().getId() != AppState.currentUser.getId()) {
                                            if (riskWarn.getVisibility() != View.VISIBLE && !pendingPermissions.contains(finalCover1)) {
                                                pendingPermissions.add(finalCover1);
                                                ImageLoader.submit(work.getId(), resourceBmp, WorkDetailFragment.this);
                                            }
                                        }

                                        if (callback != null) {
                                            coverBitmap = resourceBmp;
                                            callback.onFinish();
                                        }

                                        // A previously loaded image is recycled first, so the
                                        // check below always passes and the new bitmap replaces
                                        // the old one.
                                        if (scaleImageView.isImageLoaded()) {
                                            scaleImageView.recycle();
                                        }
                                        if (!scaleImageView.isImageLoaded()) {
                                            int imgWidth = copyBmp.getWidth();
                                            // Non-positive bitmap dimensions fall back to the size
                                            // the server reported.
                                            if (imgWidth <= 0) imgWidth = finalWidth;
                                            int imgHeight = copyBmp.getHeight();
                                            if (imgHeight <= 0) imgHeight = finalHeight;
                                            // 竖向长图按宽度适配，其余按高度适配
                                            float minScaleX = finalType == ImageUtils.LongImgType.VERTICAL ? Math.min(1f * viewWidth / imgWidth, 1) : Math.min(1f * viewHeight / imgHeight, 1);
                                            scaleImageView.setImage(ImageSource.bitmap(copyBmp), new ImageViewState(minScaleX, new PointF(0, 0), 0));
                                        }
                                    }
                                });
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();

                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                    // In the long-image path, visibility is switched whether or not a callback was
                    // passed, except for type 6.
                    if (work.getTargetType() != 6) {
                        imageView.setVisibility(View.GONE);
                        scaleImageView.setVisibility(View.VISIBLE);
                        coverImage.setVisibility(View.VISIBLE);
                    }
                }

                if (w > 0 && h > 0) {
                    if (finalType == ImageUtils.LongImgType.NORMAL) {
                        badgeView.setVisibility(View.GONE);
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                } else {
                    badgeView.setVisibility(View.GONE);
                }

                emptyView.setVisibility(View.VISIBLE);
            } else {
                // An empty cover hides the placeholder and still runs the callback, so waiting
                // callers finish.
                emptyView.setVisibility(View.GONE);

                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    private void scheduleTipDismiss() {
        // The 50 ms delay lets pending work run before what = 1033 is handled.
        Message message = new Message();
        message.what = 1033;
        messageHandler.sendMessageDelayed(message, 50L);
    }

    private void setRichText(String content) {
        // Stores a weak reference to the content view in shared app state, so the static holder does
        // not keep the view alive after this fragment's views are gone.
        AppConstants.giftTextViewRef = new WeakReference<>(contentText);
        (content.contains(StringCipher.decrypt("TAMcS18=")) ? RichText.fromHtml(RichTextUtil.fetchRendered(content)) : RichText.fromMarkdown(RichTextUtil.markupText(content.replaceAll("\n","\n\n")))).urlClick(new OnUrlClickListener() {
            @Override
            public boolean urlClicked(String url) {
                // A link is routed only while the fragment is attached. Returning false when it is
                // detached leaves the click to the rich text library's default handling.
                if (getActivity() != null) {
                    DeepLinkRouter.openLinkFromString(getActivity(), url, "", VerifyLinkSource.WORK_DETAIL);
                    return true;
                }
                return false;
            }
        }).into(contentText);
    }

    /**
      * Bottom sheet for picking one or more collect folders for this work, with a shortcut into the
      * create-folder sheet.
      */
    private void showAddToFolderDialog(final int workId) {
        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), R.style.AppTheme_DialogStyle_FullScreen);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_workdetail_add_to_folder, null);
        view.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(12f), 0));
        ImageView ivClose = view.findViewById(R.id.iv_close);
        View bgCreate = view.findViewById(R.id.bg_create);
        final OtherCollectFolderListView folderListView = view.findViewById(R.id.folderList);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bg_create:
                        // The picker is dismissed first, so only one bottom sheet is on screen when the
                        // create-folder sheet opens.
                        dialog.dismiss();
                        showCreateFolderDialog(workId);
                        break;
                    case R.id.iv_close:
                        dialog.dismiss();
                        break;
                    case R.id.tv_sure:
                        // Every branch below must call hideLoadingDialog, because the loading dialog is shown
                        // before the selection is checked.
                        showLoadingDialog();
                        ArrayList<CollectFolderModel> modelList = folderListView.getSelectedList();
                        if (modelList != null && modelList.size() > 0) {
                            ArrayList<Integer> workIds = new ArrayList<>();
                            workIds.add(workId);
                            // 添加作品到多个收藏夹
                            CollectApi.addCollectsToFolders(workIds, modelList, new CollectApi.FolderListCallback() {
                                @Override
                                public void onFolderNamesLoaded(ArrayList<String> favoriteNames) {
                                    dismissProgressDialog();
                                    dialog.dismiss();
                                    // This success path is repeated in showCreateFolderDialog. Both reset the tag,
                                    // clear pending hides and show the hint for 5000 ms; change them together.
                                    addToFolderBg.setTag(0);
                                    // Clears any earlier hide task, so a second success within 5 seconds still gets
                                    // the full 5000 ms of hint.
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            collectHintView.setVisibility(View.GONE);
                                        }
                                    },5000);
                                    collectHintView.setVisibility(View.VISIBLE);
                                    addToFolderBg.setVisibility(View.GONE);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(StringCipher.decrypt("ldbcgevQhOzL"));
                                    // Builds the prefix, then for each folder the name between two quote marks and a
                                    // separator. For two folders the result is prefix, "A", separator, "B",
                                    // separator.
                                    for (int i = 0; i < favoriteNames.size(); i++) {
                                        stringBuilder.append(StringCipher.decrypt("Ug=="));
                                        stringBuilder.append(favoriteNames.get(i));
                                        stringBuilder.append(StringCipher.decrypt("Ug=="));
                                        stringBuilder.append(StringCipher.decrypt("k+Hv"));
                                    }
                                    String text = stringBuilder.toString();
                                    // Drops the trailing separator. This only works while the separator decodes to
                                    // one char, because substring removes exactly one.
                                    if (text.endsWith(StringCipher.decrypt("k+Hv"))) {
                                        text = text.substring(0, text.length() - 1);
                                    }
                                    collectHintText.setText(text);
                                }

                                @Override
                                public void onFailure(String errorMessage) {
                                    dismissProgressDialog();
                                    ToastHelper.showToast(errorMessage);
                                }
                            });
                        } else {
                            dismissProgressDialog();
                            ToastHelper.showToast(StringCipher.decrypt("lv3EjeH5hdHDkvXGmOfui8DY"));
                        }
                        break;
                }
            }
        };
        ivClose.setOnClickListener(clickListener);
        bgCreate.setOnClickListener(clickListener);
        tvSure.setOnClickListener(clickListener);

        // Starts the list with no current folder (id 0). The false argument is passed as shown.
        folderListView.setCurFolderId(0,false);

        dialog.setContentView(view);
        // setContentView places the view in the sheet's FrameLayout container. That container is
        // cleared so the view's own 12dp rounded background shows. The sheet is then forced fully
        // expanded and cannot be swiped away.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).setBackgroundColor(0);
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);
        }
        dialog.show();
    }

    /**
      * Shows the reply input only while the work is loaded and the activity is still alive, because
      * the callbacks below touch the activity.
      */
    final void showCommentDialog() {
        if (work != null && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            AddCommentCallback addCommentCallback = new AddCommentCallback() {
                @Override
                public void onCommentAdded(int workId, AddCommentResult addCommentResult, String content) {
                    // The result is applied only if it belongs to the work shown now. This guards against a
                    // reply that lands after the screen has switched works.
                    if (workId == work.getId()) {
                        Comment comment = addCommentResult.getComment();
                        if (comment != null) {
                            comment.setUser(AppState.currentUser);
                            WorkDetailFragment.this.onCommentPosted(workId, comment, 1, content);
                        }
                        ToastHelper.showToast(StringCipher.decrypt("mM7qjM/Kh+H+kevv"), ToastHelper.ToastType.SUCCESS);
                    }
                }

                @Override
                public void onDismiss() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.hideInputPanel();
                    }
                }

                @Override
                public void onCommentPosted(String errorMsg) {
                    ToastHelper.showToast(errorMsg, ToastHelper.ToastType.ERROR);
                }

                @Override
                public void onCommentStart() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // Hiding the keyboard is delayed 50 ms, presumably so it runs after the input panel's
                        // own focus handling. Check this before shortening it.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideSoftInput();
                            }
                        }, 50);
                    }
                }

                @Override
                public void onCommentEnd() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.syncKeyboardFlag();
                    }
                }
            };
            // A reply id of 0 means no parent comment.
            long about = pendingComment == null ? 0 : pendingComment.getId();
            String placeholder;
            if (pendingComment == null) {
                placeholder = StringCipher.decrypt("mM7ag+PJhdLukNj4Xl5P");
                // A random dictionary word replaces the default hint when the list is non-empty. On null
                // or empty the default hint stays.
                ArrayList<String> dictionary = Dictionary.INSTANCE.getWords();
                if (dictionary != null && dictionary.size() > 0) {
                    Random random = new Random();
                    // The seed mixes the current time with the user id scaled by 1000. This needs a current
                    // user, which loginThenComment ensures by requiring login first.
                    random.setSeed(System.nanoTime() + AppState.getCurrentUser().getId() * 1000L);
                    placeholder = dictionary.get(random.nextInt(dictionary.size()));
                }
            } else {
                // The reply hint is the prefix plus the target's nickname. It assumes the pending comment
                // carries a user.
                placeholder = StringCipher.decrypt("lfrwgcX9") + pendingComment.getUser().getNick();
            }
            activity.showReplyInput(work.getId(), work.getUserId(), about, placeholder, false, true, work.isWork(), addCommentCallback);
        }
    }

    private void loginThenComment() {
        // requireLogin returns true when the user must log in first. In that case nothing else
        // happens.
        if (LoginGuard.requireLogin(getActivity())) {
            return;
        }
        WalletPayHelper walletPayHelper = new WalletPayHelper(getContext());
        walletPayHelper.checkCommentPermission(new VoidResultListener() {
            @Override
            public void onResultSuccess() {
                // The permission check passed, so a fresh top-level comment is opened and any reply target
                // is cleared. A denial does nothing here.
                pendingComment = null;
                showCommentDialog();
            }

            @Override
            public void onError() {
            }
        });
    }

    private void showCreateFolderDialog(final int workId) {
        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext(), R.style.AppTheme_DialogStyle_FullScreen);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_workdetail_create_folder, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvCreate = view.findViewById(R.id.tv_finish);
        final CreateCollectFolderView createView = view.findViewById(R.id.createFolderView);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_close:
                        dialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_finish:
                        // create() validates the form. When it returns false the sheet stays open so the user
                        // can correct the input.
                        if (!createView.create()) {
                            return;
                        }
                        CollectApi.createFolder(createView.getTitle(), createView.getDesc(), 0,workId, new CollectApi.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                dialog.dismiss();
                                addToFolderBg.setTag(0);
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        collectHintView.setVisibility(View.GONE);
                                    }
                                },5000);
                                collectHintView.setVisibility(View.VISIBLE);
                                addToFolderBg.setVisibility(View.GONE);
                                collectHintText.setText(ResourceHelper.getString(R.string.create_success_and_add));
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                ToastHelper.showToast(errorMessage);
                            }
                        });
                        break;
                }
            }
        };
        ivClose.setOnClickListener(clickListener);
        tvCreate.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        dialog.setContentView(view);
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).setBackgroundColor(0);
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);
        }
        dialog.show();
    }

    private void confirmDeleteComment(final CommentEntry entry) {
        // With no context the dialog cannot be built, so a detached fragment shows nothing.
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(StringCipher.decrypt("lu7+g8XK")).setCancelable(true).setMessage(StringCipher.decrypt("l8DAgc/qhOHOnfjUmN/EhsvlmM/TUQ==")).setPositiveButton(StringCipher.decrypt("l8DAgc/q"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(entry.comment);
                dialog.dismiss();
            }
        }).setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void openWorkUser(int requestCode) {
        if (activity != null) {
            // A null work passes a null user through. Updating only happens while an activity is held.
            activity.updateFollowState(work == null ? null : work.getUser(), requestCode);
        }
    }

    /**
     * 显示分享菜单
     */
    private void showShareMenu(final ShareDetailResult.ShareDetailData data) {

        Activity activity = getActivity();
        if (work == null
                || data == null
                || activity == null
                || activity.isFinishing()
                || activity.isDestroyed())
            return;

            boolean allowSaveOrLink = work.getStatus() != 8 && work.getStatus() != 9;
            boolean showLink = allowSaveOrLink && (work.getPic() != null || work.getTargetType() == 6);
            oneKeyShare = new OnekeyShare();

        //关闭sso授权
        oneKeyShare.disableSSOWhenAuthorize();
        if (allowSaveOrLink) {
            Bitmap savePicIcon = ImageUtils.decodeResource(getContext(), R.drawable.save_to_photo1);
            String savePicText = StringCipher.decrypt("");
            View.OnClickListener savePicOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtils.checkStoragePermission(getContext(), savePicCallback = new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            //保存到相册
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                //保存自己原图
                                String url = null;
                                Picture pic = work.getPic();
                                if (pic != null) {
                                    url = pic.getOrgPath();
                                    if (TextUtils.isEmpty(url))
                                        url = pic.getImgPath();
                                } else {
                                    ArrayList<Picture> multiImages = work.getMultiImages();
                                    if (multiImages != null && multiImages.size() > 0) {
                                        pic = multiImages.get(0);
                                        if (pic != null) {
                                            url = pic.getOrgPath();
                                            if (TextUtils.isEmpty(url))
                                                url = pic.getImgPath();
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }

                                showProgressDialog(false, true, ResourceHelper.getString(R.string.saving));
                                try {
                                    RequestOptions options = new RequestOptions()
                                            .dontAnimate();
                                    GlideUtil
                                            .with(getContext())
                                            .asBitmap()
                                            .apply(options)
                                            .load(url)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    ImageFolderLoader.saveBitmapToAlbum(resource, false, 72, 100);
                                                    dismissProgressDialog();
                                                }

                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    dismissProgressDialog();
                                                }
                                            });
                                } catch (GlideUtil.GlideException e) {
                                    dismissProgressDialog();
                                }
                            } else {
                                ImageFolderLoader.saveCachedToAlbum();
                            }
                        }

                        @Override
                        public void onPermissionDenied(String[] perms) {
                            PermissionDialogs.requestStoragePermission(WorkDetailFragment.this, StringCipher.decrypt(""), RC_STORAGE, null);
                        }
                    });

                }
            };
            oneKeyShare.setCustomerLogo(savePicIcon, savePicText, true, savePicOnClick);
            if (work.getPic() != null || work.getTargetType() == 6) {
                //设置分享时要复制到Clipboard的Text
                String shareUrl = String.format(ResourceKeys.SHARE_URL_FORMAT, work.getId() + "");
                //分享功能页面自定义按钮点击事件
                //点击复制链接
                Bitmap copyLinkIcon = ImageUtils.decodeResource(getContext(), R.mipmap.copy_link_url);
                String copyLinkText = StringCipher.decrypt("");
                View.OnClickListener copyLinkOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipboard(shareUrl);
                    }
                };
                oneKeyShare.setCustomerLogo(copyLinkIcon, copyLinkText, copyLinkOnClick);
            }
            //复制内容
            Bitmap copyContentIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_copy);
            String copyContentText = StringCipher.decrypt("");
            View.OnClickListener copyContentOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyToClipboard(contentText.getText().toString());
                }
            };
            oneKeyShare.setCustomerLogo(copyContentIcon, copyContentText, copyContentOnClick);
            if (work.getTargetType() != 0 && isLaunchedFromMain()) {
                //点击选择成员
                Bitmap inviteBoilIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_work_share);
                String inviteBoilText = StringCipher.decrypt("");
                View.OnClickListener inviteBoilOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            if (AppState.currentUser.getLevel() >= 2) {
                                Intent intent = new Intent(getContext(), MemberSelectActivity.class);
                                intent.putExtra(StringCipher.decrypt(""), work);
                                startActivity(intent);
                            } else {
                                //等级不足
                                ToastHelper.showRes(R.string.level_not_enough, ToastHelper.ToastType.WARNING);
                            }
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(inviteBoilIcon, inviteBoilText, true, inviteBoilOnClick);
            }

            if (AppState.currentUser.getId() == work.getUserId()) {
                //点击删除
                Bitmap deleteIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_delete);
                String deleteText = ResourceHelper.getString(R.string.delete);
                View.OnClickListener deleteOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDeleteWork();
                    }
                };
                oneKeyShare.setCustomerLogo(deleteIcon, deleteText, deleteOnClick);
                //点击编辑作品
                Bitmap editIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_edit);
                String editText = StringCipher.decrypt("");
                View.OnClickListener editOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PublishLauncher.openPublishForWork(getContext(), work);
                    }
                };
                oneKeyShare.setCustomerLogo(editIcon, editText, editOnClick);
                //摇奖
                Bitmap luckyIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_choujiang);
                String luckyText = StringCipher.decrypt("");
                View.OnClickListener luckyClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (work.getCommentCount() <= 0) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                        } else {
                            //摇奖
                            Intent intent = new Intent(getContext(), LotteryActivity.class);
                            intent.putExtra(StringCipher.decrypt(""), work.getId());
                            startActivity(intent);
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(luckyIcon, luckyText, luckyClick);
            } else {
                //点击举报
                Bitmap reportIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_report);
                String reportText = StringCipher.decrypt("");
                View.OnClickListener reportOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            if (checkUserReady()) {
                                ReportActivity.startReportDetailed(getContext(), 1, work.getUser().getNick(), work.getId(), "", true, false, work.getId());
                            }
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(reportIcon, reportText, reportOnClick);
                //点击收藏
                Bitmap collectionIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_collection);
                String collectionText = StringCipher.decrypt(data.getIsCollect() == 0 ? "" : "");
                View.OnClickListener collectionOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LoginGuard.requireLogin(getActivity()))
                            return;


                        CollectApi.collectWork(data.getIsCollect() == 1, AppState.currentUser.getId(), work.getId(), collectFromType, commentPageSize, work.isWork(), new CollectApi.CollectCallback() {
                            @Override
                            public void onCollectChanged(boolean collected, int folderId) {
                                data.setIsCollect(collected ? 1 : 0);
                                EventBus.getDefault().post(new CountFlag(folderId, collected));
                                if (collected) {
                                    //显示收藏结果界面
                                    addToFolderBg.setTag(folderId);
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //5秒后收起
                                            collectHintView.setVisibility(View.GONE);
                                        }
                                    }, 5000);
                                    collectHintView.setVisibility(View.VISIBLE);
                                    addToFolderBg.setVisibility(View.VISIBLE);
                                    collectHintText.setText(ResourceHelper.getString(R.string.collect_success));
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                };
                oneKeyShare.setCustomerLogo(collectionIcon, collectionText, collectionOnClick);
                //点击推荐给粉丝
                if (AppState.currentUser.getLevel() >= 3) {
                    Bitmap sendToFansIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_to_fans);
                    String sendToFansText;
                    int color = 0;
                    if (data.isHasRecommended2Fans() && getContext() != null) {
                        sendToFansIcon = DeviceUtils.tintBitmap(sendToFansIcon, ThemeHelper.getAccentColor(getContext()));
                        color = ThemeHelper.getAccentColor(getContext());
                    }
                    View.OnClickListener sendToFansOnClick;
                    if (data.isHasRecommended2Fans()) {
                        sendToFansText = StringCipher.decrypt("");
                        sendToFansOnClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!LoginGuard.requireLogin(getActivity())) {
                                    //判断时间
                                    TimeZone tz = TimeZone.getTimeZone(StringCipher.decrypt(""));
                                    long lastRelayTime = 0;
                                    SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
                                    sdf.setTimeZone(tz);
                                    try {
                                        Date d = sdf.parse(data.getRecommendTime());
                                        if (d != null) {
                                            lastRelayTime = d.getTime();
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    boolean canRecommend = Math.abs((Calendar.getInstance(tz).getTimeInMillis() - lastRelayTime) / 1000) <= 5 * 60;
                                    if (canRecommend) {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.revoke_share_hint)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setCancelButton(R.string.cancel, null)
                                                .setSureButton(R.string.sure, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        revokeShare();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.cant_revoke_share_hint)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setSureButton(R.string.ok, null)
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        };
                    } else {
                        sendToFansText = StringCipher.decrypt("") + data.getLastShareCount();
                        sendToFansOnClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!LoginGuard.requireLogin(getActivity())) {
                                    //判断是否还有推荐次数
                                    if (data.getLastShareCount() > 0) {
                                        showSendToFansDialog();
                                    } else {
                                        new CommonDialog
                                                .Builder(getContext())
                                                .setMessage(R.string.share_count_use_out)
                                                .setMessageGravity(Gravity.CENTER)
                                                .setSureButton(R.string.ok, null)
                                                .create()
                                                .show();
                                    }
                                }
                            }
                        };
                    }
                    oneKeyShare.setCustomerLogo(sendToFansIcon, sendToFansText, false, sendToFansOnClick, color);
                }
            }
            //点击屏蔽话题
            ArrayList factions = work.getFaction();
            if (factions != null && factions.size() > 0) {
                Bitmap mTopicIcon = ImageUtils.decodeResource(getContext(), R.mipmap.ic_block_topic);
                String mTopicText = StringCipher.decrypt("");
                View.OnClickListener topicOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!LoginGuard.requireLogin(getActivity())) {
                            MaskTopicByWorkDetailActivity
                                    .launch(getContext(), work.getId(),
                                            factions);
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(mTopicIcon, mTopicText, topicOnClick);
            }
        } else {
            if (AppState.currentUser.getId() == work.getUserId()) {
                //点击删除
                Bitmap deleteIcon = ImageUtils.decodeResource(getContext(), R.drawable.ic_share_delete);
                String deleteText = ResourceHelper.getString(R.string.delete);
                View.OnClickListener deleteOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDeleteWork();
                    }
                };
                oneKeyShare.setCustomerLogo(deleteIcon, deleteText, deleteOnClick);
            }
        }


        oneKeyShare.setImagePath(FileHelper.getImageDir());
        oneKeyShare.setWorkId(work.getId());
        oneKeyShare.show(getContext(), showLink, true);
    }

    private void showSendToFansDialog() {
        if (getContext() == null) return;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_to_fans, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogThemeRoundCorner)
                .setCancelable(true)
                .setView(dialogView)
                .create();
        dialog.show();
        ImageView coverImage = dialogView.findViewById(R.id.iv_work);
        AtTextView wordsView = dialogView.findViewById(R.id.share_words_tv);
        View wordsParent = dialogView.findViewById(R.id.share_words_tv_parent);

        String path = null;
        try {
            Picture pic = work.getPic();
            List<TextWorkPic> pics = work.getPics();
            if (pic != null) {
                path = pic.getImgPath();
            } else if (pics != null && !pics.isEmpty()) {
                TextWorkPic textWorkPic = pics.get(0);
                if (TextUtils.isEmpty(textWorkPic.getThumbImagePath())) {
                    path = textWorkPic.getImgPath();
                } else {
                    path = textWorkPic.getThumbImagePath();
                }
            }


            if (path != null) {
                wordsParent.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_img_place_holder).error(R.drawable.ic_img_place_holder).transform(new RoundedRectTransform(4));
                GlideUtil.with(this)
                        .load(path)
                        .apply(options)
                        .listener(new WebpRequestListener(options))
                        .into(coverImage);
            } else {
                coverImage.setVisibility(View.GONE);
                wordsView.setAtText(work.getContent() == null ? "" : work.getContent(), true, false, false, false, true);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        EditText reasonInput = dialogView.findViewById(R.id.et_reason);
        TextView countView = dialogView.findViewById(R.id.wordsCountView);
        reasonInput.addTextChangedListener(new TextLimitWatcher(40, reasonInput, countView, null));
        reasonInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showKeyboard(reasonInput, 1);
            }
        }, 100);

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okButton = (TextView) dialogView.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendToFansParam param = new SendToFansParam(work.getId(), reasonInput.getText().toString());
                presenter.postForm(param);
                dialog.dismiss();
            }
        });
    }

    private void showShareDialog() {

        //构建分享内容
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        Bitmap bt = ImageUtils.loadBitmap(getContext(), R.drawable.ic_share_report);
        String text = StringCipher.decrypt("");

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginGuard.requireLogin(getActivity())) return;
                boolean isPermit = checkUserReady();
                if (isPermit) {
                    String targetName = work.getUser().getNick();
                    int draw_id = work.getId();

                    ReportActivity.startReportDetailed(getContext(), 1,
                            targetName, draw_id, "", true, false, draw_id);
                }
            }
        };

        oneKeyShare.setCustomerLogo(bt, text, onClickListener);
        oneKeyShare.show(getContext(), false, true);

    }

    private void refreshWorkDetail(boolean needReloadDetail) {

        loadingView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (((!StringCipher.decrypt("").equals(arg1Text) && work.getStatus() == 2) ||
                (!StringCipher.decrypt("").equals(arg2Text) && work.getStatus() == 5))) {
            lockedView.setVisibility(View.VISIBLE);
            waterMarkView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            scaleImageView.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            commentAreaView.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);
            actionBarView.setVisibility(View.GONE);
            coopContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            playerLayout.setVisibility(View.GONE);
        } else {
            loadCover(true, null);
            if (TextUtils.isEmpty(dataSourcePath)) {
                playerLayout.setVisibility(View.GONE);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playerLayout.setVisibility(View.VISIBLE);
                if (playerController == null) {
                    playerController = CoursePlayerLite.create(getActivity());
                }
                boolean isVideo = work.getTargetType() == 5;
                playerController.setActivity(getActivity());
                playerController.startPlay(getContext(), 3, isVideo);
                playerController.setSoundEnabled(true);
                playerController.setExtra(StringCipher.decrypt(""), Boolean.FALSE);

                playerController.setExtra(StringCipher.decrypt(""), true);
                playerController.setExtra(StringCipher.decrypt(""), false);
                playerController.attachTo(imageContainer);

                playerController.addPlayerListener(new listener.PlayerEventListener() {
                    @Override
                    public void onEvent(int id, Bundle bundle) {
                        switch (id) {
                            case -99015:
                                messageHandler.removeMessages(1034);
                                loadingView.setVisibility(View.GONE);
                                imageView.setVisibility(View.GONE);
                                scaleImageView.setVisibility(View.GONE);
                                coverImage.setVisibility(View.GONE);
                                break;
                            case -99016:
                                if (!isVideo) {
                                    playerController.stop();
                                }
                                break;
                        }
                    }
                });
                playerController.setListener(new PlayerEventListener() {
                    @Override
                    public void onComplete() {
                        if (activity != null)
                            activity.updateOrientation();

                    }

                    @Override
                    public void onPlayError() {
                        onWorkActionClick();
                    }

                    @Override
                    public void onRelease() {
                        if (activity != null)
                            activity.onBackPressed();
                    }
                });
                DataSource dataSource = new DataSource(dataSourcePath, false);
                dataSource.setTitle(work.getRealTitle() != null ? work.getRealTitle() : "");

                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

                    if (audioManager == null)
                        audioManager = (AudioManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
                    if (audioManager.isMusicActive() && isVisible()) {
                        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                    }
                }


                if (hasLoadedData && getContext() != null) {
                    // 非 WiFi 且未允许流量播放时，先显示提示层
                    if (ApiConfig.getNetworkType(getContext()) != 1 && !DrawApplication.isDebugBuild) {

                        if (errorView == null) {
                            errorStub.setLayoutResource(R.layout.layout_error_cover);
                            errorView = errorStub.inflate();
                        }
                        errorView.setVisibility(View.VISIBLE);
                        TextView errorInfo = (TextView) errorView.findViewById(R.id.tv_error_info);
                        TextView retryButton = (TextView) errorView.findViewById(R.id.tv_retry);
                        errorInfo.setText(StringCipher.decrypt(""));
                        retryButton.setText(StringCipher.decrypt(""));
                        retryButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0f), ThemeHelper.getAccentColor(getContext())));
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                DrawApplication.isDebugBuild = true;
                                if (playerController != null) {
                                    loadingView.setVisibility(View.GONE);
                                    messageHandler.sendEmptyMessageDelayed(1034, 3);
                                    playerController.setDataSource(dataSource, true);
                                }
                            }
                        });
                    } else {
                        loadingView.setVisibility(View.GONE);
                        messageHandler.sendEmptyMessageDelayed(1034, 3);
                        playerController.setExtra(StringCipher.decrypt(""), true);
                        playerController.setDataSource(dataSource, true);
                    }
                }

            }
        }


        bindWorkContent();
        if (work.getTargetType() == 2) {

            ArrayList<TeaUser> users = work.getMultiPainter();
            if (users == null || users.size() < 2) {
                coopContainer.setVisibility(View.GONE);
            } else {
                coopContainer.setVisibility(View.VISIBLE);
                coopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                CooperAdapter cooperAdapter = new CooperAdapter(getContext(), users);
                coopRecyclerView.setAdapter(cooperAdapter);
                coopRecyclerView.addItemDecoration(new TeaWorkPlayerItemDecoration());
            }
        } else {
            dividerView.setVisibility(View.GONE);
            commentAreaView.setVisibility(View.GONE);
            coopContainer.setVisibility(View.GONE);
        }

        bindContent();
        refreshCommentList(work.getCommentCount());
        updateCountViews();
        Picture pic = work.getPic();
        if (pic != null) {
            boolean isGif = !TextUtils.isEmpty(pic.getVideoPath()) && pic.getAnimFrameCount() > 0;
            if (isGif) {
                frameIconView.setImageResource(R.mipmap.gif_frame1);
            }
            frameCountView.setText(((isGif ? pic.getAnimFrameCount() : pic.getTotalLineCount()) + ""));
            frameLabelView.setText(isGif ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        }
        hotPointView.setText("" + work.getHotPoint());
        if (work.getTargetType() == 2 && work.getPic() != null && work.getPic().getTotalLineCount() != 0) {
            recommendContainer.setVisibility(View.VISIBLE);
            updateRecommendButton(work.getRecommend(), false);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }

        updateLikeState(work.getIsLike());
        if (!checkUser(needReloadDetail)) return;

        BaseUser workUser = work.getUser();
        if (AppState.currentUser.isSelf(workUser)) {
            setActivityBarVisible(true);
            waterMarkView.setVisibility(View.GONE);
        } else {
            setActivityBarVisible(false);
            openWorkUser(workUser.getIsFollow());
            int targetType = work.getTargetType();
            if (targetType == 6) {
                if (picsAdapter != null) {
                    picsAdapter.setLabel(workUser.getRealName());
                    picsAdapter.notifyDataSetChanged();
                }
                waterMarkView.setVisibility(View.GONE);

            } else {
                waterMarkView.setVisibility(View.VISIBLE);
                waterMarkView.setText(StringCipher.decrypt("") + workUser.getRealName());
            }
        }
        if (activity != null) {
            activity.updateAuthorHeader();
        }
        //有发表时间则显示发表时间，没有则隐藏
        if (!TextUtils.isEmpty(work.getCreateTime())) {
            createTimeText.setVisibility(View.VISIBLE);
            createTimeText.setText(work.getCreateTime());
        } else {
            createTimeText.setVisibility(View.GONE);
        }
        ArrayList<TipsModel> tips = workUser.getTips();
        if (tips != null && tips.size() > 0) {
            ArrayList<TipsModel> tempTips = new ArrayList<>();
            for (TipsModel tip : tips) {
                if (tip.getType() == 1) {
                    tempTips.add(tip);
                    break;
                }
            }


            riskTipsView.setDatas(tempTips, work.getUserId());
            if (tempTips.size() > 0) {
                riskTipsView.setVisibility(View.VISIBLE);
            } else {
                riskTipsView.setVisibility(View.GONE);
            }

        } else {
            riskTipsView.setVisibility(View.GONE);
        }
    }

    private void setRecommendLevel(int level) {
        ((LevelListDrawable) recommendButton.getCompoundDrawables()[0]).setLevel(level);
        if (level == 0) {
            recommendButton.setTextColor(getResources().getColor(R.color.recommend_btn_txt_disable));
        } else {
            recommendButton.setTextColor(getResources().getColor(R.color.assist_color_green));
        }

    }

    /**
     * Refreshes the gift, comment and like labels and their text sizes from the current work. A
     * zero or negative count shows a fixed placeholder label instead of a number. commentButton shows
     * the comment count here.
     */
    private void updateCountViews() {
        // 更新点赞、赠送、评论数
        giftCountView.setText(work.getGiftCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getGiftCount()) : StringCipher.decrypt("l8XSg+jZ"));
        commentButton.setText(work.getCommentCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getCommentCount()) : StringCipher.decrypt("mM7qjM/K"));
        likeCountView.setText(work.getLikeCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getLikeCount()) : StringCipher.decrypt("lffygs3S"));
        int text1Size = 13, text2Size = 12;
        // If any one count goes over 1,000,000, all labels shrink by 1sp together, so the row
        // stays the same size. For example, a like count of 1,000,001 drops all three counts to
        // 11sp and the rating to 12sp.
        if (work.getGiftCount() > 1000000 || work.getCommentCount() > 1000000 || work.getLikeCount() > 1000000) {
            text1Size = 12;
            text2Size = 11;
        }
        giftCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        commentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        hotPointView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text1Size);
    }

    /**
     * The adapter gets the count passed in, but the label is always read back from work. The two
     * can differ if work has not been updated first.
     */
    private void refreshCommentList(int commentCount) {
        if (commentAdapter != null) {
            commentAdapter.setCommentCount(commentCount);
            commentAdapter.notifyDataSetChanged();
        }
        commentButton.setText(work.getCommentCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getCommentCount()) : StringCipher.decrypt("mM7qjM/K"));
    }

    /**
     * The owner asked for a rating (a non-negative style) that has no area yet: the work is still
     * in its rating period.
     */
    private boolean isInRatingPeriod() {
        Recommend recommend = work == null ? null : work.getRecommend();
        return recommend != null && recommend.getRecommendStyle() >= 0;
    }

    /**
     * Sets the recommend button's text, enabled state and style from the recommend info. The
     * banner is hidden on every call and shown again only by the self-review branches. Nothing
     * else changes when work is null, or when recommend is null and force is false.
     */
    private void updateRecommendButton(Recommend recommend, boolean force) {
        bannerView.setVisibility(View.GONE);
        if (work != null) {
            if (recommend != null || force) {
                // A work with no picture, or fewer than 300 lines in it, cannot be recommended.
                // This check runs before any recommend state is looked at, and returns early.
                if (work.getPic() == null
                        || work.getPic().getTotalLineCount() < 300) {
                    recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not));
                    recommendButton.setEnabled(false);
                    setRecommendLevel(0);

                    return;
                }
                // A non-negative style together with a type other than -1 marks the work as
                // reviewable. Any other combination falls through to the owner and rating-period
                // check at the bottom.
                if (recommend != null && recommend.getRecommendStyle() >= 0 && recommend.getRecommendType()!=-1) {//可以评审
                    if (recommend.getRecommendState() >= 0 && recommend.getRecommendState() <= 2) {
                        // State 0 on a work whose status is not 1 counts as an error. The owner
                        // sees the self-review banner only when the style is 1.
                        boolean isError = recommend.getRecommendState() == 0  && work.getStatus() != 1;
                        if (isError) {
                            if (work.getUserId() == AppState.currentUser.getId()
                                    && 1 == recommend.getRecommendStyle()) {//未发布，自评
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_finish));
                                bannerView.setVisibility(View.VISIBLE);
                            } else {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                            }
                            recommendButton.setEnabled(false);
                            setRecommendLevel(0);
                        } else if (recommend.isHasRecommended()==true) {//改过分了
                            if (work.getUserId() == AppState.currentUser.getId() &&
                                    recommend.getRecommendStyle() == 0) {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_self_already));
                            } else {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_by_me));
                            }
                            recommendButton.setEnabled(false);
                            setRecommendLevel(2);
                        } else if (0 == recommend.getRecommendStyle()) {
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_self_already));
                                recommendButton.setEnabled(false);
                                setRecommendLevel(2);
                            } else {
                                setRecommendLevel(1);
                            }
                        }
                        else {
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                recommendButton.setText(ResourceHelper.getString(R.string.opened_recommend));
                            }
                            setRecommendLevel(1);
                        }
                    } else if (recommend.getRecommendState() >= 3 && recommend.getRecommendState() <= 7) {
                        if (recommend.getRecommendState() == 3 || recommend.getRecommendState() == 4) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            setRecommendLevel(0);
                        } else {
                            recommendButton.setText(String.format(ResourceHelper.getString(R.string.recommend_to_area), recommend.getRecommendTypeName()));
                            setRecommendLevel(5);
                        }
                        recommendButton.setEnabled(false);
                    } else if (recommend.getRecommendState() == 8) {//去重新评审
                        if (work.getUserId() == AppState.currentUser.getId()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_call_revote));
                            recommendButton.setEnabled(true);
                            setRecommendLevel(3);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            recommendButton.setEnabled(false);
                            setRecommendLevel(0);
                        }
                    } else if (recommend.getRecommendState() == 9) {//等待重新评审
                        if (work.getUserId() == AppState.currentUser.getId()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_wait_revote));
                            setRecommendLevel(4);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            setRecommendLevel(0);
                        }
                        recommendButton.setEnabled(false);
                    } else if (recommend.getRecommendState() == 10) {
                        if (work.getUserId() == AppState.currentUser.getId()
                                && 1 == recommend.getRecommendStyle()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_crash));
                            bannerView.setVisibility(View.VISIBLE);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        }
                        recommendButton.setEnabled(false);
                        setRecommendLevel(0);
                    } else {
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        recommendButton.setEnabled(false);
                        setRecommendLevel(0);
                    }
                } else {
                    // Reached when recommend is null with force set, or when the work is not
                    // reviewable. Only the owner is told about the rating period.
                    if (work.getUserId() == AppState.currentUser.getId()) {

                        if (isInRatingPeriod()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_has_not_rate));
                            setRecommendLevel(0);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not));
                            recommendButton.setEnabled(false);
                            setRecommendLevel(0);
                        }
                    } else {
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        recommendButton.setEnabled(false);
                        setRecommendLevel(0);
                    }
                }
            }
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed, so no views or Glide loads are
     * touched after teardown.
     */
    private void bindWorkContent() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (work.getIdea() != null) {
            belmeVo.setDrawIdea(work.getIdea(), true);
            belmeVo.setVisibility(View.VISIBLE);
        } else {
            belmeVo.setVisibility(View.GONE);
        }

        if (work.getCourse() != null) {
            courseView.setCourseView(getActivity(), work.getCourse(), true);
            courseView.setVisibility(View.VISIBLE);
        } else {
            courseView.setVisibility(View.GONE);
        }

        // Faction tags take priority over the plain tags string. When neither is present, tagsView
        // keeps whatever visibility it already had.
        if (work.getFaction() != null && work.getFaction().size() > 0) {
            ArrayList<TagVo> tagVos = TopicsView.ConvertTagVoList(null, null, work.getFaction());
            tagsView.setTagsAndListener(tagVos, true);
            tagsView.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(work.getTags())) {
            // The tags string is split into a list of tag names before conversion. The split
            // pattern is read through StringCipher, so it is a regex.
            ArrayList<TagVo> tagVos = TopicsView.ConvertTagVoList(Arrays.asList(work.getTags().split(StringCipher.decrypt("XA=="))), null, null);
            tagsView.setTagsAndListener(tagVos, true);
            tagsView.setVisibility(View.VISIBLE);
        }

        // 创建一个布局加载器对象 用于解析布局文件
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArrayList<PaintAlbum> albums = work.getAlbums();
        // A null album list, or a missing context, leaves the album area as it was.
        if(null != albums && null != getContext()) {
            actionLayout.setVisibility(albums.size() > 0 ? View.VISIBLE : View.GONE);
            // Old album rows are cleared first, so binding again does not stack duplicate rows.
            actionLayout.removeAllViews();
            for(PaintAlbum album: albums) {
                // 动态加载布局
                RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.work_detail_album, null);
                // The background colour comes from a theme attribute, so album rows follow the
                // current theme.
                Drawable actionLayoutBg = DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.work_detail_album_bg).data);
                itemLayout.setBackground(actionLayoutBg);
                //绑定点击事件
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler captures this row's own album, so each row opens its
                        // own album.
                        ReadAlbumActivity.start(getContext(), album);
                    }
                });

               //创建 RelativeLayout 的布局参数对象
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dp2px(7.0F);
                layoutParams.bottomMargin = DensityUtil.dp2px(7.0F);
                actionLayout.addView(itemLayout, layoutParams);

                ImageView coverView = itemLayout.findViewById(R.id.album_cover);
                TextView nameView = itemLayout.findViewById(R.id.album_name);
                TextView introductionView = itemLayout.findViewById(R.id.album_intro);
                View tagView = itemLayout.findViewById(R.id.album_tag);
                View shadowView = itemLayout.findViewById(R.id.album_shadow);

                //设置tag背景
                tagView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(1.5f), getResources().getColor(R.color.item_text_color)));
                float shadowRoundRaX = DensityUtil.dp2px(2.6f);
                shadowView.setBackground(DrawableFactory.roundedDrawable(new float[]{0, 0, shadowRoundRaX, shadowRoundRaX, shadowRoundRaX, shadowRoundRaX, 0, 0}, ThemeUtils.resolveContextAttr(getContext(), R.attr.album_shadow_color).data));

                // A cover load failure is only logged. The name and intro below are still filled
                // in.
                RequestOptions options = new RequestOptions();
                try {
                    GlideUtil.withFragment(this)
                            .asDrawable()
                            .load(album.getPicUrl())
                            .apply(options)
                            .into(coverView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                // A null album name or intro shows as blank text rather than leftover text.
                String albumName = album.getAlbumName();
                if (null == albumName) albumName = "";
                nameView.setText(albumName);

                String introduction = album.getIntroduction();
                if (null == introduction) introduction = "";
                introductionView.setText(introduction);
            }
        }
    }

    /**
     * Sends the page-view event at most once per fragment instance. The flag is never reset here.
     */
    private void trackPageView(){
        if(!eventTracked){
            eventTracked = true;
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("Bw4cDwUVFQgHGD4AERcEMRATEQIC"), 0.0, null);
        }
    }

    /**
     * Nothing is queued when delay is zero or negative. The delay value travels in arg1 of message
     * 1032 for messageHandler to read.
     */
    private void sendDelayedMessage(int delay) {
        if(delay > 0) {
            Message msg = new Message();
            msg.what = 1032;
            msg.arg1 = delay;
            messageHandler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * Shows the share card for the work, or hides it when the work has none. It is hidden first,
     * so a card from an earlier work never stays on screen.
     */
    private void bindShareCard() {
        if(cardLayout != null) {
            cardLayout.setVisibility(View.GONE);
        }
        ShareCardModel cardModel = work.getCard();
        if (null == cardModel) return;
        // A ViewStub can be inflated only once, so the card views are looked up and cached on the
        // first call. They are reused after that.
        if (null == cardLayout) {
            cardStub.setLayoutResource(R.layout.item_card);
            cardLayout = (RRelativeLayout) cardStub.inflate();
            cardImageView = cardLayout.findViewById(R.id.share_card_iv_pic);
            cardTitleView = cardLayout.findViewById(R.id.share_card_title);
            cardDesView = cardLayout.findViewById(R.id.share_card_des);
            cardTagView = cardLayout.findViewById(R.id.card_tag);
            cardTagView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), Color.parseColor(StringCipher.decrypt("UyQsUVVFVQ=="))));
        }
        cardLayout.setOnClickListener(this);
        // The click handler reads the card link from this view tag.
        cardLayout.setTag(cardModel.getLink());
        // The extra tag badge is shown only for card type 4.
        cardTagView.setVisibility(cardModel.getType() == 4 ? View.VISIBLE : View.GONE);
        cardTitleView.setText(cardModel.getTitle());

        cardDesView.setText(cardModel.getDescription());
        try {
            AppRequestOptions options = new AppRequestOptions()
                    .transform(new RoundedRectTransform(4));
            GlideUtil.withActivity(getActivity())
                    .load(cardModel.getCoverUrl())
                    .apply(options)
                    .listener(new WebpRequestListener(options))
                    .into(cardImageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        cardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any positive value counts as liked and selects the like label. Zero or negative clears it.
     * Does nothing when no work is bound.
     */
    private void updateLikeState(int isFollow) {
        if (work != null) {
            work.setIsLike(isFollow);
            if (isFollow > 0) {
                likeCountView.setSelected(true);
            } else {
                likeCountView.setSelected(false);
            }
        }
    }

    private void bindContent() {
        final String content = work.getContent();
        final String title = work.getRealTitle();
        if (work.getTargetType() == 6) {
            if (!TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.VISIBLE);
                if (contentText.getWidth() > 0) {
                    setRichText(content);
                } else {
                    contentText.post(new Runnable() {
                        @Override
                        public void run() {
                            setRichText(content);
                        }
                    });
                }
            } else {
                contentText.setVisibility(View.GONE);
            }
            if (work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                int iHeight = 0;
                int interval = 8;
                // Sum of the pictures' heights scaled to screen width; pictures without size count as square
                for (int i = 0; i < work.getMultiImages().size(); i++) {
                    Picture pic = work.getMultiImages().get(i);
                    if (pic.getCoverWidth() > 0 && pic.getCoverHeight() > 0) {
                        iHeight += (pic.getCoverHeight() * 1.0f / pic.getCoverWidth()) * AppState.screenWidth;
                        continue;
                    }
                    if (pic.getWidth() > 0 && pic.getHeight() > 0) {
                        iHeight += (pic.getHeight() * 1.0f / pic.getWidth()) * AppState.screenWidth;
                    } else {
                        iHeight += AppState.screenWidth;
                    }
                }
                iHeight += DensityUtil.dp2px(interval) * (work.getMultiImages().size() - 1);

                if (picsAdapter == null) {
                    picsAdapter = new WorkDetailMutilPicsAdapter(getContext(), pendingPermissions);
                    picsAdapter.setPictures(work.getMultiImages());
                    picsAdapter.setSource(work.getUser() == null ? -1 : work.getUser().getId(), work.getId(), this);
                    picsAdapter.setLabel(work.getUser() == null ? "" : work.getUser().getRealName());
                    picsAdapter.setLocked(riskWarn != null && riskWarn.getVisibility() == View.VISIBLE);
                    picsAdapter.setHasStableIds(true);
                    extraRecyclerView.setAdapter(picsAdapter);
                    picsAdapter.setOnItemClickListener(this);
                } else {
                    picsAdapter.setPictures(work.getMultiImages());
                    picsAdapter.notifyDataSetChanged();
                }

                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.width = AppState.screenWidth;
                lp.height = iHeight - 2;
                extraRecyclerView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                scaleImageView.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                waterMarkView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                contentText.setAtText(content, true, false, false, false, true);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            replayView.setVisibility(View.VISIBLE);
            replayView.setText(title);
        } else {
            replayView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(work.getRiskFlag())) {
            riskFlagText.setText(work.getRiskFlag());
            riskFlagText.setVisibility(View.VISIBLE);
        } else {
            riskFlagText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRiskWarn(int workId, boolean fromLongClick) {
        final Activity ctx = getActivity();
        if (ctx == null || ctx.isFinishing() || ctx.isDestroyed()) return;
        final int currentWorkId = workId;
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (work != null && work.getId() == currentWorkId && riskWarn != null && fromLongClick) {
                    riskWarn.setDisplayType(101);
                    riskWarn.setRiskText(ResourceHelper.getString(net.melteria.draw.R.string.risk_warn_text));
                    riskWarn.setVisibility(View.VISIBLE);
                    if (picsAdapter != null)
                        picsAdapter.setLocked(true);
                    riskWarn.setTag(work.getId() + StringCipher.decrypt("") + 1);

                }
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        hideActivityPermissionAlert();
        handlePermissionResult(perms, true);
        if (requestCode == RC_STORAGE) {
            String debugInfo = ResourceHelper.getString(net.melteria.draw.R.string.sd_write_permission_rational);
            PermissionDialogs.requestPermissions(getActivity(), perms, debugInfo);
        } else {
            ToastHelper.showToast(net.melteria.draw.R.string.permission_authorize_fail);
        }

        permissionHelper.requestInstallPermission(requestCode, perms, getActivity());
    }

    @Override
    protected void initViews() {
        rootView.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        headerView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        authorAreaView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        commentView.setOnClickListener(this);

        scaleImageView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        addToFolderBg.setOnClickListener(this);
        collectHintView.setOnClickListener(this);
        emptyDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadWork(workId, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                firstPage = true;
                loadComments();
            }
        });
        commentErrorView.setRetryHandler(() -> reloadWork());
    }

    @Override
    public int getThemeIdForMode(int mode) {
        if (mode == UiMode.NIGHT.ordinal()) {
            return net.melteria.draw.R.style.AppThemeNight_FullScreen_Translucent;
        } else if (mode == UiMode.DEFAULT.ordinal()) {
            return net.melteria.draw.R.style.AppTheme_FullScreen_Translucent;
        } else if (mode == UiMode.PINK.ordinal()) {
            return net.melteria.draw.R.style.AppThemePink_FullScreen_Translucent;
        } else if (mode == UiMode.BLUE.ordinal()) {
            return net.melteria.draw.R.style.AppThemeBlue_FullScreen_Translucent;
        }
        return net.melteria.draw.R.style.AppThemeGreen_FullScreen_Translucent;
    }

    @Override
    protected void initData() {
        presenter = new NetPresenter(this);
        commentAdapter = new CommentWithReplyItemAdapter(getContext(), this);
        commentAdapter.setOrderListener(new CommentWithReplyItemAdapter.OrderChangeListener() {
            @Override
            public void onOrderChanged(int order) {
                if (commentLimit == order) return;
                commentLimit = order;
                AppPreferences.setIntByKey(StringCipher.decrypt(""), order);
                reloadWork();
            }
        });

        commentAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentComment != null) {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                Comment comment = (Comment) v.getTag();
                if (comment == null) return;
                currentComment = comment;
                IParam commentParams;
                if (!comment.getIsPraised()) {
                    commentParams = new CommentPraiseParam(comment.getId(), 2, workId, collectFromType, commentPageSize, work.isWork());
                } else {
                    commentParams = new CommentUnPraiseParam(comment.getId(), 2, workId);
                }
                presenter.post(commentParams);
            }
        });

        commentRecyclerView.setEmptyView(commentErrorView);
        commentLimit = AppPreferences.getIntByKey(StringCipher.decrypt(""), 1);
        Bundle bundle = getArguments();
        arg1Text = bundle.getString(StringCipher.decrypt(""));
        arg2Text = bundle.getString(StringCipher.decrypt(""));

        loadState = bundle.getInt(StringCipher.decrypt(""), 0);
        pendingCount = bundle.getInt(StringCipher.decrypt(""), 0);
        isFromShare = bundle.getBoolean(StringCipher.decrypt(""));
        collapseAppBar = bundle.getBoolean(StringCipher.decrypt(""));
        collectFromType = bundle.getInt(StringCipher.decrypt(""));

        if (bundle.getParcelable(workArgKey) != null) {
            work = bundle.getParcelable(workArgKey);
            workId = work.getId();
            if (work != null) {
                bindWorkDetail(work, false);
                commentAdapter.setCommentCount(work.getCommentCount());
                commentAdapter.setFloorAndReplyId(workId, work.getUser() == null ? work.getUserId() : work.getUser().getId());
                if (pendingLoad) {
                    trackPageView();
                    sendDelayedMessage(work.getId());
                    loadComments();
                }
            } else {
                ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        } else if (!TextUtils.isEmpty(bundle.getString(StringCipher.decrypt("")))) {
            String workIdString = bundle.getString(StringCipher.decrypt(""));
            int workId = 0;
            try {
                workId = Integer.parseInt(workIdString);
                this.workId = workId;
                commentAdapter.setFloorId(workId);
                sendDelayedMessage(workId);
                if (pendingLoad) {
                    trackPageView();
                    loadComments();
                }
            } catch (Exception e) {
                ToastHelper.showToast(StringCipher.decrypt("") + workIdString, ToastHelper.ToastType.ERROR);
            }
        } else {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // The flag is set as soon as the views are bound.
        isResumed = true;
        progressHelper = new WalletPayHelper(getContext());
        this.rootView = rootView.findViewById(R.id.rootView);
        contentView = rootView.findViewById(R.id.content);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        headerView = rootView.findViewById(R.id.layout_praise);
        commentLayout = rootView.findViewById(R.id.layout_comment);
        giftLayout = rootView.findViewById(R.id.layout_gift);
        actionBarView = rootView.findViewById(R.id.layout_work_info);
        tagsView = rootView.findViewById(R.id.textView_tags);
        belmeVo = rootView.findViewById(R.id.belmeVo);
        courseView = rootView.findViewById(R.id.courseView);
        actionLayout = rootView.findViewById(R.id.albums_layout);
        commentButton = rootView.findViewById(R.id.button_comment);
        likeCountView = rootView.findViewById(R.id.button_praise);
        giftCountView = rootView.findViewById(R.id.button_gift);
        bottomBar2 = rootView.findViewById(R.id.bottom_line);
        countTextView = rootView.findViewById(R.id.send_comment_textview);
        imageView = rootView.findViewById(R.id.imageView_pic);
        riskWarn = rootView.findViewById(R.id.risk_warn);
        imageContainer = rootView.findViewById(R.id.flVideoContainer);
        playerLayout = rootView.findViewById(R.id.flVideoContainer_parent);
        bottomContainer = rootView.findViewById(R.id.flVideoContainerLandScape);
        barrierView = rootView.findViewById(R.id.flVideoMask);
        loadingView = rootView.findViewById(R.id.bg_video_loading);
        thumbView = rootView.findViewById(R.id.ic_video_loading);
        errorStub = rootView.findViewById(R.id.video_error_viewStub);
        cardStub = rootView.findViewById(R.id.card_viewStub);

        try {
            GlideUtil.with(getContext())
                    .load(R.mipmap.ic_loading)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's normal path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Animated WebP drawables do not play until they are started.
                            // Returning false lets Glide still put the resource into the target.
                            if (resource instanceof WebpDrawable) {
                                ((WebpDrawable) resource).start();
                            }
                            return false;
                        }
                    })
                    .into(thumbView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        coopRecyclerView = rootView.findViewById(R.id.recyclerView_group);
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        // The mask colour is applied only when the theme's show_mask attribute resolves to 1.
        boolean isDarkMode2 = ThemeUtils.resolveContextAttr(getContext(), R.attr.show_mask).data == 1;
        if (isDarkMode2) {
            // the alpha channel of the mask is 255 minus the configured value
            int toolbarHeight = AppState.toolbarHeight;
            int opacity = 255 - toolbarHeight;
            // The mask colour is black with only the alpha byte set. For example, a value of 55
            // gives an opacity of 200, which produces 0xC8000000.
            int maskColorValue = opacity << 24 | 0x000000;
            barrierView.setBackgroundColor(maskColorValue);
        }
        badgeView = (ImageView) rootView.findViewById(R.id.longTypeIcon);
        /********* 长图 ********/
        emptyView = rootView.findViewById(R.id.pic_parent);
        scaleImageView = (ScrollSubsamplingScaleImageView) rootView.findViewById(R.id.imageView_pic_for_longpic);
        // The very small minimum and large maximum scale let long images be zoomed far out to fit
        // and far in for detail.
        scaleImageView.setMinScale(0.01f);
        scaleImageView.setMaxScale(50F);
        scaleImageView.setMinimumScaleType(4);
        lockedView = rootView.findViewById(R.id.no_work_layout);
        waterMarkView = rootView.findViewById(R.id.watermarktiny);
        emptyLayout = rootView.findViewById(R.id.imageView_replay);

        createTimeText = rootView.findViewById(R.id.create_time_tv);
        contentText = rootView.findViewById(R.id.textView_work_name);
        contentText.setLinkSource(VerifyLinkSource.WORK_DETAIL);
        contentText.setPatternCommentFace(true);
        contentText.setClickParent(false);

        replayView = rootView.findViewById(R.id.textView_work_title);

        frameCountView = rootView.findViewById(R.id.line_count_tv);
        frameLabelView = rootView.findViewById(R.id.line_count_tv1);
        frameIconView = rootView.findViewById(R.id.line_count_icon);
        hotPointView = rootView.findViewById(R.id.heat_tv);
        bottomBar = rootView.findViewById(R.id.heat_layout);
        dividerView = rootView.findViewById(R.id.line_count_layout);
        recommendContainer = rootView.findViewById(R.id.workOptLayout);
        likeAreaView = rootView.findViewById(R.id.recommendStatePb);
        authorAreaView = rootView.findViewById(R.id.recommendLoadErrorTv);
        commentAreaView = rootView.findViewById(R.id.view_divider);
        recommendButton = rootView.findViewById(R.id.recommendWork);
        bannerView = rootView.findViewById(R.id.iv_recommend_tips);
        emptyDataView = rootView.findViewById(R.id.view_no_data);

        coopContainer = rootView.findViewById(R.id.layout_group);
        commentView = rootView.findViewById(R.id.comment_view);
        // The comment box background is a solid rounded rectangle with an 18dp radius, filled with
        // the theme's bg_color.
        commentView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(18.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_color).data));
        riskTipsView = rootView.findViewById(R.id.risk_view);

        View commentFragment = rootView.findViewById(R.id.fragment_comments);
        refreshLayout = commentFragment.findViewById(R.id.swipe_refresh_layout);
        commentErrorView = commentFragment.findViewById(R.id.view_no_data);
        commentErrorView.setNoDataTips(ResourceHelper.getString(R.string.no_comment));
        // The empty comment view shows the no-comment text and cannot trigger a refresh by itself.
        commentErrorView.setCanRefresh(false);

        commentRecyclerView = commentFragment.findViewById(R.id.recyclerView);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        extraRecyclerView = rootView.findViewById(R.id.mutilImg_recyclerview);
        // The multi-image list starts hidden.
        extraRecyclerView.setVisibility(View.GONE);
        extraRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration is built once and kept across view bindings. On a later bind the old
        // instance is removed first, so the list never holds it twice and the divider spacing does
        // not double.
        if (dividerDecoration == null) {
            dividerDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).color(ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor).data)
                    .sizeResId(R.dimen.dp_8)
                    .build();
        } else {
            extraRecyclerView.removeItemDecoration(dividerDecoration);
        }
        extraRecyclerView.addItemDecoration(dividerDecoration);

        riskFlagText = rootView.findViewById(R.id.tv_riskFlag);

        coverImage = rootView.findViewById(R.id.longpic_cover_view);
        new MaskVisibilitySetter(coverImage, R.attr.show_mask).applyTheme(getActivityTheme(), getThemeIdForMode(ThemeHelper.getCurrentThemeId()));
        // The long-picture cover stays hidden regardless of the mask theme applied just above.
        coverImage.setVisibility(View.GONE);

        collectHintView = rootView.findViewById(R.id.collect_success_dialog);
        addToFolderBg = rootView.findViewById(R.id.bg_add_to_folder);
        collectHintText = rootView.findViewById(R.id.tv_collect_name);
    }

    @Override
    public void onHiddenChanged() {
        super.onHiddenChanged();
        // While a deferred refresh is still waiting for the list to settle, further calls do
        // nothing. This keeps the refresh loop from being started twice.
        if (refreshPending) return;
        // A resize counts only when both the width and the height differ from the stored values. A
        // change in just one dimension leaves the cover and the picture list as they are.
        boolean isSizeChanged = defaultPageSize != AppState.screenWidth && refreshState != AppState.screenHeight;
        if (isSizeChanged) {
            defaultPageSize = AppState.screenWidth;
            refreshState = AppState.screenHeight;
            loadCover(false, null);
            if (picsAdapter != null) {
                picsAdapter.selectAll();
                // This drops any earlier reposted refresh before a new loop begins, so only one
                // loop is ever queued on the handler.
                mainHandler.removeCallbacksAndMessages(null);
                Runnable refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Calling notifyDataSetChanged while the RecyclerView is computing a
                        // layout or scrolling is not allowed. The runnable keeps reposting itself
                        // to the main thread until the list is idle.
                        if (extraRecyclerView.isComputingLayout() || extraRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            mainHandler.post(this);
                        } else {
                            picsAdapter.notifyDataSetChanged();
                            // This clears the guard only after the notify has actually run. Until
                            // then, onHiddenChanged keeps returning early.
                            refreshPending = false;
                        }
                    }
                };
                // The flag is set before the first run because run may finish at once and clear it
                // again.
                refreshPending = true;
                refreshRunnable.run();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_work_detail, container, false);
    }

    public void loadComments() {
        // The page index and the limit come from the fields. The second argument is fixed at 1.
        CommentListParam param = new CommentListParam(workId, 1, pageIndex, commentLimit);
        // Without a presenter the request is silently skipped.
        if (presenter != null)
            presenter.get(param);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentEvent(CommentCount event) {
        // Events for other works are ignored. A count of 1 means a new top-level comment and 2
        // means a reply. Any other value does nothing.
        if (event.index == workId) {
            if (event.count == 1)
                addComment(event.comment);
            else if (event.count == 2)
                addReply(event.comment);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code RC_STORAGE belongs to the save-to-album flow: the save tap's callback runs
        // again (the owner's own picture, or the cached one of another user's work). Request codes
        // that match the REPLAY step's ordinal reopen the replay. The helper is told about the
        // grant in every case.
        if (requestCode == RC_STORAGE) {
            if (savePicCallback != null)
                savePicCallback.onPermissionGranted();
            else
                ImageFolderLoader.saveCachedToAlbum();
        } else if (requestCode == NextStepType.REPLAY.ordinal()) {
            openReplay();
        }
        permissionHelper.onPermissionGranted(requestCode, perms, getActivity());
    }

    public void addComment(Comment comment) {
        commentAdapter.addReply(comment);
        commentAdapter.notifyDataSetChanged();
    }

    public void onCommentPosted(int workId, Comment mainComment, int parentCommentId, String jsonBody) {
        // Posts for a different work, or any post made while no work is loaded, are ignored
        // entirely.
        if (work != null && work.getId() == workId) {
            // A posted comment goes straight into the list when a parent comment is set, unless
            // the parent id is 3. Every other case goes through insertComment with the raw JSON
            // body.
            if (parentComment != null && parentCommentId != 3) {
                addComment(mainComment);
            } else {
                addComment(null, work.getId(), mainComment, jsonBody, parentCommentId);
            }
            // The stored count is incremented here and then pushed to the list header, so the
            // header reflects the comment that was just added.
            work.setCommentCount(work.getCommentCount() + 1);
            refreshCommentList(work.getCommentCount());
        }
    }

    public void applyScreenshotRestriction() {
        // Nothing happens until data has been received. Before that, any existing overlay stays in
        // place.
        if (mHasGetData) {
            if (pendingWork != null) {
                // The overlay is lifted only when screenshots are allowed or the viewer owns the
                // work. pendingWork takes precedence over work when both are set.
                if (pendingWork.getNoScreenshot() == 0 || pendingWork.getUserId() == AppState.currentUser.getId()) {
                    // The overlay is not touched on an activity that is finishing or already
                    // destroyed.
                    if (activity == null) return;
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        activity.hideOverlay();
                    }
                }
            } else if (work != null) {
                if (work.getNoScreenshot() == 0 || work.getUserId() == AppState.currentUser.getId()) {
                    if (activity == null) return;
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        activity.hideOverlay();
                    }
                }
            }
        }
    }

    public void removeComment(Comment comment) {
        List<Comment> lastComments = commentAdapter.getComments();
        // With no comment list loaded, removal is a no-op instead of touching a null list.
        if (lastComments == null) return;
        commentAdapter.getComments().remove(comment);
        commentAdapter.notifyDataSetChanged();
    }

    public void addReply(Comment comment) {
        // Replies are keyed by their main floor id, so the comment must carry the id of the
        // comment it belongs to.
        commentAdapter.removeReply(comment.getMainFloorId(), comment);
        commentAdapter.notifyDataSetChanged();
    }

    public void loadWorkDetail() {
        if (workId > 0)
            sendDelayedMessage(workId);
        else if (work != null)
            sendDelayedMessage(work.getId());
        else
            ToastHelper.show(StringCipher.decrypt(""),
                    ToastHelper.ToastType.ERROR);
    }

    public boolean handleBackPress() {
        if (activity != null) {
            boolean showing = activity.isInputPanelShowing();
            if (showing) activity.hideInputPanel();
            return showing;
        }
        return false;
    }

    public void onFragmentVisible() {
        if (!hasLoadedData && isResumed) {
            trackPageView();
            loadWorkDetail();
        } else {
            pendingLoad = true;
        }
    }

    public void updateAudioFocus(Work work) {
        String videoPath = work == null || work.getPic() == null ? null : work.getPic().getVideoPath();
        if (audioManager == null) {
            audioManager = (AudioManager) DrawApplication.getInstance()
                    .getSystemService(StringCipher.decrypt(""));
        }
        if (TextUtils.isEmpty(videoPath)) {
            audioManager.abandonAudioFocus(this);
        } else if (audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        }
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase resultBase) {
        if (103005 == iParam.code()) {
            if (topAction == 1) {
                selectedComment.setTopSeq(1);
                updateCommentTop(selectedComment, true);
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            } else if (topAction == 2) {
                selectedComment.setTopSeq(0);
                updateCommentTop(selectedComment, false);
                ToastHelper.showRes(net.melteria.draw.R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            }
        } else if (105001 == iParam.code()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
        } else if (iParam.code() == 103001) {
            CommentWithReplyBean commentResultResultBase = (CommentWithReplyBean) resultBase;
            if (pageIndex == 1) {
                commentsLoaded = true;
                if (firstPage) {
                    commentAdapter.setComments(commentResultResultBase.getData().getComments());
                    commentRecyclerView.setAdapter(commentAdapter);
                    commentAdapterSet = true;
                } else {
                    pendingComments = commentResultResultBase.getData().getComments();
                }
            } else {
                if (null != pendingComments) {
                    pendingComments.clear();
                    pendingComments = null;
                }
                if (commentResultResultBase.getData().getComments() == null ||
                        commentResultResultBase.getData().getComments().size() == 0) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    commentAdapter.addComments(commentResultResultBase.getData().getComments());
                    commentAdapter.notifyDataSetChanged();
                }
            }
            loadingMore = false;
            pageIndex++;
            refreshLayout.finishLoadMore();
        } else if (iParam.code() == 103002) {
            if (currentComment != null) {
                currentComment.setIsPraised(true);
                currentComment.setPraiseCount(currentComment.getPraiseCount() + 1);
                commentAdapter.notifyDataSetChanged();
                currentComment = null;
                Logger.logDebug(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + collectFromType
                                + StringCipher.decrypt("") + commentPageSize);
                String stateLabel = Labels.getLabelForState(collectFromType, commentPageSize);
                if (!TextUtils.isEmpty(stateLabel)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(StringCipher.decrypt(""), stateLabel);
                    map.put(StringCipher.decrypt(""), Labels.getLabel(collectFromType));
                    map.put(StringCipher.decrypt(""), Labels.getCountLabel(commentPageSize));
                    TalkingDataSDK.onEvent(DrawApplication.getInstance(),
                            StringCipher.decrypt(""), map);
                }
            }
        } else if (iParam.code() == 103003) {
            if (currentComment != null) {
                currentComment.setIsPraised(false);
                currentComment.setPraiseCount(currentComment.getPraiseCount() - 1);
                commentAdapter.notifyDataSetChanged();
                currentComment = null;
            }
        }
    }

    public void toggleFollow() {
        if (LoginGuard.requireLogin(getActivity())) return;
        if (!checkUserReady()) return;
        int followStatus = 0;
        if (work.getUser().getIsFollow() < 1 || work.getUser().getIsFollow() == 3) {
            followStatus = 1;
        }
        followUser(work.getUser(), followStatus);
        Map<String, Object> followMap = new HashMap<>();
        if (followStatus == 1) {
            followMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0.0, followMap);
        } else {
            followMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0.0, followMap);
        }
    }

    public void onWorkActionClick() {
        if (!checkUserReady()) return;
        if (lockedView.getVisibility() == View.VISIBLE) {
            if (work.getUserId() == AppState.currentUser.getId()) {
                ToastHelper.show(StringCipher.decrypt(""),
                        ToastHelper.ToastType.WARNING);
            } else {
                showShareDialog();
            }
        } else if (null == work.getPic()
                && (work.getMultiImages() == null || work.getMultiImages().size() <= 0)) {
            fetchShareInfo();
        } else {
            if (null == coverBitmap) {
                loadCover(true, new Callback2() {
                    @Override
                    public void onFinish() {
                        if (coverBitmap == null) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                            return;
                        }
                        loadAvatar();
                    }
                });
            } else {
                loadAvatar();
            }
        }
    }

    public void setCommentsVisible(boolean visible) {
        firstPage = visible;
        if (visible) {
            if (null != pendingWork) {
                work = pendingWork;
                showWorkDetail(work);
                loadingView.setVisibility(View.GONE);
                recommendButton.setVisibility(View.VISIBLE);
                pendingWork = null;
            } else if (!hasLoadedData) {
                sendDelayedMessage(workId);
            }
            if (null != pendingComments && pendingComments.size() > 0) {
                List<Comment> comments = new ArrayList<>();
                comments.addAll(pendingComments);
                commentAdapter.setComments(comments);
                commentRecyclerView.setAdapter(commentAdapter);
                pendingComments.clear();
                pendingComments = null;
                firstPage = false;
            } else {
                if (!commentsLoaded || !commentAdapterSet) {
                    scheduleTipDismiss();
                }
            }
        } else {
            messageHandler.removeMessages(1033);
            messageHandler.removeMessages(1032);
        }
    }

    public void updateCommentTop(Comment comment, boolean isTop) {
        List<Comment> comments = commentAdapter.getComments();
        if (comments == null) {
            commentAdapter.setComments(new ArrayList<>());
            comments = commentAdapter.getComments();
        }
        comments.remove(comment);
        if (isTop) {
            comments.add(0, comment);
        } else {
            // Insert before the first comment that is not pinned
            for (int i = 0; i < comments.size(); i++) {
                Comment item = comments.get(i);
                if (item.getTopSeq() == 0) {
                    comments.add(i, comment);
                    commentAdapter.notifyDataSetChanged();
                    return;
                }
            }
            comments.add(comment);
        }
        commentAdapter.notifyDataSetChanged();
    }

    public void pausePlayback() {
        if (null != playerController && playerLayout.getVisibility() == View.VISIBLE) {
            if (playerController.isPlaying()) return;
            if (playerController.getState() == 6) return;
            playerController.isSoundEnabled();
            playerController.release();
        }
    }

    public void updateWorkStats(Work work) {
        this.work.setHotPoint(work.getHotPoint());
        this.work.setGiftCount(work.getGiftCount());
        hotPointView.setText(this.work.getHotPoint() + "");
        giftCountView.setText(this.work.getGiftCount() > 0 ? NumberFormatUtils.formatTenThousands(this.work.getGiftCount()) : StringCipher.decrypt(""));
    }

    public void setActivity(WorkDetailNewActivity activity) {
        this.activity = activity;
    }

    public void addComment(BaseUser baseUser, int top_seq, Comment comment, String body, int user_id) {
        List<Comment> comments = new ArrayList<>();
        if (commentAdapter.getComments() == null) {
            CommentResult commentResult = new CommentResult();
            commentResult.setComments(new ArrayList<>());
            commentResult.setCount(0);
            commentAdapter.setComments(comments);
        }
        commentAdapter.addComment(comment, commentLimit);
        commentAdapter.notifyDataSetChanged();
        commentRecyclerView.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        permissionHelper.onActivityResult(requestCode, resultCode, data, getActivity());
        if (requestCode == 2002) {
            if (work != null && work.getRecommend() != null && data != null &&
                    data.getIntExtra(StringCipher.decrypt(""), 0)
                            == work.getId()) {
                work.getRecommend().setRecommendState(1);
                work.getRecommend().setRecommendStyle(
                        data.getIntExtra(StringCipher.decrypt(""), 0));
                work.getRecommend().setRecommendType(
                        data.getIntExtra(StringCipher.decrypt(""), 3));
                updateRecommendButton(work.getRecommend(), true);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Negative values mean audio focus was lost
        if (focusChange < 0) {
            BasePlayer player = playerController;
            if (player != null && playerLayout != null && player.isPlaying()) {
                playerController.pause();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // 除评论入口外，先让 Activity 收起当前弹出的内容
        if (v.getId() != R.id.comment_view && activity != null) {
            // If the activity has an overlay showing, the tap only dismisses it and the click is
            // consumed. It does not also run the tapped action, so one tap never does two things.
            if (activity.isInputPanelShowing()) {
                activity.hideInputPanel();
                return;
            }
        }

        switch (v.getId()) {

            case R.id.heat_layout: {
                HotDetailActivity.launch(getContext(), work.getId(), work.getLikeCount(), work.getGiftCount(), 0);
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
                if (work != null) {
                    loadWork(work.getId(), false);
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

                if (!checkUserReady()) {
                    return;
                }

                BaseUser u = work.getUser();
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
                if (work == null || work.getRecommend() == null) return;

                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }

                // There are three cases for the recommend button. The owner with recommend style
                // -1 applies for a recommendation. The owner with recommend state 8 cancels it.
                // Any other owner state does nothing. Only non-owners call recommendWork().
                if (work.getUserId() == AppState.currentUser.getId() &&
                        work.getRecommend().getRecommendStyle() == -1) {
                    openRecommendSetting();
                    break;
                }

                if (work.getUserId() == AppState.currentUser.getId()) {
                    if (work.getRecommend().getRecommendState() == 8) {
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

                if (!checkUserReady()) return;

                if (work != null && work.getMultiImages() != null && work.getMultiImages().size() > 0) {

                    String author = "";

                    ArrayList<ImageData> imageDatas = new ArrayList<>();
                    // The author name is attached only when viewing someone else's work. For one's
                    // own work it stays the empty string.
                    if (work.getUser() != null && work.getUserId() != AppState.currentUser.getId()) {
                        author = work.getUser().getRealName();
                    }

                    for (int i = 0; i < work.getMultiImages().size(); i++) {
                        ImageData imageData = new ImageData();
                        Picture pic = work.getMultiImages().get(i);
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
                        activity.hideInputPanel();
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

                if (!checkUserReady()) return;

                if (work != null && (work.getPic() != null || work.isShuoShuo())) {
                    String path = null;
                    ArrayList<ImageData> imageDatas = new ArrayList<>();

                    // The path is chosen in order: the single pic's watermarked original, then the
                    // first text-work pic, then the first multi-image. For the last two the
                    // original path is tried first, then the image path. If none exist, path stays
                    // null.
                    if (work.getPic() != null) {
                        path = work.getPic().getOrgWmPath();
                    } else if (work.getPics() != null && work.getPics().size() > 0) {
                        TextWorkPic pic = work.getPics().get(0);
                        path = pic.getOrgPath();
                        if (TextUtils.isEmpty(path)) {
                            path = pic.getImgPath();
                        }
                    } else if (work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                        Picture pic = work.getMultiImages().get(0);
                        path = pic.getOrgPath();
                        if (TextUtils.isEmpty(path)) {
                            path = pic.getImgPath();
                        }
                    }

                    ImageData imageData = new ImageData();
                    imageData.path = path;

                    if (work.getUser() != null && work.getUserId() != AppState.currentUser.getId()) {
                        imageData.author = work.getUser().getRealName();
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
                        activity.hideInputPanel();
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
                activity.applyScreenTransfer(true);
            }
        } else {
            // 竖屏模式
            bottomContainer.setBackgroundColor(0x00000000);
            playerController.attachTo(imageContainer, false);
            playerController.startPlay(getContext(), 3, true);
            if (activity != null) {
                activity.applyScreenTransfer(false);
            }
        }

        // Both options are set from the same orientation flag on every change, so they always
        // match the current orientation.
        playerController.setExtra(StringCipher.decrypt("Ew4AEBMfDQULBj4EHwA+CwoAEg0M"), isLandscape);
        playerController.setExtra(StringCipher.decrypt("GRIiBQ8UEgoPBAQ="), isLandscape);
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

        com.zzhoujay.richtext.RichText.recycle();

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
                Glide.get(getContext()).clearMemory();
            }
        } catch (Exception ex) {

        }

        if (playerController != null) {
            playerController.stop();
            playerController.release();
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
            if (work != null && topic.type == work.getId()) {
                //只有当已经加载了作品时，才会有更新的必要
                if (topic.isFinished) {
                    loadWork(topic.type, true);
                    return;
                }
                // For target type 6 the edited content becomes the body. For any other type the
                // edited title is used.
                if (work.getTargetType() == 6) {
                    work.setContent(topic.content);
                } else {

                    work.setContent(topic.title);
                }

                work.setTags(topic.url);
                work.setFactionIds(topic.cover);
                work.setIdea(topic.idea);

                // The faction list is replaced only when the edit carries topics. An empty or null
                // list keeps the existing one.
                if (topic.getTopics() != null && topic.getTopics().size() > 0) {
                    work.setFaction(topic.getTopics());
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
        // because integer division truncates 63.5. This requires work to be set whenever
        // isLoaded is true.
        if (isLoaded) {
            LogModel.LogItem item = TaskRegistry.getInstance().findItem(AppState.currentUser.getId(), work.getId());
            if (item != null) {
                int sec = (int) ((System.currentTimeMillis() - lastViewTime) / 1000);
                item.setWatchTime(item.getWatchTime() + sec);
                item.setOccurTime(DateUtils.formatTimestamp(System.currentTimeMillis()));
            }
        }

        if (playerLayout.getVisibility() == View.VISIBLE) {
            if (playerController != null) {
                // Player state 6 is left as it is when pausing or resuming. Otherwise a playing
                // video is paused and an idle one is stopped.
                if (playerController.getState() == 6) {
                    return;
                }
                wasPlaying = playerController.isPlaying();
                if (wasPlaying) {
                    playerController.pause();
                } else {
                    playerController.stop();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions so it can call this fragment's PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the watch-time interval that onPause closes.
        lastViewTime = System.currentTimeMillis();
        if (playerLayout.getVisibility() == View.VISIBLE && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (playerController != null) {
                if (playerController.getState() == 6) {
                    return;
                }
                boolean soundEnabled = playerController.isSoundEnabled();
                // Playback resumes only if it was playing at onPause and sound is enabled. It is
                // never started from a stopped state here.
                if (wasPlaying && soundEnabled) {
                    playerController.start();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicBlockListEvent(TopicPage event) {
        // Events for other works are ignored, so one fragment never changes another work's topic
        // list.
        if (event.total != workId)
            return;
        List<TopicBean.DataBean> tops = event.topics;
        ArrayList<TopicBean.DataBean> faction = work.getFaction();
        // Either list being null leaves the block flags untouched. Only topics already in the
        // work's faction list are updated; unmatched ids in the event are skipped.
        if (tops != null && faction != null) {

            for (int i = 0; i < tops.size(); i++) {
                TopicBean.DataBean dataBean = tops.get(i);
                int id = dataBean.getId();
                for (int j = 0; j < faction.size(); j++) {
                    TopicBean.DataBean factionTopic = faction.get(j);
                    if (factionTopic.getId() == id) {
                        factionTopic.setBlock(dataBean.isBlock());
                        // Stops at the first faction entry with the same id, so a duplicate id
                        // later in the list keeps its old block flag.
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int level) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideCoverEvent(HideCoverEvent event) {

    }

    public void pausePlayback2() {
        // Pausing is only attempted once data has loaded and the player container is on screen
        // with a controller attached.
        if (playerLayout != null && playerLayout.getVisibility() == View.VISIBLE && playerController != null && hasLoadedData) {
            // State 6 means the player must not be paused
            if (playerController.getState() == 6) return;
            playerController.pause();
        }
    }

    public interface FinishCallback {
        void onFinish();

    }

    public Work getWork() {
        return work;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCommentActionView(CommentEntry event) {
        // Events already marked selected are ignored, as are events for a different work.
        if (event.selected) return;
        if (event.comment != null && event.comment.getTargetValue() != 0 && event.comment.getTargetValue() != workId) return;
        selectedComment = event.comment;
        Context context = getContext();
        // A detached fragment has no context to build the dialog with, so the event is dropped.
        if (context == null) return;
        if (selectedComment == null) return;
        // Status-4 comments with an image hide the pin and reply actions
        final int visibility = selectedComment.getStatus() == 4 && selectedComment.getImageInfo() != null ? View.GONE : View.VISIBLE;

        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(context, R.style.AppTheme_DialogStyle_FullScreen);
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_comment_option, null);
        final View item_text_copy = contentView.findViewById(R.id.textView_copy);
        item_text_copy.setOnClickListener(v -> {
            copyToClipboard(event.text);
            dialog.dismiss();
        });

        // Only the author of the work sees the pin option.
        if (AppState.currentUser.getId() == work.getUserId()) {

            final View topDivider = contentView.findViewById(R.id.view_divider_top);


            final TextView textView_setTop = (TextView) contentView.findViewById(R.id.textView_setTop);
            textView_setTop.setVisibility(visibility);
            topDivider.setVisibility(visibility);
            // A positive top sequence means the comment is already pinned, so the action becomes 2
            // (unpin); otherwise it is 1 (pin). The chosen value is stored in the field and read
            // when the item is tapped.
            if (selectedComment.getTopSeq() > 0) {
                topAction = 2;
                textView_setTop.setText(StringCipher.decrypt("le74gtf4htTAncDG"));
            } else {
                topAction = 1;
                textView_setTop.setText(StringCipher.decrypt("l9zAjcDGicbqnM/K"));
            }
            textView_setTop.setOnClickListener(v -> {
                // The request uses the comment held in the field, which a later event may have
                // replaced before the tap.
                TopCommentParam param = new TopCommentParam(selectedComment.getId(), topAction, selectedComment.getTargetValue(), 1);
                presenter.post(param);
                dialog.dismiss();
            });

        }

        //回复按钮
        final View replyView = contentView.findViewById(R.id.textView_reply);
        final View replyDividerView = contentView.findViewById(R.id.view_divider_reply);
        replyView.setVisibility(visibility);
        replyDividerView.setVisibility(visibility);
        replyView.setOnClickListener(new DialogDismissClick(this, dialog, event));

        final View reportView = contentView.findViewById(R.id.textView_report);
        // Users cannot report their own comments, so the report item and its divider are hidden.
        if (event.comment.getUser().getId() == AppState.currentUser.getId()) {
            reportView.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_divider_report).setVisibility(View.GONE);
        } else {
            reportView.setOnClickListener(v -> {
                // requireLogin returning false lets the report screen open; true means the login
                // flow took over. The dialog is dismissed either way.
                if (!LoginGuard.requireLogin(getActivity()))
                    ReportActivity.startReportDetailed(getContext(),
                            3,
                            selectedComment.getUser().getNick(),
                            event.comment.getId(),
                            "",
                            true,
                            false, work.getId());
                dialog.dismiss();
            });
        }
        final View deleteView = contentView.findViewById(R.id.textView_delete);
        // The work's author and the comment's author may delete it; for everyone else the item and
        // its divider are hidden.
        if (AppState.currentUser.getId() == work.getUserId() || AppState.currentUser.getId() == event.comment.getUser().getId()) {
            deleteView.setOnClickListener(v -> {
                // Without a login the dialog stays open and no delete confirmation is shown.
                if (LoginGuard.requireLogin(getActivity())) return;
                confirmDeleteComment(event);
                dialog.dismiss();
            });
        } else {
            deleteView.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_divider_delete).setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.textView_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(contentView);
        dialog.show();
    }
}
