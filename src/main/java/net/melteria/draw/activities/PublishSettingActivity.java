package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import java.util.Calendar;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.view.DateTimePickerDialog;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.crypto.StringCipher;

public class PublishSettingActivity extends BaseActivity {

    @BindView(R.id.radioButton_public)
    AppCompatRadioButton radioButton_public;

    @BindView(R.id.radioButton_private)
    AppCompatRadioButton radioButton_private;

    @BindView(R.id.radioButton_fans)
    AppCompatRadioButton radioButton_fans;

    @BindView(R.id.radioButton_double)
    AppCompatRadioButton radioButton_double;

    @BindView(R.id.rb_publish_now)
    AppCompatRadioButton rb_publish_now;

    @BindView(R.id.rb_publish_schedule)
    AppCompatRadioButton rb_publish_schedule;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_schdule_tips)
    TextView tv_schdule_tips;

    @BindView(R.id.ll_time)
    LinearLayout ll_time;

    @BindView(R.id.ll_publish_schedule)
    LinearLayout ll_publish_schedule;

    @BindView(R.id.topbar)
    TopBar topbar;

    int extraId = -1;
    String extraText = "";

    int minScheduleSeconds = 30 * 60;
    boolean commentEnabled = true;
    int visibilityType = 1;
    int scheduleMode = 1;
    long scheduleTime;
    private CommonDialog dialog;
    private CommonDialog scheduleDialog;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_publish_setting);
    }

    @Override
    protected void bindListener() {
        topbar.setRightTextClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra(StringCipher.decrypt(""), visibilityType);
            intent.putExtra(StringCipher.decrypt(""), commentEnabled);
            intent.putExtra(StringCipher.decrypt(""), scheduleTime);
            setResult(RESULT_OK, intent);
            finish();
        });
        topbar.setRightTextBgRoundCorner();
        radioButton_public.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                if (scheduleTime <= 0)
                    visibilityType = 1;
            }
        });
        radioButton_private.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) visibilityType = 4;
        });
        radioButton_fans.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) visibilityType = 3;
        });
        radioButton_double.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) visibilityType = 6;
        });
        rb_publish_now.setOnClickListener(view -> {
            updatePublishMode(false);
        });
        ll_publish_schedule.setOnClickListener(view -> {
            onScheduleClick();
        });
        ll_time.setOnClickListener(view -> {
            onScheduleClick();
        });
    }

    private void onScheduleClick() {
        if (AppState.currentUser.getVipId() < 1) {
            showOpenMembershipDialog();
            return;
        }
        if (visibilityType != 7 && visibilityType != 1) {
            showScheduleConfirmDialog();
        } else {
            updatePublishMode(true);
            showTimePicker();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            extraId = intent.getIntExtra(StringCipher.decrypt(""), -1);
            extraText = intent.getStringExtra(StringCipher.decrypt(""));
            commentEnabled = intent.getBooleanExtra(StringCipher.decrypt(""), true);
            visibilityType = intent.getIntExtra(StringCipher.decrypt(""), 1);
            scheduleMode = intent.getIntExtra(StringCipher.decrypt(""), 1);
            scheduleTime = intent.getLongExtra(StringCipher.decrypt(""), 0);
        }
        if (visibilityType == 1) {
            radioButton_public.setChecked(true);
        } else if (visibilityType == 3) {
            radioButton_fans.setChecked(true);
        } else if (visibilityType == 6) {
            radioButton_double.setChecked(true);
        } else {
            radioButton_private.setChecked(true);
        }
        if (scheduleTime > 0) {
            updatePublishMode(true);
            tv_time.setText(DateUtils.formatDate(scheduleTime));
        }
        if (scheduleMode == 2) {
            ll_publish_schedule.setVisibility(View.GONE);
            ll_time.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        tv_time.setText(DateUtils.formatDate(System.currentTimeMillis() + (minScheduleSeconds + 60) * 1000));
        // 未开通会员不能使用定时发布功能
        if (AppState.currentUser.getVipId() >= 1) {
            rb_publish_schedule.setAlpha(1f);
            tv_schdule_tips.setVisibility(View.GONE);
        }
    }

    private void updatePublishMode(boolean isSchedule) {
        radioButton_private.setEnabled(!isSchedule);
        radioButton_fans.setEnabled(!isSchedule);
        radioButton_double.setEnabled(!isSchedule);
        if (isSchedule) {
            visibilityType = 7;
            if (scheduleTime <= 0) {
                scheduleTime = System.currentTimeMillis() + (minScheduleSeconds + 60) * 1000;
            }
            radioButton_public.setChecked(true);
            rb_publish_now.setChecked(false);
            rb_publish_schedule.setChecked(true);
            ll_time.setVisibility(View.VISIBLE);
        } else {
            visibilityType = 1;
            scheduleTime = 0;
            rb_publish_now.setChecked(true);
            rb_publish_schedule.setChecked(false);
            radioButton_public.setChecked(true);
            ll_time.setVisibility(View.GONE);
        }
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (scheduleTime == 0) {
            scheduleTime = System.currentTimeMillis() + (minScheduleSeconds + 60) * 1000;
        }
        calendar.setTimeInMillis(scheduleTime);
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, calendar);
        dialog.setCallback(calendar1 -> {
            long schedule = calendar1.getTimeInMillis();
            if (schedule > System.currentTimeMillis() + 30 * 24 * 3600 * 1000l) {
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            } else if (schedule < System.currentTimeMillis() + minScheduleSeconds * 1000) {
                ToastHelper.show(StringCipher.decrypt("") + minScheduleSeconds / 60
                        + StringCipher.decrypt(""));
                return;
            }
            scheduleTime = schedule;
            tv_time.setText(DateUtils.formatDate(schedule));
            dialog.dismiss();
        });
    }

    private void showOpenMembershipDialog() {
        if (dialog == null) {
            dialog = new CommonDialog.Builder(this)
                    .setMessage(StringCipher.decrypt(""))
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .setThemeSureColor(false)
                    .setCancelButton(R.string.cancel, view -> {
                    })
                    .setSureButton(R.string.open_up_membership, view -> {
                        VipCenterActivity.launch(this, 6);
                        dialog.dismiss();
                    }).create();
        }
        dialog.show();
    }

    private void showScheduleConfirmDialog() {
        if (scheduleDialog == null) {
            scheduleDialog = new CommonDialog.Builder(this)
                    .setMessage(StringCipher.decrypt(""))
                    .setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .setCancelButton(R.string.cancel, view -> {
                    })
                    .setSureButton(R.string.sure, view -> {
                        updatePublishMode(true);
                        showTimePicker();
                    }).create();
        }
        scheduleDialog.show();
    }

}
