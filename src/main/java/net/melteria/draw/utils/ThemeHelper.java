package net.melteria.draw.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ThemeResult;
import net.melteria.draw.model.theme.CustomThemeConfig;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.theme.UiMode;

import app.api.FileDownloadApi;
import app.state.AppState;
import app.callback.CustomThemeListener;
import app.database.ApiClient;
import app.draw.theme.ThemeConfig;
import org.greenrobot.eventbus.EventBus;
import app.util.FileCopyHelper;
import app.util.FileUtils2;
import app.crypto.StringCipher;

import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ThemeHelper {
    private static ThemeModel currentTheme = null;

    private static ArrayList<ThemeModel> themeModels = new ArrayList<>();

    public static CustomThemeConfig phoneConfig = null;

    public static CustomThemeConfig tabletConfig = null;

    public static @ColorInt int getNavBarBgColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getNav_bar_bg_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static void setViewNavBarColor(View view, @ColorInt int defaultColor) {
        view.setBackgroundColor(getNavBarBgColor(defaultColor));
    }

    public static int getAccentColor(Context context) {
        TypedValue tv = ThemeUtils.resolveContextAttr(context, R.attr.colorAccent);
        int buttonColor = tv.data;
        return getCommonButtonBackgroundColor(buttonColor);
    }

    /** The theme's main colour: its accent colour. */
    public static int getThemeColor(Context context) {
        return getAccentColor(context);
    }


    public static @ColorInt int getNavBarIconColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getNav_bar_icon_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getNavBarTitleColor(boolean selected, @ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor;
            if (selected) {
                hexColor = color.getNav_bar_title_selected_color();
            } else {
                hexColor = color.getNav_bar_title_unselected_color();
            }
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getNavBarTitleIndicatorColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getNav_bar_title_indicator_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getNavBarTextColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getNav_bar_text_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getNavBarButtonBackgroundColor(boolean selected, @ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor;
            if (selected) {
                hexColor = color.getNav_bar_button_background_selected_color();
            } else {
                hexColor = color.getNav_bar_button_background_color();
            }
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getNavBarButtonTextColor(boolean selected, @ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor;
            if (selected) {
                hexColor = color.getNav_bar_button_text_selected_color();
            } else {
                hexColor = color.getNav_bar_button_text_color();
            }
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static @ColorInt int getCommonButtonBackgroundColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getCommon_button_background_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static void applyNavBarBackground(View view, int barHeight) {
        if (view != null && barHeight > 0) {
            CustomThemeConfig config = loadThemeConfig(null);
            if (config != null && config.getImage() != null) {
                CustomThemeConfig.Image image = config.getImage();
                boolean isPhone = DeviceUtils.isNotTablet();
                String bgImageName = isPhone ? image.getNav_bar_bg() : image.getNav_bar_bg_pad();
                String imagePath = FileHelper.getThemeDir(config.getId()) + File.separator + bgImageName;
                if (new File(imagePath).exists()) {
                    try {
                        GlideUtil.with(view.getContext())
                                .load(imagePath)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Scale to screen width; if that is too short, scale to the bar height and crop the sides
                                        int scaledWidth = AppState.screenWidth;
                                        int scaledHeight = resource.getIntrinsicHeight() * scaledWidth / resource.getIntrinsicWidth();
                                        int x = 0;
                                        if (scaledHeight < barHeight) {
                                            scaledHeight = barHeight;
                                            scaledWidth = resource.getIntrinsicWidth() * scaledHeight / resource.getIntrinsicHeight();
                                            x = (scaledWidth - AppState.screenWidth) / 2;
                                        }
                                        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        resource.draw(canvas);
                                        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, x, 0,
                                                scaledWidth - x * 2, barHeight);
                                        Drawable drawable = new BitmapDrawable(view.getResources(), scaledBitmap);
                                        view.setBackground(drawable);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                        return;
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (config != null && config.getColor() != null) {
                CustomThemeConfig.Color color = config.getColor();
                String hexColor = color.getNav_bar_bg_color();
                if (!TextUtils.isEmpty(hexColor)) {
                    try {
                        int bgColor = Color.parseColor(hexColor);
                        view.setBackgroundColor(bgColor);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            TypedValue tv = ThemeUtils.resolveContextAttr(view.getContext(), R.attr.top_bar_color);
            view.setBackgroundColor(tv.data);
        }
    }

    public static @ColorInt int getMineTextColor(@ColorInt int defaultColor) {
        CustomThemeConfig config = loadThemeConfig(null);
        if (config != null && config.getColor() != null) {
            CustomThemeConfig.Color color = config.getColor();
            String hexColor = color.getMine_text_color();
            if (!TextUtils.isEmpty(hexColor)) {
                try {
                    return Color.parseColor(hexColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return defaultColor;
                }
            }
        }
        return defaultColor;
    }

    public static void applyMineBackground(ImageView view, int viewHeight) {
        if (view != null && viewHeight > 0) {
            CustomThemeConfig config = loadThemeConfig(null);
            if (config != null && config.getImage() != null) {
                CustomThemeConfig.Image image = config.getImage();
                boolean isPhone = DeviceUtils.isNotTablet();
                String bgImageName = isPhone ? image.getMine_bg() : image.getMine_bg_pad();
                String imagePath = FileHelper.getThemeDir(config.getId()) + File.separator + bgImageName;
                if (new File(imagePath).exists()) {
                    try {
                        GlideUtil.with(view.getContext())
                                .load(imagePath)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // Keep the bottom part when scaled to screen width; otherwise scale to the view height and crop the sides
                                        int scaledWidth = AppState.screenWidth;
                                        int scaledHeight = resource.getIntrinsicHeight() * scaledWidth / resource.getIntrinsicWidth();
                                        int x = 0;
                                        int y = scaledHeight - viewHeight;
                                        if (scaledHeight < viewHeight) {
                                            scaledHeight = viewHeight;
                                            scaledWidth = resource.getIntrinsicWidth() * scaledHeight / resource.getIntrinsicHeight();
                                            x = (scaledWidth - AppState.screenWidth) / 2;
                                            y = 0;
                                        }
                                        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        resource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        resource.draw(canvas);
                                        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, x, y,
                                                scaledWidth - x * 2, viewHeight);
                                        Drawable drawable = new BitmapDrawable(view.getResources(), scaledBitmap);
                                        view.setImageDrawable(drawable);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                        return;
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (config != null && config.getColor() != null) {
                CustomThemeConfig.Color color = config.getColor();
                String hexColor = color.getMine_bg_color();
                if (!TextUtils.isEmpty(hexColor)) {
                    try {
                        int bgColor = Color.parseColor(hexColor);
                        view.setImageDrawable(new ColorDrawable(bgColor));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            TypedValue tv = ThemeUtils.resolveContextAttr(view.getContext(), R.attr.top_bar_color);
            view.setImageDrawable(new ColorDrawable(tv.data));
        }
    }

    public static CustomThemeConfig loadThemeConfig(CustomThemeListener listener) {
        CustomThemeConfig config;
        ThemeModel themeModel = getCurrentTheme();
        if (AppPreferences.isUserSettingOn()) {
            if (tabletConfig == null) {
                String xPath = FileHelper.getThemeDir(themeModel.getId()) +
                        File.separator + StringCipher.decrypt("");
                if (new File(xPath).exists()) {
                    tabletConfig = JsonUtils.readJson(xPath, CustomThemeConfig.class);
                }
            }
            config = tabletConfig;
        } else {
            if (phoneConfig == null) {
                String xPath = FileHelper.getThemeDir(themeModel.getId()) +
                        File.separator + StringCipher.decrypt("");
                if (new File(xPath).exists()) {
                    phoneConfig = JsonUtils.readJson(xPath, CustomThemeConfig.class);
                }
            }
            config = phoneConfig;
        }
        if (config != null) {
            config.setId(themeModel.getId());
            config.setThemeName(themeModel.getName());
            config.setThemeTag(themeModel.getTag());
            if (listener != null) {
                listener.onCustomThemeSaved(config);
            }
        } else if (listener != null) {
            listener.onError();
        }
        return config;
    }

    public static ThemeModel getCurrentTheme() {
        if (currentTheme == null) {
            currentTheme = AppPreferences.getSavedTheme();
        }
        return currentTheme;
    }

    public static int getCurrentThemeId() {
        return getCurrentTheme().getId();
    }

    public static ThemeModel createThemeModel(int themeId) {
        ThemeModel model = new ThemeModel();
        if (themeId <= UiMode.GREEN.ordinal()) {
            model.setId(themeId);
            model.setCustomTheme(false);
            if (themeId == UiMode.NORMAL.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_normal));
                model.setMinVipLevel(0);
                model.setColor(StringCipher.decrypt(""));
            } else if (themeId == UiMode.NIGHT.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_night));
                model.setMinVipLevel(0);
                model.setColor(StringCipher.decrypt(""));
            } else if (themeId == UiMode.DANQING.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_danqing));
                model.setMinVipLevel(1);
                model.setColor(StringCipher.decrypt(""));
                model.setCustomTheme(true);
            } else if (themeId == UiMode.QIUHAO.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_qiuhao));
                model.setMinVipLevel(1);
                model.setColor(StringCipher.decrypt(""));
                model.setCustomTheme(true);
            } else if (themeId == UiMode.PINK.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_pink));
                model.setMinVipLevel(1);
                model.setColor(StringCipher.decrypt(""));
            } else if (themeId == UiMode.BLUE.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_blue));
                model.setMinVipLevel(1);
                model.setColor(StringCipher.decrypt(""));
            } else if (themeId == UiMode.GREEN.ordinal()) {
                model.setName(ResourceHelper.getString(R.string.theme_simple_green));
                model.setMinVipLevel(1);
                model.setColor(StringCipher.decrypt(""));
            } else {
                if (AppPreferences.isUserSettingOn()) {
                    model.setName(ResourceHelper.getString(R.string.theme_simple_night));
                    model.setMinVipLevel(0);
                    model.setColor(StringCipher.decrypt(""));
                } else {
                    model.setName(ResourceHelper.getString(R.string.theme_simple_normal));
                    model.setMinVipLevel(0);
                    model.setColor(StringCipher.decrypt(""));
                }
            }
        }
        return model;
    }

    public static void setImageTint(ImageView imageView, int defaultColor) {
        int color = getNavBarIconColor(defaultColor);
        ThemeUtils.tintImageView(imageView, color);
    }

    public static void adjustBottomBarHeight(View bottomBarView) {
        if (bottomBarView != null) {
            int height = ResourceHelper.getDimensionPixelSize(R.dimen.bottom_bar_height);
            ThemeModel themeModel = getCurrentTheme();
            if (themeModel != null && themeModel.getId() > UiMode.GREEN.ordinal()) {
                height = ResourceHelper.getDimensionPixelSize(R.dimen.bottom_bar_height_max)
                        - ScreenUtils.dpToPx(10.0F);
            }
            ViewGroup.LayoutParams params = bottomBarView.getLayoutParams();
            params.height = height;
            params.width = AppState.screenWidth;
        }
    }

    public static void setThemeData(ThemeResult.ThemeData themeData) {
        if (themeData != null) {
            themeModels.clear();
            if (themeData.getSolidColorThemes() != null) {
                themeModels.addAll(themeData.getSolidColorThemes());
            }
            if (themeData.getCustomThemes() != null) {
                themeModels.addAll(themeData.getCustomThemes());
            }
        }
    }

    private static void loadThemeModelsFromFile() {
        if (themeModels.size() == 0) {
            ThemeResult.ThemeData themeData = JsonUtils.readJson(FileHelper.getThemeDataPath(), ThemeResult.ThemeData.class);
            if (themeData != null) {
                if (themeData.getSolidColorThemes() != null) {
                    themeModels.addAll(themeData.getSolidColorThemes());
                }
                if (themeData.getCustomThemes() != null) {
                    themeModels.addAll(themeData.getCustomThemes());
                }
            }
        }
    }

    public static boolean isNightTheme() {
        return getCurrentThemeId() == UiMode.NIGHT.ordinal();
    }

    public static void applyTheme(Context context, boolean uiModeChanged) {
        if (context != null) {
            if (AppPreferences.isThemeFollowSystem()) {
                ThemeModel themeModel = getCurrentTheme();
                int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Only the built-in solid color themes follow the system night mode
                if (themeModel.isCustomTheme() || themeModel.getId() > UiMode.GREEN.ordinal()) {
                } else if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (uiModeChanged) {
                        AppPreferences.setPreviousTheme(JsonUtils.toJson(themeModel));
                    }
                    switchToTheme(UiMode.NIGHT.ordinal());
                } else if (themeModel.getId() == UiMode.NIGHT.ordinal()) {
                    boolean normal = true;
                    String json = AppPreferences.getPreviousTheme();
                    if (!TextUtils.isEmpty(json)) {
                        ThemeModel _themeModel = JsonUtils.parseObject(ThemeModel.class, json);
                        if (_themeModel != null) {
                            normal = _themeModel.isCustomTheme();
                            if (!normal) {
                                if (_themeModel.getId() == UiMode.NIGHT.ordinal()) {
                                    _themeModel = createThemeModel(UiMode.NORMAL.ordinal());
                                    AppPreferences.setPreviousTheme(JsonUtils.toJson(_themeModel));
                                }
                                applyThemeModel(_themeModel);
                            }
                        }
                    }
                    if (normal) {
                        switchToTheme(UiMode.NORMAL.ordinal());
                    }
                }
                AppPreferences.setSystemNightMode(currentNightMode == Configuration.UI_MODE_NIGHT_YES);
                EventBus.getDefault().post(new ThemeConfig(currentTheme, currentNightMode == Configuration.UI_MODE_NIGHT_YES));
            }
        }
    }

    public static void setCurrentTheme(ThemeModel themeModel) {
        currentTheme = themeModel;
    }

    public static void applyThemeModel(ThemeModel themeModel) {
        currentTheme = themeModel;
        phoneConfig = null;
        tabletConfig = null;
        AppPreferences.saveCurrentTheme(JsonUtils.toJson(themeModel));
    }

    public static void switchToTheme(int themeId) {
        loadThemeModelsFromFile();
        ThemeModel themeModel = null;
        for (ThemeModel model : themeModels) {
            if (model.getId() == themeId) {
                themeModel = model;
                break;
            }
        }
        if (themeModel == null) {
            themeModel = createThemeModel(themeId);
        }
        applyThemeModel(themeModel);
    }

    public static void resetTheme() {
        currentTheme = null;
        phoneConfig = null;
        tabletConfig = null;
        getCurrentTheme();
    }

    public static void reloadTheme() {
        currentTheme = null;
        phoneConfig = null;
        tabletConfig = null;

        getCurrentTheme();

        loadThemeConfig(new CustomThemeListener() {

            @Override
            public void onCustomThemeSaved(CustomThemeConfig config) {
                EventBus.getDefault().post(new ThemeConfig(currentTheme));
            }

            @Override
            public void onError() {

                downloadTheme(currentTheme, new CustomThemeListener() {

                    @Override
                    public void onCustomThemeSaved(CustomThemeConfig config) {
                        EventBus.getDefault().post(new ThemeConfig(currentTheme));
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    public static void downloadTheme(ThemeModel themeModel, CustomThemeListener listener) {
        if (themeModel != null) {
            String path = themeModel.getUrl();
            if (!TextUtils.isEmpty(path)) {
                FileDownloadApi downloader = ApiClient.createService(FileDownloadApi.class,
                        ApiClient.buildClient(false, "", null));
                downloader.downloadFile(path).enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ApiCall<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.body() != null) {
                            String savedZip = FileHelper.getThemeDir(themeModel.getId()) + StringCipher.decrypt("");
                            FileUtils2.deleteFile(savedZip);
                            boolean saved = FileHelper.saveBody(response.body(), savedZip);
                            if (saved) {
                                String targetDir = FileHelper.getThemeDir(themeModel.getId());
                                FileHelper.ensureDir(targetDir);
                                try {
                                    if (FileCopyHelper.unzipFilePath(savedZip, targetDir)) {
                                        FileUtils2.deleteFile(savedZip);
                                        tabletConfig = JsonUtils.readJson(targetDir + File.separator +
                                                StringCipher.decrypt(""), CustomThemeConfig.class);
                                        if (tabletConfig != null) {
                                            tabletConfig.setId(themeModel.getId());
                                            tabletConfig.setThemeName(themeModel.getName());
                                            tabletConfig.setThemeTag(themeModel.getTag());
                                        }
                                        phoneConfig = JsonUtils.readJson(targetDir + File.separator
                                                + StringCipher.decrypt(""), CustomThemeConfig.class);
                                        if (phoneConfig != null) {
                                            phoneConfig.setId(themeModel.getId());
                                            phoneConfig.setThemeName(themeModel.getName());
                                            phoneConfig.setThemeTag(themeModel.getTag());
                                        }
                                        if (listener != null) {
                                            listener.onCustomThemeSaved(AppPreferences.isUserSettingOn() ? tabletConfig : phoneConfig);
                                            return;
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
            } else if (listener != null) {
                listener.onError();
            }
        } else if (listener != null) {
            listener.onError();
        }
    }
}
