/*
 * Lets the user set a new payment password by typing it twice in a code-entry view, and sends a
 * request only when both entries match. initData reads two tokens from the launching intent and
 * creates the presenter. bindListener runs the two-step entry, held in firstCode and secondCode.
 * The presenter answers through onSuccess or onFail. On success the screen posts BoolFlag(true) on
 * EventBus, sets RESULT_OK and closes; on failure both entries are cleared so the user starts
 * over.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.PayPwdResetFieldParam;
import net.melteria.draw.net.param.queryParam.PayPwdResetQueryParam;
import net.melteria.draw.net.param.security.PayPwdResetParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.VerificationCodeView;

import app.event.BoolFlag;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class PaypwdResetActivity extends BaseActivity implements ResultCallback<ResultBase> {
    /**
     * Intent extra key for the reset token; initData reads it into resetToken, which goes into the
     * field part of the request.
     */
    public static final String EXTRA_RESET_TOKEN = StringCipher.decrypt("");
    private String resetToken;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.vc_codeView)
    VerificationCodeView vc_codeView;

    /**
     * An empty firstCode means the next completed entry is the first pass; resetInputs clears both
     * values back to that state.
     */
    private String firstCode, secondCode;
    private NetContract.Presenter presenter;

    private String queryToken;

    /**
     * Returns the flow to its first step by clearing both entries, restoring the first prompt and
     * clearing the code view; called after a mismatch and on every failed request.
     */
    private void resetInputs() {
        firstCode = "";
        secondCode = "";
        tv_tips.setText(getString(R.string.account_set_paypwd_tips));
        vc_codeView.resetStatus();
    }

    @Override
    protected void bindListener() {
        vc_codeView.setOnCompleteListener(new VerificationCodeView.CodeListener() {
            @Override
            public void onInputComplete(String code) {
                // First pass: store the code, switch the prompt to the confirmation text and clear
                // the view so the same widget collects the second entry.
                if (TextUtils.isEmpty(firstCode)) {
                    firstCode = code;
                    tv_tips.setText(getString(R.string.account_set_paypwd_tips_second));
                    vc_codeView.resetStatus();
                } else {
                    secondCode = code;
                    // the second entry has to confirm the first one
                    if (firstCode.equals(secondCode)) {
                        // The query part carries queryToken; the field part carries resetToken and
                        // Md5Util.md5(firstCode), so the typed digits are not placed in the
                        // request as entered.
                        PayPwdResetParam payPwdResetParam = new PayPwdResetParam();
                        PayPwdResetQueryParam queryParam = new PayPwdResetQueryParam(queryToken);
                        payPwdResetParam.setQueryParam(queryParam);

                        PayPwdResetFieldParam fieldParam = new PayPwdResetFieldParam(resetToken, Md5Util.md5(firstCode));
                        payPwdResetParam.setFieldParam(fieldParam);

                        presenter.postQueryField(payPwdResetParam);
                    } else {
                        // A mismatch drops both entries, so the user retypes the password from
                        // step one, not just the confirmation.
                        ToastHelper.show(getString(R.string.account_set_paypwd_tips_error), ToastHelper.ToastType.ERROR);
                        resetInputs();
                    }
                }
            }

            @Override
            public void onCodeEmpty() {

            }

            @Override
            public void onClose() {

            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // getStringExtra gives null when the extra is absent, and resetToken is then passed on as
        // null.
        resetToken = getIntent().getStringExtra(EXTRA_RESET_TOKEN);
        presenter = new NetPresenter(this);

        Intent intent = getIntent();
        if (intent != null) {
            queryToken = intent.getStringExtra(StringCipher.decrypt(""));
        }

        // A missing query token only shows a toast; the screen stays open.
        if (TextUtils.isEmpty(queryToken)) {
            ToastHelper.showText(StringCipher.decrypt(""));
        }
    }

    @Override
    protected void initView() {
        topBar.setTitle(getString(R.string.wallet_set_paypwd));
        topBar.setNavigationClickListener(null);
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // Only a callback whose request code is 100004 shows the success toast and finishes the
        // screen; any other code is ignored.
        if (100004 == param.code()) {
            ToastHelper.show(getString(R.string.account_set_paypwd_ok), ToastHelper.ToastType.SUCCESS);
            EventBus.getDefault().post(new BoolFlag(true));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter created in initData is released here after the base class has run its own
        // teardown.
        this.presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        // Inputs are reset on every failure, whatever the request code, before any message is
        // considered.
        resetInputs();

        if (100004 == param.code()) {
            // Error code 77 returns without a toast, and a null exception or an empty message also
            // shows nothing.
            if (null != exception && exception.getErrorCode() == 77) {
                return;
            }
            if (null != exception && !TextUtils.isEmpty(exception.getErrorMessage())) {
                ToastHelper.show(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_paypwd_reset);
    }
}
