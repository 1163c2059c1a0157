package net.melteria.draw.im.ui.group.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.im.ui.group.CreateImGroupActivity;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.event.SharePayload;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private RelativeLayout nameIntroLayout;
    private TextView addTypeTextView;
    private RelativeLayout addTypeLayout;
    private RelativeLayout adminLayout;
    private PtwGroupDetailInfoModel groupInfo;
    public int requestCodeAddType = 1001;
    public int requestCodeNameIntro = 1002;

    public static void start(Context context, PtwGroupDetailInfoModel groupInfo, boolean isAdmin) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupInfo);
        intent.putExtra(StringCipher.decrypt(""), isAdmin);
        context.startActivity(intent);
    }
    @Override
    protected void bindListener() {
        nameIntroLayout.setOnClickListener(this);
        addTypeLayout.setOnClickListener(this);
        adminLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null){
            Intent intent = getIntent();
            groupInfo = (PtwGroupDetailInfoModel) intent.getSerializableExtra(StringCipher.decrypt(""));
            boolean isAdmin = intent.getBooleanExtra(StringCipher.decrypt(""), false);
            if (groupInfo != null){
                updateAddTypeText();
            }else {
                ToastHelper.showWithType(ResourceHelper.getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
                finish();
            }
            adminLayout.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }else {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
            finish();
        }
    }

    @Override
    protected void initView() {
        topBar =  findViewById(R.id.topBar);
        nameIntroLayout =  findViewById(R.id.name_intro_relativelayout);
        addTypeLayout =  findViewById(R.id.add_type_relativelayout);
        addTypeTextView =  findViewById(R.id.add_type_textview);
        adminLayout =  findViewById(R.id.admin_RelativeLayout);
    }


    public void updateAddTypeText() {
        if (groupInfo.getMemberCount() == 0){
            addTypeTextView.setText(ResourceHelper.getString(R.string.group_manager_add_type_forbid));
        }else if (groupInfo.getMemberCount() == 1){
            addTypeTextView.setText(ResourceHelper.getString(R.string.group_manager_add_type_auth));
        }else {
            addTypeTextView.setText(ResourceHelper.getString(R.string.group_manager_add_type_any));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == requestCodeAddType){
                if (data != null){
                    PtwGroupDetailInfoModel model = (PtwGroupDetailInfoModel) data.getSerializableExtra(StringCipher.decrypt(""));
                    groupInfo.setMemberCount(model.getMemberCount());
                    updateAddTypeText();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_manager);
        EventDispatcher.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupInfo(SharePayload desModel){
        if (desModel != null){
            groupInfo.setNotice(desModel.desc);
            groupInfo.setAvatar(desModel.url);
            groupInfo.setOwner(desModel.image);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.admin_RelativeLayout){
            GroupAdminsActivity.start(this, groupInfo);
        }else if (id == R.id.name_intro_relativelayout){
            CreateImGroupActivity.start5(mActivity, requestCodeNameIntro, groupInfo);
        }else if (id == R.id.add_type_relativelayout){
            GroupSetAddTypeActivity.start(this, groupInfo, requestCodeAddType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }
}
