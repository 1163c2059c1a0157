package net.melteria.draw.im.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.ResourceHelper;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.event.ImExitEvent;
import app.event.StringFlagInfo;

import app.im.LoginManager;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class IMUserStatusActivity extends BaseActivity {

    private int statusCode;

    private void showStatusDialog(int state) {
        Dictionary.instance.setListener(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceHelper.getString(R.string.hint))
                .setMessage(ResourceHelper.getString(state == 1 ? R.string.im_be_kick_off : R.string.im_sig_expired))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(R.string.im_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        StartupDataLoader.getInstance().loadDictionary(new CallbackHub.ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoginSuccess() {
                                        LoginManager.getInstance().forceRelogin = false;
                                    }

                                    @Override
                                    public void onFailure(String errMsg) {

                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                if (!LoginManager.getInstance().isLoggedIn()) {
                                    EventBus.getDefault().post(new StringFlagInfo(false, null, 0));
                                }
                            }
                        });

                        finish();
                    }
                })
                .setNegativeButton(ResourceHelper.getString(R.string.im_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        LoginManager.getInstance().forceRelogin = true;
                        EventBus.getDefault().post(new ImExitEvent());

                        finish();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LoginManager.getInstance().checked = false;
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();

        LoginManager.getInstance().checked = true;
    }

    @Override
    public int getThemeIdByUiMode(int uiMode) {
        int resId;
        if (uiMode == UiMode.DEFAULT.ordinal()) {
            resId = R.style.IM_Status_Activity_Style;
        } else if (uiMode == UiMode.NIGHT.ordinal()) {
            resId = R.style.IM_Status_Activity_Style_Night;
        } else if (uiMode == UiMode.PINK.ordinal()) {
            resId = R.style.IM_Status_Activity_Style_Pink;
        } else if (uiMode == UiMode.BLUE.ordinal()) {
            resId = R.style.IM_Status_Activity_Style_Blue;
        } else if (uiMode == UiMode.GREEN.ordinal()) {
            resId = R.style.IM_Status_Activity_Style_Green;
        } else if (uiMode == UiMode.ROSE.ordinal()) {
            resId = R.style.IM_Status_Activity_Style_Pink;
        } else {
            resId = R.style.IM_Status_Activity_Style_Blue;
        }
        return resId;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_imuser_status);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        statusCode = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        showStatusDialog(statusCode);
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void initView() {

    }
}
