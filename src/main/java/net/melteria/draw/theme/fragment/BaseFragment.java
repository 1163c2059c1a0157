package net.melteria.draw.theme.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.Iterator;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.draw.theme.ThemeConfig;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected Fragment currentFragment;
    private ProgressDialog progressDialog;
    protected ThemeSwitcher themeSwitcher;
    private int topBarHeight;

    public int getStatusBarHeight() {
        int identifier = getResources().getIdentifier(StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""));
        int statusBarHeight = 0;
        if (identifier > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(identifier);
        }
        if (statusBarHeight <= 0) {
            return ScreenUtils.dpToPx(24.0f);
        }
        return statusBarHeight;
    }

    public final void dismissProgressDialog() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
    }

    public int getThemeIdForMode(int mode) {
        if (mode == UiMode.DEFAULT.ordinal()) {
            return R.style.AppTheme;
        }
        if (mode == UiMode.NIGHT.ordinal()) {
            return R.style.AppThemeNight;
        }
        if (mode == UiMode.PINK.ordinal()) {
            return R.style.AppThemePink;
        }
        if (mode == UiMode.BLUE.ordinal()) {
            return R.style.AppThemeBlue;
        }
        if (mode == UiMode.PINK_ALT.ordinal()) {
            return R.style.AppThemePink;
        }
        if (mode == UiMode.BLUE_ALT.ordinal()) {
            return R.style.AppThemeBlue;
        }
        if (mode == UiMode.GREEN.ordinal()) {
            return R.style.AppThemeGreen;
        }
        if (AppPreferences.isUserSettingOn()) {
            return R.style.AppThemeNight;
        }
        return R.style.AppTheme;
    }

    protected Resources.Theme getActivityTheme() {
        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
            return null;
        }
        return ((BaseActivity) getActivity()).getTheme();
    }


    protected int getTopBarHeight() {
        if (topBarHeight <= 0) {
            topBarHeight = getStatusBarHeight() + ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height);
        }
        return topBarHeight;
    }

    public void hideActivityPermissionAlert() {
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
            ((BaseActivity) getActivity()).hidePermissionAlert();
        }
    }

    public void handlePermissionResult(List<String> permissions, boolean refused) {
        BaseActivity.setHasRequestStoragePermission(permissions, refused);
    }

    public final ProgressDialog showProgressDialog(boolean canceledOnTouchOutside, boolean cancelable, String message) {
        dismissProgressDialog();
        this.progressDialog = PermissionDialogs.showProgressDialog(getContext(), new PermissionDialogs.ProgressDialogOptions().canceledOnTouchOutside(canceledOnTouchOutside).cancelable(cancelable).message(message));
        return this.progressDialog;
    }


    public final ProgressDialog showLoadingDialog() {
        dismissProgressDialog();
        this.progressDialog = PermissionDialogs.showProgressDialog(getContext(), new PermissionDialogs.ProgressDialogOptions().canceledOnTouchOutside(false).cancelable(true).message(getString(R.string.loading)));
        return this.progressDialog;
    }

    protected void beforeCreateView() {
    }

    protected abstract void bindViews(View view);

    public void onLazyLoad() {
    }

    public void onFirstVisible() {

    }

    public void onHiddenChanged() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        beforeCreateView();
        View createView = createView(layoutInflater, viewGroup);
        if (createView instanceof ViewGroup) {
            createView.setFitsSystemWindows(false);
        }
        bindViews(createView);
        initViews();
        initData();
        return createView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            TalkingDataSDK.onPageEnd(getActivity(), getClass().getSimpleName());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(getActivity(), getClass().getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUiModeChange(ThemeConfig themeConfig) {
        if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            int themeIdByUiMode = baseActivity.getThemeIdByUiMode(themeConfig.getTheme().getId());
            baseActivity.setTheme(themeIdByUiMode);
            ThemeSwitcher switcher = this.themeSwitcher;
            if (switcher != null) {
                switcher.applyUiMode(themeIdByUiMode);
            }
            onThemeChanged(baseActivity.getTheme(), themeIdByUiMode);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.currentFragment = this;
    }

    protected abstract View createView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup);

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void onThemeChanged(Resources.Theme theme, int themeId);
}
