/*
 * Wrapper layout that finds the inner phone settings panel by id once inflation finishes and
 * passes init and setLiquidListener on to it. Both calls are silently ignored while the panel is
 * not found, so callers must make them after onFinishInflate.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;

import tool.ToolSettings;

public class LiquefySettingView extends RelativeLayout {



    private LiquefySettingPhoneView liquefy_phone_view;

    public LiquefySettingView(Context context) {
        super(context);
    }

    public LiquefySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiquefySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void init(BaseActivity activity) {
        if (liquefy_phone_view==null)return;
        liquefy_phone_view.init(activity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if the inflated layout has no child with this id.
        liquefy_phone_view = findViewById(R.id.liquefy_phone_view);
    }

    public void setLiquidListener(ToolSettings liquidListener) {
        if (liquefy_phone_view!=null)
            liquefy_phone_view.setLiquidListener(liquidListener);
    }
}
