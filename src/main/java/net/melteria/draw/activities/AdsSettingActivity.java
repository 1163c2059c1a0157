package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.beizi.fusion.BeiZis;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.TopBar;

public class AdsSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TopBar topBar;
    private SwitchCompat personalAdSwitch;
    private TextView personalAdContent;

    public static void start(Context context){
        context.startActivity(new Intent(context,AdsSettingActivity.class));
    }
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_ads_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        boolean personalAdOn = AppPreferences.isSnapOn();
        personalAdSwitch.setChecked(personalAdOn);
        personalAdSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        personalAdSwitch = findViewById(R.id.switch_personal_ad);
        personalAdContent = findViewById(R.id.tv_personal_ad_content);
    }

    @Override
    protected void bindListener() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int switchId = buttonView.getId();
        switch (switchId){
            case R.id.switch_personal_ad:
                AppPreferences.setSnapOn(isChecked);
                BeiZis.setSupportPersonalized(isChecked);
                break;
        }
    }
}
