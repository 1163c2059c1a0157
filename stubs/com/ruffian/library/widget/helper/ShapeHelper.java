// Stand-in for RWidgetHelper (com.ruffian.library, not served): gives an R-widget a rounded, filled, bordered
// background built in code. Names with Ooo are the scrambled ones the callers use.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeHelper {
    private final View view;
    private int backgroundColor;
    private float cornerRadius;
    private int borderWidth;
    private int borderColor;

    public ShapeHelper(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        view.setBackground(drawable);
    }

    public ShapeHelper setBackgroundColorNormal(int color) {
        backgroundColor = color;
        apply();
        return this;
    }

    public ShapeHelper OooOOO0(int color) { return setBackgroundColorNormal(color); }
    public ShapeHelper setSolidColor(int color) { return setBackgroundColorNormal(color); }
    public ShapeHelper setBackgroundColor(int color) { return setBackgroundColorNormal(color); }

    public int getBackgroundColorNormal() {
        return backgroundColor;
    }

    public ShapeHelper setCornerRadius(float radius) {
        cornerRadius = radius;
        apply();
        return this;
    }

    public ShapeHelper OooOo0o(float radius) { return setCornerRadius(radius); }

    public ShapeHelper setBorderWidthNormal(int width) {
        borderWidth = width;
        apply();
        return this;
    }

    public ShapeHelper setStrokeWidth(int width) { return setBorderWidthNormal(width); }

    public ShapeHelper setBorderColorNormal(int color) {
        borderColor = color;
        apply();
        return this;
    }
}
