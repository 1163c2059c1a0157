package net.melteria.draw.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.activities.BonusDetailActivity;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.BonusExtra;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.bonus.BonusOpenParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

import app.event.BonusHolder;

public class BonusDetailDialog extends AlertDialog implements View.OnClickListener, ResultCallback<ResultBase> {
    private Context context;
    private BonusExtra bonusExtra;

    private NetContract.Presenter presenter;
    private RequestOptions avatarRequestOptions = new RequestOptions()
            .placeholder(R.drawable.small_default_head)
            .transform(new CircleCropTransform());

    public BonusDetailDialog(Context context, BonusExtra bonus) {
        super(context, R.style.DialogThemeRoundCorner);
        this.context = context;
        this.bonusExtra = bonus;
        setupDialog();
    }

    private void setupDialog() {
        // 配置Presenter
        presenter = new NetPresenter(this);

        // 配置UI
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_bonus, null, false);
        bindViews(view);
        setView(view);
        setCancelable(true);

        view.post(new Runnable() {
            @Override
            public void run() {
                // 发送打开红包的请求
                BonusOpenParam param = new BonusOpenParam(bonusExtra.bonusId);
                presenter.post(param);
            }
        });
    }

    private void bindViews(View root) {
        ImageView ivHead = root.findViewById(R.id.iv_head);
        loadAvatar(bonusExtra.senderAvatar, ivHead);

        TextView tvName = root.findViewById(R.id.tv_name);
        tvName.setText(bonusExtra.senderName);

        TextView tvMsg = root.findViewById(R.id.tv_msg);
        tvMsg.setText(bonusExtra.msg);

        TextView tvCount = root.findViewById(R.id.tv_count);
        tvCount.setText(String.valueOf(bonusExtra.count));

        TextView tvDetail = root.findViewById(R.id.tv_detail);
        tvDetail.setOnClickListener(this);

        ImageView ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    private void loadAvatar(String avatar, ImageView imageView) {
        try {
            GlideUtil.with(context)
                    .load(avatar)
                    .apply(avatarRequestOptions)
                    .into(imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    private void postOpenedBonusEvent() {
        BonusExtra bonusExtra = new BonusExtra.Builder()
                .msgType(1)
                .senderId(this.bonusExtra.senderId)
                .senderName(this.bonusExtra.senderName)
                .senderAvatar(this.bonusExtra.senderAvatar)
                .receiverId(this.bonusExtra.receiverId)
                .receiverName(this.bonusExtra.receiverName)
                .receiverAvatar(this.bonusExtra.receiverAvatar)
                .bonusId(this.bonusExtra.bonusId)
                .msg(this.bonusExtra.msg)
                .count(this.bonusExtra.count)
                .bonusStatus(2)
                .build();

        EventDispatcher.getInstance().post(new BonusHolder(bonusExtra));
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        ToastHelper.show(StringCipher.decrypt(""));
        bonusExtra.bonusStatus = 2;
        postOpenedBonusEvent();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(context, BonusDetailActivity.class);
                intent.putExtra(StringCipher.decrypt(""), bonusExtra);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPx(259.0F);
        params.height = ScreenUtils.dpToPx(430.0F);
        window.setAttributes(params);
    }
}
