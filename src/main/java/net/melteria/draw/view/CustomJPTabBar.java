/*
 * Extends JPTabBar solely to guard its attach step: any Exception from super.onAttachedToWindow
 * stops there instead of propagating to the code attaching the view. The three constructors pass
 * their arguments through unchanged.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jpeng.jptabbar.JPTabBar;

public class CustomJPTabBar extends JPTabBar {
    public CustomJPTabBar(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Exceptions thrown by the tab bar while attaching are ignored.
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {

        }
    }

    public CustomJPTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomJPTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
