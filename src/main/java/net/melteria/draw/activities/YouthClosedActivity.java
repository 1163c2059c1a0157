/*
 * Screen for switching the youth mode on, with an agreement checkbox and an open button. initData
 * shows a loading dialog while WalletPayHelper fetches the wallet. On success the wallet is stored
 * in the helper, and either way the dialog is dismissed. Tapping the background area toggles the
 * checkbox. The open button chooses between a verification screen and YouthPwdActivity, depending
 * on the current login type.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import net.melteria.draw.R;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import app.state.AppState;

import app.collect.UserActions;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class YouthClosedActivity extends BaseActivity {
    private CheckBox agreeCheckBox;
    private View bgOpenVip;
    private View openYouthView;
    private WalletPayHelper presenter;

    @Override
    protected void bindListener() {
        bgOpenVip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YouthClosedActivity.this.agreeCheckBox.setChecked(!YouthClosedActivity.this.agreeCheckBox.isChecked());
            }
        });
        openYouthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean isWxOrQQLogin;
                LoginUser user = AppState.currentUser;
                // A missing user or missing token info counts as neither login type 1 nor 2, so
                // the flow falls through to YouthPwdActivity.
                if (user == null || user.getTokeninfo() == null) {
                    isWxOrQQLogin = false;
                } else {
                    int loginType = AppState.currentUser.getTokeninfo().getLoginType();
                    isWxOrQQLogin = loginType == 1 || loginType == 2;
                }
                boolean isAgree = !YouthClosedActivity.this.agreeCheckBox.isChecked();
                // For login types 1 and 2, the static RegisterActivity.registerType is set to 5
                // before VerifyTipActivity starts. This screen then finishes, so back navigation
                // does not return here.
                if (isWxOrQQLogin) {
                    Intent intent = new Intent(YouthClosedActivity.this.mActivity, VerifyTipActivity.class);
                    intent.putExtra(StringCipher.decrypt("JCApOzExJiwxIDggNQ=="), 5);
                    intent.putExtra(StringCipher.decrypt("JDg+IT4zICcxOzE1PiYoPg=="), isAgree);
                    RegisterActivity.registerType = 5;
                    YouthClosedActivity.this.startActivity(intent);
                    YouthClosedActivity.this.finish();
                    return;
                }
                // Mode 1 with no extra string and both flags false, the same isAgree value as the
                // verification path.
                YouthPwdActivity.start(YouthClosedActivity.this, 1, null, false, false, isAgree);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showBaseLoadingDialog();
        // presenter is created in initView, so this call depends on initView having run before
        // initData.
        this.presenter.fetchWallet(new UserActions.BalanceCallback() {
            public void onFailure() {
                YouthClosedActivity.this.dismissBaseLoadingDialog();
            }

            public void onSuccess(Wallet wallet) {
                YouthClosedActivity.this.dismissBaseLoadingDialog();
                YouthClosedActivity.this.presenter.setWallet(wallet);
            }
        });
    }

    @Override
    protected void initView() {
        this.bgOpenVip = findViewById(R.id.bg_openvip);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.openvip_checkbox);
        this.openYouthView = findViewById(R.id.open_youth);
        // The button gets an 8dp rounded background filled with the theme's accent color.
        this.openYouthView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8.0f), ThemeHelper.getAccentColor(this)));
        this.presenter = new WalletPayHelper(this);
    }

    @Override
    public boolean shouldCheckFangchenmi() {
        return false;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_youth_closed);
    }
}
