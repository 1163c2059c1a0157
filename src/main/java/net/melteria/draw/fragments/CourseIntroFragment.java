/*
 * Shows a course's introduction: name, level, learner count, praise, collect and gift counts,
 * creator details and a rich-text description, and handles taps on those controls. bindViews must
 * run before setCourse, because setCourse stores the CourseModel and calls bindCourseData, which
 * writes straight into the looked-up views. Collect and uncollect requests go through the
 * NetPresenter, and their results come back through onSuccess and onFail, told apart by the
 * request code. Praise and follow use callback helpers instead. All of these paths share the one
 * model: each update method first changes its flags and counts, then redraws the related views.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.zzhoujay.richtext.RichText;

import net.melteria.draw.R;
import net.melteria.draw.activities.CourseDetailActivity;
import net.melteria.draw.activities.HotDetailActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.course.CourseCollectParam;
import net.melteria.draw.net.param.course.CourseUnCollectParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.CourseUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

import app.collect.WorkActions;

import app.state.AppState;

import app.database.DeepLinkRouter;

import app.collect.LoginGuard;
import app.collect.UserActions;

import app.event.CourseFlag;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import theme.ThemeUtils;
import theme.DrawableFactory;

/**
 * Serves as the click listener for the five tappable areas and as the ResultCallback for the
 * collect requests sent through presenter.
 */
public class CourseIntroFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase> {
    private NestedScrollView scrollView;
    private TextView courseNameView;
    private Button focusButton;
    private TextView courseTypeView;
    private TextView learnersView;
    private TextView courseDurationView;
    private TextView courseVideoView;
    private TextView giftTextView;
    private View giftView;
    private View collectView;
    private View likeView;
    private ImageView avatarView;
    private ImageView praiseIconView;
    private TextView praiseTextView;
    private ImageView collectIconView;
    private TextView collectTextView;
    private AtTextView contentView;
    private TextView creatorNameView;
    private TextView creatorIntroView;
    private View focusBgView;
    /**
     * Stays null until setCourse runs. The update methods check for null, but the click handlers
     * and toggles read it directly, so they assume setCourse has already been called.
     */
    private CourseModel courseModel;
    /**
     * Created in bindViews with this fragment as its callback, and released in onDestroy.
     */
    private NetPresenter presenter;

    /**
     * 关注或取消或等关注
     */
    private void followUser(final BaseUser user, final int type) {
        // Sends the requested type together with the current user's id and the creator's id. On
        // success the stored follow state of the creator flips within its pair and the button is
        // redrawn.
        UserActions.runWithConfirm(getContext(), type, AppState.currentUser.getId(), user.getId(), new UserActions.ActionCallback() {
            @Override
            public int onSuccess() {
                // flip the follow relation: 0 <-> 1, 2 <-> 3
                int newType = type;
                // Flips 0↔1 and 2↔3, so a stored 2 becomes 3. Any other stored value leaves
                // newType equal to the requested type.
                if (user.getIsFollow() == 0) {
                    newType = 1;
                } else if (user.getIsFollow() == 1) {
                    newType = 0;
                } else if (user.getIsFollow() == 2) {
                    newType = 3;
                } else if (user.getIsFollow() == 3) {
                    newType = 2;
                }
                user.setIsFollow(newType);
                updateFollowButton(newType);
                // Returns -1 for an unfollow request (type 0) and 1 for a follow request (type 1).
                return type < 1 ? -1 : 1;
            }

            @Override
            public void onError(String error) {
                ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
            }
        });
    }

    /**
     * 收藏
     */
    private void toggleCollect() {
        // Picks the request from the current flag but leaves the model unchanged here. The flag
        // and count change only when onSuccess reports the matching request code.
        if (courseModel.isCollect()) {
            CourseUnCollectParam courseUnCollectParam = new CourseUnCollectParam(courseModel.getId());
            presenter.post(courseUnCollectParam);
        } else {
            CourseCollectParam courseCollectParam = new CourseCollectParam(courseModel.getId());
            presenter.post(courseCollectParam);
        }
    }

