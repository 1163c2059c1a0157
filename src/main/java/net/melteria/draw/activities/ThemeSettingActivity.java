package net.melteria.draw.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.theme.ThemeConfigurator;
import net.melteria.draw.theme.ThemeDrawables;
import net.melteria.draw.theme.ThemeEvents;
import net.melteria.draw.theme.ThemeRadioBinder;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.PrefsUtil;
import net.melteria.draw.view.TopBar;

import org.greenrobot.eventbus.EventBus;

public class ThemeSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = StringCipher.decrypt("");
    @BindView(R.id.rootview)
    View rootview;
    @BindView(R.id.rl_top_content)
    TopBar topBar;
    @BindView(R.id.rl_default)
    RelativeLayout rl_default;
    @BindView(R.id.rl_night)
    RelativeLayout rl_night;
    @BindView(R.id.rl_pink)
    RelativeLayout rl_pink;
    @BindView(R.id.rl_blue)
    RelativeLayout rl_blue;
    @BindView(R.id.rl_green)
    RelativeLayout rl_green;
    @BindView(R.id.rl_danqing)
    RelativeLayout rl_danqing;
    @BindView(R.id.rl_qiuhao)
    RelativeLayout rl_qiuhao;
    @BindView(R.id.radioButton_1)
    AppCompatRadioButton radioButton_1;
    @BindView(R.id.radioButton_2)
    AppCompatRadioButton radioButton_2;
    @BindView(R.id.radioButton_3)
    AppCompatRadioButton radioButton_3;
    @BindView(R.id.radioButton_4)
    AppCompatRadioButton radioButton_4;
    @BindView(R.id.radioButton_5)
    AppCompatRadioButton radioButton_5;
    @BindView(R.id.radioButton_6)
    AppCompatRadioButton radioButton_6;
    @BindView(R.id.radioButton_7)
    AppCompatRadioButton radioButton_7;
    @BindView(R.id.open_vip_1)
    Button open_vip_1;
    @BindView(R.id.open_vip_2)
    Button open_vip_2;
    @BindView(R.id.open_vip_3)
    Button open_vip_3;
    @BindView(R.id.open_vip_4)
    Button open_vip_4;
    @BindView(R.id.open_vip_5)
    Button open_vip_5;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void uncheckAllRadioButtons(){
        radioButton_1.setChecked(false);
        radioButton_2.setChecked(false);
        radioButton_3.setChecked(false);
        radioButton_4.setChecked(false);
        radioButton_5.setChecked(false);
        radioButton_6.setChecked(false);
        radioButton_7.setChecked(false);
    }

    private void fadeOutThemeSnapshot() {
        ViewGroup frame = (ViewGroup) getWindow().getDecorView();
        frame.buildDrawingCache();
        Bitmap temBitmap = frame.getDrawingCache();
        final ImageView imageView = new ImageView(this);
        imageView.setClickable(true);
        imageView.setImageBitmap(temBitmap);
        frame.addView(imageView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, StringCipher.decrypt(""), 1.0f, 0.0f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageView.setImageBitmap(null);
                frame.setDrawingCacheEnabled(false);
                frame.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * 更新VIP专享的背景图
     */
    private void updateVipBackgrounds() {
        open_vip_1.setBackgroundDrawable(ThemeDrawables.getVipButtonBackground(this));
        open_vip_2.setBackgroundDrawable(ThemeDrawables.getVipButtonBackground(this));
        open_vip_3.setBackgroundDrawable(ThemeDrawables.getVipButtonBackground(this));
        open_vip_4.setBackgroundDrawable(ThemeDrawables.getVipButtonBackground(this));
        open_vip_5.setBackgroundDrawable(ThemeDrawables.getVipButtonBackground(this));
    }

    private void updateVipState() {
        if (VipUtils.isVip()) {
            radioButton_3.setEnabled(true);
            radioButton_4.setEnabled(true);
            radioButton_5.setEnabled(true);
            radioButton_6.setEnabled(true);
            radioButton_7.setEnabled(true);
            open_vip_1.setVisibility(View.GONE);
            open_vip_2.setVisibility(View.GONE);
            open_vip_3.setVisibility(View.GONE);
            open_vip_4.setVisibility(View.GONE);
            open_vip_5.setVisibility(View.GONE);
        } else {
            radioButton_3.setEnabled(false);
            radioButton_4.setEnabled(false);
            radioButton_5.setEnabled(false);
            radioButton_6.setEnabled(false);
            radioButton_7.setEnabled(false);
            open_vip_1.setVisibility(View.VISIBLE);
            open_vip_2.setVisibility(View.VISIBLE);
            open_vip_3.setVisibility(View.VISIBLE);
            open_vip_4.setVisibility(View.VISIBLE);
            open_vip_5.setVisibility(View.VISIBLE);

            open_vip_1.setOnClickListener(this);
            open_vip_2.setOnClickListener(this);
            open_vip_3.setOnClickListener(this);
            open_vip_4.setOnClickListener(this);
            open_vip_5.setOnClickListener(this);
        }
    }

    @Override
    protected void bindListener() {
        rl_default.setOnClickListener(this);
        rl_night.setOnClickListener(this);
        rl_pink.setOnClickListener(this);
        rl_blue.setOnClickListener(this);
        rl_green.setOnClickListener(this);
        rl_danqing.setOnClickListener(this);
        rl_qiuhao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int oldUiMode = PrefsUtil.getUiMode();
        int newUiMode = oldUiMode;
        UiMode uiMode = UiMode.DEFAULT;
        switch (v.getId()) {
            case R.id.rl_default: {
                uncheckAllRadioButtons();
                radioButton_1.setChecked(true);
                newUiMode = UiMode.DEFAULT.ordinal();
                uiMode = UiMode.DEFAULT;
            }
            break;
            case R.id.rl_night: {
                uncheckAllRadioButtons();
                radioButton_2.setChecked(true);
                newUiMode = UiMode.NIGHT.ordinal();
                uiMode = UiMode.NIGHT;
            }
            break;
            case R.id.rl_danqing: {
                if (VipUtils.isVip()) {
                    uncheckAllRadioButtons();
                    radioButton_3.setChecked(true);
                    newUiMode = UiMode.DANQING.ordinal();
                    uiMode = UiMode.DANQING;
                }
            }
            break;
            case R.id.rl_qiuhao: {
                if (VipUtils.isVip()) {
                    uncheckAllRadioButtons();
                    radioButton_4.setChecked(true);
                    newUiMode = UiMode.QIUHAO.ordinal();
                    uiMode = UiMode.QIUHAO;
                }
            }
            break;
            case R.id.rl_pink: {
                if (VipUtils.isVip()) {
                    uncheckAllRadioButtons();
                    radioButton_5.setChecked(true);
                    newUiMode = UiMode.PINK.ordinal();
                    uiMode = UiMode.PINK;
                }
            }
            break;
            case R.id.rl_blue: {
                if (VipUtils.isVip()) {
                    uncheckAllRadioButtons();
                    radioButton_6.setChecked(true);
                    newUiMode = UiMode.BLUE.ordinal();
                    uiMode = UiMode.BLUE;
                }
            }
            break;
            case R.id.rl_green: {
                if (VipUtils.isVip()) {
                    uncheckAllRadioButtons();
                    radioButton_7.setChecked(true);
                    newUiMode = UiMode.GREEN.ordinal();
                    uiMode = UiMode.GREEN;
                }
            }
            break;
            case R.id.open_vip_1: {
                VipCenterActivity.start(this, 10);
            }
            break;
            case R.id.open_vip_2: {
                VipCenterActivity.start(this, 10);
            }
            break;
            case R.id.open_vip_3: {
                VipCenterActivity.start(this, 10);
            }
            break;
            case R.id.open_vip_4: {
                VipCenterActivity.start(this, 10);
            }
            break;
            case R.id.open_vip_5: {
                VipCenterActivity.start(this, 10);
            }
            break;
        }
        //新旧不相等的状态下才做同步
        if (newUiMode != oldUiMode) {
            PrefsUtil.setUiMode(uiMode);
            if(uiMode!=UiMode.NIGHT) {
                PrefsUtil.putInt(TAG, uiMode.ordinal());
            }
            fadeOutThemeSnapshot();
            EventBus.getDefault().post(new ThemeEvents.UiModeChangeEvent(uiMode));
        }
    }

    @Override
    protected void initView() {
        updateVipBackgrounds();
        int currentUiMode = PrefsUtil.getUiMode();
        if (currentUiMode == UiMode.DEFAULT.ordinal()) {
            radioButton_1.setChecked(true);
        } else if (currentUiMode == UiMode.NIGHT.ordinal()) {
            radioButton_2.setChecked(true);
        } else if (currentUiMode == UiMode.DANQING.ordinal()) {
            radioButton_3.setChecked(true);
        } else if (currentUiMode == UiMode.QIUHAO.ordinal()) {
            radioButton_4.setChecked(true);
        }else if (currentUiMode == UiMode.PINK.ordinal()) {
            radioButton_5.setChecked(true);
        }else if (currentUiMode == UiMode.BLUE.ordinal()) {
            radioButton_6.setChecked(true);
        } else if (currentUiMode == UiMode.GREEN.ordinal()) {
            radioButton_7.setChecked(true);
        }

        updateVipState();

        ThemeRadioBinder binder1 = new ThemeRadioBinder(radioButton_1, 0);
        binder1.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder2 = new ThemeRadioBinder(radioButton_2, 0);
        binder2.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder3 = new ThemeRadioBinder(radioButton_3, 0);
        binder3.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder4 = new ThemeRadioBinder(radioButton_4, 0);
        binder4.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder5 = new ThemeRadioBinder(radioButton_5, 0);
        binder5.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder6 = new ThemeRadioBinder(radioButton_6, 0);
        binder6.applyTheme(getTheme(), 0);
        ThemeRadioBinder binder7 = new ThemeRadioBinder(radioButton_7, 0);
        binder7.applyTheme(getTheme(), 0);

        ThemeConfigurator.Builder builder = new ThemeConfigurator.Builder(this);
        builder.backgroundColor(R.id.rootview, R.attr.item_clor);
        builder.backgroundColor(R.id.horizontal_divider1, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider2, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider3, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider4, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider5, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider6, R.attr.all_line_gray);
        builder.backgroundColor(R.id.horizontal_divider7, R.attr.all_line_gray);

        builder.textColor(R.attr.item_text_color, R.id.textView_change_theme,R.id.textView_title_1, R.id.textView_title_2, R.id.textView_title_3,
                R.id.textView_title_4, R.id.textView_title_5, R.id.textView_title_6,R.id.textView_title_7);

        builder.setTopBar(topBar);
        builder.addRadioBinders(binder1, binder2, binder3, binder4,binder5,binder6,binder7);
        mColorful = builder.create();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_theme_setting);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVipState();
    }

    @Override
    public void onUiModeChange(ThemeEvents.UiModeChangeEvent event) {
        super.onUiModeChange(event);
        updateVipBackgrounds();
    }
}
