package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.FitWindowsLinearLayout;

public class ActivityWindowUtils {
    // Walks up from the content view to the first LinearLayout (other than FitWindowsLinearLayout) below the decor view.
    private static @Nullable
    ViewGroup findContentParent(@NonNull Context context) {

        try {
            if (getWindow2(context) == null) return null;
            ViewGroup decorView = (ViewGroup) getWindow2(context).getDecorView();
            View contentView = getActivity(context).findViewById(android.R.id.content);
            if (contentView != null) {
                ViewGroup viewGroup;
                while (contentView.getParent() != decorView) {
                    viewGroup = (ViewGroup) contentView.getParent();
                    contentView = viewGroup;
                    if (contentView instanceof LinearLayout && !(contentView instanceof FitWindowsLinearLayout))
                        return viewGroup;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Activity getActivity(Context context) {
        if (unwrapAppCompatActivity(context) != null) return unwrapAppCompatActivity(context);
        return unwrapActivity(context);
    }

    private static @Nullable
    AppCompatActivity unwrapAppCompatActivity(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        if (context instanceof ContextThemeWrapper) {
            return unwrapAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static int getBottomMargin(Context context) {
        ViewGroup contentParent = findContentParent(context);
        if (contentParent != null) {
            return ((ViewGroup.MarginLayoutParams) contentParent.getLayoutParams()).bottomMargin;
        }
        return 0;
    }


    private static @Nullable
    Activity unwrapActivity(@Nullable Context cont) {
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else {
            return cont instanceof ContextWrapper ? unwrapActivity(((ContextWrapper) cont).getBaseContext()) : null;
        }
    }

    private static Window getWindow2(Context context) {
        if (unwrapAppCompatActivity(context) != null) return unwrapAppCompatActivity(context).getWindow();
        return unwrapActivity(context).getWindow();
    }

}
