package net.melteria.draw.fragments;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.List;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CommentPraiseParam;
import net.melteria.draw.net.param.comment.CommentUnPraiseParam;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResUtils;
import net.melteria.draw.utils.UpdateChecker;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.DensityUtils;
import net.melteria.draw.utils.PreferenceUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import loader.ImageLoader;

import refreshapi.RefreshLayout;

import app.state.AppState;

import refreshlistener.OnLoadMoreListener;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>,
        EasyPermissions.PermissionCallbacks, ImageLoader.RiskCallback, AudioManager.OnAudioFocusChangeListener {
    public static final String workArgKey = StringCipher.decrypt("");
    private WorkDetailNewActivity activity;
    private int workId;
    private String arg1Text;
    private String arg2Text;
    private boolean pendingLoad = false;
    private boolean collapseAppBar = false;
    private View commentLayout, rootView;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView commentRecyclerView;
    private NoDataAndErrorDataView commentErrorView;
    private FrameLayout imageContainer;
    private View barrierView, emptyView;
    private MaskImageView imageView;
    private ScrollSubsamplingScaleImageView scaleImageView;
    private WaterMarkViewTiny waterMarkView;
    private MaskImageView coverImage;
    private ImageView bannerView;
    private RiskWarn riskWarn;
    private TextView frameLabelView;

    private RecyclerView extraRecyclerView;
    private WorkDetailMutilPicsAdapter picsAdapter;

    private CommentWithReplyItemAdapter commentAdapter;

    private NetContract.Presenter presenter;

    private Work work;
    private View commentView;
    private TextView commentCountText;
    private View actionBarView;
    private ImageView avatarImage;
    private TextView infoText;

    private int loadState = 0;
    private int pendingCount = 0;
    private boolean isFromShare = false;

    private AtTextView contentText;
    private TagsView tagsView;
    private TextView replayView;
    private BelmeVo belmeVo;

    private View headerView, authorAreaView;
    private View emptyLayout;
    private View giftLayout;
    private Button recommendButton;


    private View addToFolderBg, collectHintView;
    private String dataSourcePath = null;
    private int commentLimit = 1;//评论排序
    private boolean loadingMore = false;
    private Comment currentComment;
    private View bottomBar;
    private UpdateChecker permissionHelper = new UpdateChecker();
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private NoDataAndErrorDataView emptyDataView;
    private boolean firstPage = true;

    private TextView riskFlagText;

    private int collectFromType = 0;
    private int commentPageSize = 2;
    private int defaultPageSize = AppState.screenWidth;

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
                iHeight += DensityUtils.dp2px(interval) * (work.getMultiImages().size() - 1);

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
                    riskWarn.setRiskText(ResUtils.getString(net.melteria.draw.R.string.risk_warn_text));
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
        if (requestCode == 10000) {
            String debugInfo = ResUtils.getString(net.melteria.draw.R.string.sd_write_permission_rational);
            PermissionUtils.requestPermissions(getActivity(), perms, debugInfo);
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
        refreshLayout.setOnLoadMoreListener_2(new OnLoadMoreListener() {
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
                PreferenceUtils.setIntByKey(StringCipher.decrypt(""), order);
                reload();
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
        commentLimit = PreferenceUtils.getIntByKey(StringCipher.decrypt(""), 1);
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
}
