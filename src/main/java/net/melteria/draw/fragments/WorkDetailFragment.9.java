package net.melteria.draw.fragments;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import java.util.ArrayList;
import java.util.List;
import net.melteria.draw.R;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract.Presenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.param.comment.CommentListParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.UpdateChecker;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import image.ImageLoader;

import target.LoadTarget;

import listener.ImageLoadListener;

import display.DensityUtil;

import app.state.AppState;

import theme.MaskVisibilitySetter;
import theme.DrawableFactory;
import theme.ThemeUtils;

import eventbus.Subscribe;

import app.event.CommentCount;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements
        View.OnClickListener, ResultCallback<ResultBase>,
        EasyPermissions.PermissionCallbacks, ImageLoader.Callback, AudioManager.OnAudioFocusChangeListener {
    private ImageView badgeView;
    private ImageView avatarImage;
    private ImageView bannerView;
    private ImageView thumbView;
    private ScrollSubsamplingScaleImageView scaleImageView;
    private WaterMarkViewTiny waterMarkView;
    private View loadingView;
    private View rootView;
    private View contentView;
    private View headerView;
    private View commentLayout;
    private View giftLayout;
    private View actionBarView;
    private View authorAreaView;
    private View commentAreaView;
    private View likeAreaView;
    private View dividerView;
    private View bottomBar;
    private View lockedView;
    private View emptyLayout;
    private View emptyView;
    private View recommendContainer;
    private NoDataAndErrorDataView emptyDataView;
    private RecyclerView coopRecyclerView;
    private View coopContainer;
    private RecyclerView extraRecyclerView;
    private AtTextView contentText;
    private TextView replayView;
    private FrameLayout imageContainer;
    private RiskWarn riskWarn;
    private TextView frameCountView;
    private TextView frameLabelView;
    private TextView likeCountView;
    private TextView giftCountView;
    private TextView hotPointView;
    private TextView commentCountText;
    private TextView commentButton;
    private TextView countTextView;
    private TextView errorText;
    private EmptyRecyclerView commentRecyclerView;
    private NoDataAndErrorDataView commentErrorView;
    private MaskImageView coverImage;
    private TextView riskFlagText;
    private Button recommendButton;
    private LinearLayout bottomBar2;
    private LinearLayout actionLayout;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private CourseView courseView;
    private FrameLayout bottomContainer;
    private FrameLayout commentLayout2;
    private ViewStub errorStub;
    private ViewStub cardStub;
    private MaskImageView imageView;
    private RiskTipsView riskTipsView;
    private CommentWithReplyItemAdapter commentAdapter;
    private WorkDetailMutilPicsAdapter picsAdapter;
    private HorizontalDividerItemDecoration dividerDecoration;
    private View commentView;
    private SmartRefreshLayout refreshLayout;
    private WalletPayHelper progressHelper;
    private UpdateChecker permissionHelper = new UpdateChecker();

    private int commentLimit = 1;
    private int pageIndex = 1;
    private int workId;

    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private AppBarLayout appBarLayout;
    private Work work;
    private WorkDetailNewActivity activity;

    private Handler mainHandler = new Handler();
    /**
     * These hold the screen size seen at the last layout, and onHiddenChanged compares against
     * them to detect a resize.
     */
    private int defaultPageSize = AppState.screenWidth;
    private int refreshState = AppState.screenHeight;
    private boolean refreshPending;
    private boolean mHasGetData = false;
    Comment parentComment;
    private Presenter presenter;
    private View collectHintView;
    private TextView collectHintText;
    private View addToFolderBg;
    private View barrierView;

    private Work pendingWork;
    private boolean isResumed = false;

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
        commentLayout2 = rootView.findViewById(R.id.flVideoContainer_parent);
        bottomContainer = rootView.findViewById(R.id.flVideoContainerLandScape);
        barrierView = rootView.findViewById(R.id.flVideoMask);
        loadingView = rootView.findViewById(R.id.bg_video_loading);
        thumbView = rootView.findViewById(R.id.ic_video_loading);
        errorStub = rootView.findViewById(R.id.video_error_viewStub);
        cardStub = rootView.findViewById(R.id.card_viewStub);

        try {
            GlideUtil.with(getContext())
                    .load(R.mipmap.ic_loading)
                    .listener(new ImageLoadListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, LoadTarget<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's normal path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, LoadTarget<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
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
        boolean isDarkMode2 = ThemeUtils.resolveAttr(getContext(), R.attr.show_mask).data == 1;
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

        commentCountText = rootView.findViewById(R.id.create_time_tv);
        contentText = rootView.findViewById(R.id.textView_work_name);
        contentText.setLinkSource(VerifyLinkSource.WORK_DETAIL);
        contentText.setPatternCommentFace(true);
        contentText.setClickParent(false);

        replayView = rootView.findViewById(R.id.textView_work_title);

        frameCountView = rootView.findViewById(R.id.line_count_tv);
        frameLabelView = rootView.findViewById(R.id.line_count_tv1);
        avatarImage = rootView.findViewById(R.id.line_count_icon);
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
        commentView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(18.0F), ThemeUtils.resolveAttr(getContext(), R.attr.bg_color).data));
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
            dividerDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).color(ThemeUtils.resolveAttr(getContext(), R.attr.item_clor).data)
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
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        hideActivityPermissionAlert();
        // Request code 10000 belongs to the save-to-album flow. Request codes that match the
        // REPLAY step's ordinal reopen the replay. The helper is told about the denial in every
        // case.
        if (requestCode == 10000) {
            ImageFolderLoader.saveCachedToAlbum();
        } else if (requestCode == NextStepType.REPLAY.ordinal()) {
            openReplay();
        }
        permissionHelper.onPermissionDenied(requestCode, perms, getActivity());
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
                insertComment(null, work.getId(), mainComment, jsonBody, parentCommentId);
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
}
