// Stand-in for ShadowLayout (com.lihang, not served): a frame that casts a soft shadow around its rounded bounds.
package com.lihang;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shadow is a fixed 4dp elevation with 8dp corners; the library reads its shadow and
        // corner sizes from layout attributes instead.
        final float density = context.getResources().getDisplayMetrics().density;
        setElevation(4 * density);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 8 * density);
            }
        });
    }
}
