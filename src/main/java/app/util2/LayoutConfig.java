/*
 * Holds width, height and enabled values fixed at construction and exposed through getters, on a
 * subclass of ThemeChangeListener.
 */
package app.util2;

import app.theme.ThemeChangeListener;

public class LayoutConfig extends ThemeChangeListener {
    private final boolean enabled;
    private final int height;
    private final int width;

    /**
     * Arguments come width first, then height.
     */
    public LayoutConfig(int width, int height, boolean enabled) {
        this.width = width;
        this.height = height;
        this.enabled = enabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
