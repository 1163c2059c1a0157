package net.melteria.draw.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.SecurityBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.security.SecurityInfoParam;
import net.melteria.draw.net.param.security.UnbindThirdParam;
import net.melteria.draw.utils.ToastHelper;

import app.state.ResourceKeys;
import app.state.AppState;

import app.event.BooleanPair;
import app.event.TextBox;
import app.event.TaggedIndex;

import app.wechat.WeChatHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class SecurityActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {
    @BindView(R.id.rl_modify_password)
    RelativeLayout rl_modify_password;//修改密码
    @BindView(R.id.tv_modify_password)
    TextView tv_modify_password;
    @BindView(R.id.rl_bind_phone)
    RelativeLayout rl_bind_phone;//绑定手机号
    @BindView(R.id.tv_bind_phone)
    TextView tv_bind_phone;
    @BindView(R.id.tv_bind_phone_result)
    TextView tv_bind_phone_result;
    @BindView(R.id.rl_bind_wechat)
    RelativeLayout rl_bind_wechat;//绑定微信
    @BindView(R.id.tv_bind_wechat)
    TextView tv_bind_wechat;
    @BindView(R.id.tv_bind_wechat_result)
    TextView tv_bind_wechat_result;
    @BindView(R.id.rl_device_m)
    RelativeLayout rl_device_m;//设备管理
    @BindView(R.id.tv_device_m)
    TextView tv_device_m;
    @BindView(R.id.logoff_layout)
    View logoff_layout;
    @BindView(R.id.rl_faceverify)
    RelativeLayout rl_faceverify;//人脸验证
    @BindView(R.id.tv_faceverify_result)
    TextView tv_faceverify_result;

    private NetContract.Presenter presenter;
    private boolean wechatBound;
    private boolean phoneBound;

    private int faceStatus = 0 ;


    private void showUnbindDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setCancelable(true)
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnbindThirdParam unbindThirdParam = new UnbindThirdParam();
                        presenter.post(unbindThirdParam);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    protected void bindListener() {
        rl_modify_password.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_bind_wechat.setOnClickListener(this);
        rl_device_m.setOnClickListener(this);
        logoff_layout.setOnClickListener(this);
        rl_faceverify.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        SecurityInfoParam param = new SecurityInfoParam();
        presenter.get(param);
        showBaseLoadingDialog();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (100005 == param.code()) {
            dismissBaseLoadingDialog();
            SecurityBean bean = (SecurityBean) result;
            if (!TextUtils.isEmpty(bean.getData().getPhone())) {
                tv_bind_phone_result.setText(bean.getData().getPhone());
                phoneBound = true;
            }
            if (!TextUtils.isEmpty(bean.getData().getWx())) {
                tv_bind_wechat_result.setText(bean.getData().getWx());
                wechatBound = true;
            }
            rl_faceverify.setVisibility(bean.getData().isFaceOpen() ? View.VISIBLE : View.GONE);
            faceStatus = bean.getData().getFaceStatus();
            tv_faceverify_result.setText(faceStatus == 2 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        } else if (100006 == param.code()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            tv_bind_wechat_result.setText(StringCipher.decrypt(""));
            wechatBound = false;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_security);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_password:
                if (phoneBound) {
                    Intent intent = new Intent(this, VerifyTipActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), 2);
                    RegisterActivity.registerType = 2;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), true);
                    BindPhoneActivity.bindMode = 0;
                    startActivity(intent);
                }
                break;
            case R.id.rl_bind_phone:
                if (phoneBound) {
                    Intent intent = new Intent(this, VerifyTipActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), 4);
                    RegisterActivity.registerType = 4;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    BindPhoneActivity.bindMode = 0;
                    startActivity(intent);
                }
                break;
            case R.id.rl_bind_wechat:
                if (wechatBound) {
                    showUnbindDialog();
                } else {
                    // the bound account name comes back through onWechatBind
                    WeChatHelper weChatHelper = new WeChatHelper(getApplicationContext());
                    weChatHelper.login();
                }
                break;
            case R.id.rl_device_m:
                startActivity(new Intent(this, DeviceManagerActivity.class));
                break;
            case R.id.logoff_layout:
                WebViewActivity.startWithContextAndFlag(this, null, String.format(Locale.getDefault(),
                        ResourceKeys.LOGOFF_URL, AppState.currentUser.getSrcType(), AppState.currentUser.getId(),
                        AppState.currentUser.getTokeninfo().getToken()), true, VerifyLinkSource.LOGOFF);
                break;
            case R.id.rl_faceverify: {
                FaceVerifyActivity.start(mActivity,1,false);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(TextBox textBox) {
        phoneBound = true;
        SecurityInfoParam param = new SecurityInfoParam();
        presenter.get(param);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatBind(TaggedIndex tagHolder) {
        wechatBound = true;
        tv_bind_wechat_result.setText(tagHolder.tag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResultChange(BooleanPair booleanPair) {
        faceStatus = booleanPair.f ? 1 :0 ;
        tv_faceverify_result.setText(faceStatus == 1 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (e.isLoginExpired()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getMessage(),
                    ToastHelper.ToastType.ERROR);
            finish();
        }else{
            dismissBaseLoadingDialog();
            ToastHelper.show(e.getMessage() , ToastHelper.ToastType.ERROR);
        }
    }
}
