package app.draw.theme;

import net.melteria.draw.model.theme.ThemeModel;

/**
 * Posted on the event bus when the theme changes; screens re-apply their colours in
 * onUiModeChange(ThemeConfig), reading the new theme. selected: the theme was switched for the
 * system's night mode (following the system), not picked by the user.
 */
public class ThemeConfig {
    private final ThemeModel theme;
    /**
     * Both fields are final, so subscribers can't swap what a posted event carries.
     */
    public final boolean selected;

    /**
     * Without a flag, the change counts as the user's own pick.
     */
    public ThemeConfig(ThemeModel theme) {
        this(theme, false);
    }

    public ThemeConfig(ThemeModel theme, boolean selected) {
        this.theme = theme;
        this.selected = selected;
    }

    public ThemeModel getTheme() {
        return theme;
    }
}
