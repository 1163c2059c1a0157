package net.melteria.draw.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.melteria.draw.R;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import loader.ImageLoader;

import app.collect.WorkActions;

import app.state.AppState;
import app.event.PageRange;

import app.database.ActivityStackManager;
import core.ApiClient;
import app.database.TaskRegistry;

import app.api.EvaluateApi;

import dispatch.EventDispatcher;

import apicall.ApiCall;
import apicall.ApiCallback;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.Listener, AudioManager.OnAudioFocusChangeListener {

    private View rootView;
    private WorkDetailNewActivity activity;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private LinearLayout infoLayout;
    private View headerView;
    private View footerView;
    private TextView hotPointView;
    private TextView likeCountView;
    private View bottomBarView;
    private RiskWarn riskWarn;
    private View loadingView;
    private View errorView;
    private Button recommendButton;
    private RecyclerView picsRecyclerView;
    private TextView errorText;
    private NoDataAndErrorDataView emptyDataView;
    private OnekeyShare oneKeyShare;
    private Bitmap avatarBitmap;
    private int workId;
    private String workKey;
    private WorkDetailMutilPicsAdapter picsAdapter;
    private View contentView;
    private Work pendingWork;
    private AppBarLayout appBarLayout;
    // 开始观看的时间
    private long lastViewTime;
    private EmptyRecyclerView commentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommentWithReplyItemAdapter commentAdapter;
    //要加载的要显示的work对象
    private Work work;
    private boolean isLoading = false;
    private boolean isLoaded = false;
    private int pageIndex = 1;
    private boolean loadingMore = false;
    private int typeId = 0;
    private int factionId = 0;
    private boolean collapseAppBar = false;
    private boolean isFromShare = false;
    private boolean hasLoadedData = false;
    private boolean firstPage = true;
    private int likeFromType = 0;
    private int likeType = 2;
    private boolean isRecommending = false;

    private void loadWork(final int id, final boolean isRefresh) {
        if (isLoading) return;
        isLoading = true;
        WorkActions.loadWork(id, workKey, isFromShare, new WorkActions.WorkCallback<Work>() {
            @Override
            public void onSuccess(Work result) {
                errorText.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (activity != null) {
                    activity.setLoadError(false);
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
                        commentAdapter.setWorkInfo(workId, work.getUser().getId());
                    } else {
                        commentAdapter.setWorkId(workId);
                    }
                }

                // 记录观看日志
                if (work != null && work.getTargetType() == 2) {
                    isLoaded = true;
                    lastViewTime = System.currentTimeMillis();
                    // 只有未保存过的才需要保存记录
                    if (TaskRegistry.getInstance().getLogItem(AppState.currentUser.getId(), work.getId()) == null) {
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
                        TaskRegistry.getInstance().saveLogItem(AppState.currentUser.getId(), item);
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
                        activity.setLoadError(true);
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
        bindAvatar();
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
                    imageopts.GlideRequestOptions options = new imageopts.GlideRequestOptions()
                            .withDefaults()
                            .placeholder(R.drawable.small_default_head)
                            .error(R.drawable.small_default_head)
                            .transform(new net.melteria.draw.view.CircleCropTransform());
                    GlideUtil.with(this)
                            .asBitmap()
                            .load(work.getUser().getAvatar())
                            .apply(options).into(new imagetarget.ResourceTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable imagetransition.Transition<? super Bitmap> transition) {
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
        final EvaluateApi evaluateApi = ApiClient.getInstance().createService(EvaluateApi.class);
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
                        updateRecommendButton(2);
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
        final EvaluateApi evaluateApi = ApiClient.getInstance().createService(EvaluateApi.class);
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
}
