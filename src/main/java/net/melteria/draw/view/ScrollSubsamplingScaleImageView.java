package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ScrollSubsamplingScaleImageView extends SubsamplingScaleImageView {
    public ScrollSubsamplingScaleImageView(Context context) {
        super(context);
    }

    public ScrollSubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        return true;
    }
    private View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
