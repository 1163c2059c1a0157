/*
 * A PopupWindow that lays a menu over a supplied background bitmap, with entries for a single-user
 * drawing, a multi-user room list, publishing, drafts, an optional ad image and a link to more
 * drawing ideas. showPopup must run first: it inflates the layout, binds the view fields, fills in
 * today's date, starts the staggered entrance animation, shows the window and then loads the ad.
 * Menu taps go through onClick, which starts the chosen screen and then dismisses at once. The
 * exit button and dismissWithAnimation instead run the staggered exit animation, which schedules
 * the dismiss itself. The shared handler, contentLayout and adClickable carry state between these
 * paths.
 */
package net.melteria.draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.melteria.draw.R;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.DrawIdeaActivity;
import net.melteria.draw.activities.MPRoomListActivity;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.DrawIdeaAd;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;

import app.state.RoundedRectTransform;
import app.state.AppState;
import app.database.DeepLinkRouter;
import app.collect.PublishLauncher;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import static app.crypto.StringCipher.decrypt;

public class MakeChoicePopup extends PopupWindow implements View.OnClickListener {
    /**
     * The view fields stay null until showPopup binds them from the inflated layout.
     */
    private ImageView exitButton;
    private View dynamicButton;
    private View draftButton;
    private View singleDrawButton;
    private View multipleDrawButton;
    private ImageView adImage;
    Activity activity;

    private int popupWidth;
    private int popupHeight;
    private LinearLayout contentLayout;

    /**
     * When non-null, the single-draw entry opens the paint screen with this idea attached.
     */
    private DrawIdea drawIdea;
    private View moreIdeaView;

