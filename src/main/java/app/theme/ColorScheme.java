package app.theme;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorScheme {

    private static final int DEFAULT_COLOR = Color.parseColor("#4078C0");
    @ColorInt
    private int color;
    private final String name;
    private boolean enabled;

    public ColorScheme(String name) {
        this.name = name;
        this.color = DEFAULT_COLOR;
        this.enabled = true;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
