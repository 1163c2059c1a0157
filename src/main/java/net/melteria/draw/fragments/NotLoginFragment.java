/*
 * Builds a prompt screen with a login button and an optional settings link. The button passes the
 * host activity and a new Handler to LoginGuard, and the settings link opens SettingActivity.
 * Whether the settings link shows is read from a boolean in the fragment arguments; it stays
 * hidden when no arguments were set.
 */
package net.melteria.draw.fragments;

import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.melteria.draw.R;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.ScrollTrigger;

import util.common.DensityUtil;

import app.collect.LoginGuard;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class NotLoginFragment extends Fragment implements ScrollTrigger {

    private View loginButton;
    private TextView settingTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_login, container, false);

        loginButton = view.findViewById(R.id.button_login);
        // The rounded background uses a 5dp corner radius converted to pixels and the theme's
        // accent colour, so it follows the current theme instead of a fixed drawable.
        loginButton.setBackground(
                DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(5f),
                ThemeHelper.getAccentColor(getContext())));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the fragment is hosted by an Activity. The Handler is created
                // inside a click callback, which runs on the main thread, so it binds to the main
                // looper.
                LoginGuard.requireLoginWithHandler((Activity) getContext(), new Handler(), 11111);
            }
        });

        settingTextView = view.findViewById(R.id.tv_setting);
        Bundle bundle = getArguments();
        boolean isShowSetting = false;
        if (bundle != null) {
            // The argument key is decrypted at run time, and a missing key makes getBoolean return
            // false, so the link stays hidden.
            isShowSetting = bundle.getBoolean(StringCipher.decrypt("AwkBEzIVFR0HGgY="));
        }
        settingTextView.setVisibility(isShowSetting ? View.VISIBLE : View.GONE);
        settingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

        return view;
    }

    /**
     * Scroll triggers have no effect on this screen.
     */
    @Override
    public void onTrigger() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
