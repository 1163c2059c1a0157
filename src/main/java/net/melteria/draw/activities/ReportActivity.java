package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_NAME = StringCipher.decrypt("");
    public static final String EXTRA_TYPE = StringCipher.decrypt("");
    public static final String EXTRA_DETAIL = StringCipher.decrypt("");
    public static final String EXTRA_ID = StringCipher.decrypt("");
    public static final String EXTRA_CONTENT = StringCipher.decrypt("");
    public static final String EXTRA_ANONYMOUS = StringCipher.decrypt("");
    public static final String EXTRA_POSITION = StringCipher.decrypt("");
    public static final String EXTRA_ENABLED = StringCipher.decrypt("");
    public static final String EXTRA_TIME = StringCipher.decrypt("");

    @BindView(R.id.rl_top_content)
    TopBar rl_top_content;
    @BindView(R.id.textView_user)
    TextView textView_user;
    @BindView(R.id.radioButton1)
    AppCompatRadioButton radioButton1;
    @BindView(R.id.radioButton2)
    AppCompatRadioButton radioButton2;
    @BindView(R.id.radioButton3)
    AppCompatRadioButton radioButton3;
    @BindView(R.id.radioButton4)
    AppCompatRadioButton radioButton4;
    @BindView(R.id.radioButton5)
    AppCompatRadioButton radioButton5;
    @BindView(R.id.radioButton6)
    AppCompatRadioButton radioButton6;
    @BindView(R.id.radioButton7)
    AppCompatRadioButton radioButton7;
    @BindView(R.id.radioButton8)
    AppCompatRadioButton radioButton8;
    @BindView(R.id.radioButton9)
    AppCompatRadioButton radioButton9;
    @BindView(R.id.radioButton10)
    AppCompatRadioButton radioButton10;
    @BindView(R.id.radioButton11)
    AppCompatRadioButton radioButton11;
    @BindView(R.id.radioButton12)
    AppCompatRadioButton radioButton12;
    @BindView(R.id.radioButton13)
    AppCompatRadioButton radioButton13;
    @BindView(R.id.radioButton14)
    AppCompatRadioButton radioButton14;
    @BindView(R.id.button_report)
    View button_report;

    private int reportType;
    private long reportId;
    private String reportContent;
    private boolean flagged;
    private long reportTime;
    private List<AppCompatRadioButton> radioButtons = new ArrayList<>();
    private int position = 0;

    public static void startReportDetailed(Context context, int reportType, String username, long id, String content, boolean userVisibleAnonymous, boolean flagged, long time) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_TYPE, reportType);
        intent.putExtra(EXTRA_NAME, username);
        intent.putExtra(EXTRA_ID, Long.valueOf(id));
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_ANONYMOUS, userVisibleAnonymous);
        intent.putExtra(EXTRA_ENABLED, flagged);
        intent.putExtra(EXTRA_TIME, time);
        context.startActivity(intent);
    }

    public static void startReportQuick(Context context, String username, long id, int position, long time) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_TYPE, 9);
        intent.putExtra(EXTRA_NAME, username);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_ANONYMOUS, true);
        intent.putExtra(EXTRA_TIME, time);
        context.startActivity(intent);
    }
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected boolean isKeyboardStateListen() {
        return true;
    }

    @Override
    protected void initView() {
        button_report.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeHelper.getAccentColor(this)));
    }

    @Override
    protected void initData(Bundle saveInstance) {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_NAME)) return;
        String name = intent.getBooleanExtra(EXTRA_ANONYMOUS, true) ? intent.getStringExtra(EXTRA_NAME) : getString(R.string.anonymity);
        reportType = intent.getIntExtra(EXTRA_TYPE, -1);
        reportId = intent.getLongExtra(EXTRA_ID, -1);
        reportContent = intent.getStringExtra(EXTRA_CONTENT);
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        flagged = intent.getBooleanExtra(EXTRA_ENABLED, false);
        reportTime = intent.getLongExtra(EXTRA_TIME, 0);
        if (reportType == 1) {
            textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 2) {
            textView_user.setText(StringCipher.decrypt("") + name);
        } else if (reportType == 3) {
            textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 6) {
            textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 7) {
            textView_user.setText(StringCipher.decrypt("") + name);
        } else if (reportType == 5) {
            textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 9) {
            if (position <= 0)
                textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
            else
                textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 12) {
            textView_user.setText(StringCipher.decrypt("") + name + StringCipher.decrypt(""));
        } else if (reportType == 4) {
            textView_user.setText(StringCipher.decrypt("") + name);
        }
        // Each tag is the reason code passed on when that button is checked
        radioButton1.setTag(1);
        radioButton2.setTag(12);
        radioButton3.setTag(2);
        radioButton4.setTag(3);
        radioButton5.setTag(4);
        radioButton6.setTag(6);
        radioButton7.setTag(7);
        radioButton8.setTag(13);
        radioButton9.setTag(10);
        radioButton10.setTag(11);
        radioButton11.setTag(5);
        radioButton12.setTag(14);
        radioButton13.setTag(15);
        radioButton14.setTag(16);

        radioButtons.add(radioButton1);
        radioButtons.add(radioButton2);
        radioButtons.add(radioButton3);
        radioButtons.add(radioButton4);
        radioButtons.add(radioButton5);
        radioButtons.add(radioButton6);
        radioButtons.add(radioButton7);
        radioButtons.add(radioButton8);
        radioButtons.add(radioButton9);
        radioButtons.add(radioButton10);
        radioButtons.add(radioButton11);

        if (reportType == 1) {
            radioButtons.remove(radioButton10);
            radioButton10.setVisibility(View.GONE);
        } else if (reportType == 3) {
            radioButtons.remove(radioButton9);
            radioButtons.remove(radioButton10);
            radioButton9.setVisibility(View.GONE);
            radioButton10.setVisibility(View.GONE);
        } else if (reportType == 12) {
            radioButtons.remove(radioButton9);
            radioButtons.remove(radioButton10);
            int index = radioButtons.indexOf(radioButton11);
            List<AppCompatRadioButton> list = new ArrayList<>();
            list.add(radioButton12);
            list.add(radioButton13);
            radioButtons.addAll(index, list);
            radioButton9.setVisibility(View.GONE);
            radioButton10.setVisibility(View.GONE);
            radioButton12.setVisibility(View.VISIBLE);
            radioButton13.setVisibility(View.VISIBLE);
        } else if (reportType == 7) {
            radioButtons.remove(radioButton9);
            radioButtons.remove(radioButton10);
            radioButton9.setVisibility(View.GONE);
            radioButton10.setVisibility(View.GONE);
        } else if (reportType == 4) {
            radioButtons.remove(radioButton9);
            radioButton9.setVisibility(View.GONE);
        } else if (reportType == 6) {
            radioButtons.remove(radioButton9);
            radioButtons.remove(radioButton10);
            radioButton9.setVisibility(View.GONE);
            radioButton10.setVisibility(View.GONE);
            int index = radioButtons.indexOf(radioButton11);
            radioButtons.add(index, radioButton14);
            radioButton14.setVisibility(View.VISIBLE);
        } else if (reportType == 9) {
            radioButtons.remove(radioButton9);
            radioButtons.remove(radioButton10);
            radioButton9.setVisibility(View.GONE);
            radioButton10.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListener() {
        rl_top_content.setNavigationClickListener(null);
        button_report.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 102) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_report:
                int reportReason = -1;
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (radioButtons.get(i).isChecked()) {
                        reportReason = (int) radioButtons.get(i).getTag();
                        break;
                    }
                }
                ReportReasonActivity.startReportReason(ReportActivity.this, reportType, reportId, reportContent, reportReason, flagged, position, reportTime, 102);
                break;
        }
    }
}
