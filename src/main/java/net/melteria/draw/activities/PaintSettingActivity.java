package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.watermark.WaterMarkSettingActivity;

import app.collect.LoginGuard;

import app.state.PaletteManager;

import app.event.BooleanBox;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class PaintSettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private final int requestCode = 2001;
    @BindView(R.id.switch_canvas_can_rotate)
    SwitchCompat switch_canvas_can_rotate;
    @BindView(R.id.switch_auto_show_rate_view)
    SwitchCompat switch_auto_show_rate_view;
    @BindView(R.id.paint_setting_pickcolor)
    View paint_setting_pickcolor;
    @BindView(R.id.paint_setting_show)
    View paint_setting_show;
    @BindView(R.id.paint_setting_pressure)
    View paint_setting_pressure;
    @BindView(R.id.paint_setting_watermark)
    View paint_setting_watermark;
    @BindView(R.id.paint_setting_key)
    View paint_setting_key;
    @BindView(R.id.touguangtai_sb)
    CustomSeekbar touguangtai_sb;
    @BindView(R.id.touguangtai_value)
    TextView touguangtai_value;
    @BindView(R.id.high_quality_gif)
    SwitchCompat high_quality_gif;
    private SwitchCompat switchRedoHint;
    private SwitchCompat switchRedoUndoLeft;
    private SwitchCompat switchTwoFingersUndo;
    private SwitchCompat switchThreeFingersRedo;
    private final PaletteManager paintSettings = PaletteManager.getInstance();

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_paint_setting);
    }

    private void setRedoHintEnabled(CompoundButton buttonView, boolean isChecked) {
        paintSettings.setCloudSync(isChecked);

    }

    @Override
    protected void bindListener() {
        switchRedoHint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setRedoHintEnabled(buttonView, isChecked);
        });
        switch_canvas_can_rotate.setOnCheckedChangeListener(this);
        paint_setting_watermark.setOnClickListener(this);
        paint_setting_pressure.setOnClickListener(this);
        paint_setting_show.setOnClickListener(this);
        paint_setting_pickcolor.setOnClickListener(this);
        switch_auto_show_rate_view.setOnCheckedChangeListener(this);
        switchRedoUndoLeft.setOnCheckedChangeListener(this);
        switchTwoFingersUndo.setOnCheckedChangeListener(this);
        switchThreeFingersRedo.setOnCheckedChangeListener(this);
        high_quality_gif.setOnCheckedChangeListener(this);
        paint_setting_key.setOnClickListener(this);

        touguangtai_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                touguangtai_value.setText(touguangtai_sb.getProgress() + StringCipher.decrypt("VQ=="));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                paintSettings.setStrength(((float) seekBar.getProgress()) * 1.f / 100.f);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TopBar topbar = (TopBar) findViewById(R.id.rl_top_content);
        topbar.setNavigationClickListener(null);
        switchRedoHint = (SwitchCompat) findViewById(R.id.switch_redo_hint);
        switchRedoUndoLeft = (SwitchCompat) findViewById(R.id.switch_redo_undo_left);
        switchTwoFingersUndo = (SwitchCompat) findViewById(R.id.switch_two_fingers_undo);
        switchThreeFingersRedo = (SwitchCompat) findViewById(R.id.switch_three_fingers_redo);
        switchRedoHint.setChecked(paintSettings.isCloudSync());
        switch_canvas_can_rotate.setChecked(paintSettings.isKeepHistory());
        switch_auto_show_rate_view.setChecked(paintSettings.isShowStatus());
        switchRedoUndoLeft.setChecked(paintSettings.isShowHints());
        high_quality_gif.setChecked(paintSettings.isSmoothEdges());
        switchTwoFingersUndo.setChecked(paintSettings.isShowGuides());
        switchThreeFingersRedo.setChecked(paintSettings.isSmoothStroke());


        touguangtai_sb.setMax(100);
        float strength = paintSettings.getStrength();
        touguangtai_sb.setProgress((int) (strength * 100));
        touguangtai_value.setText(touguangtai_sb.getProgress() + StringCipher.decrypt("VQ=="));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    openWatermarkSetting();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.switch_canvas_can_rotate:
                EventBus.getDefault().post(new BooleanBox(isChecked));
                paintSettings.setKeepHistory(isChecked);
                break;
            case R.id.switch_auto_show_rate_view:
                paintSettings.setShowStatus(isChecked);
                break;
            case R.id.switch_redo_undo_left:
                paintSettings.setShowHints(isChecked);
                break;
            case R.id.switch_two_fingers_undo:
                paintSettings.setShowGuides(isChecked);
                break;
            case R.id.switch_three_fingers_redo:
                paintSettings.setSmoothStroke(isChecked);
                break;
            case R.id.high_quality_gif:
                paintSettings.setSmoothEdges(isChecked);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paint_setting_show:
                startActivity(new Intent(this, PaintShowSettingActivity.class));
                break;
            case R.id.paint_setting_pressure:
                startActivity(new Intent(this, PencilSettingActivity.class));
                break;
            case R.id.paint_setting_pickcolor:
                startActivity(new Intent(this, PickColorSettingActivity.class));
                break;
            case R.id.paint_setting_watermark:
                if (!LoginGuard.requireLoginForResult(mActivity, requestCode)) {
                    openWatermarkSetting();
                }
                break;
            case R.id.paint_setting_key:
                startActivity(new Intent(this, KeySettingActivity.class));
                break;
        }
    }

    private void openWatermarkSetting() {
        if (VipUtils.isVip()) {
            WaterMarkSettingActivity.start(PaintSettingActivity.this, null, 2, R.drawable.bg_male, 2, 720, 405);
        } else {
            VipUtils.showVipPrompt(this,5);
        }
    }

}
