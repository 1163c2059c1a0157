package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

/**
 * 抽奖
 */
public class LotteryActivity extends BaseActivity {

    public static final String EXTRA_WORK_ID = StringCipher.decrypt("");
    public static final String EXTRA_COUNT = StringCipher.decrypt("");
    public static final String EXTRA_FILTER = StringCipher.decrypt("");

    @BindView(R.id.topBar)
    TopBar topBar;

    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.cb_filter)
    CheckBox cbFilter;
    @BindView(R.id.tv_catch)
    TextView tv_catch;

    private int workId;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_lottery);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        workId = getIntent().getIntExtra(EXTRA_WORK_ID, 0);
    }

    @Override
    protected void initView() {
        topBar.setTitle(getString(R.string.work_catch_people));
        topBar.setNavigationClickListener(null);
    }

    @Override
    protected void bindListener() {


    }

    @OnClick(R.id.tv_catch)
    public void onViewClicked() {
        if (TextUtils.isEmpty(etCount.getText().toString())) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        int count;
        try {
            count = Integer.parseInt(etCount.getText().toString());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1 || count > 10) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        int filter = cbFilter.isChecked() ? 1 : 2;
        Intent intent = new Intent(LotteryActivity.this, LotteryResultActivity.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_FILTER, filter);
        startActivity(intent);
    }
}