    private void sendCourseToDetail() {
        FragmentActivity fragmentActivity = getActivity();
        // Opens the gift dialog only when the host is a CourseDetailActivity; under any other host
        // the tap does nothing.
        if (fragmentActivity instanceof CourseDetailActivity) {
            ((CourseDetailActivity) fragmentActivity).showGiveGiftDialog(courseModel);
        }
    }


    /**
     * 赞
     */
    private void togglePraise() {
        // Captured before the request so the success callback applies the toggled state, not
        // whatever the flag reads later.
        final boolean willPraise = !courseModel.isIsPraised();
        WorkActions.praiseCourse(courseModel, 0, 0, 1, new WorkActions.ActionCallback() {
            @Override
            public void onFailure(String error) {
                ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                // Moves the count against the praised flag as read when the callback runs. For
                // example, praised with 10 praises gives 9. The count has to change before
                // updatePraiseState, because that method only renders the count and never adjusts
                // it.
                if (courseModel.isPraised()) {
                    courseModel.setPraiseCount(courseModel.getPraiseCount() - 1);
                } else {
                    courseModel.setPraiseCount(courseModel.getPraiseCount() + 1);
                }
                updatePraiseState(willPraise);
            }
        });
    }


    /**
     * Fills every view from courseModel. Each call redraws praise, collect, gift and creator from
     * the model's current values.
     */
    private void bindCourseData() {

        courseNameView.setText(courseModel.getName());
        courseTypeView.setText(CourseUtils.getLevelName(courseModel.getCourseLevel()));
        // The compact-formatted learned count is followed by a fixed suffix.
        learnersView.setText(NumberFormatUtils.formatCompactCount(courseModel.getLearnedCount()) + StringCipher.decrypt("lNvUgczWhdDO"));
        // Redraws praise from the stored flag. The praise count is left as is, because
        // updatePraiseState never adjusts it.
        updatePraiseState(courseModel.isIsPraised());
        // Offsets the one-step adjustment made by updateCollectState, so binding keeps the stored count.
        courseModel.setCollectCount(courseModel.getCollectCount() + (courseModel.isCollect() ? -1 : 1));
        updateCollectState(courseModel.isCollect());
        updateGiftCount();

        bindCreator();

        // The description is rendered only when it is non-empty. Otherwise contentView keeps
        // whatever text it already held.
        if (!TextUtils.isEmpty(courseModel.getRichTextIntroduce())) {
            RichText.from(courseModel.getRichTextIntroduce())
                    .urlClick(new OnUrlClickListener() {
                        @Override
                        public boolean urlClicked(String url) {
                            // Every link tapped in the description goes through DeepLinkRouter.
                            // Returning true marks the click as handled for RichText.
                            DeepLinkRouter.openLinkFromString(getActivity(), url,"", VerifyLinkSource.DEFAULT);
                            return true;
                        }
                    })
                    .into(contentView);
        }

    }

    /**
     * Sets the flag and moves the count one step: 5 becomes 6 on collect, 5 becomes 4 on
     * uncollect, and 0 on uncollect is held at 0 instead of -1. The icon tint and label then
     * follow the new state.
     */
    private void updateCollectState(boolean collect) {
        if (courseModel != null) {
            courseModel.setIsCollect(collect);
            int collectCount = courseModel.getCollectCount();
            if (collect) {
                collectCount++;
            } else {
                collectCount--;
                collectCount = Math.max(collectCount, 0);
            }
            courseModel.setCollectCount(collectCount);
            if (collect) {
                ThemeUtils.tintImageView(collectIconView, ResourceHelper.getColor(R.color._FFA800));
            } else {
                ThemeUtils.tintImageView(collectIconView, ResourceHelper.getColor(R.color.text_gray1));
            }
            collectTextView.setText(StringCipher.decrypt("lvXYjPb/") + NumberFormatUtils.formatCompactCount(courseModel.getCollectCount()));
        }
    }

