/*
 * Told when a custom theme config is saved, or that saving failed.
 */
package app.callback;

import net.melteria.draw.model.theme.CustomThemeConfig;

public interface CustomThemeListener {
    void onCustomThemeSaved(CustomThemeConfig config);

    void onError();
}
