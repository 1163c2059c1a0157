package net.melteria.draw.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.WorkApi;
import app.collect.UserActions;
import app.collect.WorkActions;
import app.course.player.CoursePlayerLite;
import app.crypto.StringCipher;
import database.ApiClient;
import app.event.IntList;
import app.event.IntTriple;
import app.share.SharePosterRenderer;
import app.state.AppState;
import app.state.ResourceKeys;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.material.appbar.AppBarLayout;
import com.ruffian.library.widget.RRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.util.ArrayList;
import java.util.List;
import net.melteria.draw.R;
import net.melteria.draw.activities.RecommendSettingActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UpdateChecker;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.bubbleview.BubblePopup;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import imageloader.ImageLoader;

import http.ApiCall;
import http.ApiCallback;

import eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.ImageLoadListener, AudioManager.OnAudioFocusChangeListener {
    public static final String workArgKey = StringCipher.decrypt("");
    private CourseView courseView;
    private View contentView;
    private WorkDetailNewActivity activity;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private LinearLayout bottomLayout;
    private View headerView;
    private View footerView;
    private View dividerView;
    private View commentAreaView;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView likeCountView;
    private TextView commentCountView;
    private ImageView avatarImage;
    private MaskImageView coverImageView;
    private View likeAreaView;
    private View commentButtonArea;
    private AtTextView contentText;
    private TextView replyCountView;
    private FrameLayout imageContainer;
    private RiskWarn riskWarn;
    private FrameLayout commentLayout;
    private View emptyLayout;
    private FrameLayout bottomContainer;
    private View loadingView;
    private LinearLayout authorLayout;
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
    private View typeView;
    private Button recommendButton;
    private View riskContainer;
    private RiskTipsView riskTipsView;
    private RecyclerView coopRecyclerView;
    private TextView riskFlagText;
    private ViewStub cardStub;
    private View cardView;
    private TextView giftCountView;
    private ViewStub tipStub;
    private RRelativeLayout cardLayout;
    private TextView cardTitleView;
    private MaskImageView cardImageView;
    private TextView cardTagView;
    private TextView cardDesView;
    private CoursePlayerLite coursePlayer;
    private NoDataAndErrorDataView emptyDataView;
    private OnekeyShare oneKeyShare;
    private Bitmap coverBitmap;
    private Bitmap avatarBitmap;
    private int currentPosition;
    private Comment replyComment;
    private String dataSourceTag;
    private String fromPage;
    private View commentHeaderView;
    private WalletPayHelper progressHelper;
    private WorkDetailMutilPicsAdapter picsAdapter;
    private HorizontalDividerItemDecoration dividerDecoration;
    private View commentInputView;
    private Work pendingWork;
    private AudioManager audioManager;
    private List<Comment> comments;
    private AppBarLayout appBarLayout;
    private boolean isPreviewing;
    private ImageView thumbView;
    private long lastClickTime;
    Comment selectedComment;
    private EmptyRecyclerView commentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView picsRecyclerView;
    private View moreButton;
    private View shareButton;
    private TextView commentButton;
    private NetContract.Presenter presenter;
    private CommentWithReplyItemAdapter commentAdapter;
    private NoDataAndErrorDataView commentErrorView;
    private Comment longPressComment;
    private MaskImageView coverImage;
    private Work work;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private int pageIndex = 1;
    private int topActionValue = 1;
    private boolean loadingMore = false;
    private int commentPage = 1;
    private int loadStateValue = 0;
    private int pendingCountValue = 0;
    private boolean eventTracked = false;
    private boolean hasLoadedData = false;
    private boolean isFromShare = false;
    private UpdateChecker permissionHelper = new UpdateChecker();
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private boolean resumed = false;
    private boolean pendingLoad = false;
    private boolean commentsLoaded = false;
    private boolean commentAdapterSet = false;
    private boolean firstPage = true;
    private boolean refreshPending = false;
    private boolean collapseAppBarValue = false;
    Handler uiHandler = new Handler();
    private Handler mainHandler = new Handler();
    private Handler delayHandler = new Handler();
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
    private int imageWidth = AppState.screenWidth;
    private int imageHeight = AppState.screenHeight;

    private void revokeShare() {
        showLoadingDialog();
        final String failMessage = ResourceHelper.getString(R.string.revoke_share_fail);
        WorkApi workApi = ApiClient.getInstance().create(WorkApi.class);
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

    private BubblePopup auditTipPopup;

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
            public void onFailure(String msg) {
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
        WorkApi workApi = ApiClient.getInstance().create(WorkApi.class);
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

    private String dataSourcePath = null;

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
}
