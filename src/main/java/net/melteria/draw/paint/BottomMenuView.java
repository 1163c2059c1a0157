/*
 * Bottom menu bar with two item groups, looked up after inflation, that can swap sides of the
 * parent for left-hand use.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

public class BottomMenuView extends RelativeLayout {

    private LinearLayout items1;
    private LinearLayout items2;

    public BottomMenuView(Context context) {
        super(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        items1 = findViewById(R.id.items1);
        items2 = findViewById(R.id.items2);
    }

    /**
     * Requires onFinishInflate to have run, or both groups are null. Passing 0 to addRule removes
     * the opposite alignment, so each group is pinned to only one edge. In left-hand mode items1
     * moves to the right edge and items2 to the left; otherwise the reverse. The changed params
     * are only applied at the next layout pass.
     */
    public void setRedoUndoPos(boolean leftHandMode) {
        LayoutParams itemLp1 = (LayoutParams)items1.getLayoutParams();
        LayoutParams itemLp2 = (LayoutParams)items2.getLayoutParams();
        if (leftHandMode) {
            itemLp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            itemLp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            itemLp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemLp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            itemLp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemLp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            itemLp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            itemLp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }
}
