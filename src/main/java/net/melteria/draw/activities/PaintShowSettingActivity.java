package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;

import app.state.PaletteManager;

public class PaintShowSettingActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_linear_sample)
    SwitchCompat switch_linear_sample;
    @BindView(R.id.switch_show_grid)
    SwitchCompat switch_show_grid;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_paint_show_setting);
    }

    @Override
    protected void bindListener() {
        switch_linear_sample.setOnCheckedChangeListener(this);
        switch_show_grid.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TopBar topbar = (TopBar) findViewById(R.id.rl_top_content);
        topbar.setNavigationClickListener(null);
        PaletteManager paintSettings = PaletteManager.getInstance();
        switch_linear_sample.setChecked(paintSettings.isShowMenu());
        switch_show_grid.setChecked(paintSettings.isUseFavorites());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PaletteManager paintSettings = PaletteManager.getInstance();
        switch (buttonView.getId()) {
            case R.id.switch_linear_sample:
                paintSettings.setShowMenu(isChecked);
                break;
            case R.id.switch_show_grid:
                paintSettings.setUseFavorites(isChecked);
                break;
        }
    }
}
