package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.BonusExtra;
import net.melteria.draw.net.bean.BonusSendBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.bonus.BonusSendParam;
import net.melteria.draw.net.param.fieldParam.BonusSendFieldParam;
import net.melteria.draw.net.param.queryParam.BonusSendQueryParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.VerificationCodeView;

import app.util.FolderManager;

import app.state.AppState;

import app.event.BoolFlag;
import app.event.TextBox;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.collect.UserActions;

import org.greenrobot.eventbus.ThreadMode;

public class BonusSendActivity extends BaseActivity implements ResultCallback<BonusSendBean> {
    public static final String EXTRA_RECEIVER_ID= StringCipher.decrypt("");
    public static final String EXTRA_BONUS=StringCipher.decrypt("");
    @BindView(R.id.et_shijiebi)
    EditText et_shijiebi;
    private NetContract.Presenter presenter;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_bonus_fill)
    TextView tv_bonus_fill;
    @BindView(R.id.tv_total)
    TextView tv_total;
    private WalletPayHelper sendHelper;
    private int receiverId;
    private String msg="";
    private int amount;


    @Override
    protected void bindListener() {
        EventDispatcher.getDefault().register(this);
        et_shijiebi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    amount = Integer.parseInt(s.toString());

                } else {
                    amount = 0;
                }
                if (amount > 0) {
                    tv_count.setText(String.valueOf(amount));
                    tv_bonus_fill.setEnabled(true);
                    tv_bonus_fill.setAlpha(1);
                } else {
                    tv_bonus_fill.setAlpha(0.3f);
                    tv_bonus_fill.setEnabled(false);
                    tv_count.setText(StringCipher.decrypt(""));
                }

            }
        });
        tv_bonus_fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FolderManager.isFastClick(1000)) {
                    return;
                }
                int state = sendHelper.checkPayState(amount, false, 0, false);
                if (state == 2) {
                    sendHelper.showCodeDialog(amount, true, new VerificationCodeView.CodeListener() {
                        @Override
                        public void onCodeEmpty() {

                        }

                        @Override
                        public void onInputComplete(String code) {
                            sendBonus(Md5Util.md5(code));
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                } else if (state == 1) {
                    sendBonus("");
                }

            }
        });
    }

    private void sendBonus(String pwd) {
        BonusSendParam param = new BonusSendParam();
        param.setQueryParam(new BonusSendQueryParam());
        if (!TextUtils.isEmpty(et_msg.getText().toString())){
            msg=et_msg.getText().toString();
        }
        param.setFieldParam(new BonusSendFieldParam(receiverId, msg, amount, pwd));
        presenter.postQueryField(param);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        sendHelper = new WalletPayHelper(this);
        receiverId = getIntent().getIntExtra(EXTRA_RECEIVER_ID, -1);
        msg=getString(R.string.bonus_msg_default);
    }

    @Override
    protected void initView() {
        topBar.setTitle(getString(R.string.bonus_send));
        topBar.setNavigationClickListener(null);
        et_shijiebi.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(et_shijiebi);
            }
        },500);
    }

    @Override
    protected void setActiContentView() {
       setContentView(R.layout.activity_bonus_send);
    }

    @Override
    public void onSuccess(IParam param, BonusSendBean object) {
        ToastHelper.show(StringCipher.decrypt(""));
        sendHelper.dismissCodeDialog();
        Intent intent=new Intent();
        BonusExtra extra=new BonusExtra.Builder().msgType(0).senderId(AppState.currentUser.getId()).senderName(AppState.currentUser.getRealName())
                .receiverId(receiverId)
                .senderAvatar(AppState.currentUser.getAvatar()).bonusId(object.getData().getId()).msg(msg).count(object.getData().getCoin())
                .bonusStatus(1).build();
        intent.putExtra(EXTRA_BONUS,extra);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        sendHelper.dismissCodeDialog();
        if (e.isLoginExpired()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }
        if ((54 == e.getErrorCode()) || (55 == e.getErrorCode())) {
            sendHelper.showPwdDialogDefault(e.getErrorCode());
            sendHelper.resetCodeView();
        } else {
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(BoolFlag switcher) {
        sendHelper.getWallet().setIsPayPwdSeted(true);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(TextBox v) {
        sendHelper.getWallet().setIsPhoneSeted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBaseLoadingDialog();
        sendHelper.fetchWallet(new UserActions.BalanceCallback() {
            @Override
            public void onSuccess(Wallet w) {
                sendHelper.setWallet(w);
                tv_total.setText(String.format(getString(R.string.sjb_remain), w.getBalance()));
                dismissBaseLoadingDialog();

            }

            @Override
            public void onFailure() {
                dismissBaseLoadingDialog();
            }
        });
    }
}
