package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.TopBar;

import app.state.ImageConstants;
import app.state.AppState;

import app.event.BooleanBox3;

import app.database.ApiClient;

import app.api.UserApi;

import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class UnRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private String logoffTime;
    private SimpleDateFormat formatter;

    public UnRegisterActivity() {
        this.formatter = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
    }

    private void requestUnregister() {
        ApiClient.getInstance().create(UserApi.class).cancelUnregist(AppState.currentUser.getId()).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> apiCall, Throwable th) {
                ToastHelper.showToast(StringCipher.decrypt("") + th.getMessage());
            }

            @Override
            public void onResponse(ApiCall<ResultBase> apiCall, Response<ResultBase> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        ToastHelper.showToast(StringCipher.decrypt(""));
                        UnRegisterActivity.this.finishUnregister(false);
                    } else {
                        ToastHelper.showToast(StringCipher.decrypt("") + response.body().getMsg());
                    }
                }
            }
        });
    }

    public static void start(Activity activity, int requestCode, String logoffTime) {
        Intent intent = new Intent(activity, UnRegisterActivity.class);
        intent.putExtra(StringCipher.decrypt(""), logoffTime);
        activity.startActivityForResult(intent, requestCode);
    }

    private void finishUnregister(boolean confirmed) {
        ImageConstants.unregistered = true;
        EventBus.getDefault().post(new BooleanBox3(confirmed));
        finish();
    }

    @Override
    protected void bindListener() {
        this.tvCancel.setOnClickListener(this);
        this.tvConfirm.setOnClickListener(this);
        this.topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnRegisterActivity.this.finishUnregister(true);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null) {
            this.logoffTime = getIntent().getStringExtra(StringCipher.decrypt(""));
        }
        if (this.logoffTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""));
            try {
                Date parse = format.parse(this.logoffTime);
                if (parse != null) {
                    this.tvTitle.setText(String.format(ResourceHelper.getString(R.string.logoff_time), this.formatter.format(parse)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        this.topBar = (TopBar) findViewById(R.id.topbar);
        this.tvTitle = (TextView) findViewById(R.id.tv_titme);
        this.tvCancel = (TextView) findViewById(R.id.tv_cancle);
        this.tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        this.tvConfirm.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(8.0f), 0, ScreenUtils.dpToPx(1.0f), ThemeHelper.getAccentColor(this)));
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancle) {
            new CommonDialog.Builder(this).setMessage(StringCipher.decrypt("")).setCancelButton(R.string.cancel, null).setSureButton(R.string.sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnRegisterActivity.this.requestUnregister();
                }
            }).create().show();
        } else if (id == R.id.tv_confirm) {
            finishUnregister(true);
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_un_register);
    }
}
