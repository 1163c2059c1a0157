package net.melteria.draw.im.ui.group.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.event.BoolText;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

public class GroupMuteSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SwitchCompat muteSwitch;
    private String groupId;
    private boolean muted;
    private int memberLimit;

    public static void start(Context context, String groupId, boolean muted, int memberLimit) {
        Intent intent = new Intent(context, GroupMuteSettingActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupId);
        intent.putExtra(StringCipher.decrypt(""), muted);
        intent.putExtra(StringCipher.decrypt(""), memberLimit);
        context.startActivity(intent);
    }

    private void setAllMuted(final boolean muted) {
        V2TIMManager.getGroupManager().muteAllGroupMembers(groupId, muted, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                muteSwitch.setOnCheckedChangeListener(null);
                muteSwitch.setChecked(!muted);
                muteSwitch.setOnCheckedChangeListener(GroupMuteSettingActivity.this);
                ToastHelper.show(ResourceHelper.getString(muted ? R.string.imgroup_mute_fail : R.string.imgroup_unmute_fail)
                        + StringCipher.decrypt("") + StringCipher.decrypt("") + code + StringCipher.decrypt("") + StringCipher.decrypt("") + desc);
            }

            @Override
            public void onSuccess() {
                EventDispatcher.getInstance().post(new BoolText(muted, groupId));
                ToastHelper.showRes(muted ? R.string.imgroup_mute_successful : R.string.imgroup_unmute_successful);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(StringCipher.decrypt(""));
            muted = intent.getBooleanExtra(StringCipher.decrypt(""), false);

            memberLimit = intent.getIntExtra(StringCipher.decrypt(""), 200);
        }

        if (TextUtils.isEmpty(groupId)) {
            ToastHelper.show(StringCipher.decrypt(""));
            finish();
            return;
        }

        if (memberLimit == 200){
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }

        muteSwitch.setChecked(muted);
        muteSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {
        muteSwitch = (SwitchCompat)findViewById(R.id.switch_mute);
    }

    @Override
    protected void bindListener() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setAllMuted(isChecked);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_mute_setting);
    }
}
