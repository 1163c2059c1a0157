package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if(drawables != null){
            Drawable leftDrawable = drawables[0];// 拿出左边的Drawable
            Drawable rightDrawable = drawables[2]; //拿出右边的Drawable
            if(leftDrawable != null || rightDrawable != null){
                TextPaint textPaint = getPaint();
                // 拿到String的宽度
                float textWidth = textPaint.measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding(); // 你的drawablepadding
                float bodyWidth = 0;
                if(leftDrawable != null){
                    bodyWidth = textWidth + drawablePadding + leftDrawable.getIntrinsicWidth();
                }else{
                    bodyWidth = textWidth + drawablePadding + rightDrawable.getIntrinsicWidth();
                    setPadding(0, 0, (int)( getWidth() - bodyWidth), 0);
                }
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