    /**
     * States 0 and 3 get the follow label and the theme's top-bar colours. Every other state gets
     * the disabled colours. States 1 and 2 each set their own label, and any other value keeps the
     * button's previous text.
     */
    private void updateFollowButton(int state) {
        if (state != 0 && state != 3) {
            focusButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(12.0F), getResources().getColor(R.color.disable_btn_bg)));
            focusButton.setTextColor(getResources().getColor(R.color.disable_btn_txt));
            if (state == 1) {
                focusButton.setText(StringCipher.decrypt("ldbcgeTDh9rG"));
            } else if (state == 2) {
                focusButton.setText(StringCipher.decrypt("lNv8g/rIhOzdktLY"));
            }
        } else {
            focusButton.setText(StringCipher.decrypt("W0E=") + ResourceHelper.getString(R.string.my_follow));
            focusButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(12.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.top_bar_btn_bg).data));
            focusButton.setTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.top_bar_btn_txt).data);
        }
    }

    /**
     * Gate checked by onFollowClick; it returns true unconditionally.
     */
    private boolean isFollowAllowed() {
        return true;
    }

    /**
     * When the course has no creator, the button, avatar, name and intro views are all left
     * untouched.
     */
    private void bindCreator() {
        HHUser creator = courseModel.getUser();
        if (creator != null) {
            updateFollowButton(courseModel.getUser().getIsFollow());
            try {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head).transform(new CircleCropTransform());
                // Loads the avatar with circle cropping, using the default head image as both
                // placeholder and error image. A GlideException is caught and printed, so the name
                // and intro still get bound.
                GlideUtil.with(this).load(creator.getAvatar()).apply(options).into(avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            creatorNameView.setText(creator.getNick());
            // Shows fallback text when the creator has no teacher description.
            creatorIntroView.setText(TextUtils.isEmpty(creator.getTeacherDesc()) ? StringCipher.decrypt("lu78g/XLhNHm") : creator.getTeacherDesc());
        }
    }

    /**
     * Stores the flag and renders the current count with a tint that matches the state. Callers
     * must adjust the count before calling.
     */
    private void updatePraiseState(boolean praise) {
        if (courseModel != null) {
            courseModel.setIsPraised(praise);
            praiseTextView.setText(StringCipher.decrypt("mNTw") + NumberFormatUtils.formatCompactCount(courseModel.getPraiseCount()));
            if (praise) {
                ThemeUtils.tintImageView(praiseIconView, ResourceHelper.getColor(R.color._FF4F68));
            } else {
                ThemeUtils.tintImageView(praiseIconView, ResourceHelper.getColor(R.color.text_gray1));
            }
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int currThemeResId) {

    }

    /**
     * Arguments are an empty Bundle; the course arrives later through setCourse.
     */
    public static CourseIntroFragment newInstance() {
        CourseIntroFragment fragment = new CourseIntroFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers this fragment for the avatar, collect, gift, follow-background and like areas.
     * onClick then dispatches on the view id.
     */
    @Override
    protected void initData() {
        avatarView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        focusBgView.setOnClickListener(this);
        likeView.setOnClickListener(this);

    }


    @Override
    protected void bindViews(View container) {
        // The presenter is created before the views are looked up, so it exists before any click
        // can post a request.
        presenter = new NetPresenter(CourseIntroFragment.this);
        scrollView = ((NestedScrollView) container.findViewById(R.id.scroll_view));
        courseNameView = ((TextView) container.findViewById(R.id.tv_course_name));
        courseTypeView = ((TextView) container.findViewById(R.id.tv_course_type));
        learnersView = ((TextView) container.findViewById(R.id.tv_course_learners));
        courseDurationView = ((TextView) container.findViewById(R.id.tv_course_duration));
        courseVideoView = ((TextView) container.findViewById(R.id.tv_course_video));
        giftView = container.findViewById(R.id.gift_view);
        giftTextView = ((TextView) container.findViewById(R.id.tv_gift));
        collectView = container.findViewById(R.id.collect_view);
        likeView = container.findViewById(R.id.like_view);
        avatarView = ((ImageView) container.findViewById(R.id.iv_avatar));
        praiseIconView = ((ImageView) container.findViewById(R.id.iv_praise));
        praiseTextView = ((TextView) container.findViewById(R.id.tv_zan));
        collectIconView = ((ImageView) container.findViewById(R.id.iv_collect));
        collectTextView = ((TextView) container.findViewById(R.id.tv_collect));
        creatorNameView = ((TextView) container.findViewById(R.id.tv_creator_name));
        creatorIntroView = ((TextView) container.findViewById(R.id.tv_creator_intro));
        focusBgView = container.findViewById(R.id.bg_focus);
        // The follow tap area starts hidden.
        focusBgView.setVisibility(View.GONE);
        focusButton = ((Button) container.findViewById(R.id.focus_auther_btn));
        contentView = ((AtTextView) container.findViewById(R.id.tv_content));
        contentView.setLinkSource(VerifyLinkSource.DEFAULT);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_course_intro, container, false);
    }

    /**
     * Safe to call before bindViews has run, because scrollView is checked for null.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultObject) {
        // Dispatches on the code of the finished request. One branch marks the course as collected
        // and the other as uncollected; each redraws through updateCollectState and posts a
        // CourseFlag carrying the model for EventBus subscribers.
        if (114005 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt("lvXYjPb/h+H+kevvn8zg"));
            updateCollectState(true);
            EventBus.getDefault().post(new CourseFlag(true, courseModel));
        } else if (114006 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt("le74gtf4h/3YnPb/lvjxi+7+n93o"));
            updateCollectState(false);
            EventBus.getDefault().post(new CourseFlag(false, courseModel));
        }
    }

    public void onFollowClick() {
        // requireLogin returning true means login is needed, and the tap is dropped.
        if (LoginGuard.requireLogin(getActivity())) {
            return;
        }
        if (!isFollowAllowed()) {
            return;
        }

        boolean followAction = true;
        // A stored state below 1, or equal to 3, sends type 1; states 1 and 2 send type 0. For
        // example, stored 2 calls followUser(user, 0). The course must have a non-null creator
        // here.
        if (courseModel.getUser().getIsFollow() < 1 || courseModel.getUser().getIsFollow() == 3) {
            followAction = true;
        } else {
            followAction = false;
        }
        followUser(courseModel.getUser(), followAction ? 1 : 0);
    }


    /**
     * Needs bindViews to have run, since binding writes straight into the views.
     */
    public void setCourse(CourseModel courseModel) {
        this.courseModel = courseModel;

        bindCourseData();
    }

    /**
     * Re-renders only the gift label from the model, so it can be called alone after the gift
     * count changes.
     */
    public void updateGiftCount() {

        if (courseModel != null) {
            giftTextView.setText(StringCipher.decrypt("l8XSg+jZ") + NumberFormatUtils.formatCompactCount(courseModel.getGiftCount()));
        }
    }


    @Override
    public void onClick(View v) {
        // Collect, gift and like taps require login first. Avatar and follow taps do not check
        // login here; onFollowClick checks it itself.
        switch (v.getId()) {
            case R.id.bg_focus:
                onFollowClick();
                break;
            case R.id.collect_view:
                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }
                toggleCollect();
                break;
            case R.id.gift_view:
                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }
                // When the current user is the course owner, the detail activity opens with the
                // course id, praise count, gift count and 1. Anyone else gets the gift dialog.
                if (AppState.currentUser.getId() == courseModel.getUserId()) {
                    HotDetailActivity.launch(getContext(), courseModel.getId(), courseModel.getPraiseCount(), courseModel.getGiftCount(), 1);
                } else {
                    sendCourseToDetail();
                }
                break;
            case R.id.iv_avatar:
                UserActions.openUserCenter(getContext(), courseModel.getUserId());
                break;
            case R.id.like_view:
                if (LoginGuard.requireLogin(getActivity())) {
                    return;
                }
                togglePraise();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in bindViews.
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // For each request code, shows its failure message, with the exception message appended
        // when it is non-empty.
        if (114005 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt("lvXYjPb/hM3fnNXVn8zg") + (TextUtils.isEmpty(exception.getMessage()) ? "" : exception.getMessage()));
        } else if (114006 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt("le74gtf4h/3YnPb/ldTQhtDEn93o") + (TextUtils.isEmpty(exception.getMessage()) ? "" : exception.getMessage()));
        }
    }
}
