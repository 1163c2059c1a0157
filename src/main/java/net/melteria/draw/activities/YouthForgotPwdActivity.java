/*
 * Static page that only shows its layout, and it overrides shouldCheckFangchenmi to return false.
 */
package net.melteria.draw.activities;

import android.os.Bundle;

import net.melteria.draw.R;

public class YouthForgotPwdActivity extends BaseActivity {
    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean shouldCheckFangchenmi() {
        return false;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_youth_forgot_pwd);
    }
}