    /**
     * The activity is used to inflate the layout, read resources, load images and start every
     * destination screen.
     */
    public MakeChoicePopup(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * popupWidth and popupHeight must be set first; showPopup assigns them just before calling
     * this.
     */
    private void applyPopupSize() {
        setAnimationStyle(R.style.PopupAnimation);
        setWidth(popupWidth);
        setHeight(popupHeight);
    }

    /**
     * Created with the constructor, so it posts to the looper of the thread that built the popup;
     * it times both the entrance and exit sequences and the delayed dismiss.
     */
    private Handler handler = new Handler();

    /**
     * Expects the group to have at least four children and animates exactly the first four. Start
     * delays are (4 - i - 1) * 30 ms, so index 3 starts at 0 ms and index 0 at 90 ms, which
     * reverses the entrance order. Each child animates from 0 to 600 over 300 ms and is hidden
     * when its animation ends.
     */
    private void animateChildrenOut(final ViewGroup child) {
        for (int i = 0; i < 4; ++i) {
            final View grandson = child.getChildAt(i);
            if (i == 0) {
                // Runs once per exit, turning the exit button back from 90 to 0 over 200 ms.
                final ObjectAnimator animator = ObjectAnimator.ofFloat(exitButton, decrypt("Ag4aBRUZDgc="), 90.0f, 0.0f);
                animator.setDuration(200);
                animator.start();
            }
            grandson.setOnClickListener(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    grandson.setVisibility(View.VISIBLE);
                    ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(grandson, decrypt("BBMPChIcAB0HGw8p"), 0.0f, 600);
                    alphaAnimation.setDuration(300);
                    OvershootEvaluator evaluator = new OvershootEvaluator();
                    evaluator.setDuration(100);
                    alphaAnimation.setEvaluator(evaluator);
                    alphaAnimation.start();
                    // The 300 ms animation finishes on later frames, so a listener added right
                    // after start() still receives the end callback.
                    alphaAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            grandson.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }, (4 - i - 1) * 30);
            // Dismissal only happens if one of the four children has this id. Its delay is (4 - i)
            // * 30 + 150 ms, so at index 0 it is 120 + 150 = 270 ms.
            if (grandson.getId() == R.id.button_single_draw_layout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, (4 - i) * 30 + 150);
            }
        }
    }

    /**
     * Debounce flag for the ad image; a tap clears it and it is set again 500 ms later.
     */
    private boolean adClickable = true;

    /**
     * Returns without changing any view when no ad is configured or the ad has expired. An empty
     * end time never expires. An end time that fails to parse only prints the error, leaves
     * isExpired false, and the ad is still shown.
     */
    private void loadAdContent() {
        DrawIdeaAd drawIdeaAd = Dictionary.Companion.getDrawIdeaAd();
        if (null == drawIdeaAd) return;
        SimpleDateFormat dateFormat = new SimpleDateFormat(decrypt("CRgXHUw9LEQKEEE4OEoMA14SAw=="));
        boolean isExpired = false;
        String endTime = drawIdeaAd.getEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            try {
                Date date = dateFormat.parse(endTime);
                //如果时间在结束时间之后即为过期广告
                if (null != date && System.currentTimeMillis() > date.getTime()) {
                    isExpired = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (isExpired) return;
        // Whether the "more ideas" entry is shown comes from the ad, so it is only set once an
        // unexpired ad exists.
        moreIdeaView.setVisibility(drawIdeaAd.isShowMore() ? View.VISIBLE : View.GONE);
        try {
            if (TextUtils.isEmpty(drawIdeaAd.getImageUrl())) {
                adImage.setVisibility(View.GONE);
            } else {
                // The image gets 24 dp on each side. If dpToPx(24f) gives 72 on a 1080-pixel-wide
                // screen, the width is 1080 - 144 = 936.
                final int padding = DeviceUtils.dpToPx(24f);
                final int width = AppState.screenWidth - padding * 2;
                GlideUtil.with(activity).asBitmap().load(drawIdeaAd.getImageUrl())
                        .transform(new RoundedRectTransform(8))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                adImage.setImageBitmap(resource);
                                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // The cast requires the ad image's parent in the layout to be a
                                // RelativeLayout.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                                layoutParams.setMargins(padding, DeviceUtils.dpToPx(20f), padding, 0);
                                layoutParams.width = width;
                                // Height keeps the bitmap's aspect ratio at the fixed width. A
                                // 468×300 bitmap at width 936 gives scale 2.0 and height 600.
                                float scale = width * 1.0f / resource.getWidth();
                                layoutParams.height = (int) (resource.getHeight() * scale);
                                adImage.setLayoutParams(layoutParams);
                            }
                        });
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH is zero-based, so January indexes element 0 of month_en. DAY_OF_WEEK runs 1
     * (Sunday) to 7, so subtracting 1 gives 0..6. The week_cn array therefore needs seven entries
     * starting with Sunday, and month_en needs twelve.
     */
    private void fillDate(View view) {
        TextView day = (TextView) view.findViewById(R.id.day);
        TextView month = (TextView) view.findViewById(R.id.month);
        TextView year = (TextView) view.findViewById(R.id.year);
        TextView week = (TextView) view.findViewById(R.id.weekday);
        Calendar calendar = Calendar.getInstance();
        String yearText = calendar.get(Calendar.YEAR) + "";
        int mouthText = calendar.get(Calendar.MONTH);
        String dayText = calendar.get(Calendar.DAY_OF_MONTH) + "";
        int weekText = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        day.setText(dayText);
        month.setText(activity.getResources().getStringArray(R.array.month_en)[mouthText]);
        year.setText(yearText);
        week.setText(activity.getResources().getStringArray(R.array.week_cn)[weekText]);
    }

    /**
     * Mirrors animateChildrenOut for the first four children. Each is hidden first, then started
     * at i * 50 ms (0, 50, 100, 150) and moved from 600 back to 0 over 500 ms.
     */
    private void animateChildrenIn(ViewGroup child) {
        for (int i = 0; i < 4; ++i) {
            final View grandson = child.getChildAt(i);
            if (i == 0) {
                final ObjectAnimator animator = ObjectAnimator.ofFloat(exitButton, decrypt("Ag4aBRUZDgc="), 0.0f, 90.0f);
                animator.setDuration(500);
                animator.start();
            }
            // Registers the children with the same listener; their ids reach onClick, where an id
            // with no matching case only dismisses.
            grandson.setOnClickListener(this);
            grandson.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    grandson.setVisibility(View.VISIBLE);
                    ValueAnimator valueAnimator = ObjectAnimator.ofFloat(grandson, decrypt("BBMPChIcAB0HGw8p"), 600.0f, 0.0f);
                    valueAnimator.setDuration(500);
                    OvershootEvaluator evaluator = new OvershootEvaluator();
                    evaluator.setDuration(150f);
                    valueAnimator.setEvaluator(evaluator);
                    valueAnimator.start();
                }
            }, i * 50);
        }
    }

    /**
     * Does nothing before showPopup has bound contentLayout, or when the window is not showing.
     */
    public void dismissWithAnimation() {
        if (null == contentLayout) return;
        if (isShowing()) {
            animateChildrenOut(contentLayout);
        }
    }

    /**
     * Order matters: the size is applied before showing, and the view fields are bound before
     * animateChildrenIn and loadAdContent read them. The ad loads only after the window is on
     * screen.
     */
    public void showPopup(View parent, Bitmap bitmap, int width, int height) {
        popupWidth = width;
        popupHeight = height;

        applyPopupSize();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_makechoice_pop, null);
        setContentView(relativeLayout);
        RelativeLayout popupRootView = (RelativeLayout) relativeLayout.findViewById(R.id.rootView);
        fillDate(popupRootView);
        contentLayout = (LinearLayout) relativeLayout.findViewById(R.id.rl_content);
        exitButton = (ImageView) relativeLayout.findViewById(R.id.exit);
        singleDrawButton = relativeLayout.findViewById(R.id.button_single_draw);
        multipleDrawButton = relativeLayout.findViewById(R.id.button_multiple_draw);
        dynamicButton = relativeLayout.findViewById(R.id.button_dynamic);
        draftButton = relativeLayout.findViewById(R.id.button_draft);
        adImage = (ImageView) relativeLayout.findViewById(R.id.imageView_pic);
        moreIdeaView = relativeLayout.findViewById(R.id.more_draw_idea_view);
        singleDrawButton.setOnClickListener(this);
        multipleDrawButton.setOnClickListener(this);
        dynamicButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        moreIdeaView.setOnClickListener(this);
        // The exit button uses the animated path rather than dismissing directly, so the window
        // closes only when the delayed dismiss fires.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    animateChildrenOut(contentLayout);
                }
            }
        });
        animateChildrenIn(contentLayout);
        // The passed-in bitmap becomes the window background behind the inflated layout.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        setOutsideTouchable(true);
        setFocusable(false);
        // With clipping disabled, the PopupWindow may extend past the screen edges at the given
        // size.
        setClippingEnabled(false);
        showAtLocation(parent, Gravity.TOP, 0, 0);
        loadAdContent();
    }

    /**
     * Every branch that finishes falls through to the dismiss at the end. The ad branch returns
     * early when the image is locked or no open URL exists, and in that case the popup stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_single_draw:
                PaintVariables paintVariables = new PaintVariables();
                // Configures a fresh drawing session: load mode 1, no fixed draft, active id -1
                // and an empty active name.
                paintVariables
                        .setLoadMode(1)
                        .setFixDraft(false)
                        .setActiveId(-1)
                        .setActiveName("");
                if (null != drawIdea) {
                    PaintActivity.startWithIdea(activity, null, paintVariables, drawIdea);
                } else {
                    PaintActivity.start(activity, null, paintVariables);
                }
                break;
            case R.id.button_multiple_draw:
                Intent MPRoomActivity = new Intent(activity, MPRoomListActivity.class);
                activity.startActivity(MPRoomActivity);
                break;
            case R.id.button_dynamic:
                PublishLauncher.openPublishNew(activity);
                break;
            case R.id.button_draft:
                DraftActivity.start(activity, 0);
                break;
            case R.id.imageView_pic:
                if (!adClickable) return;
                DrawIdeaAd drawIdeaAd = Dictionary.Companion.getDrawIdeaAd();
                if (null == drawIdeaAd || TextUtils.isEmpty(drawIdeaAd.getOpenUrl())) return;
                // Locks further ad taps for 500 ms, so a quick second tap returns before
                // navigating or dismissing.
                adClickable = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adClickable = true;
                    }
                }, 500);
                // Only type 1 opens the URL as a link. Any exception from parsing or routing is
                // swallowed, so the popup still dismisses. Other types show a toast instead.
                if (drawIdeaAd.getType() == 1) {
                    try {
                        DeepLinkRouter.openLinkWithoutTitle(activity, Uri.parse(drawIdeaAd.getOpenUrl()), VerifyLinkSource.DRAW_IDEA_AD, 3);
                    } catch (Exception ignore) {
                    }
                    break;
                }
                ToastHelper.show(decrypt("mNTwgNn9h/3Bku3xlu/Eifjqn93lhtvWlf33htTDhvnpj/LYhOD+ldHzjM7l"));
                break;
            case R.id.more_draw_idea_view:
                //跳转绘画灵感全部页面
                DrawIdeaActivity.start(activity, decrypt("lenYgNzsiMjb"));
                break;
        }
        // Closes without the exit animation after a screen has been started.
        if (isShowing()) {
            dismiss();
        }
    }


}
