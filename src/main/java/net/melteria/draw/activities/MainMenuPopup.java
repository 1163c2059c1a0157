package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.LoginGuard;

import app.state.AppState;

public class MainMenuPopup extends PopupWindow implements View.OnClickListener {

    Activity activity;
    private int popupWidth, popupHeight;
    private LinearLayout contentLayout;
    private FloatingActionButton loginButton, settingButton, draftButton, singleDrawButton;
    private ImageView qrcodeImage;
    private TextView qrcodeDesc;
    private TextView titleText, dateText, descText;
    private View loginLayout, settingLayout;


    public MainMenuPopup(Activity context) {
        super(context);
        this.activity = context;
    }

    private void bindDictionary() {
        Dictionary.DictionaryItem dictionaryItem = Dictionary.instance.getCurrentItem();
        if (dictionaryItem != null) {
            titleText.setText(dictionaryItem.getTitle() == null ? "" : dictionaryItem.getTitle());
            dateText.setText(dictionaryItem.getDate() == null ? "" : dictionaryItem.getDate());
            descText.setText(dictionaryItem.getDesc() == null ? "" : dictionaryItem.getDesc());
            qrcodeDesc.setText(dictionaryItem.getQrDesc() == null ? "" : dictionaryItem.getQrDesc());
            try {
                RequestOptions requestOptions = new RequestOptions().circleCrop();
                GlideUtil.with(activity)
                        .load(dictionaryItem.getQrImageUrl())
                        .apply(requestOptions)
                        .into(qrcodeImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    private void applySize() {
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setWidth(popupWidth);
        this.setHeight(popupHeight);
    }

    public void refreshLoginState() {
        if (settingLayout != null) {
            if (AppState.currentUser.hasLogin()) {
                this.settingLayout.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
                try {
                    RequestOptions requestOptions = new RequestOptions()
                            .circleCrop()
                            .transform(new CircleCropTransform());
                    GlideUtil.with(activity)
                            .load(AppState.currentUser.getAvatar())
                            .apply(requestOptions)
                            .into(settingButton);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            } else {
                this.settingLayout.setVisibility(View.GONE);
                this.loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showWithBackground(View reference, final Bitmap drawingBitmap, int width, int height) {
        popupWidth = width;
        popupHeight = height;
        applySize();
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.weihu_view, null);
        this.setContentView(view);
        contentLayout = (LinearLayout) view.findViewById(R.id.rl_content);

        singleDrawButton = (FloatingActionButton) view.findViewById(R.id.button_single_draw);
        settingButton = (FloatingActionButton) view.findViewById(R.id.button_setting);
        loginButton = (FloatingActionButton) view.findViewById(R.id.button_login);
        draftButton = (FloatingActionButton) view.findViewById(R.id.button_draft);

        // 设置空间
        settingLayout = view.findViewById(R.id.button_setting_layout);
        loginLayout = view.findViewById(R.id.button_login_layout);
        qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_img);
        qrcodeDesc = (TextView) view.findViewById(R.id.qrcode_desc);
        titleText = (TextView) view.findViewById(R.id.title);
        dateText = (TextView) view.findViewById(R.id.date);
        descText = (TextView) view.findViewById(R.id.desc);

        singleDrawButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);

        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), drawingBitmap));
        setOutsideTouchable(true);
        setFocusable(false);
        setClippingEnabled(false);
        showAtLocation(reference, Gravity.TOP, 0, 0);
        bindDictionary();
        refreshLoginState();
    }

    @Override
    public void onClick(View v) {
        if (AppState.currentUser.hasLogin()) {
            switch (v.getId()) {
                case R.id.button_single_draw:
                    PaintVariables variables = new PaintVariables();
                    variables.setLoadMode(1)
                            .setFixDraft(false)
                            .setActiveId(-1)
                            .setActiveName("");
                    PaintActivity.startWithVariables(activity, null, variables);
                    break;
                case R.id.button_login:
                    LoginGuard.requireLogin(activity);
                    break;
                case R.id.button_draft:
                    DraftActivity.start(activity, 0);
                    break;
                case R.id.button_setting:
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        } else {
            LoginGuard.requireLogin(activity);
        }
    }
}
