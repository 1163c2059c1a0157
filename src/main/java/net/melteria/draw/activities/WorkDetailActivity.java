package net.melteria.draw.activities;

import player.video.widget.helper.impl.PlayerActionCallback;
import player.video.widget.helper.impl.VideoPlayerHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kk.taurus.playerbase.entity.DataSource;
import util.common.DensityUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melteria.draw.PrefKeys;
import net.melteria.draw.R;
import net.melteria.draw.action.AccessChecker;
import net.melteria.draw.action.CollectHelper;
import net.melteria.draw.action.UserActionHelper;
import net.melteria.draw.action.WorkApi;
import net.melteria.draw.action.WorkEditor;
import net.melteria.draw.adapters.CooperAdapter;
import net.melteria.draw.adapters.WorkDetailPagerAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.callback.LoginCallback;
import net.melteria.draw.common.AppContext;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.common.RoundedCornersTransform;
import net.melteria.draw.common.WorkUrls;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.event.CollectChangedEvent;
import net.melteria.draw.event.CommentActionEvent;
import net.melteria.draw.event.CommentEvent;
import net.melteria.draw.event.FollowChangedEvent;
import net.melteria.draw.event.HideCoverEvent;
import net.melteria.draw.event.LikeChangedEvent;
import net.melteria.draw.event.WorkDeletedEvent;
import net.melteria.draw.event.WorkEditedEvent;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.fragments.WorkDetail_Com_Fragment;
import net.melteria.draw.api.ActivityStack;
import net.melteria.draw.api.RetrofitManager;
import net.melteria.draw.api.WatchLogDao;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.PaintVer;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.GiftComment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.TeaUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Recommend;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.TopCommentParam;
import net.melteria.draw.net.param.work.SendToFansParam;
import net.melteria.draw.api2.RecommendService;
import net.melteria.draw.api2.WorkService;
import net.melteria.draw.theme.ShapeDrawableFactory;
import net.melteria.draw.theme.ThemeAttrs;
import net.melteria.draw.utils.CommonUtils;
import net.melteria.draw.utils.CountFormatter;
import net.melteria.draw.utils.DateTimeUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageSaver;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.LoginGuard;
import net.melteria.draw.utils.MemberUtils;
import net.melteria.draw.utils.PermissionHelper;
import net.melteria.draw.utils.PermissionRationale;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.StoragePermissionHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipTextUtils;
import net.melteria.draw.utils.WordCountWatcher;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.CommentPopUpWindow;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.GiveGiftView;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.TopicsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.decoration.TeaWorkPlayerItemDecoration;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.view.shareimage.ShareImageBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkDetailActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static final String EXTRA_WORK_ID_TEXT;
    public static final String EXTRA_FROM;
    public static final String EXTRA_SOURCE_TAG;
    public static final String EXTRA_WORK;
    public static final String EXTRA_TYPE_ID;
    public static final String EXTRA_FACTION_ID;
    public static final String EXTRA_FLAG;

    static {
        PrefKeys.text("");
        EXTRA_WORK_ID_TEXT = PrefKeys.text("");
        EXTRA_FROM = PrefKeys.text("");
        EXTRA_SOURCE_TAG = PrefKeys.text("");
        EXTRA_WORK = PrefKeys.text("");
        EXTRA_TYPE_ID = PrefKeys.text("");
        EXTRA_FACTION_ID = PrefKeys.text("");
        EXTRA_FLAG = PrefKeys.text("");
    }

    private View praiseLayout;
    private View commentLayout;
    private View giftLayout;
    private View workInfoLayout;
    private TagsView tagsView;
    private LinearLayout albumsLayout;
    private ImageView backView;
    private ImageView shareView;
    private Button focusButton;
    private MaskImageView userHeadView;
    private MaskImageView userIdentView;
    private TextView userNickText;
    private TextView commentCountText;
    private TextView likeCountText;
    private TextView giftCountText;
    private LinearLayout bottomLine;
    private TextView sendCommentText;
    private ViewPager viewPager;
    private NoDataAndErrorDataView noDataView;
    private View contentView;
    private AppBarLayout appBarLayout;
    private BelmeVo belmeVo;

    private NetContract.Presenter presenter;
    private ArrayList<Fragment> fragments;
    private int workIdFromIntent;
    private Work work;
    private String fromSource;

    private String sourceTag;
    private Comment replyTarget;
    private GiveGiftView giftView;
    private FrameLayout videoContainer;
    private FrameLayout landscapeVideoContainer;
    private FrameLayout videoContainerParent;
    private View videoMask;
    private WaterMarkViewTiny waterMarkView;
    private String videoPath = null;
    private MaskImageView picView;
    private ImageView longTypeIcon;
    private View picParent;
    private RiskWarn riskWarn;
    private View noWorkLayout;
    private View replayView;
    private TextView createTimeText;
    private AtTextView workNameText;
    private TextView workTitleText;
    private TextView lineCountText;
    private TextView lineCountUnitText;
    private ImageView lineCountIcon;
    private TextView heatText;
    private View heatLayout;
    private View lineCountLayout;
    private CommentPopUpWindow commentPopup;
    private View overlayView;
    private boolean screenshotAllowed = false;
    private VideoPlayerHelper videoPlayer;

    private Button recommendButton;
    private View recommendProgress;
    private View workOptLayout;
    private View groupLayout;
    private View recommendDivider;
    private View recommendErrorView;
    private View commentView;

    private boolean landscape;
    private Bitmap coverBitmap;
    private Bitmap headBitmap;

    private int typeId = 0;
    private int factionId = 0;
    private boolean extraFlag = false;
    private boolean loading = false;
    private boolean trackingWatch = false;
    private boolean recommendRequesting = false;
    private long watchStartTime;
    private cn.sharesdk.onekeyshare.OooO0OO_2 shareHelper;

    private PermissionHelper helper = new PermissionHelper();
    private StoragePermissionHelper.Callback saveCallback;
    private Comment actionComment;
    private int topAction = 1;  //1:置顶， 2：取消置顶

    private void loadWork(int workId) {
        if (loading) {
            return;
        }
        boolean noWork = true;
        loading = true;
        if (work != null) {
            noWork = false;
        }
        if (noWork) {
            contentView.setVisibility(View.GONE);
            recommendProgress.setVisibility(View.GONE);
            recommendErrorView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            recommendDivider.setVisibility(View.VISIBLE);
            recommendProgress.setVisibility(View.VISIBLE);
            recommendButton.setVisibility(View.INVISIBLE);
            recommendErrorView.setVisibility(View.GONE);
        }
        final boolean clearAll = noWork;
        WorkApi.loadWork(workId, fromSource, extraFlag, new WorkApi.LoadCallback<Work>() {
            @Override
            public void onFail(String msg) {
                recommendProgress.setVisibility(View.GONE);
                recommendErrorView.setVisibility(View.VISIBLE);
                loading = false;
                if (clearAll) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
                        finish();
                    } else {
                        ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                        noDataView.showType(NO_DATA_TYPE.LOAD_FAILED);
                    }
                }
            }

            @Override
            public void onSuccess(Work result) {
                work = result;
                if ((work == null || work.getNoScreenshot() == 0 || work.getUserId() == AppContext.currentUser.getId())
                        && overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                    screenshotAllowed = true;
                }
                if (work != null && work.getTargetType() == 2) {
                    trackingWatch = true;
                    watchStartTime = System.currentTimeMillis();
                    if (WatchLogDao.getInstance().findLog(AppContext.currentUser.getId(), work.getId()) == null) {
                        LogModel.LogItem log = new LogModel.LogItem();
                        log.setFactionId(factionId);
                        log.setOccurTime(DateTimeUtils.formatDate(System.currentTimeMillis()));
                        log.setTypeId(typeId);
                        log.setUserId(work.getUserId());
                        log.setWatchTime(0);
                        log.setWorkId(work.getId());
                        if (work.getPic() != null) {
                            log.setPaintCount(work.getPic().getTotalLineCount());
                        }
                        WatchLogDao.getInstance().save(AppContext.currentUser.getId(), log);
                    }
                }
                recommendProgress.setVisibility(View.GONE);
                recommendButton.setVisibility(View.VISIBLE);

                if (clearAll) {
                    noDataView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    bindWork(work);
                } else {
                    bindWork(work);
                }
            }
        });
    }

    public static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void followUser(final BaseUser user, final int isFollow) {
        UserActionHelper.follow(this, isFollow, AppContext.currentUser.getId(), user.getId(), new UserActionHelper.FollowCallback() {
            @Override
            public void onFail(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public int onSuccess() {
                user.setIsFollow(isFollow);
                updateFollowButton(isFollow);
                EventBus.getDefault().post(new FollowChangedEvent(user.getId(), isFollow >= 1));
                userNickText.setText(user.getNick());
                return isFollow < 1 ? -1 : 1;
            }
        });
    }

    private void loadShareInfo() {
        showBaseLoadingDialog();
        final String failMsg = ResourceHelper.getString(R.string.get_share_info_fail);
        RetrofitManager.getInstance().createOtherService(WorkService.class).getShareDetail(work.getId(), AppContext.currentUser.getId())
                .enqueue(new Callback<ShareDetailResult>() {
                    @Override
                    public void onFailure(Call<ShareDetailResult> call, Throwable t) {
                        dismissBaseLoadingDialog();
                        ToastHelper.show(failMsg, ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onResponse(Call<ShareDetailResult> call, Response<ShareDetailResult> response) {
                        ShareDetailResult result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            showShareDialog(result.getData());
                        } else {
                            String errMsg = null;
                            if (result != null && result.getMsg() != null) {
                                errMsg = result.getMsg();
                            }
                            ToastHelper.show(TextUtils.isEmpty(errMsg) ? failMsg : failMsg + PrefKeys.text("") + errMsg, ToastHelper.ToastType.ERROR);
                        }
                        dismissBaseLoadingDialog();
                    }
                });
    }

    private void saveShareImage() {
        int width = coverBitmap.getWidth();
        int height = coverBitmap.getHeight();
        ShareImageBuilder builder = new ShareImageBuilder(coverBitmap, width, height, true, true);
        builder.setQrUrl(WorkUrls.SHARE_URL_PREFIX + work.getId());
        builder.setHeadAndName(headBitmap, work.getUser().getRealName());
        builder.setContent(work.getTags(), workNameText.getText().toString());
        builder.setUserName(work.getUser().getRealName());
        builder.prepare();
        FileHelper.saveBitmap(FileHelper.getShareDir(), builder.build(), false, 72, 95);
    }

    private void copyToClipboard(String text) {
        ((ClipboardManager) getSystemService(PrefKeys.text("")))
                .setPrimaryClip(ClipData.newPlainText(PrefKeys.text(""), text));
        ToastHelper.show(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.INFO);
    }

    private void deleteComment(final Comment comment) {
        WorkApi.deleteComment(AppContext.currentUser.getId(), work.getId(), comment.getId(), new WorkApi.ActionCallback() {
            @Override
            public void onFail(String msg) {
                ToastHelper.show(PrefKeys.text("") + msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                ((WorkDetail_Com_Fragment) fragments.get(0)).onCommentDeleted(comment);
                work.setCommentCount(work.getCommentCount() - 1);
                updateCommentCount(work.getCommentCount());
                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
            }
        });
    }

    private void confirmDeleteComment(final CommentActionEvent e) {
        new AlertDialog.Builder(this).setTitle(PrefKeys.text("")).setCancelable(true).setMessage(PrefKeys.text("")).setPositiveButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteComment(e.comment);
                dialogInterface.dismiss();
            }
        }).setNegativeButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    protected boolean getFullScreen() {
        return false;
    }

    private void exitToMain() {
        int len = ActivityStack.getInstance().activities.size();
        if (len <= 1 || (len == 2 && !(ActivityStack.getInstance().activities.firstElement() instanceof MainActivity))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    private void showGiftDialog() {
        if (giftView != null && giftView.isVisible()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(PrefKeys.text(""));
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        giftView = new GiveGiftView();
        giftView.setWork(work);
        giftView.setListener(new GiveGiftView.OnGiftListener() {
            @Override
            public void onGiftSent(int heat, int giftId, String words, int commentId) {
                if (heat >= 10 || !TextUtils.isEmpty(words)) {
                    GiftComment c = new GiftComment();
                    c.setGiftId(giftId);
                    c.setWords(words);
                    addCommentToList(commentId, 3, JsonUtils.toJson(c));
                }
                work.setHotPoint(work.getHotPoint() + heat);
                heatText.setText(work.getHotPoint() + "");

                work.setGiftCount(work.getGiftCount() + 1);
                giftCountText.setText(work.getGiftCount() > 0 ? CountFormatter.format(work.getGiftCount()) : PrefKeys.text(""));
                giftView.dismiss();
                giftView = null;
            }

            @Override
            public void onIndexChanged(int index) {

            }
        });
        giftView.show(transaction, PrefKeys.text(""));
    }

    private void bindWork(final Work w) {
        if (isFinishing()) {
            return;
        }
        if (w != null) {
            if (fragments == null) {
                fragments = new ArrayList<>();
                WorkDetail_Com_Fragment fragment = WorkDetail_Com_Fragment.newInstance(w.getId(), w.getUserId(), true);
                fragments.add(fragment);

                WorkDetailPagerAdapter pagerAdapter = new WorkDetailPagerAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(2);
            }

            if (!TextUtils.isEmpty(work.getTips())) {
                riskWarn.setDisplayType(101);
                riskWarn.setRiskText(work.getTips());
                riskWarn.setVisibility(View.VISIBLE);
            }

            refreshUi(false);
        }
    }

    private void toggleLike() {
        final int newState = 1 - work.getIsLike();
        WorkApi.toggleLike(work, new WorkApi.ActionCallback() {
            @Override
            public void onFail(String msg) {
                ToastHelper.show(msg, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                if (newState > 0) {
                    TCAgent.onEvent(mActivity, PrefKeys.text(""), PrefKeys.text(""));
                    work.setLikeCount(work.getLikeCount() + 1);
                    work.setHotPoint(work.getHotPoint() + 1);
                } else {
                    work.setLikeCount(work.getLikeCount() - 1);
                    work.setHotPoint(work.getHotPoint() - 1);
                }
                heatText.setText(work.getHotPoint() + "");
                updateLikeState(newState);
                updateCounters();
                EventBus.getDefault().post(new LikeChangedEvent(work.getId(), work.getLikeCount(), newState));
            }
        });
    }

    private void onShareClick() {
        if (!isUserLoaded()) {
            return;
        }
        if (noWorkLayout.getVisibility() == View.VISIBLE) {
            if (work.getUserId() == AppContext.currentUser.getId()) {
                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.WARNING);
            } else {
                showReportShareDialog();
            }
        } else {
            if (work.getPic() != null) {
                if (coverBitmap == null) {
                    ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                if (headBitmap == null) {
                    headBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_head_image);
                }
                saveShareImage();
            }
            loadShareInfo();
        }
    }

    private void toggleOrientation() {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void openRecommendSettings() {
        boolean hasVideo = work.getPic() != null && !TextUtils.isEmpty(work.getPic().getVideoPath());
        RecommendSettingActivity.start(this, work.getId(), hasVideo);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addOverlayWindow();
        presenter = new NetPresenter(this);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra(EXTRA_FROM);
        sourceTag = intent.getStringExtra(EXTRA_SOURCE_TAG);
        typeId = intent.getIntExtra(EXTRA_TYPE_ID, 0);
        factionId = intent.getIntExtra(EXTRA_FACTION_ID, 0);
        extraFlag = intent.getBooleanExtra(EXTRA_FLAG, false);
        if (intent.hasExtra(EXTRA_WORK_ID_TEXT)) {
            final String workId = intent.getStringExtra(EXTRA_WORK_ID_TEXT);
            try {
                workIdFromIntent = Integer.parseInt(workId);
                loadWork(workIdFromIntent);
            } catch (Exception e) {
                String errorInfo = PrefKeys.text("") + workId;
                ToastHelper.show(errorInfo, ToastHelper.ToastType.ERROR);
                finish();
            }
        } else if (intent.hasExtra(EXTRA_WORK)) {
            work = intent.getParcelableExtra(EXTRA_WORK);
            if (work != null) {
                bindWork(work);
                loadWork(work.getId());
            } else {
                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                finish();
            }
        } else {
            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
            finish();
        }
    }

    private CommentPopUpWindow.OnCommentListener createPopupCallback() {
        return new CommentPopUpWindow.OnCommentListener() {
            @Override
            public void onCommentAdded(AddCommentResult result, String text) {
                addCommentToList(result.getComment().getId(), 1, text);
                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
            }

            @Override
            public void onFail(String errorMessage) {
                ToastHelper.show(errorMessage, ToastHelper.ToastType.ERROR);
            }
        };
    }

    private void addCommentToList(int id, int type, String message) {
        WorkDetail_Com_Fragment fragment = (WorkDetail_Com_Fragment) fragments.get(0);
        if (replyTarget == null || type == 3) {
            fragment.sendComment(null, work.getId(), id, message, type);
        } else {
            Comment newComment = new Comment();
            newComment.setUser(AppContext.currentUser);
            newComment.setUserId(AppContext.currentUser.getId());
            newComment.setId(id);
            newComment.setCreateTime(DateTimeUtils.formatTime(System.currentTimeMillis()));
            newComment.setContent(message);
            newComment.setTargetType(type);
            newComment.setTargetValue(work.getId());
            newComment.setRepliedUser(null);
            newComment.setMainFloorId(actionComment.getId());
            fragment.addComment(newComment);
        }
        work.setCommentCount(work.getCommentCount() + 1);
        updateCommentCount(work.getCommentCount());
    }

    private void showCommentDialog() {
        BaseDialogFragment.showSafely(getSupportFragmentManager(), PrefKeys.text(""));
        if (commentPopup == null) {
            commentPopup = CommentPopUpWindow.create(this);
            commentPopup.setWorkId(work.getId());
            commentPopup.setCallback(createPopupCallback());
        }
        int targetId = replyTarget == null ? 0 : replyTarget.getId();
        commentPopup.setReplyId(targetId);

        Bundle args = new Bundle();
        if (replyTarget == null) {
            args.putString(PrefKeys.text(""), PrefKeys.text(""));
        } else {
            args.putString(PrefKeys.text(""), PrefKeys.text("") + replyTarget.getUser().getNick());
        }
        commentPopup.setArguments(args);
        commentPopup.show(getSupportFragmentManager(), PrefKeys.text(""));
    }

    // small secure window; removed once the work allows screenshots
    private void addOverlayWindow() {
        WindowManager windowManager = this.getWindowManager();
        overlayView = new FrameLayout(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(); // 布局参数
        params.copyFrom(this.getWindow().getAttributes());
        params.format = PixelFormat.TRANSLUCENT;
        params.width = 10;
        params.height = 10;
        params.x = 200;
        params.y = 200;
        params.flags = WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.windowAnimations = 0;
        windowManager.addView(overlayView, params);
        screenshotAllowed = false;
    }

    private void requestRevote() {
        if (recommendRequesting) {
            return;
        }
        recommendRequesting = true;
        if (work == null || work.getRecommend() == null) {
            recommendRequesting = false;
            return;
        }
        RetrofitManager.getInstance().createOtherService(RecommendService.class).requestRevote(AppContext.currentUser.getId(), work.getId())
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                        recommendRequesting = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null) {
                            if (result.getStatus() == 1) {
                                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
                                recommendButton.setText(getString(R.string.recommend_wait_revote));
                                recommendButton.setEnabled(false);
                                recommendButton.setSelected(true);
                            } else {
                                ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                            }
                        } else {
                            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                        }
                        recommendRequesting = false;
                    }
                });
    }

    @Override
    protected void initView() {
        contentView = findViewById(R.id.content);
        appBarLayout = findViewById(R.id.appBarLayout);
        praiseLayout = findViewById(R.id.layout_praise);
        commentLayout = findViewById(R.id.layout_comment);
        giftLayout = findViewById(R.id.layout_gift);
        workInfoLayout = findViewById(R.id.layout_work_info);
        tagsView = findViewById(R.id.textView_tags);
        belmeVo = findViewById(R.id.belmeVo);
        albumsLayout = findViewById(R.id.albums_layout);
        backView = findViewById(R.id.imageView_back);
        shareView = findViewById(R.id.imageView_share);
        focusButton = findViewById(R.id.focus_auther_btn);
        userHeadView = findViewById(R.id.user_head);
        userIdentView = findViewById(R.id.user_ident);
        userNickText = findViewById(R.id.user_nick_tv);
        commentCountText = findViewById(R.id.button_comment);
        likeCountText = findViewById(R.id.button_praise);
        giftCountText = findViewById(R.id.button_gift);
        bottomLine = findViewById(R.id.bottom_line);
        sendCommentText = findViewById(R.id.send_comment_textview);
        viewPager = findViewById(R.id.viewPager);
        picView = findViewById(R.id.imageView_pic);
        riskWarn = findViewById(R.id.risk_warn);
        videoContainer = findViewById(R.id.flVideoContainer);
        videoContainerParent = findViewById(R.id.flVideoContainer_parent);
        landscapeVideoContainer = findViewById(R.id.flVideoContainerLandScape);
        videoMask = findViewById(R.id.flVideoMask);
        int maskColor = ThemeAttrs.resolve(this, R.attr.show_mask).data;
        boolean isShowMask = maskColor == 1;
        if (isShowMask) {
            int alpha = AppContext.maskAlpha;
            int color = (255 - alpha) << 24;
            color = color & 0xff000000;
            videoMask.setBackgroundColor(color);
        }
        longTypeIcon = findViewById(R.id.longTypeIcon);
        picParent = findViewById(R.id.pic_parent);
        noWorkLayout = findViewById(R.id.no_work_layout);
        waterMarkView = findViewById(R.id.watermarktiny);
        replayView = findViewById(R.id.imageView_replay);
        createTimeText = findViewById(R.id.create_time_tv);
        workNameText = findViewById(R.id.textView_work_name);
        workNameText.setClickParent(false);
        workTitleText = findViewById(R.id.textView_work_title);
        lineCountText = findViewById(R.id.line_count_tv);
        lineCountUnitText = findViewById(R.id.line_count_tv1);
        lineCountIcon = findViewById(R.id.line_count_icon);
        heatText = findViewById(R.id.heat_tv);
        heatLayout = findViewById(R.id.heat_layout);
        lineCountLayout = findViewById(R.id.line_count_layout);
        workOptLayout = findViewById(R.id.workOptLayout);
        recommendProgress = findViewById(R.id.recommendStatePb);
        recommendErrorView = findViewById(R.id.recommendLoadErrorTv);
        recommendDivider = findViewById(R.id.view_divider);
        recommendButton = findViewById(R.id.recommendWork);
        noDataView = findViewById(R.id.view_no_data);
        groupLayout = findViewById(R.id.layout_group);
        commentView = findViewById(R.id.comment_view);
        commentView.setBackground(ShapeDrawableFactory.solid(DensityUtil.dp2px(18.0F), ThemeAttrs.resolve(mActivity, R.attr.bg_color).data));
    }

    @Override
    protected void bindListener() {
        shareView.setOnClickListener(this);
        backView.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        replayView.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        recommendErrorView.setOnClickListener(this);
        picView.setOnClickListener(this);
        heatLayout.setOnClickListener(this);
        commentView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryListener() {
            @Override
            public void onRetry() {
                loadWork(workIdFromIntent);
            }
        });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_work_detail);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        if (103005 == param.code()) {
            WorkDetail_Com_Fragment fragment = (WorkDetail_Com_Fragment) fragments.get(0);
            if (topAction == 1) {
                actionComment.setTopSeq(1);
                fragment.setCommentTop(actionComment, true);
                ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
            } else if (topAction == 2) {
                actionComment.setTopSeq(0);
                fragment.setCommentTop(actionComment, false);
                ToastHelper.show(R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            }
        } else if (105001 == param.code()) {
            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
        }
    }

    @Override
    public void onFailure(IParam param, ApiException exception) {
        if (param.code() == 103005) {
            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.show(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2002:
                if (resultCode == RESULT_OK) {
                    if (work != null && work.getRecommend() != null && data != null) {
                        work.getRecommend().setRecommendState(1);
                        work.getRecommend().setRecommendStyle(data.getIntExtra(PrefKeys.text(""), 0));
                        work.getRecommend().setRecommendType(data.getIntExtra(PrefKeys.text(""), 3));
                        updateRecommendState(work.getRecommend(), true);
                    }
                }
                break;
        }

        helper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onBackPressed() {
        if (landscape) {
            toggleOrientation();
            return;
        }

        exitToMain();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null && videoContainer != null && landscapeVideoContainer != null) {
            landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeVideoContainer.setBackgroundColor(Color.BLACK);
                videoPlayer.switchContainer(landscapeVideoContainer, false);
                videoPlayer.setPlayerStyle(this, 4, true);
                transferScreen(true);
            } else {
                landscapeVideoContainer.setBackgroundColor(Color.TRANSPARENT);
                videoPlayer.switchContainer(videoContainer, false);
                videoPlayer.setPlayerStyle(this, 3, true);
                transferScreen(false);
            }
            videoPlayer.updateGroupValue(PrefKeys.text(""), landscape);
            videoPlayer.updateGroupValue(PrefKeys.text(""), landscape);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
        com.zzhoujay.richtext.OooO0OO_2.OooOo00();
        try {
            if (shareHelper != null) {
                shareHelper.OooO0O0();
            }
            if (commentPopup != null) {
                commentPopup.dismiss();
                commentPopup = null;
            }
        } catch (Exception ignored) {

        }
        try {
            com.bumptech.glide.OooO0OO_2.OooO0OO(this).OooO0O0();
        } catch (Exception ignored) {

        }
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.destroy();
        }
        removeOverlayWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditWork(WorkEditedEvent event) {
        if (event.success && work != null && event.workId == work.getId()) {
            work.setContent(event.content);
            work.setTags(event.tags);
            work.setFactionIds(event.factionIds);
            work.setIdea(event.idea);
            if (event.getFaction() != null && event.getFaction().size() > 0) {
                work.setFaction(event.getFaction());
            }
            refreshUi(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentEvent(CommentEvent event) {
        WorkDetail_Com_Fragment fragment = (WorkDetail_Com_Fragment) fragments.get(0);
        if (event.type == 1) {
            fragment.addComment(event.comment);
        } else if (event.type == 2) {
            fragment.removeComment(event.comment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideCoverEvent(HideCoverEvent event) {
        if (picView != null) {
            picView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCommentActionView(final CommentActionEvent event) {
        actionComment = event.comment;
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_option, null);
        view.findViewById(R.id.textView_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(event.content);
                dialog.dismiss();
            }
        });
        if (AppContext.currentUser.getId() == work.getUserId()) {
            view.findViewById(R.id.view_divider_top).setVisibility(View.VISIBLE);
            TextView setTopView = view.findViewById(R.id.textView_setTop);
            setTopView.setVisibility(View.VISIBLE);
            if (actionComment.getTopSeq() > 0) {
                topAction = 2;
                setTopView.setText(PrefKeys.text(""));
            } else {
                topAction = 1;
                setTopView.setText(PrefKeys.text(""));
            }
            setTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopCommentParam param = new TopCommentParam(actionComment.getId(), topAction, actionComment.getTargetValue(), 1);
                    presenter.topComment(param);
                    dialog.dismiss();
                }
            });
        }
        view.findViewById(R.id.textView_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                    return;
                }
                replyTarget = event.comment;
                showCommentDialog();
                dialog.dismiss();
            }
        });
        View reportView = view.findViewById(R.id.textView_report);
        if (event.comment.getUser().getId() == AppContext.currentUser.getId()) {
            reportView.setVisibility(View.GONE);
            view.findViewById(R.id.view_divider_report).setVisibility(View.GONE);
        } else {
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccessChecker.isRestricted(WorkDetailActivity.this)) {
                        ReportActivity.start(WorkDetailActivity.this, 3, actionComment.getUser().getNick(), event.comment.getId(), true);
                    }
                    dialog.dismiss();
                }
            });
        }
        View deleteView = view.findViewById(R.id.textView_delete);
        if (AppContext.currentUser.getId() != work.getUserId() && AppContext.currentUser.getId() != event.comment.getUser().getId()) {
            deleteView.setVisibility(View.GONE);
            view.findViewById(R.id.view_divider_delete).setVisibility(View.GONE);
        } else {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                        return;
                    }
                    confirmDeleteComment(event);
                    dialog.dismiss();
                }
            });
        }
        view.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                exitToMain();
                break;
            case R.id.recommendWork:
                if (work != null && work.getRecommend() != null) {
                    if (AccessChecker.isRestricted(this)) {
                        break;
                    }
                    if (work.getUserId() == AppContext.currentUser.getId() && work.getRecommend().getRecommendStyle() == -1) {
                        openRecommendSettings();
                    } else if (work.getUserId() == AppContext.currentUser.getId()) {
                        if (work.getRecommend().getRecommendState() == 8) {
                            requestRevote();
                        }
                    } else {
                        recommendByMe();
                    }
                }
                break;
            case R.id.recommendLoadErrorTv:
                if (work != null) {
                    loadWork(work.getId());
                }
                break;
            case R.id.layout_praise:
                if (AccessChecker.isRestricted(this)) {
                    break;
                }
                toggleLike();
                break;
            case R.id.layout_gift:
                TCAgent.onEvent(this, PrefKeys.text(""), PrefKeys.text(""));
                if (AccessChecker.isRestricted(this)) {
                    break;
                }
                if (!isUserLoaded()) {
                    return;
                }
                BaseUser user = work.getUser();
                if (AppContext.currentUser.isSelf(user)) {
                    ToastHelper.show(getString(R.string.cant_give_gift_to_self), ToastHelper.ToastType.WARNING);
                    break;
                }

                showGiftDialog();
                break;
            case R.id.layout_comment:
                appBarLayout.setExpanded(false);
                break;
            case R.id.user_head:
                UserActionHelper.openProfile(this, work.getUserId());
                break;
            case R.id.comment_view:
                onCommentClick();
                break;
            case R.id.focus_auther_btn:
                if (AccessChecker.isRestricted(this)) {
                    break;
                }
                if (!isUserLoaded()) {
                    return;
                }
                int follow1 = work.getUser().getIsFollow() < 1 ? 1 : 0;
                followUser(work.getUser(), follow1);
                if (follow1 == 1) {
                    TCAgent.onEvent(this, PrefKeys.text(""), PrefKeys.text(""));
                } else {
                    TCAgent.onEvent(this, PrefKeys.text(""), PrefKeys.text(""));
                }
                break;
            case R.id.imageView_pic:
                if (!TextUtils.isEmpty(videoPath)) {
                    return;
                }
                if (!isUserLoaded()) {
                    return;
                }
                if (work != null && (work.getPic() != null || work.isShuoShuo())) {
                    ArrayList<ImageData> list = new ArrayList<>();
                    String picUrl = null;
                    if (work.getPic() != null) {
                        picUrl = work.getPic().getOrgWmPath();
                    } else if (!work.getPics().isEmpty()) {
                        TextWorkPic img = work.getPics().get(0);
                        picUrl = img.getImgPath();
                    }
                    ImageData imageData = new ImageData();
                    imageData.path = picUrl;
                    if (work.getUser() != null) {
                        if (work.getUserId() != AppContext.currentUser.getId()) {
                            imageData.userName = work.getUser().getRealName();
                        }
                    }
                    list.add(imageData);
                    Rect rect = new Rect();
                    ArrayList<ViewData> datas = new ArrayList<>();
                    ViewData vd = new ViewData();
                    vd.left = rect.left;
                    vd.top = rect.top;
                    vd.cornerRadius = 0;
                    vd.width = rect.width();
                    vd.height = rect.height();
                    datas.add(vd);
                    if (screenshotAllowed) {
                        removeOverlayWindow();
                    }
                    ImagePreviewBuilder builder = ImagePreviewBuilder.create();
                    builder.setIndicatorGravity(81);
                    builder.setImages(list);
                    builder.setCurrentIndex(0);
                    builder.setShowIndicator(false);
                    builder.setRestoreStyle(RestoreStyle.DEFAULT);
                    builder.setViewData(datas);
                    builder.setFullScreen(false);
                    builder.start(this, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.DEFAULT);
                }

                break;
            case R.id.imageView_replay:
                if (!isUserLoaded()) {
                    return;
                }
                if (work.getPic() == null || TextUtils.isEmpty(work.getPic().getFilePath())) {
                    ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                    break;
                }
                PaintVer paintVer = Dictionary.instance.getPaintVer();
                if (work.getPic().getPaintVer() > 27) {
                    if (paintVer != null && paintVer.getPaint_data_ver() > 0 && !TextUtils.isEmpty(paintVer.getTips()) && work.getPic().getPaintVer() > paintVer.getPaint_data_ver()) {
                        CommonDialog.Builder cdb = new CommonDialog.Builder(this);
                        cdb.setMessage(Dictionary.instance.getPaintVer().getTips());
                        cdb.setPositiveButton(R.string.got_it, null);
                        cdb.create().show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(true);
                        builder.setTitle(PrefKeys.text(""));
                        builder.setMessage(PrefKeys.text(""));
                        builder.setPositiveButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                helper.setForceRequest(true);
                                helper.setShowSettingsHint(false);
                                helper.request(WorkDetailActivity.this);
                            }
                        });
                        builder.setNegativeButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    ReplayActivity.start(WorkDetailActivity.this, work.getPic(), work.getUser(), false, work.getIsMultiPaint(), work.getUser().getVipId() > 0, String.valueOf(work.getId()), work.getNoScreenshot());
                }

                break;
            case R.id.heat_layout:
                HotDetailActivity.start(WorkDetailActivity.this, work.getId(), work.getLikeCount(), work.getGiftCount());
                break;
            case R.id.imageView_share:
                onShareClick();
                break;
        }
    }

    private boolean isUserLoaded() {
        if (work == null || work.getUser() == null) {
            ToastHelper.show(ResourceHelper.getString(R.string.im_get_user_profile_fail), ToastHelper.ToastType.WARNING);
            return false;
        }
        return true;
    }

    /**
     * 评论
     */
    private void onCommentClick() {
        if (AccessChecker.isRestricted(this)) {
            return;
        }
        new LoginGuard(this).requireLogin(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                replyTarget = null;
                showCommentDialog();
            }
        });
    }

    private void updateFollowButton(int isFollow) {
        if (isFollow == 0) {//未关注
            focusButton.setText(PrefKeys.text("") + ResourceHelper.getString(R.string.my_follow));
            focusButton.setBackground(ShapeDrawableFactory.solid(DensityUtil.dp2px(12.0F), ThemeAttrs.resolve(this, R.attr.top_bar_btn_bg).data));
            focusButton.setTextColor(ThemeAttrs.resolve(this, R.attr.top_bar_btn_txt).data);
        } else {
            focusButton.setBackground(ShapeDrawableFactory.solid(DensityUtil.dp2px(12.0F), getResources().getColor(R.color.disable_btn_bg)));
            focusButton.setTextColor(getResources().getColor(R.color.disable_btn_txt));
            if (isFollow == 1) {
                focusButton.setText(PrefKeys.text(""));
            } else {
                focusButton.setText(PrefKeys.text(""));
            }
        }
    }

    private void updateLikeState(int isLike) {
        if (work != null) {
            work.setIsLike(isLike);
            if (isLike > 0) {
                likeCountText.setSelected(true);
            } else {
                likeCountText.setSelected(false);
            }
        }
    }

    private void showShareDialog(final ShareDetailResult.ShareDetailData data) {
        if (data == null) {
            return;
        }
        boolean showSave = work.getStatus() != 8 && work.getStatus() != 9;
        boolean hasPic = work.getPic() != null;
        boolean showPic = false;
        shareHelper = new cn.sharesdk.onekeyshare.OooO0OO_2();
        shareHelper.OooO00o();
        if (showSave) {
            Bitmap shareIcon1 = drawableToBitmap(this, R.drawable.save_to_photo);
            String shareText1 = PrefKeys.text("");
            final View.OnClickListener l1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoragePermissionHelper.check(WorkDetailActivity.this, saveCallback = new StoragePermissionHelper.Callback() {
                        @Override
                        public void onRequestPermissions(String[] permissions) {
                            EasyPermissions.requestPermissions(WorkDetailActivity.this, PrefKeys.text(""), 1, permissions);
                        }

                        @Override
                        public void onGranted() {
                            if (work.getUserId() == AppContext.currentUser.getId()) {
                                if (work.getPic() != null) {
                                    showBaseLoadingDialog(false, true, getString(R.string.saving));
                                    try {
                                        RequestOptions options = (RequestOptions) new RequestOptions().OooOO0o();
                                        GlideUtil.with(WorkDetailActivity.this)
                                                .OooO0o()
                                                .OooO00o(options)
                                                .o00000(work.getPic().getOrgPath())
                                                .o0ooOoO(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                        ImageSaver.saveImage(resource, false, 72, 100);
                                                        dismissBaseLoadingDialog();
                                                    }

                                                    @Override
                                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                        super.onLoadFailed(errorDrawable);
                                                        dismissBaseLoadingDialog();
                                                    }
                                                });
                                    } catch (GlideUtil.GlideException e) {
                                        dismissBaseLoadingDialog();
                                    }
                                }
                            } else {
                                ImageSaver.showOwnerOnly();
                            }
                        }
                    });
                }
            };
            shareHelper.OooO0o0(shareIcon1, shareText1, true, l1);
            if (work.getPic() != null) {
                final String shareUrl = WorkUrls.SHARE_URL_PREFIX + work.getId();
                Bitmap shareIcon3 = drawableToBitmap(this, R.mipmap.copy_link_url);
                String shareTitle3 = PrefKeys.text("");
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(shareUrl);
                    }
                };
                shareHelper.OooO0Oo(shareIcon3, shareTitle3, listener);
            }
            Bitmap shareIcon2 = drawableToBitmap(this, R.drawable.ic_share_copy);
            String shareText2 = PrefKeys.text("");
            View.OnClickListener l2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyToClipboard(workNameText.getText().toString());
                }
            };

            shareHelper.OooO0Oo(shareIcon2, shareText2, l2);
            if (work.getTargetType() != 0 && hasOtherActivityBelow()) {
                Bitmap shareIcon = drawableToBitmap(this, R.drawable.ic_work_share);
                String shareText = PrefKeys.text("");
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                            return;
                        }
                        if (AppContext.currentUser.getLevel() < 2) {
                            MemberUtils.showUpgradeHint();
                            return;
                        }
                        Intent intent = new Intent(WorkDetailActivity.this, MemberSelectActivity.class);
                        intent.putExtra(PrefKeys.text(""), work);
                        startActivity(intent);
                    }
                };
                shareHelper.OooO0o0(shareIcon, shareText, true, l);
            }
            if (AppContext.currentUser.getId() == work.getUserId()) {
                Bitmap shareIcon6 = drawableToBitmap(this, R.drawable.ic_share_delete);
                String shareText6 = ResourceHelper.getString(R.string.delete);
                View.OnClickListener l6 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteWorkDialog();
                    }
                };
                shareHelper.OooO0Oo(shareIcon6, shareText6, l6);

                Bitmap shareIcon3 = drawableToBitmap(this, R.drawable.ic_share_edit);
                String shareText3 = PrefKeys.text("");
                View.OnClickListener l3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkEditor.openEditor(WorkDetailActivity.this, work);
                    }
                };
                shareHelper.OooO0Oo(shareIcon3, shareText3, l3);

                Bitmap lotteryIcon = drawableToBitmap(this, R.drawable.ic_share_choujiang);
                String lotteryText = PrefKeys.text("");
                View.OnClickListener lotteryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (work.getCommentCount() <= 0) {
                            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.INFO);
                        } else {
                            Intent intent = new Intent(WorkDetailActivity.this, LotteryActivity.class);
                            intent.putExtra(PrefKeys.text(""), work.getId());
                            startActivity(intent);
                        }
                    }
                };
                shareHelper.OooO0Oo(lotteryIcon, lotteryText, lotteryListener);

            } else {
                //report share
                Bitmap reportIcon = drawableToBitmap(this, R.drawable.ic_share_report);
                String reportText = PrefKeys.text("");
                View.OnClickListener reportListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                            return;
                        }
                        if (isUserLoaded()) {
                            ReportActivity.start(WorkDetailActivity.this, 1, work.getUser().getNick(), work.getId(), true);
                        }
                    }
                };
                shareHelper.OooO0Oo(reportIcon, reportText, reportListener);
                //collect share
                Bitmap shareIcon3 = drawableToBitmap(this, R.drawable.ic_share_collection);
                String shareText3 = PrefKeys.text(data.getIsCollect() == 0 ? "" : "");
                View.OnClickListener l3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AccessChecker.isRestricted(WorkDetailActivity.this)) {
                            CollectHelper.collect(data.getIsCollect() == 1, AppContext.currentUser.getId(), work.getId(), new CollectHelper.CollectCallback() {
                                @Override
                                public void onCollectChanged(boolean isCollect, int workId) {
                                    data.setIsCollect(isCollect ? 1 : 0);
                                    EventBus.getDefault().post(new CollectChangedEvent(workId, isCollect));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                };
                shareHelper.OooO0Oo(shareIcon3, shareText3, l3);
                //share to fans
                if (AppContext.currentUser.getLevel() >= 3) {
                    Bitmap shareIcon4 = drawableToBitmap(this, R.drawable.ic_share_to_fans);
                    String shareText4;
                    int txtColor = 0;
                    if (data.isHasRecommended2Fans()) {
                        txtColor = ThemeAttrs.resolve(this, R.attr.colorAccent).data;
                        shareIcon4 = CommonUtils.tintBitmap(shareIcon4, ThemeAttrs.resolve(this, R.attr.colorAccent).data);
                    }
                    shareText4 = data.isHasRecommended2Fans() ? PrefKeys.text("") : PrefKeys.text("") + data.getLastShareCount();
                    View.OnClickListener l4 = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                                return;
                            }
                            if (data.isHasRecommended2Fans()) {
                                boolean canRevoke = true;
                                try {
                                    long lastShareTime = DateTimeUtils.parseTime(data.getRecommendTime(), PrefKeys.text(""));
                                    long diff = System.currentTimeMillis() - lastShareTime;
                                    long secondsBetween = diff / 1000;
                                    if (secondsBetween > 60 * 5) {
                                        canRevoke = false;
                                    }
                                } catch (Exception exc) {
                                    //ignore
                                }
                                if (canRevoke) {
                                    CommonDialog.Builder cdb = new CommonDialog.Builder(WorkDetailActivity.this);
                                    cdb.setMessage(R.string.revoke_share_hint);
                                    cdb.setGravity(Gravity.CENTER);
                                    cdb.setNegativeButton(R.string.cancel, null);
                                    cdb.setPositiveButton(R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            revokeShare();
                                        }
                                    });
                                    cdb.create().show();
                                } else {
                                    CommonDialog.Builder cdb = new CommonDialog.Builder(WorkDetailActivity.this);
                                    cdb.setMessage(R.string.cant_revoke_share_hint);
                                    cdb.setGravity(Gravity.CENTER);
                                    cdb.setPositiveButton(R.string.ok, null);
                                    cdb.create().show();
                                }

                            } else {
                                if (data.getLastShareCount() > 0) {
                                    showSendToFansDialog();
                                } else {
                                    CommonDialog.Builder cdb = new CommonDialog.Builder(WorkDetailActivity.this);
                                    cdb.setMessage(R.string.share_count_use_out);
                                    cdb.setGravity(Gravity.CENTER);
                                    cdb.setPositiveButton(R.string.ok, null);
                                    cdb.create().show();
                                }
                            }
                        }
                    };
                    shareHelper.OooO0o(shareIcon4, shareText4, false, l4, txtColor);
                }
            }
            showPic = hasPic;

        } else {
            if (AppContext.currentUser.getId() == work.getUserId()) {
                Bitmap shareIcon6 = drawableToBitmap(this, R.drawable.ic_share_delete);
                String shareText6 = ResourceHelper.getString(R.string.delete);
                View.OnClickListener l6 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteWorkDialog();
                    }
                };
                shareHelper.OooO0Oo(shareIcon6, shareText6, l6);
            }
        }
        shareHelper.OooO0oO(FileHelper.getShareDir());
        shareHelper.OooOOOO(work.getId());
        shareHelper.OooOOOo(this, showPic, true);
    }

    private void showSendToFansDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_send_to_fans, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogThemeRoundCorner).setCancelable(true).setView(dialogView).create();
        dialog.show();
        ImageView workImageView = dialogView.findViewById(R.id.iv_work);
        AtTextView contentText = dialogView.findViewById(R.id.share_words_tv);
        View contentTextParent = dialogView.findViewById(R.id.share_words_tv_parent);
        try {
            Picture pic = work.getPic();
            List<TextWorkPic> pics = work.getPics();
            String path = null;
            if (pic != null) {
                path = pic.getImgPath();
            } else if (pics != null && !pics.isEmpty()) {
                //文字作品
                TextWorkPic img = pics.get(0);
                if (TextUtils.isEmpty(img.getThumbImagePath())) {
                    path = img.getImgPath();
                } else {
                    path = img.getThumbImagePath();
                }
            }
            if (path != null) {
                contentTextParent.setVisibility(View.GONE);
                RequestOptions options = (RequestOptions) ((RequestOptions) new RequestOptions().OoooOOO(R.drawable.ic_img_place_holder).OooOO0(R.drawable.ic_img_place_holder))
                        .Oooooo0(new RoundedCornersTransform(4));
                GlideUtil.with(this).OooOo0O(path).OooO00o(options).o0OO00O(workImageView);
            } else {
                workImageView.setVisibility(View.GONE);
                contentText.setAtText(work.getContent() == null ? "" : work.getContent());
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        final EditText reasonEt = dialogView.findViewById(R.id.et_reason);
        TextView wordsCountTv = dialogView.findViewById(R.id.wordsCountView);
        int maxCount = 40;  // 最多可输入40字
        reasonEt.addTextChangedListener(new WordCountWatcher(maxCount, reasonEt, wordsCountTv, null));
        reasonEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(reasonEt, 1);
            }
        }, 100);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendToFansParam param = new SendToFansParam(work.getId(), reasonEt.getText().toString());
                presenter.sendToFans(param);
                dialog.dismiss();
            }
        });
    }

    private void showReportShareDialog() {
        shareHelper = new cn.sharesdk.onekeyshare.OooO0OO_2();
        shareHelper.OooO00o();
        Bitmap shareIcon5 = drawableToBitmap(this, R.drawable.ic_share_report);
        String shareText5 = PrefKeys.text("");
        View.OnClickListener l5 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessChecker.isRestricted(WorkDetailActivity.this)) {
                    return;
                }
                if (isUserLoaded()) {
                    ReportActivity.start(WorkDetailActivity.this, 1, work.getUser().getNick(), work.getId(), true);
                }
            }
        };
        shareHelper.OooO0Oo(shareIcon5, shareText5, l5);
        shareHelper.OooOOOo(this, false, true);
    }

    private void updateCounters() {
        giftCountText.setText(work.getGiftCount() > 0 ? CountFormatter.format(work.getGiftCount()) : PrefKeys.text(""));
        commentCountText.setText(work.getCommentCount() > 0 ? CountFormatter.format(work.getCommentCount()) : PrefKeys.text(""));
        likeCountText.setText(work.getLikeCount() > 0 ? CountFormatter.format(work.getLikeCount()) : PrefKeys.text(""));
        int commentCountBoxSize = 13;
        int tvTextSize = 12;
        if (work.getGiftCount() > 1000000 || work.getCommentCount() > 1000000 || work.getLikeCount() > 1000000) {
            tvTextSize = 11;
            commentCountBoxSize = 12;
        }
        giftCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvTextSize);
        commentCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvTextSize);
        likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvTextSize);
        sendCommentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, commentCountBoxSize);
    }

    private void updateRecommendButton(int level) {
        LevelListDrawable d = (LevelListDrawable) recommendButton.getCompoundDrawables()[0];
        d.setLevel(level);
        if (level == 0) {
            recommendButton.setTextColor(getResources().getColor(R.color.recommend_btn_txt_disable));
        } else {
            recommendButton.setTextColor(getResources().getColor(R.color.assist_color_green));
        }
    }

    private void updateCommentCount(int commentCount) {
        if (fragments != null && !fragments.isEmpty()) {
            if (fragments.get(0) instanceof WorkDetail_Com_Fragment) {
                ((WorkDetail_Com_Fragment) fragments.get(0)).updateCommentCount(commentCount);
            }
            commentCountText.setText(work.getCommentCount() > 0 ? CountFormatter.format(work.getCommentCount()) : PrefKeys.text(""));
        }
    }

    private void updateContent() {
        String text = work.getContent();
        String title = work.getRealTitle();
        if (!TextUtils.isEmpty(text)) {
            if (work.getTargetType() == 6) {
                com.zzhoujay.richtext.OooO0o.OooO0O0_2 builder = com.zzhoujay.richtext.OooO0OO_2.OooOO0(text);
                builder.OooO0O0(new com.zzhoujay.richtext.OooOO0O.OooOo00() {
                    @Override
                    public boolean OooO00o(String url) {
                        return false;
                    }
                });
                builder.OooO00o(workNameText);
            } else {
                workNameText.setAtText(text);
            }
        } else {
            workNameText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            workTitleText.setVisibility(View.VISIBLE);
            workTitleText.setText(title);
        } else {
            workTitleText.setVisibility(View.GONE);
        }
    }

    private void updateRecommendState(Recommend recommend, boolean isEval) {
        if (recommend == null && !isEval) {
            return;
        }
        if (work.getPic() == null || work.getPic().getTotalLineCount() < 300) {
            recommendButton.setText(getString(R.string.recommend_can_not));
            recommendButton.setEnabled(false);
            updateRecommendButton(0);
            return;
        }
        if (recommend != null && (recommend.getRecommendStyle() >= 0 && recommend.getRecommendType() != -1)) {
            if (recommend.getRecommendState() >= 0 && recommend.getRecommendState() <= 2) {
                if (recommend.isHasRecommended()) {
                    if (work.getUserId() == AppContext.currentUser.getId()) {
                        if (recommend.getRecommendStyle() == 0) { //自荐
                            recommendButton.setText(getString(R.string.recommend_self_already));
                        } else {
                            recommendButton.setText(getString(R.string.recommend_by_me));
                        }
                    } else {
                        recommendButton.setText(getString(R.string.recommend_by_me));
                    }
                    recommendButton.setEnabled(false);
                    updateRecommendButton(2);
                } else {
                    if (recommend.getRecommendStyle() == 0) {
                        if (work.getUserId() == AppContext.currentUser.getId()) {
                            recommendButton.setText(getString(R.string.recommend_self_already));
                            recommendButton.setEnabled(false);
                            updateRecommendButton(2);
                        } else {
                            updateRecommendButton(1);
                        }
                    } else {
                        if (work.getUserId() == AppContext.currentUser.getId()) {
                            recommendButton.setText(getString(R.string.opened_recommend));
                        }
                        updateRecommendButton(1);
                    }
                }
            } else if (recommend.getRecommendState() >= 3 && recommend.getRecommendState() <= 7) {
                if (recommend.getRecommendState() == 3 || recommend.getRecommendState() == 4) {
                    recommendButton.setText(getString(R.string.recommend_rate_over));
                    updateRecommendButton(0);
                } else {
                    recommendButton.setText(String.format(getString(R.string.recommend_to_area), recommend.getRecommendTypeName()));
                    updateRecommendButton(5);
                }
                recommendButton.setEnabled(false);
            } else if (recommend.getRecommendState() == 8) {
                if (work.getUserId() == AppContext.currentUser.getId()) {
                    recommendButton.setText(getString(R.string.recommend_call_revote));
                    recommendButton.setEnabled(true);
                    updateRecommendButton(3);
                } else {
                    recommendButton.setText(getString(R.string.recommend_rate_over));
                    recommendButton.setEnabled(false);
                    updateRecommendButton(0);
                }
            } else if (recommend.getRecommendState() == 9) {
                if (work.getUserId() == AppContext.currentUser.getId()) {
                    recommendButton.setText(getString(R.string.recommend_wait_revote));
                    updateRecommendButton(4);
                } else {
                    recommendButton.setText(getString(R.string.recommend_rate_over));
                    updateRecommendButton(0);
                }
                recommendButton.setEnabled(false);
            } else {
                recommendButton.setText(getString(R.string.recommend_can_not_rate));
                recommendButton.setEnabled(false);
                updateRecommendButton(0);
            }

        } else {
            if (work.getUserId() == AppContext.currentUser.getId()) {
                if (isTagsAllowed()) {
                    recommendButton.setText(getString(R.string.recommend_self));
                    updateRecommendButton(1);
                } else {
                    recommendButton.setText(getString(R.string.recommend_can_not));
                    recommendButton.setEnabled(false);
                    updateRecommendButton(0);
                }
            } else {
                recommendButton.setText(getString(R.string.recommend_can_not_rate));
                recommendButton.setEnabled(false);
                updateRecommendButton(0);
            }
        }

    }

    private void revokeShare() {
        showBaseLoadingDialog();
        final String failMsg = ResourceHelper.getString(R.string.revoke_share_fail);
        RetrofitManager.getInstance().createOtherService(WorkService.class).revokeShare(AppContext.currentUser.getId(), work.getId())
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        dismissBaseLoadingDialog();
                        ToastHelper.show(failMsg, ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            ToastHelper.show(R.string.revoke_share_success, ToastHelper.ToastType.SUCCESS);
                        } else {
                            String errMsg = null;
                            if (result != null && result.getMsg() != null) {
                                errMsg = result.getMsg();
                            }
                            ToastHelper.show(TextUtils.isEmpty(errMsg) ? failMsg : failMsg + PrefKeys.text("") + errMsg, ToastHelper.ToastType.ERROR);
                        }
                        dismissBaseLoadingDialog();
                    }
                });

    }

    private void removeOverlayWindow() {
        if (overlayView != null) {
            WindowManager windowManager = this.getWindowManager();
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    private void showDeleteWorkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(PrefKeys.text(""));
        builder.setMessage(PrefKeys.text(""));
        builder.setPositiveButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WorkApi.deleteWork(work.getId(), new WorkApi.ActionCallback() {
                    @Override
                    public void onFail(String msg) {
                        ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onSuccess() {
                        finish();
                        ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
                        EventBus.getDefault().post(new WorkDeletedEvent(work.getId()));
                        AppContext.currentUser.setWorksCount(AppContext.currentUser.getWorksCount() - 1);
                        EventBus.getDefault().post(AppContext.currentUser);
                    }
                });
            }
        });
        builder.setNegativeButton(PrefKeys.text(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    // true when none of the work's tags contains a blocked word
    private boolean isTagsAllowed() {
        String tags = work.getTags();
        boolean ok = true;
        if (!TextUtils.isEmpty(tags)) {
            for (String word : CommonUtils.getBlockedTags()) {
                if (tags.contains(word)) {
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }

    private void recommendByMe() {

        if (recommendRequesting) {
            return;
        }
        recommendRequesting = true;
        if (work == null || work.getRecommend() == null) {
            recommendRequesting = false;
            return;
        }
        RetrofitManager.getInstance().createOtherService(RecommendService.class).recommend(AppContext.currentUser.getId(), work.getId(), work.getRecommend().getRecommendType())
                .enqueue(new Callback<ResultBase>() {
                    @Override
                    public void onFailure(Call<ResultBase> call, Throwable t) {
                        ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                        recommendRequesting = false;
                    }

                    @Override
                    public void onResponse(Call<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null) {
                            if (result.getStatus() == 1 || result.getStatus() == 43) {
                                if (result.getStatus() == 1) {
                                    ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.SUCCESS);
                                } else {
                                    ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                                }

                                recommendButton.setText(getString(R.string.recommend_by_me));
                                recommendButton.setEnabled(false);
                                updateRecommendButton(2);
                            } else {
                                ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                            }
                        } else {
                            ToastHelper.show(PrefKeys.text(""), ToastHelper.ToastType.ERROR);
                        }
                        recommendRequesting = false;
                    }
                });
    }

    private boolean hasOtherActivityBelow() {
        int len = ActivityStack.getInstance().activities.size();
        return len > 1 && (len != 2 || ActivityStack.getInstance().activities.firstElement() instanceof MainActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusUser(FollowChangedEvent event) {
        if (work.getUser() != null && event.userId == work.getUser().getId()) {
            updateFollowButton(event.following ? 1 : 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            if (saveCallback != null)
                saveCallback.onGranted();
            else
                ImageSaver.showOwnerOnly();
        }
        helper.onGranted(requestCode, perms, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            PermissionRationale.show(this, perms, ResourceHelper.getString(R.string.sd_write_permission_rational));
        }
        helper.onDenied(requestCode, perms, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (screenshotAllowed) {
            removeOverlayWindow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trackingWatch) {
            LogModel.LogItem log = WatchLogDao.getInstance().findLog(AppContext.currentUser.getId(), work.getId());
            if (log != null) {
                int spend = (int) ((System.currentTimeMillis() - watchStartTime) / 1000);
                log.setWatchTime(log.getWatchTime() + spend);
                log.setOccurTime(DateTimeUtils.formatDate(System.currentTimeMillis()));
            }
        }
        if (videoContainerParent.getVisibility() == View.VISIBLE && videoPlayer != null) {
            if (videoPlayer.getState() == 6) {
                return;
            }
            if (videoPlayer.isInPlaybackState()) {
                videoPlayer.pause();
            } else {
                videoPlayer.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        watchStartTime = System.currentTimeMillis();
        if (videoContainerParent.getVisibility() == View.VISIBLE && videoPlayer != null) {
            if (videoPlayer.getState() == 6) {
                return;
            }
            boolean shouldResume = videoPlayer.shouldResume();
            if (videoPlayer.isInPlaybackState() && shouldResume) {
                videoPlayer.resume();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onWinWidthChanged() {
        super.onWinWidthChanged();
        updateCoverImage();
    }

    private void refreshUi(boolean callback) {
        if ((!PrefKeys.text("").equals(fromSource) && work.getStatus() == 2)
                || ((!PrefKeys.text("").equals(sourceTag) && work.getStatus() == 5))) {
            noWorkLayout.setVisibility(View.VISIBLE);
            waterMarkView.setVisibility(View.GONE);
            picView.setVisibility(View.GONE);
            longTypeIcon.setVisibility(View.GONE);
            replayView.setVisibility(View.GONE);
            workOptLayout.setVisibility(View.GONE);
            workInfoLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
            picParent.setVisibility(View.GONE);
            videoContainerParent.setVisibility(View.GONE);
        } else {
            updateCoverImage();
            if (TextUtils.isEmpty(videoPath)) {
                videoContainerParent.setVisibility(View.GONE);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                videoContainerParent.setVisibility(View.VISIBLE);
                if (videoPlayer == null) {
                    videoPlayer = VideoPlayerHelper.create(this);
                }
                final boolean isLandscape = work.getTargetType() == 5;
                videoPlayer.attachActivity(this);
                videoPlayer.setPlayerStyle(this, 3, isLandscape);
                videoPlayer.setControllerEnabled(true);
                videoPlayer.updateGroupValue(PrefKeys.text(""), Boolean.FALSE);
                videoPlayer.getGroupValue().OooO(PrefKeys.text(""), true);
                videoPlayer.attachContainer(videoContainer);
                videoPlayer.setOnPlayerEventListener(new com.kk.taurus.playerbase.event.OnPlayerEventListener() {
                    @Override
                    public void onPlayerEvent(int i, Bundle bundle) {
                        switch (i) {
                            case -99016:
                                if (!isLandscape) {
                                    videoPlayer.replay(0, false);
                                }
                                break;
                            case -99015:
                                picView.setVisibility(View.GONE);
                                break;

                        }
                    }
                });
                videoPlayer.setActionCallback(new PlayerActionCallback() {
                    @Override
                    public void onToggleScreen() {
                        toggleOrientation();
                    }

                    @Override
                    public void onShare() {
                        onShareClick();
                    }

                    @Override
                    public void onBack() {
                        onBackPressed();
                    }
                });
                DataSource dataSource = new DataSource(videoPath, false);
                String title = work.getRealTitle() != null ? work.getRealTitle() : "";
                dataSource.setTitle(title);
                videoPlayer.play(dataSource);
            }
        }
        updateIdeaTagsAlbums();
        if (work.getTargetType() != 2) {
            lineCountLayout.setVisibility(View.GONE);
            replayView.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
        } else {
            ArrayList<TeaUser> teas = work.getMultiPainter();
            if (teas != null && teas.size() >= 2) {
                groupLayout.setVisibility(View.VISIBLE);
                RecyclerView teaList = findViewById(R.id.recyclerView_group);
                LinearLayoutManager layoutManager = new LinearLayoutManager(WorkDetailActivity.this, RecyclerView.HORIZONTAL, false);
                teaList.setLayoutManager(layoutManager);
                CooperAdapter adapter = new CooperAdapter(WorkDetailActivity.this, teas);
                teaList.setAdapter(adapter);
                teaList.addItemDecoration(new TeaWorkPlayerItemDecoration());
            } else {
                groupLayout.setVisibility(View.GONE);
            }
        }
        updateContent();
        updateCommentCount(work.getCommentCount());
        updateCounters();
        Picture picture = work.getPic();
        if (picture != null) {
            boolean showGif = !TextUtils.isEmpty(picture.getVideoPath()) && picture.getAnimFrameCount() > 0;
            if (showGif) {
                lineCountIcon.setImageResource(R.mipmap.gif_frame1);
            }
            lineCountText.setText(showGif ? picture.getAnimFrameCount() + "" : picture.getTotalLineCount() + "");
            lineCountUnitText.setText(PrefKeys.text(showGif ? "" : ""));
        }
        heatText.setText(work.getHotPoint() + "");
        if (work.getTargetType() == 2 && work.getPic() != null && work.getPic().getTotalLineCount() != 0) {
            updateRecommendState(work.getRecommend(), false);
        } else {
            workOptLayout.setVisibility(View.GONE);
        }

        updateLikeState(work.getIsLike());

        if (!isUserLoaded()) {
            return;
        }
        BaseUser user = work.getUser();
        if (AppContext.currentUser.isSelf(user)) {
            focusButton.setVisibility(View.GONE);
            waterMarkView.setVisibility(View.GONE);
        } else {
            updateFollowButton(user.getIsFollow());
            waterMarkView.setVisibility(View.VISIBLE);
            waterMarkView.setText(PrefKeys.text("") + user.getRealName());
        }
        try {
            RequestOptions options = (RequestOptions) ((RequestOptions) new RequestOptions().OooOO0o().OoooOOO(R.drawable.small_default_head).OooOO0(R.drawable.small_default_head))
                    .Oooooo0(new CircleCropTransform());
            GlideUtil.with(this).OooOo0O(user.getAvatar()).OooO00o(options).o0O0O00(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof BitmapDrawable) {
                        headBitmap = ((BitmapDrawable) resource).getBitmap();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).o0OO00O(userHeadView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        if (user.getCertificationSig() > 0) {
            userIdentView.setVisibility(View.VISIBLE);
            userIdentView.setSelected(user.getCertificationSig() == 1);
        }
        userNickText.setText(user.getNick());
        VipTextUtils.applyVipStyle(userNickText, user.getVipId());
        if (!TextUtils.isEmpty(work.getCreateTime())) {
            createTimeText.setVisibility(View.VISIBLE);
            createTimeText.setText(work.getCreateTime());
        } else {
            createTimeText.setVisibility(View.GONE);
        }
    }

    private void updateIdeaTagsAlbums() {
        if (isFinishing()) {
            return;
        }
        //显示创意
        if (work.getIdea() != null) {
            belmeVo.setDrawIdea(work.getIdea(), true);
            belmeVo.setVisibility(View.VISIBLE);
        } else {
            belmeVo.setVisibility(View.GONE);
        }

        if (work.getFaction() != null && work.getFaction().size() > 0) {
            ArrayList<TagVo> tags = TopicsView.ConvertTagVoList(null, null, work.getFaction());
            tagsView.setTagsAndListener(tags, true);
            tagsView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(work.getTags())) {
            ArrayList<TagVo> tags = TopicsView.ConvertTagVoList(Arrays.asList(work.getTags().split(PrefKeys.text(""))), null, null);
            tagsView.setTagsAndListener(tags, true);
            tagsView.setVisibility(View.VISIBLE);
        }
        LayoutInflater inf = LayoutInflater.from(this);
        ArrayList<PaintAlbum> albums = work.getAlbums();
        if (albums != null) {
            albumsLayout.setVisibility(albums.size() > 0 ? View.VISIBLE : View.GONE);
            albumsLayout.removeAllViews();
            for (final PaintAlbum album : albums) {
                RelativeLayout albumView = (RelativeLayout) inf.inflate(R.layout.work_detail_album, null);
                albumView.setBackground(ShapeDrawableFactory.solid(DensityUtil.dp2px(4.0F), ThemeAttrs.resolve(this, R.attr.work_detail_album_bg).data));
                albumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReadAlbumActivity.start(WorkDetailActivity.this, album);
                    }
                });
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = DensityUtil.dp2px(7.0F);
                lp.bottomMargin = DensityUtil.dp2px(7.0F);
                albumsLayout.addView(albumView, lp);
                ImageView picView = albumView.findViewById(R.id.album_cover);
                TextView nameTv = albumView.findViewById(R.id.album_name);
                TextView introTv = albumView.findViewById(R.id.album_intro);
                View tagView = albumView.findViewById(R.id.album_tag);
                View shadowView = albumView.findViewById(R.id.album_shadow);
                tagView.setBackground(ShapeDrawableFactory.solid(DensityUtil.dp2px(1.5F), getResources().getColor(R.color.item_text_color)));
                float r = DensityUtil.dp2px(2.6F);
                shadowView.setBackground(ShapeDrawableFactory.rounded(new float[]{0, 0, r, r, r, r, 0, 0}, ThemeAttrs.resolve(this, R.attr.album_shadow_color).data));
                RequestOptions options = new RequestOptions();
                try {
                    GlideUtil.with(this).OooO0o().o00000(album.getPicUrl())
                            .OooO00o(options)
                            .o0OO00O(picView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                nameTv.setText(album.getAlbumName() == null ? "" : album.getAlbumName());
                introTv.setText(album.getIntroduction() == null ? "" : album.getIntroduction());
            }
        }
    }

    private void updateCoverImage() {
        if (work == null) return;
        Picture picture = work.getPic();
        List<TextWorkPic> imgs = work.getPics();
        final String path;
        int width = 0;
        int height = 0;
        boolean isText = false;
        if (picture != null) {
            path = picture.getWmPath();
            if (picture.getCoverWidth() > 0 && picture.getCoverHeight() > 0) {
                width = picture.getCoverWidth();
                height = picture.getCoverHeight();
            } else {
                width = picture.getWidth();
                height = picture.getHeight();
            }
            videoPath = picture.getVideoPath();
        } else if (imgs != null && !imgs.isEmpty() && work.getTargetType() != 6) {
            TextWorkPic img = imgs.get(0);
            path = img.getImgPath();
            width = img.getWidth();
            height = img.getHeight();
            isText = true;
        } else {
            path = null;
        }

        if (!TextUtils.isEmpty(path)) {
            int winW = AppContext.screenWidth;
            int h = (int) (winW * 1.0F / width * height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(winW, h);
            picParent.setLayoutParams(lp);
            try {
                RequestOptions options = (RequestOptions) new RequestOptions().OooOO0o();
                if (!isText) {
                    options = (RequestOptions) options.o000oOoO(winW, h);
                }
                GlideUtil.with(this)
                        .OooO0o()
                        .o00000(path)
                        .OooO00o(options)
                        .o0ooOoO(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                picView.setImageBitmap(resource);
                                coverBitmap = resource;
                            }
                        });
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            if (width > 0 && height > 0) {
                ImageUtils.LongImgType type = ImageUtils.getLongImgType(width, height);
                if (type == ImageUtils.LongImgType.LONG) {
                    longTypeIcon.setVisibility(View.GONE);
                } else {
                    longTypeIcon.setVisibility(View.GONE);
                }
            } else {
                longTypeIcon.setVisibility(View.GONE);
            }
        } else {
            picParent.setVisibility(View.GONE);
        }
    }
}
