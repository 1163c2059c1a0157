// Stand-in for RWidgetHelper's RBaseHelper (com.ruffian.library, not served): gives an R-widget a rounded, filled,
// bordered background built in code.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RBaseHelper {
    private final View view;
    private int backgroundColor;
    private float cornerRadius;
    private int borderWidth;
    private int borderColor;

    public RBaseHelper(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
    }

    /**
     * Each setter replaces the view's background with one single-state drawable; the library also
     * keeps pressed, disabled and selected states, which are dropped here.
     */
    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        view.setBackground(drawable);
    }

    public RBaseHelper setBackgroundColorNormal(int color) {
        backgroundColor = color;
        apply();
        return this;
    }

    public int getBackgroundColorNormal() {
        return backgroundColor;
    }

    public RBaseHelper setCornerRadius(float radius) {
        cornerRadius = radius;
        apply();
        return this;
    }

    public RBaseHelper setBorderWidthNormal(int width) {
        borderWidth = width;
        apply();
        return this;
    }

    public RBaseHelper setBorderColorNormal(int color) {
        borderColor = color;
        apply();
        return this;
    }
}
