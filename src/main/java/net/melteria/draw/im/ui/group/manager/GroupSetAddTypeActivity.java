package net.melteria.draw.im.ui.group.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.event.IntBox2;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class GroupSetAddTypeActivity extends BaseActivity {
    private TopBar topBar;
    private AppCompatRadioButton anyRadio;
    private AppCompatRadioButton authRadio;
    private AppCompatRadioButton forbidRadio;
    private PtwGroupDetailInfoModel groupInfo;

    private ArrayList<AppCompatRadioButton> radioButtons = new ArrayList<>();

    public static void start(Activity mActivity, PtwGroupDetailInfoModel groupInfo, int requestCodeAddType) {
        Intent intent = new Intent(mActivity, GroupSetAddTypeActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupInfo);
        mActivity.startActivityForResult(intent, requestCodeAddType);
    }

    private void saveAddOption(){
        int selectedIndex = 0;
        for (int i = 0; i < radioButtons.size(); i++) {
            if (radioButtons.get(i).isChecked()) {
                selectedIndex = i;
                break;
            }
        }

        ArrayList<String> groupIDList = new ArrayList<String>();
        groupIDList.add(groupInfo.getName());
        int finalSelectedIndex = selectedIndex;
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>()
        {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> resultList) {
                if (resultList != null && resultList.size() > 0
                        && resultList.get(0) != null && resultList.get(0).getGroupInfo() != null){

                    V2TIMGroupInfo imGroupInfo = resultList.get(0).getGroupInfo();
                    switch (finalSelectedIndex){
                        case 0:
                            imGroupInfo.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
                            break;
                        case 1:
                            imGroupInfo.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH);
                            break;
                        case 2:
                            imGroupInfo.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID);
                            break;
                        default:
                            imGroupInfo.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID);
                            break;
                    }
                    V2TIMManager.getGroupManager().setGroupInfo(imGroupInfo, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            ToastHelper.showWithType(msg, ToastHelper.ToastType.ERROR);
                        }

                        @Override
                        public void onSuccess() {
                            EventDispatcher.getInstance().post(new IntBox2(imGroupInfo.getGroupAddOpt()));
                            ToastHelper.showWithType(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
                            groupInfo.setMemberCount(imGroupInfo.getGroupAddOpt());
                            Intent intent = new Intent();
                            intent.putExtra(StringCipher.decrypt(""), groupInfo);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                }
            }
            @Override
            public void onError(int code, String desc) {
                ToastHelper.show( code + StringCipher.decrypt("") + desc);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null){
            groupInfo = (PtwGroupDetailInfoModel) getIntent().getSerializableExtra(StringCipher.decrypt(""));
            if (groupInfo != null){
                if (groupInfo.getMemberCount() == 0){
                    forbidRadio.setChecked(true);
                }else if (groupInfo.getMemberCount() == 1){
                    authRadio.setChecked(true);
                }else {
                    anyRadio.setChecked(true);
                }
            }else {
                ToastHelper.showWithType(ResourceHelper.getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
            }
        }else {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void initView() {
        topBar =  findViewById(R.id.topBar);
        topBar.setRightTextBgRoundCorner();
        anyRadio =  findViewById(R.id.radioButton_any);
        authRadio =  findViewById(R.id.radioButton_auth);
        forbidRadio =  findViewById(R.id.radioButton_forbid);
    }

    @Override
    protected void bindListener() {
        radioButtons.add(anyRadio);
        radioButtons.add(authRadio);
        radioButtons.add(forbidRadio);

        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddOption();
            }
        });
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_set_add_type);
    }
}
