/*
 * Lets the user move a balance out. The amount typed in et_count is sent to the server for a
 * net-amount estimate on each edit and on each change of destination, and the reply fills
 * tv_actual. initData reads the balance and the wallet type from the intent and preselects the
 * coin target, so toType is set before any request goes out. Submitting checks the amount and
 * account locally, asks for the pay password in a code dialog, then posts a cash-apply request.
 * Both requests come back through onSuccess and onFail, told apart by the parameter's code.
 */
package net.melteria.draw.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.CalulateWithdrawAmountResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.CashApplyFieldParam;
import net.melteria.draw.net.param.queryParam.CashApplyQueryParam;
import net.melteria.draw.net.param.wallet.CalculateWithdrawAmountParam;
import net.melteria.draw.net.param.wallet.CashApplyParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.VerificationCodeView;

import app.crypto.StringCipher;

// 提现: the balance (gift income or wallet) goes to the wallet's coins, WeChat or Alipay
public class WithDrawActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {

    /** Where the money goes: the wallet's coins, WeChat, Alipay. */
    private static final int TO_COIN = 1, TO_WECHAT = 2, TO_ALIPAY = 3;

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.rl_sjb)
    LinearLayout rl_sjb;
    @BindView(R.id.rb_sjb)
    AppCompatRadioButton rb_sjb;
    @BindView(R.id.rb_wechat)
    AppCompatRadioButton rb_wechat;
    @BindView(R.id.rb_alipay)
    AppCompatRadioButton rb_alipay;
    @BindView(R.id.img_help)
    ImageView img_help;
    @BindView(R.id.et_count)
    EditText et_count;
    @BindView(R.id.tv_actual)
    TextView tv_actual;
    @BindView(R.id.ll_personal_info)
    View ll_personal_info;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.worldWithdrawTv)
    TextView withdrawTotalMoney;
    @BindView(R.id.iv_change)
    ImageView iv_change;
    @BindView(R.id.bg_to_real)
    View bg_to_real;
    @BindView(R.id.tv_real_name)
    TextView tv_real_name;
    View btn_draw;

    /**
     * Shown as the total and used as the upper limit in submit; not null after initData, which
     * puts an empty bean in its place when the intent carries none.
     */
    private CheckMoneyBean.DataBean moneyData;
    /** 1: gift income, 2: wallet. */
    private int walletType;
    /**
     * Set by selectTarget and sent with both the estimate request and the cash-apply request.
     */
    private int toType = TO_COIN;
    private NetPresenter presenter;
    private WalletPayHelper payHelper;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_with_draw);
    }

    @Override
    protected void initView() {
        // Looked up by hand rather than bound like the other views.
        btn_draw = findViewById(R.id.btn_draw);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        payHelper = new WalletPayHelper(this);
        moneyData = getIntent().getParcelableExtra(StringCipher.decrypt(""));
        // Falls back to 1 when the extra is absent.
        walletType = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        // An empty bean keeps the getmoney and getRealName calls below and in submit from hitting
        // a null reference.
        if (moneyData == null) {
            moneyData = new CheckMoneyBean.DataBean();
        }
        withdrawTotalMoney.setText(String.valueOf(moneyData.getmoney()));
        tv_real_name.setText(moneyData.getRealName());
        // Also hides the account fields; if et_count holds no positive number, no estimate is
        // requested yet.
        selectTarget(TO_COIN);
    }

    @Override
    protected void bindListener() {
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank, non-numeric or non-positive entry clears the estimate instead of
                // requesting one, so a figure for an earlier amount is removed.
                int amount = amount();
                if (amount > 0) {
                    presenter.get(new CalculateWithdrawAmountParam(walletType, toType, amount));
                } else {
                    tv_actual.setText("");
                }
            }
        });
    }

    /**
     * Parses the trimmed text as an int; anything unparsable, including empty text or a number
     * past Integer.MAX_VALUE, yields 0, which every caller treats as no amount. For example " 50 "
     * gives 50 and "12.5" gives 0.
     */
    private int amount() {
        try {
            return Integer.parseInt(et_count.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keeps exactly one radio button checked and shows the personal-info block only for WeChat and
     * Alipay; the estimate is fetched again because toType is part of the estimate request.
     */
    private void selectTarget(int target) {
        toType = target;
        rb_sjb.setChecked(target == TO_COIN);
        rb_wechat.setChecked(target == TO_WECHAT);
        rb_alipay.setChecked(target == TO_ALIPAY);
        ll_personal_info.setVisibility(target == TO_COIN ? View.GONE : View.VISIBLE);
        if (amount() > 0) {
            presenter.get(new CalculateWithdrawAmountParam(walletType, toType, amount()));
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_sjb) {
            selectTarget(TO_COIN);
        } else if (id == R.id.rl_wechat) {
            selectTarget(TO_WECHAT);
        } else if (id == R.id.rl_alipay) {
            selectTarget(TO_ALIPAY);
        } else if (id == R.id.img_help || id == R.id.img_help_1) {
            tvTip.setVisibility(tvTip.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_draw) {
            submit();
        }
    }

    /**
     * Rejects amounts above the displayed balance, e.g. 150 against a balance of 100. An account
     * is required only for WeChat or Alipay; the coin target goes through with whatever etAccount
     * holds.
     */
    private void submit() {
        final int amount = amount();
        if (amount <= 0 || amount > moneyData.getmoney()) {
            ToastHelper.show(R.string.withdraw_amount_invalid, ToastHelper.ToastType.WARNING);
            return;
        }
        final String account = etAccount.getText().toString().trim();
        if (toType != TO_COIN && TextUtils.isEmpty(account)) {
            ToastHelper.show(R.string.withdraw_account_empty, ToastHelper.ToastType.WARNING);
            return;
        }
        // amount and account are final so the dialog callback sends the values checked here; the
        // password typed in the dialog travels as payPwd in the field parameters.
        payHelper.showCodeDialog(amount, true, new VerificationCodeView.CodeListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onCodeEmpty() {
            }

            @Override
            public void onInputComplete(String payPwd) {
                payHelper.dismissCodeDialog();
                CashApplyParam param = new CashApplyParam();
                param.setQueryParam(new CashApplyQueryParam());
                param.setFieldParam(new CashApplyFieldParam(walletType, payPwd, toType, amount, account, moneyData.getRealName()));
                // Closed again in onSuccess or onFail for this request.
                showBaseLoadingDialog();
                presenter.postQueryField(param);
            }
        });
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // Both requests report here; param.code() selects the branch, and a reply with any other
        // code is ignored.
        if (param.code() == 102008) {
            tv_actual.setText(((CalulateWithdrawAmountResult) result).getData());
        } else if (param.code() == 102004) {
            dismissBaseLoadingDialog();
            ToastHelper.show(R.string.withdraw_applied, ToastHelper.ToastType.SUCCESS);
            // Raises WalletActivity's static walletChanged flag before finishing, alongside
            // RESULT_OK for the caller.
            WalletActivity.walletChanged = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // Runs for estimate failures too, where no loading dialog was opened; only a failed
        // cash-apply request is shown to the user.
        dismissBaseLoadingDialog();
        if (param.code() == 102004) {
            ToastHelper.show(e.getMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
