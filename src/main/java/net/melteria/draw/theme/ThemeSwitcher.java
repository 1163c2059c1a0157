package net.melteria.draw.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.ExpandableTextView;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.MaskRImageView;

import theme.BackgroundColorSetter;
import theme.BackgroundTintSetter;
import theme.CompoundDrawableTintSetter;
import theme.ExpandWordsColorSetter;
import theme.GradientColorSetter;
import theme.ImageTintSetter;
import theme.ImageViewBackgroundTintSetter;
import theme.MaskVisibilitySetter;
import theme.SeekbarRefreshSetter;
import theme.TextColorSetter;
import theme.UiModeListener;
import theme.ViewBackgroundSetter;

public final class ThemeSwitcher {

    private ThemeBuilder builder;

    public int getThemeIdForMode(int mode) {
        return themeIdForMode(mode);
    }

    public static int themeIdForMode(int mode) {
        if (mode == UiMode.DEFAULT.ordinal()) {
            return R.style.AppTheme;
        } else if (mode == UiMode.NIGHT.ordinal()) {
            return R.style.AppThemeNight;
        } else if (mode == UiMode.PINK.ordinal()) {
            return R.style.AppThemePink;
        } else if (mode == UiMode.BLUE.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (mode == UiMode.PINK_ALT.ordinal()) {
            return R.style.AppThemePink;
        } else if (mode == UiMode.BLUE_ALT.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (mode == UiMode.GREEN.ordinal()) {
            return R.style.AppThemeGreen;
        } else {
            if (AppPreferences.isUserSettingOn()) {
                return R.style.AppThemeNight;
            }
            return R.style.AppTheme;
        }
    }

    // The stored mode decides the theme; the argument is not used.
    public void applyUiMode(int uiMode) {
        int currentThemeId = ThemeHelper.getCurrentThemeId();
        if (currentThemeId <= UiMode.GREEN.ordinal()) {
            builder.applyTheme(getThemeIdForMode(currentThemeId));
        } else if (AppPreferences.isUserSettingOn()) {
            builder.applyTheme(getThemeIdForMode(UiMode.NIGHT.ordinal()));
        } else {
            builder.applyTheme(getThemeIdForMode(UiMode.DEFAULT.ordinal()));
        }
    }

    private ThemeSwitcher(ThemeBuilder themeBuilder) {
        this.builder = themeBuilder;
    }

    public static class ThemeBuilder {
        Activity activity;
        Set<ViewSetter> setters = new HashSet();
        Set<UiModeListener> uiModeListeners = new HashSet();

        public ThemeBuilder(Activity activity) {
            this.activity = activity;
        }

        public ThemeBuilder(Fragment fragment) {
            this.activity = fragment.getActivity();
        }

        private View findView(int viewId) {
            return this.activity.findViewById(viewId);
        }

        private void notifyUiModeChange(int themeId) {
            Resources.Theme theme = this.activity.getTheme();
            for (ViewSetter setter : this.setters) {
                setter.applyTheme(theme, themeId);
            }
            for (UiModeListener listener : this.uiModeListeners) {
                if (listener != null) {
                    listener.onUiModeChange(theme, themeId);
                }
            }
        }

        public ThemeBuilder addExpandableTextView(ExpandableTextView expandableTextView, int attrId) {
            this.setters.add(new ExpandWordsColorSetter(expandableTextView, attrId));
            return this;
        }

        public ThemeBuilder addSetters(ViewSetter... viewSetters) {
            setters.addAll(Arrays.asList(viewSetters));
            return this;
        }

        public ThemeBuilder addUiModeListener(UiModeListener uiModeListener) {
            if (uiModeListener != null) {
                this.uiModeListeners.add(uiModeListener);
            }
            return this;
        }

        public ThemeBuilder addViewById(int viewId, int attrId) {
            this.setters.add(new BackgroundColorSetter(findView(viewId), attrId));
            return this;
        }

        public ThemeBuilder addView(View view, int attrId) {
            this.setters.add(new BackgroundColorSetter(view, attrId));
            return this;
        }

        public ThemeBuilder addViews(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new BackgroundColorSetter(view, attrId));
            }
            return this;
        }

        public ThemeBuilder addViewsById(int attrId, int... viewIds) {
            for (int id : viewIds) {
                this.setters.add(new BackgroundColorSetter(findView(id), attrId));
            }
            return this;
        }

        public ThemeBuilder addColorViews(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new BackgroundTintSetter(view, attrId));
            }
            return this;
        }

        public ThemeSwitcher build() {
            return new ThemeSwitcher(this);
        }

        public ThemeBuilder addBackgroundViews(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new ViewBackgroundSetter(view, attrId));
            }
            return this;
        }

        protected void applyTheme(int themeId) {
            this.activity.setTheme(themeId);
            notifyUiModeChange(themeId);
        }


        public ThemeBuilder addSeekbars(int attrId, CustomSeekbar... seekbars) {
            for (CustomSeekbar seekbar : seekbars) {
                this.setters.add(new SeekbarRefreshSetter(seekbar, attrId));
            }
            return this;
        }

        public ThemeBuilder addViewsOfKind(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new GradientColorSetter(view, attrId));
            }
            return this;
        }

        public ThemeBuilder addMaskImageView(MaskImageView maskImageView) {
            this.setters.add(new MaskVisibilitySetter(maskImageView, R.attr.show_mask));
            return this;
        }

        public ThemeBuilder addTextView(TextView textView, int attrId) {
            this.setters.add(new TextColorSetter(textView, attrId));
            return this;
        }

        public ThemeBuilder addMaskRImageView(MaskRImageView maskRImageView) {
            this.setters.add(new MaskVisibilitySetter(maskRImageView, R.attr.show_mask));
            return this;
        }

        public ThemeBuilder addTextViewsById(int attrId, int... viewIds) {
            for (int id : viewIds) {
                this.setters.add(new TextColorSetter((TextView) findView(id), attrId));
            }
            return this;
        }

        public ThemeBuilder addViewsOfType(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new ImageViewBackgroundTintSetter(view, attrId));
            }
            return this;
        }

        public ThemeBuilder addTextViewsOfType(int attrId, TextView... textViews) {
            for (TextView textView : textViews) {
                this.setters.add(new CompoundDrawableTintSetter(textView, attrId));
            }
            return this;
        }

        public ThemeBuilder addTextViews(int attrId, TextView... textViews) {
            for (TextView textView : textViews) {
                this.setters.add(new TextColorSetter(textView, attrId));
            }
            return this;
        }

        public ThemeBuilder addViewsByIdOfType(int attrId, int... viewIds) {
            for (int id : viewIds) {
                this.setters.add(new ImageTintSetter(findView(id), attrId));
            }
            return this;
        }

        public ThemeBuilder addViewsAlt(int attrId, View... views) {
            for (View view : views) {
                this.setters.add(new ImageTintSetter(view, attrId));
            }
            return this;
        }
    }
}
