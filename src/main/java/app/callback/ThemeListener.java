/*
 * Notified with the theme model the user selected.
 */
package app.callback;

import net.melteria.draw.model.theme.ThemeModel;

public interface ThemeListener {
    void onThemeSelected(ThemeModel themeModel);
}
