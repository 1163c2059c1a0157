package app.draw.theme;

import net.melteria.draw.model.theme.ThemeModel;

/**
 * Posted on the event bus when the theme changes; screens re-apply their colours in
 * onUiModeChange(ThemeConfig).
 */
public class ThemeConfig {
    private final ThemeModel theme;

    public ThemeConfig(ThemeModel theme) {
        this.theme = theme;
    }

    public ThemeModel getTheme() {
        return theme;
    }
}
