package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melteria.draw.R;
import net.melteria.draw.fragments.HomeFragment;

import app.state.AppState;

import app.crypto.StringCipher;

public class RestoreWorkActivity extends BaseActivity {

    public static void startRestoreWork(Context context) {
        Intent intent = new Intent(context, RestoreWorkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_restore_work);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        int userId = AppState.currentUser.getId();
        HomeFragment fragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.RESTORE, userId, userId, 0, 0);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.restoreContent, fragment, StringCipher.decrypt(""))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
