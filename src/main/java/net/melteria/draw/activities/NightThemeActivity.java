/*
 * Shows and changes the night theme setting with two switches. showState loads the follow-system
 * preference and the current theme into the switches and disables the manual switch while the app
 * follows the system. The showing flag makes the listeners ignore the changes that showState
 * itself makes. Each user change is saved or applied first, and showState then redraws both
 * switches.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import net.melteria.draw.R;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.TopBar;

import org.greenrobot.eventbus.EventBus;

import app.draw.theme.ThemeConfig;

/**
 * Night mode setting: let the app follow the system's dark mode, or switch the night theme on
 * and off by hand.
 */
public class NightThemeActivity extends BaseActivity {

    private TopBar topBar;
    private SwitchCompat followSystemSwitch;
    private SwitchCompat nightSwitch;
    /**
     * True only while showState sets the switches, so their listeners skip those programmatic
     * changes.
     */
    private boolean showing;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NightThemeActivity.class));
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_night_theme);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.rl_top_content);
        followSystemSwitch = findViewById(R.id.switch_follow_system);
        nightSwitch = findViewById(R.id.switch_night);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topBar.setTitle(getString(R.string.night_theme_setting));
        followSystemSwitch.setText(R.string.night_theme_follow_system);
        nightSwitch.setText(R.string.night_theme_on);
        showState();
    }

    private void showState() {
        showing = true;
        boolean follow = AppPreferences.isThemeFollowSystem();
        followSystemSwitch.setChecked(follow);
        nightSwitch.setChecked(ThemeHelper.isNightTheme());
        nightSwitch.setEnabled(!follow);
        showing = false;
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        followSystemSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> {
            if (showing) {
                return;
            }
            AppPreferences.setThemeFollowSystem(checked);
            if (checked) {
                // Turning follow on applies the theme right away, while turning it off keeps the
                // current theme.
                ThemeHelper.applyTheme(this, true);
            }
            showState();
        });
        nightSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> {
            if (showing) {
                return;
            }
            // Switches to the chosen mode by its ordinal, then posts the new theme on the EventBus
            // for other screens.
            ThemeHelper.switchToTheme(checked ? UiMode.NIGHT.ordinal() : UiMode.NORMAL.ordinal());
            EventBus.getDefault().post(new ThemeConfig(ThemeHelper.getCurrentTheme()));
            showState();
        });
    }
}
