package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melteria.draw.R;
import net.melteria.draw.fragments.SubscriptionFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class UserTopicsListActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = StringCipher.decrypt("");
    private TopBar topBar;
    private int userId = -1;

    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, UserTopicsListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        this.topBar.setNavigationClickListener(null);
    }

    @Override
    protected void initData(Bundle bundle) {
        this.userId = getIntent().getIntExtra(EXTRA_USER_ID, -1);
        if (this.userId == -1) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            finish();
            return;
        }
        SubscriptionFragment instance = SubscriptionFragment.newInstance(this.userId, 1);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentRoot, instance, StringCipher.decrypt("")).commit();
    }

    @Override
    protected void initView() {
        this.topBar = (TopBar) findViewById(R.id.rl_top_content);
        this.topBar.setTitle(R.string.topics);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_fans);
    }
}
