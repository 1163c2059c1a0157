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

    public int getThemeIdForMode(int i) {
        return themeIdForMode(i);
    }

    public static int themeIdForMode(int i) {
        if (i == UiMode.DEFAULT.ordinal()) {
            return R.style.AppTheme;
        } else if (i == UiMode.NIGHT.ordinal()) {
            return R.style.AppThemeNight;
        } else if (i == UiMode.PINK.ordinal()) {
            return R.style.AppThemePink;
        } else if (i == UiMode.BLUE.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (i == UiMode.PINK_ALT.ordinal()) {
            return R.style.AppThemePink;
        } else if (i == UiMode.BLUE_ALT.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (i == UiMode.GREEN.ordinal()) {
            return R.style.AppThemeGreen;
        } else {
            if (AppPreferences.isUserSettingOn()) {
                return R.style.AppThemeNight;
            }
            return R.style.AppTheme;
        }
    }

    // The stored mode decides the theme; the argument is not used.
    public void applyUiMode(int i) {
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

        private View findView(int i) {
            return this.activity.findViewById(i);
        }

        private void notifyUiModeChange(int i) {
            Resources.Theme theme = this.activity.getTheme();
            for (ViewSetter setter : this.setters) {
                setter.applyTheme(theme, i);
            }
            for (UiModeListener listener : this.uiModeListeners) {
                if (listener != null) {
                    listener.onUiModeChange(theme, i);
                }
            }
        }

        public ThemeBuilder addExpandableTextView(ExpandableTextView expandableTextView, int i) {
            this.setters.add(new ExpandWordsColorSetter(expandableTextView, i));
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

        public ThemeBuilder addView(View view, int i) {
            this.setters.add(new BackgroundColorSetter(view, i));
            return this;
        }

        public ThemeBuilder addViews(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new BackgroundColorSetter(view, i));
            }
            return this;
        }

        public ThemeBuilder addViewsById(int i, int... iArr) {
            for (int id : iArr) {
                this.setters.add(new BackgroundColorSetter(findView(id), i));
            }
            return this;
        }

        public ThemeBuilder addColorViews(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new BackgroundTintSetter(view, i));
            }
            return this;
        }

        public ThemeSwitcher build() {
            return new ThemeSwitcher(this);
        }

        public ThemeBuilder addBackgroundViews(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new ViewBackgroundSetter(view, i));
            }
            return this;
        }

        protected void applyTheme(int i) {
            this.activity.setTheme(i);
            notifyUiModeChange(i);
        }


        public ThemeBuilder addSeekbars(int i, CustomSeekbar... customSeekbarArr) {
            for (CustomSeekbar seekbar : customSeekbarArr) {
                this.setters.add(new SeekbarRefreshSetter(seekbar, i));
            }
            return this;
        }

        public ThemeBuilder addViewsOfKind(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new GradientColorSetter(view, i));
            }
            return this;
        }

        public ThemeBuilder addMaskImageView(MaskImageView maskImageView) {
            this.setters.add(new MaskVisibilitySetter(maskImageView, R.attr.show_mask));
            return this;
        }

        public ThemeBuilder addTextView(TextView textView, int i) {
            this.setters.add(new TextColorSetter(textView, i));
            return this;
        }

        public ThemeBuilder addMaskRImageView(MaskRImageView maskRImageView) {
            this.setters.add(new MaskVisibilitySetter(maskRImageView, R.attr.show_mask));
            return this;
        }

        public ThemeBuilder addTextViewsById(int i, int... iArr) {
            for (int id : iArr) {
                this.setters.add(new TextColorSetter((TextView) findView(id), i));
            }
            return this;
        }

        public ThemeBuilder addViewsOfType(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new ImageViewBackgroundTintSetter(view, i));
            }
            return this;
        }

        public ThemeBuilder addTextViewsOfType(int i, TextView... textViewArr) {
            for (TextView textView : textViewArr) {
                this.setters.add(new CompoundDrawableTintSetter(textView, i));
            }
            return this;
        }

        public ThemeBuilder addTextViews(int i, TextView... textViewArr) {
            for (TextView textView : textViewArr) {
                this.setters.add(new TextColorSetter(textView, i));
            }
            return this;
        }

        public ThemeBuilder addViewsByIdOfType(int i, int... iArr) {
            for (int id : iArr) {
                this.setters.add(new ImageTintSetter(findView(id), i));
            }
            return this;
        }

        public ThemeBuilder addViewsAlt(int i, View... viewArr) {
            for (View view : viewArr) {
                this.setters.add(new ImageTintSetter(view, i));
            }
            return this;
        }
    }
}
