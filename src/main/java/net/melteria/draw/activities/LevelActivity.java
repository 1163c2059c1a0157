package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.CheckVideoAdResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.LevelQueueInfoBean;
import net.melteria.draw.net.bean.TodayLevelDetailInfoBean;
import net.melteria.draw.net.bean.TodayLevelInfoBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.level.LevelQueueInfoParam;
import net.melteria.draw.net.param.level.TodayLevelInfoParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.TopBar;

import net.melteria.draw.utils.Logger;

import util.common.DensityUtil;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;
import app.state.ResourceKeys;

import app.dialog.LevelRuleDialog;

import event.LevelQueueInfoChangedEvent;

import app.database.ApiClient;

import app.api.GiftApi;

import app.crypto.StringCipher;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class LevelActivity extends BaseActivity implements ResultCallback<ResultBase> {



    public static final String DEFAULT_RIGHT_ICON_TEXT = ResourceKeys.BASE_PATH +  StringCipher.decrypt("");
    public static final String QUEUE_FORMAT = ResourceKeys.BASE_PATH + StringCipher.decrypt("");

    public static final String ACTION_KEY_1 = StringCipher.decrypt("");
    public static final String ACTION_KEY_2 = StringCipher.decrypt("");
    public static final String ACTION_KEY_3 = StringCipher.decrypt("");
    public static final String ACTION_KEY_4 = StringCipher.decrypt("");
    public static final String ACTION_KEY_5 = StringCipher.decrypt("");


    public String rightIconText = DEFAULT_RIGHT_ICON_TEXT;

    private MyPagerAdpter pagerAdapter;
    private TopBar topBar;
    private AppCompatImageView headIv;
    private TextView nameTv, expTv;
    private AppCompatImageView levelIcon;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private TextView taskTitle;
    private LevelRuleDialog menuDialog;
    private NetContract.Presenter presenter;
    private ThemeSwitcher.ThemeBuilder themeHelper;
    private final List<View> pageViews = new ArrayList<>();
    private RelativeLayout taskLayout;
    private View freeGiftView;
    private ImageView freeGiftIcon;
    private TextView loginScoreTv, scoreShareTv, giftScoreTv, publishScoreTv, areaScoreTv;
    private int level = 0;
    private int userId = 0;
    private final int maxLevel = 12;
    private String userName = "", avatarUrl = "";




    private void requestLevelData() {
        TodayLevelInfoParam param = new TodayLevelInfoParam(userId);
        presenter.get(param);


        ApiClient.getInstance().create(GiftApi.class).checkFreeGiftToday(AppState.currentUser.getId()).enqueue(new ApiCallback<CheckVideoAdResult>() {
            @Override
            public void onResponse(ApiCall<CheckVideoAdResult> call, Response<CheckVideoAdResult> response) {
                CheckVideoAdResult data = response.body();
                if (data == null) return;
                if (data.getStatus() == 1) {
                    String numberStr = data.getData();
                    Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("") + numberStr);
                    if (!TextUtils.isEmpty(numberStr)) {
                        try {
                            int todayLeftNumber = Integer.parseInt(numberStr);
                            if (todayLeftNumber > 0) {
                                freeGiftIcon.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(ApiCall<CheckVideoAdResult> call, Throwable t) {

            }
        });

        if (userId == AppState.currentUser.getId()) {
            LevelQueueInfoParam queueInfoParam = new LevelQueueInfoParam();
            presenter.get(queueInfoParam);
        }

    }

    public static void start(Context context, int uid, int level, String userName, String avatarUrl) {
        Intent intent = new Intent(context, LevelActivity.class);
        intent.putExtra(StringCipher.decrypt(""), uid);
        intent.putExtra(StringCipher.decrypt(""), level);
        intent.putExtra(StringCipher.decrypt(""), userName);
        intent.putExtra(StringCipher.decrypt(""), avatarUrl);
        context.startActivity(intent);
    }

    private void initPages() {
        if (!pageViews.isEmpty()) {
            viewPager.setCurrentItem(level, false);
            return;
        }
        pageViews.clear();
        for (int i = 0; i <= maxLevel; i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_level, null);
            setupPage(view, i);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(level, false);
    }

    private void showLevelInfo(TodayLevelDetailInfoBean bean) {
        level = bean.getLevelInfo().getLevel();
        try {
            GlideUtil.with(this).load(LevelUtils.getLevelIcon(level)).into(levelIcon);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        progressBar.setMax(LevelUtils.getLevelExp(level + 1));
        progressBar.setProgress(bean.getExp());
        expTv.setText(StringCipher.decrypt("") + String.valueOf(bean.getExp()) + StringCipher.decrypt("") + LevelUtils.getLevelName(level + 1));


        if (bean.getTodayAction() == null || !(bean.getTodayAction() instanceof Map<?, ?>)) {
            return;
        }
        try {
            int colorAccent = ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data;
            Map<?, String> todayAction = (Map<?, String>) bean.getTodayAction();
            Set<?> keys = todayAction.keySet();

            if (keys.contains(ACTION_KEY_1)) {
                loginScoreTv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(colorAccent));
            }
            if (keys.contains(ACTION_KEY_4)) {
                scoreShareTv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(colorAccent));
            }
            if (keys.contains(ACTION_KEY_2)) {
                giftScoreTv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(colorAccent));
            }
            if (keys.contains(ACTION_KEY_3)) {
                publishScoreTv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(colorAccent));
            }
            if (keys.contains(ACTION_KEY_5)) {
                areaScoreTv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(colorAccent));

                String value5 = todayAction.get(ACTION_KEY_5);
                int value5Number = Integer.valueOf(value5);
                areaScoreTv.setText(StringCipher.decrypt("") + (value5Number * 50));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupPage(View view, int level) {
        RelativeLayout relativeLayout = view.findViewById(R.id.bg_view);
        TextView level_tv = (TextView) view.findViewById(R.id.level_tv);
        TextView exp_tv = (TextView) view.findViewById(R.id.exp_tv);
        TextView work_score_tv = (TextView) view.findViewById(R.id.work_score_tv);
        TextView sendmsg_tv = (TextView) view.findViewById(R.id.send_msg_tv);
        TextView share_tv = (TextView) view.findViewById(R.id.share_tv);
        TextView topic_tv = (TextView) view.findViewById(R.id.topic_tv);
        TextView topic_admin_tv = (TextView) view.findViewById(R.id.topic_admin_tv);
        TextView topic_level_tv = (TextView) view.findViewById(R.id.topic_level_tv);
        TextView work_score_right = (TextView) view.findViewById(R.id.work_score_right);
        TextView sendmsg_right = (TextView) view.findViewById(R.id.send_msg_right);
        TextView share_right = (TextView) view.findViewById(R.id.share_right);
        TextView topic_right = (TextView) view.findViewById(R.id.topic_right);
        TextView topic_admin_right = (TextView) view.findViewById(R.id.topic_admin_right);
        TextView topic_level_right = (TextView) view.findViewById(R.id.topic_level_right);
        TextView publish_work_tv = (TextView) view.findViewById(R.id.publish_work_tv);
        TextView pulish_work_right = (TextView) view.findViewById(R.id.publish_work_right);
        TextView send_comment_tv = (TextView) view.findViewById(R.id.send_comment_tv);
        TextView send_comment_right = (TextView) view.findViewById(R.id.send_comment_right);
        TextView create_topic_tv = (TextView) view.findViewById(R.id.create_topic_tv);
        TextView create_topic_right = (TextView) view.findViewById(R.id.create_topic_right);
        TextView send_draw_idea_tv = (TextView) view.findViewById(R.id.send_draw_idea_tv);
        TextView send_draw_idea_right = (TextView) view.findViewById(R.id.send_draw_idea_right);


        level_tv.setText(StringCipher.decrypt("") + level);

        level_tv.setTextColor(ThemeHelper.getCommonButtonBackgroundColor(ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data));

        switch (level) {
            case 0:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                pulish_work_right.setVisibility(View.VISIBLE);
                break;
            case 1:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(share_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_level_tv, R.attr.level_desc_unselected_color);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                break;
            case 2:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(share_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_level_tv, R.attr.level_desc_unselected_color);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                break;
            case 3:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.level_desc_unselected_color);
                themeHelper.addTextView(topic_level_tv, R.attr.level_desc_unselected_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                share_right.setText(StringCipher.decrypt(""));
                break;
            case 4:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_level_tv, R.attr.level_desc_unselected_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                topic_right.setVisibility(View.VISIBLE);
                topic_admin_right.setVisibility(View.VISIBLE);
                share_right.setText(StringCipher.decrypt(""));
                break;
            case 5:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_level_tv, R.attr.name_text_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                topic_right.setVisibility(View.VISIBLE);
                topic_admin_right.setVisibility(View.VISIBLE);
                topic_level_right.setVisibility(View.VISIBLE);
                share_right.setText(StringCipher.decrypt(""));
                break;
            case 6:
            case 7:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_level_tv, R.attr.name_text_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                topic_right.setVisibility(View.VISIBLE);
                topic_admin_right.setVisibility(View.VISIBLE);
                topic_level_right.setVisibility(View.VISIBLE);
                if (level == 6) {
                    share_right.setText(StringCipher.decrypt(""));
                } else {
                    share_right.setText(StringCipher.decrypt(""));
                }

                break;
            case 8:
            case 9:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_level_tv, R.attr.name_text_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                topic_right.setVisibility(View.VISIBLE);
                topic_admin_right.setVisibility(View.VISIBLE);
                topic_level_right.setVisibility(View.VISIBLE);
                if (level == 8) {
                    share_right.setText(StringCipher.decrypt(""));
                } else {
                    share_right.setText(StringCipher.decrypt(""));
                }
                break;
            case 10:
            case 11:
            case 12:
                themeHelper.addTextView(publish_work_tv, R.attr.name_text_color);
                themeHelper.addTextView(create_topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(work_score_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_comment_tv, R.attr.name_text_color);
                themeHelper.addTextView(sendmsg_tv, R.attr.name_text_color);
                themeHelper.addTextView(send_draw_idea_tv, R.attr.name_text_color);
                themeHelper.addTextView(share_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_admin_tv, R.attr.name_text_color);
                themeHelper.addTextView(topic_level_tv, R.attr.name_text_color);
                create_topic_right.setVisibility(View.VISIBLE);
                pulish_work_right.setVisibility(View.VISIBLE);
                send_comment_right.setVisibility(View.VISIBLE);
                work_score_right.setVisibility(View.VISIBLE);
                sendmsg_right.setVisibility(View.VISIBLE);
                send_draw_idea_right.setVisibility(View.VISIBLE);
                share_right.setVisibility(View.VISIBLE);
                topic_right.setVisibility(View.VISIBLE);
                topic_admin_right.setVisibility(View.VISIBLE);
                topic_level_right.setVisibility(View.VISIBLE);
                if (level == 10) {
                    share_right.setText(StringCipher.decrypt(""));
                } else if (level == 11) {
                    share_right.setText(StringCipher.decrypt(""));
                } else {
                    share_right.setText(StringCipher.decrypt(""));
                }
                break;
            default:
                break;
        }

        exp_tv.setText(StringCipher.decrypt("") + String.valueOf(LevelUtils.getLevelName(level)));
        view.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(10.0F),ThemeUtils.resolveContextAttr(this,R.attr.item_clor).data));
        pageViews.add(view);

    }

    @Override
    protected void bindListener() {
        taskTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuDialog == null) {
                    menuDialog = new LevelRuleDialog(mActivity);
                }
                menuDialog.show();
            }
        });

        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startWithContextAndFlag(mActivity, "", rightIconText, true, VerifyLinkSource.LEVEL);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (themeHelper == null) {
            themeHelper = new ThemeSwitcher.ThemeBuilder(this);
        }
        if (getIntent() != null) {
            userId = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
            level = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
            userName = getIntent().getStringExtra(StringCipher.decrypt(""));
            avatarUrl = getIntent().getStringExtra(StringCipher.decrypt(""));
        }
        if (userId == 0) return;
        freeGiftView.setVisibility(AppState.currentUser.getId() == userId ? View.VISIBLE : View.GONE);
        taskLayout.setVisibility(userId == AppState.currentUser.getId() ? View.VISIBLE : View.GONE);
        topBar.setBgColor(getResources().getColor(R.color.transparent));
        pagerAdapter = new MyPagerAdpter();
        viewPager.setAdapter(pagerAdapter);
        requestLevelData();

        try {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.small_default_head).error(R.drawable.small_default_head).dontAnimate().transform(new CircleCropTransform());
            GlideUtil.with(this).load(avatarUrl).apply(requestOptions).into(headIv);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        nameTv.setText(userName);

        int currentTheme = ThemeHelper.getCurrentThemeId();
        if (currentTheme == UiMode.PINK_LIGHT.ordinal() || currentTheme == UiMode.PINK_DARK.ordinal()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar_pink));
        } else if (currentTheme == UiMode.GREEN.ordinal()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar_green));
        } else if (currentTheme > UiMode.GREEN.ordinal()) {
            int color = ThemeHelper.getAccentColor(this);
            int radius = ScreenUtils.dpToPx(3.0F);
            GradientDrawable backgroundGd = new GradientDrawable();
            backgroundGd.setCornerRadius(radius);
            backgroundGd.setColor(Color.WHITE);
            GradientDrawable progressGd = new GradientDrawable();
            progressGd.setCornerRadius(radius);
            progressGd.setColor(color);
            Drawable[] layers = {backgroundGd, new ClipDrawable(progressGd, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
            LayerDrawable drawable = new LayerDrawable(layers);
            drawable.setId(0, android.R.id.background);
            drawable.setId(1, android.R.id.progress);
            progressBar.setProgressDrawable(drawable);
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.level_progressbar));
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        topBar = findViewById(R.id.topbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        headIv = findViewById(R.id.ivHead);
        nameTv = (TextView) findViewById(R.id.name_tv);
        levelIcon = findViewById(R.id.level_iv);
        progressBar = findViewById(R.id.progressBar);
        taskLayout = findViewById(R.id.task_relativelayout);
        expTv = findViewById(R.id.exp_tv);
        loginScoreTv = (TextView) findViewById(R.id.score_login_tv);
        scoreShareTv = (TextView) findViewById(R.id.score_share_tv);
        giftScoreTv = (TextView) findViewById(R.id.score_gift_tv);
        publishScoreTv = (TextView) findViewById(R.id.score_publish_tv);
        areaScoreTv = findViewById(R.id.score_area_tv);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        taskTitle = (TextView) findViewById(R.id.task_title_2);
        freeGiftView = findViewById(R.id.free_gift_view);
        freeGiftIcon = findViewById(R.id.iv_free_gift);
        viewPager.setPageTransformer(false, new MyScalePageTransformer());
        viewPager.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(10.0F),ThemeUtils.resolveContextAttr(this,R.attr.bg_color).data));
        ThemeUtils.tintImageView(freeGiftIcon,ThemeHelper.getCommonButtonBackgroundColor( ThemeUtils.resolveContextAttr(this,R.attr.colorAccent).data));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelQueueInfoChangedEvent(LevelQueueInfoChangedEvent event) {
        requestLevelData();
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        if (112001 == param.code()) {
            if (data.getStatus() == 1) {
                showLevelInfo(((TodayLevelInfoBean) data).getData());
                initPages();
                themeHelper.build().applyUiMode(ThemeHelper.getCurrentThemeId());
                if (!isFinishing() && !isDestroyed()) {
                    topBar.setBgColor(getResources().getColor(R.color.transparent));
                }
            } else {
                ToastHelper.show(data.getMsg(), ToastHelper.ToastType.ERROR);
            }
        } else if (112003 == param.code()) {
            if (data.getStatus() == 1) {
                LevelQueueInfoBean levelQueueInfoBean = (LevelQueueInfoBean) data;
                LevelQueueInfoBean.QueueBean info = levelQueueInfoBean.getData();
                if (info.getMyIndex() == 0) {
                    rightIconText = DEFAULT_RIGHT_ICON_TEXT;
                    topBar.showRightIcon();
                } else {
                    if (info.getMyIndex() - info.getRunIndex() > 0) {
                        rightIconText = String.format(QUEUE_FORMAT, Math.max(info.getMyIndex() - info.getRunIndex(), 0));
                        topBar.showRightIcon();
                    } else {
                        topBar.hiddenRightIconAndText();
                    }

                }

            } else {
                ToastHelper.show(data.getMsg(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_level);
        presenter = new NetPresenter(this);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        ToastHelper.show(ResourceHelper.getString(R.string.level_info_error) + e.getMessage(), ToastHelper.ToastType.ERROR);
    }

    public class MyScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setScaleX(0.97f);
            }
        }
    }

    public class MyPagerAdpter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pageViews.get(position);
            if (view.getParent() == null) {
                container.addView(view);
            }
            view.setScaleX(0.97f);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}
