package net.melteria.draw.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.state.ResultCallback;
import app.state.AppState;

import app.database.ApiClient;

import app.api.UserApi;

import http.ApiCall;
import http.ApiCallback;

import app.collect.UserActions;

import app.crypto.StringCipher;

import retrofit2.Response;

public class PrivateSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.layout_chat_level)
    View layout_chat_level;
    @BindView(R.id.tv_chat_level)
    TextView tv_chat_level;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.switch_show_fans)
    SwitchCompat switch_show_fans;
    @BindView(R.id.switch_show_focus)
    SwitchCompat switch_show_focus;
    @BindView(R.id.switch_show_topic)
    SwitchCompat switch_show_topic;
    @BindView(R.id.switch_recommend_work)
    SwitchCompat switch_recommend_work;
    @BindView(R.id.switch_im_notify)
    SwitchCompat switch_im_notify;
    @BindView(R.id.layout_comment)
    View layout_comment;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.tv_chat_level_tips)
    View tv_chat_level_tips;
    @BindView(R.id.switch_one_click_protection)
    SwitchCompat switch_one_click_protection;

    private final int requestCode = 601;

    private int chatLevel, tempChatLevel;
    private boolean isSubmitting = false;
    private int commentLevel = 2;
    private int oneClickProtection = 1;
    private int protectionLock = 2;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_private_setting);
    }

    @Override
    protected void bindListener() {
        layout_chat_level.setOnClickListener(this);
        layout_comment.setOnClickListener(this);
    }

    private void loadServerProfile() {
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(11);
        typeList.add(21);
        typeList.add(37);
        typeList.add(44);
        typeList.add(73);
        ApiClient.getInstance().create(UserApi.class)
                .getOtherProfiles(AppState.currentUser.getId(), typeList)
                .enqueue(new ApiCallback<ProfileResult>() {
                    @Override
                    public void onResponse(ApiCall<ProfileResult> call, Response<ProfileResult> response) {
                        if (response.body() == null) {
                            return;
                        }

                        ProfileResult result = response.body();
                        if (result.getStatus() == 1) {
                            ArrayList<HHUser.UserPrivateItem> list = result.getData();

                            if (list != null) {
                                boolean isPrivatePermissionItemExists = false;
                                for (int i = 0; i < list.size(); i++) {
                                    HHUser.UserPrivateItem item = list.get(i);
                                    // types 11, 21 and 37 decide whether the chat level tips are shown
                                    if (item.getType() == 11
                                            || item.getType() == 21
                                            || item.getType() == 37) {
                                        isPrivatePermissionItemExists = true;
                                    } else if(item.getType() == 44){
                                        try {
                                            oneClickProtection = Integer.parseInt(item.getVal());
                                            switch_one_click_protection.setChecked(oneClickProtection == 2);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else if(item.getType() == 73){
                                        try {
                                            protectionLock = Integer.parseInt(item.getVal());
                                            if (protectionLock == 1){
                                                oneClickProtection = 2;
                                                switch_one_click_protection.setChecked(true);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                tv_chat_level_tips.setVisibility(isPrivatePermissionItemExists ? View.VISIBLE : View.GONE);
                                if (!isPrivatePermissionItemExists) {
                                    layout_chat_level.setPadding(0, 0, 0, 0);
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_chat_level.getLayoutParams();
                                    params.height = (int) ResourceHelper.getDimension(R.dimen.item_height);
                                }
                            }

                        }

                    }

                    @Override
                    public void onFailure(ApiCall<ProfileResult> call, Throwable t) {
                    }
                });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<HHUser.UserPrivateItem> settingList = AppState.currentUser.getProfile();
        boolean isPrivatePermissionItemExists = false;
        switch_show_fans.setChecked(true);
        switch_show_focus.setChecked(true);
        switch_show_topic.setChecked(true);
        switch_recommend_work.setChecked(true);
        switch_im_notify.setChecked(true);
        switch_one_click_protection.setChecked(false);
        chatLevel = 1;

        if (settingList != null) {
            for (HHUser.UserPrivateItem item : settingList) {
                if (item == null) {
                    continue;
                }

                int type = item.getType();
                if (type == 5) {
                    chatLevel = Integer.parseInt(item.getVal());
                    updateChatLevelText();
                } else if (type == 6) {
                    if (Integer.parseInt(item.getVal()) == 2) {
                        switch_show_fans.setChecked(false);
                    }
                } else if (type == 7) {
                    if (Integer.parseInt(item.getVal()) == 2) {
                        switch_show_focus.setChecked(false);
                    }
                } else if (type == 8) {
                    if (Integer.parseInt(item.getVal()) == 2) {
                        switch_show_topic.setChecked(false);
                    }
                } else if (type == 9) {
                    if (Integer.parseInt(item.getVal()) == 2) {
                        switch_recommend_work.setChecked(false);
                    }
                } else if (type == 35) {
                    if (Integer.parseInt(item.getVal()) == 2) {
                        switch_im_notify.setChecked(false);
                    }
                } else if (type == 47) {
                    try {
                        commentLevel = Integer.parseInt(item.getVal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 11
                        || type == 21
                        || type == 37) {
                    isPrivatePermissionItemExists = true;
                } else if (type == 44){
                    try {
                        oneClickProtection = Integer.parseInt(item.getVal());
                        switch_one_click_protection.setChecked(oneClickProtection == 2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (type == 73){
                    try {
                        protectionLock = Integer.parseInt(item.getVal());
                        if (protectionLock == 1){
                            oneClickProtection = 2;
                            switch_one_click_protection.setChecked(true);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            tv_chat_level_tips.setVisibility(isPrivatePermissionItemExists ? View.VISIBLE : View.GONE);
            if (!isPrivatePermissionItemExists) {
                layout_chat_level.setPadding(0, 0, 0, 0);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_chat_level.getLayoutParams();
                params.height = (int) ResourceHelper.getDimension(R.dimen.item_height);
            }
        }

        // the cached profile lacks the chat permission items, so ask the server
        if(!isPrivatePermissionItemExists){
            loadServerProfile();
        }

        updateCommentText();

        switch_one_click_protection.setOnCheckedChangeListener(this);
    }

    private void updateChatLevelText() {
        if (chatLevel == 1) {
            tv_chat_level.setText(R.string.all_people);
        } else {
            tv_chat_level.setText(R.string.focus_people);
        }
    }

    private void updateCommentText() {
        if (commentLevel == 2) {
            tv_comment.setText(R.string.all_people);
        } else if (commentLevel == 3) {
            tv_comment.setText(R.string.focus_people);
        } else if (commentLevel == 4) {
            tv_comment.setText(R.string.private_all_fans);
        } else if (commentLevel == 5) {
            tv_comment.setText(R.string.private_fans_7);
        } else if (commentLevel == 6) {
            tv_comment.setText(R.string.private_fans_15);
        } else if (commentLevel == 7) {
            tv_comment.setText(R.string.private_level_3);
        }
    }

    @Override
    protected void initView() {
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSettings();
            }
        });
        topBar.setRightTextBgRoundCorner();
    }

    private void showChatLevelDialog() {
        tempChatLevel = chatLevel;
        String[] items = {getString(R.string.all_people), getString(R.string.focus_people)};
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.private_chat_level);
        builder.setSingleChoiceItems(items, tempChatLevel - 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tempChatLevel = which + 1;

                    }
                });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                chatLevel = tempChatLevel;
                updateChatLevelText();
            }
        });
        builder.show();
    }

    private void submitSettings() {
        if (isSubmitting) {
            ToastHelper.showRes(R.string.submiting_data_please_wait, ToastHelper.ToastType.WARNING);
            return;
        }

        isSubmitting = true;
        showBaseLoadingDialog();
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(5);
        typeList.add(6);
        typeList.add(7);
        typeList.add(8);
        typeList.add(9);
        typeList.add(35);
        typeList.add(47);
        typeList.add(44);

        ArrayList<String> valList = new ArrayList<>();
        valList.add(String.valueOf(chatLevel));
        valList.add(String.valueOf(switch_show_fans.isChecked() ? 1 : 2));
        valList.add(String.valueOf(switch_show_focus.isChecked() ? 1 : 2));
        valList.add(String.valueOf(switch_show_topic.isChecked() ? 1 : 2));
        valList.add(String.valueOf(switch_recommend_work.isChecked() ? 1 : 2));
        valList.add(String.valueOf(switch_im_notify.isChecked() ? 1 : 2));
        valList.add(String.valueOf(commentLevel));
        valList.add(String.valueOf(switch_one_click_protection.isChecked() ? 2 : 1));

        UserActions.reportBatch(typeList, valList, new ResultCallback<ResultBase, String>() {
            @Override
            public void onFailure(String failInfo) {
                isSubmitting = false;
                dismissBaseLoadingDialog();
                String temp = getString(R.string.save_album_failed);
                if (!TextUtils.isEmpty(failInfo)) {
                    temp += StringCipher.decrypt("") + failInfo;
                }
                ToastHelper.showText(temp, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess(ResultBase result) {
                isSubmitting = false;
                dismissBaseLoadingDialog();
                ToastHelper.showRes(R.string.save_succ, ToastHelper.ToastType.SUCCESS);
                ArrayList<HHUser.UserPrivateItem> list = new ArrayList<>();
                for (int i = 0; i < typeList.size(); i++) {
                    HHUser.UserPrivateItem item = new HHUser.UserPrivateItem();
                    item.setType(typeList.get(i));
                    item.setVal(valList.get(i));
                    list.add(item);
                }
                AppState.currentUser.combineProfile(list);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_chat_level:
                showChatLevelDialog();
                break;

            case R.id.layout_comment:
                CanCommentActivity.start(this, commentLevel, requestCode);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                commentLevel = data.getIntExtra(StringCipher.decrypt(""), 0);
                updateCommentText();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.switch_one_click_protection){
            // a locked protection cannot be switched off, so revert without firing the listener
            if (!isChecked && protectionLock == 1){
                ToastHelper.showPlain( R.string.cant_close_one_protection);
                switch_one_click_protection.setOnCheckedChangeListener(null);
                switch_one_click_protection.setChecked(true);
                switch_one_click_protection.setOnCheckedChangeListener(this);
            }
        }
    }
}
