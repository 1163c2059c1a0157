package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.event.RoomInfo;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class AtFriendActivity extends BaseActivity implements View.OnClickListener{
    private View searchEditView;

    private boolean hasSpecialType = false;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_at_friend);
        EventBus.getDefault().register(this);
    }

    public static void start(Context context, FansFragment.SHOWING_TYPE type){
        startWithId(context, type, 0);
    }

    public static void startWithId(Context context, FansFragment.SHOWING_TYPE type, int param){
        Intent intent = new Intent(context, AtFriendActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type.ordinal());
        intent.putExtra(StringCipher.decrypt(""), param);
        context.startActivity(intent);
    }

    public static void startWithText(Context context, FansFragment.SHOWING_TYPE type, String keyWord){
        Intent intent = new Intent(context, AtFriendActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type.ordinal());
        intent.putExtra(StringCipher.decrypt(""), 0);
        intent.putExtra(StringCipher.decrypt(""), keyWord);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        searchEditView.setOnClickListener(this);
    }

    private TopBar topBar;
    @Override
    protected void initData(Bundle savedInstanceState) {
        int responseType = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
        int idPach = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
        String keyWord = getIntent().getStringExtra(StringCipher.decrypt(""));
        if (responseType == FansFragment.SHOWING_TYPE.SPECIAL.ordinal()){
            hasSpecialType = true;
        }
        FansFragment fragment = FansFragment.newInstance(AppState.currentUser.getId(), FansFragment.SHOWING_TYPE.values()[responseType], idPach, hasSpecialType, keyWord);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentRoot, fragment, StringCipher.decrypt("")).commit();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.rl_top_content);
        topBar.setTitle(StringCipher.decrypt(""));
        searchEditView = findViewById(R.id.search_edittext);
        View editView = findViewById(R.id.search_editlayout);
        GradientDrawable drawable =((GradientDrawable)editView.getBackground());
        TypedValue typedValue4 = ThemeUtils.resolveContextAttr(AtFriendActivity.this,R.attr.item_clor);
        drawable.setColor(typedValue4.data);
        editView.setBackgroundDrawable(drawable);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo username) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edittext:
                Intent intent = new Intent(AtFriendActivity.this, AtFriendSearchActivity.class);
                intent.putExtra(StringCipher.decrypt(""), getIntent().getIntExtra(StringCipher.decrypt(""), 0));
                intent.putExtra(StringCipher.decrypt(""), getIntent().getIntExtra(StringCipher.decrypt(""), 0));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
