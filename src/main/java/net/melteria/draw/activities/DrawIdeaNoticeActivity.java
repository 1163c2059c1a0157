package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;

import util.common.DensityUtil;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class DrawIdeaNoticeActivity extends BaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DrawIdeaNoticeActivity.class);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DrawIdeaNoticeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        Button startTestBtn = findViewById(R.id.start_draw_idea_btn);
        startTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setUserPref(true);
                setResult(RESULT_OK);
                finish();
            }
        });
        startTestBtn.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0F), ThemeUtils.resolveContextAttr(this, R.attr.rating_test_btn_bg_color).data));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draw_idea_notice);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListener() {

    }
}
