package net.melteria.draw.workRating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.utils.AppPreferences;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class RatingWorkIntroActivity extends BaseActivity
{
    public static void start(Context context)
    {
        Intent intent = new Intent(context, RatingWorkIntroActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void setActiContentView()
    {
        setContentView(R.layout.activity_rating_work_intro);
    }
    
    @Override
    protected void bindListener()
    {
    
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
    
    }
    
    @Override
    protected void initView()
    {
        Button button = findViewById(R.id.start_test_btn);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppPreferences.setStoredFlagX(true);
                RatingWorkActivity.launchWithType(mActivity, 0, 1);
                finish();
            }
        });
        button.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeUtils.resolveContextAttr(this, R.attr.rating_test_btn_bg_color).data));
    }
}
