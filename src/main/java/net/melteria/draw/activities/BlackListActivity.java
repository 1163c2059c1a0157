package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.melteria.draw.R;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.crypto.StringCipher;

public class BlackListActivity extends BaseActivity {

    public static final String EXTRA_SHOWING_TYPE = StringCipher.decrypt("");
    private TopBar topBar;
    private FansFragment.SHOWING_TYPE showingType;

    public static void start(Context context, FansFragment.SHOWING_TYPE type) {
        Intent intent = new Intent(context, BlackListActivity.class);
        intent.putExtra(EXTRA_SHOWING_TYPE, type.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.rl_top_content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int typeIndex = getIntent().getIntExtra(EXTRA_SHOWING_TYPE, 0);
        showingType = FansFragment.SHOWING_TYPE.values()[typeIndex];
        if (showingType == FansFragment.SHOWING_TYPE.BLOCK_LIST) {
            topBar.setTitle(R.string.mask_block_list);
        }else if(showingType== FansFragment.SHOWING_TYPE.SPECIAL_LIST){
            topBar.setTitle(R.string.special_list);
        } else {
            topBar.setTitle(R.string.mask_user_list);
        }
        FansFragment fragment = FansFragment.newInstance(AppState.currentUser.getId(), showingType, 0);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentRoot, fragment, StringCipher.decrypt("")).commit();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_fans);
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
    }
}
