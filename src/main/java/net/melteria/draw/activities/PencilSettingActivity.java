/*
 * Two switches mirror PaletteManager settings: switch_pressure stores through setAutoSave, and
 * switch_only_pencil stores through setShowRuler. switch_only_pencil is enabled only while
 * switch_pressure is on. initView copies the stored values into the switches, and onCheckedChanged
 * writes every change straight back. Turning switch_only_pencil on can open a confirmation dialog,
 * guarded by a boolean preference that defaults to true. The dialog's neutral button turns that
 * preference off, and its cancel button unchecks the switch again.
 */
package net.melteria.draw.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.TopBar;

import app.state.PaletteManager;

import app.crypto.StringCipher;

public class PencilSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.view_only_pencil_tips)
    View view_only_pencil_tips;
    @BindView(R.id.switch_pressure)
    SwitchCompat switch_pressure;
    @BindView(R.id.switch_only_pencil)
    SwitchCompat switch_only_pencil;

    /**
     * The same singleton that PickColorSettingActivity reads and writes.
     */
    private PaletteManager settings = PaletteManager.getInstance();

    @Override
    protected void bindListener() {
        view_only_pencil_tips.setOnClickListener(this);
        switch_pressure.setOnCheckedChangeListener(this);
        switch_only_pencil.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The top bar is found by id here rather than through a bound field.
        TopBar top_bar = findViewById(R.id.rl_top_content);
        top_bar.setNavigationClickListener(null);

        switch_pressure.setChecked(settings.isAutoSave());
        switch_only_pencil.setChecked(settings.isShowRuler());

        // the pencil-only switch depends on the pressure switch
        if ( ! settings.isAutoSave()) {
            switch_only_pencil.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
        switch (buttonView.getId()) {
            case R.id.switch_pressure:
                settings.setAutoSave(isOpen);
                // Only enablement changes: switch_only_pencil keeps its checked state and its
                // stored value when it becomes disabled.
                if ( ! isOpen) {
                    switch_only_pencil.setEnabled(false);
                } else {
                    switch_only_pencil.setEnabled(true);
                }
                break;
            case R.id.switch_only_pencil:
                // The value is stored before the dialog opens, so it is already true while the
                // dialog is showing.
                settings.setShowRuler(isOpen);
                // The dialog appears only when the preference is still true (true if never set)
                // and the switch was turned on; turning it off never asks.
                if (AppPreferences.getBooleanByKey(StringCipher.decrypt(""), true)) {
                    if (isOpen) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.hint)
                                .setCancelable(true)
                                .setMessage(R.string.only_pencil_confirm)
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        settings.setShowRuler(true);
                                    }
                                })
                                .setNeutralButton(R.string.no_more_hint, (dialog, which) -> suppressOnlyPencilHint(dialog, which))
                                .setNegativeButton(R.string.cancel, (dialog, which) -> uncheckOnlyPencil(dialog, which))
                                .create().show();
                    }
                }
                break;
        }
    }

    /**
     * Writing false under the key checked in onCheckedChanged stops later dialogs; the switch
     * itself stays on.
     */
    private static void suppressOnlyPencilHint(DialogInterface dialog, int which) {
        AppPreferences.setBooleanByKey(StringCipher.decrypt(""), false);
    }

    private void uncheckOnlyPencil(DialogInterface dialog, int which) {
        switch_only_pencil.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows information only; no setting changes.
            case R.id.view_only_pencil_tips:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.hint)
                        .setCancelable(true)
                        .setMessage(R.string.only_pencil_info)
                        .setPositiveButton(R.string.sure, null)
                        .create().show();
                break;
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pencil_setting);
    }
}
