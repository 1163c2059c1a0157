/*
 * Screen shown while the youth mode is on, offering a single button to switch it off. The button
 * opens YouthPwdActivity in mode 3. shouldCheckFangchenmi returns false here as well.
 */
package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.View;

import net.melteria.draw.R;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class YouthOpenedActivity extends BaseActivity {
    private View closeYouthView;

    @Override
    protected void bindListener() {
        this.closeYouthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mode 3 is used here, while the opening screen uses mode 1. The last flag is
                // passed as true.
                YouthPwdActivity.start(YouthOpenedActivity.this, 3, null, false, false, true);
            }
        });
    }

    @Override
    protected void initView() {
        this.closeYouthView = findViewById(R.id.close_youth);
        // The background colour is the resolved data of the theme attribute big_divider, drawn
        // with 8dp rounded corners.
        this.closeYouthView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8.0f), ThemeUtils.resolveContextAttr(this, R.attr.big_divider).data));
    }

    @Override
    public boolean shouldCheckFangchenmi() {
        return false;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_youth_opened);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
