package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class PayManagerActivity extends BaseActivity {
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.rl_reset_pay_pwds)
    RelativeLayout rl_reset_pay_pwds;



    @Override
    protected void setActiContentView() {

        setContentView(R.layout.activity_pay_manager);
    }

    @Override
    protected void bindListener() {
        rl_reset_pay_pwds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayManagerActivity.this, VerifyTipActivity.class);
                intent.putExtra(StringCipher.decrypt(""),3);
                RegisterActivity.registerType=3;
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        topBar.setTitle(getString(R.string.wallet_pay_manager));
        topBar.setNavigationClickListener(null);
    }
}
