// Stand-in for the one-tap carrier sign-in SDK's custom title-bar views (cn.fly.verify, not served by Maven Central).
package cn.fly.verify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    private static final List<View> titleBarViews = new ArrayList<>();
    private static CustomViewClickListener titleBarListener;

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        titleBarViews.clear();
        titleBarViews.addAll(views);
        titleBarListener = listener;
    }
}
