package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

public class CanCommentActivity extends BaseActivity implements View.OnClickListener {

    private boolean expanded = false;
    private int filterType = 2;
    private TopBar topBar;
    private View allLayout, followLayout, fansLayout, allFansLayout, fans7Layout, fans15Layout,userLevelLayout;
    private ImageView fansIcon, allCheck, followIcon, allFansIcon, fans7Icon, fans15Icon,userLevelIcon;
    private Animation expandAnimation, collapseAnimation;

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(StringCipher.decrypt(""), filterType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, CanCommentActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type);
        activity.startActivityForResult(intent, requestCode);
    }

    private void createAnimations() {
        expandAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        expandAnimation.setInterpolator(interpolator);
        expandAnimation.setDuration(150);
        expandAnimation.setFillAfter(true);

        collapseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setInterpolator(interpolator);
        collapseAnimation.setDuration(150);
        collapseAnimation.setFillAfter(true);
    }

    private void toggleFansPanel() {
        int visibility = expanded ? View.VISIBLE : View.GONE;
        if (allFansLayout.getVisibility() != visibility) {
            allFansLayout.setVisibility(visibility);
            fans7Layout.setVisibility(visibility);
            fans15Layout.setVisibility(visibility);
            fansIcon.clearAnimation();
            if (expanded) {
                fansIcon.startAnimation(expandAnimation);
            } else {
                fansIcon.startAnimation(collapseAnimation);
            }
        }
    }

    private void updateFilterIcons() {
        allCheck.setVisibility(filterType==2?View.VISIBLE:View.GONE);
        followIcon.setVisibility(filterType==3?View.VISIBLE:View.GONE);
        allFansIcon.setVisibility(filterType==4?View.VISIBLE:View.GONE);
        fans7Icon.setVisibility(filterType==5?View.VISIBLE:View.GONE);
        fans15Icon.setVisibility(filterType==6?View.VISIBLE:View.GONE);
        userLevelIcon.setVisibility(filterType==7?View.VISIBLE:View.GONE);
    }

    @Override
    protected void bindListener() {
        allLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        allFansLayout.setOnClickListener(this);
        fans7Layout.setOnClickListener(this);
        fans15Layout.setOnClickListener(this);
        userLevelLayout.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            filterType = intent.getIntExtra(StringCipher.decrypt(""), 2);
        }
        // fan-based filters live in the collapsible panel, so open it for them
        if (filterType>=4 && filterType<=6) {
            expanded = true;
            toggleFansPanel();
        }
        updateFilterIcons();
    }

    @Override
    protected void initView() {
        createAnimations();
        topBar = (TopBar) findViewById(R.id.topBar);
        allLayout = findViewById(R.id.layout_all);
        followLayout = findViewById(R.id.layout_follow);
        fansLayout = findViewById(R.id.layout_fans);
        fansIcon = (ImageView) findViewById(R.id.iv_fans);
        allFansLayout = findViewById(R.id.layout_all_fans);
        fans7Layout = findViewById(R.id.layout_fans_7);
        fans15Layout = findViewById(R.id.layout_fans_15);
        userLevelLayout=findViewById(R.id.layout_user_level);

        allCheck = (ImageView) findViewById(R.id.iv_all);
        followIcon = (ImageView) findViewById(R.id.iv_follow);
        allFansIcon = (ImageView) findViewById(R.id.iv_all_fans);
        fans7Icon = (ImageView) findViewById(R.id.iv_fans_7);
        fans15Icon = (ImageView) findViewById(R.id.iv_fans_15);
        userLevelIcon=(ImageView)findViewById(R.id.iv_user_level);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_can_comment);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all:
                filterType = 2;
                updateFilterIcons();
                break;
            case R.id.layout_all_fans:
                filterType = 4;
                updateFilterIcons();
                break;
            case R.id.layout_fans:
                expanded = !expanded;
                toggleFansPanel();
                break;
            case R.id.layout_fans_15:
                filterType = 6;
                updateFilterIcons();
                break;
            case R.id.layout_fans_7:
                filterType = 5;
                updateFilterIcons();
                break;
            case R.id.layout_follow:
                filterType = 3;
                updateFilterIcons();
                break;
            case R.id.layout_user_level:
                filterType = 7;
                updateFilterIcons();
                break;
        }
    }

}
