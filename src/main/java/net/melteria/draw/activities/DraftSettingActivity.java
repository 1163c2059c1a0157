package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class DraftSettingActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;


    @BindView(R.id.layout_view_draft)
    View layout_view_draft;
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(StringCipher.decrypt(""));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void bindListener() {
        layout_view_draft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId){
        }
    }
}
