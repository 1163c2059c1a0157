/*
 * Builds the cell entirely in code as a FrameLayout with four children, where later children draw
 * over earlier ones: the picture, then the mask, then the cannot-select cover, then the check
 * button. The mask and cover start GONE for callers to show. The cover is reached through its id,
 * since no getter returns it. onMeasure makes the height follow the width.
 */
package net.melteria.draw.album.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.melteria.draw.R;
import theme.DrawableFactory;

/**
 * One square cell of the album managers: the picture, a check button in its corner, a mask
 * shown over the selected cell, and a cover for cells that cannot be picked.
 */
public class PAManagerItemView extends FrameLayout {
    private ImageView picImageView;
    private ImageView mDeleteImageView;
    private View maskView;

    public PAManagerItemView(Context context) {
        this(context, null);
    }

    public PAManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id lets code holding only the cell find the picture with findViewById.
        picImageView = new ImageView(context);
        picImageView.setId(R.id.iv_pic);
        picImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        maskView = new View(context);
        maskView.setBackgroundColor(0x66000000);
        maskView.setVisibility(View.GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Kept only as a child; callers find it by R.id.cant_select_view.
        View cantSelectView = new View(context);
        cantSelectView.setId(R.id.cant_select_view);
        cantSelectView.setBackgroundColor(0x99FFFFFF);
        cantSelectView.setVisibility(View.GONE);
        addView(cantSelectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDeleteImageView = new ImageView(context);
        mDeleteImageView.setId(R.id.checkbtn);
        mDeleteImageView.setImageDrawable(DrawableFactory.checkboxDrawable(context));
        // 24dp in pixels, truncated, e.g. density 2.0 gives 48.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mDeleteImageView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /**
     * Passing the width spec as the height spec makes the height equal the width, e.g. an exact
     * 300px width gives a 300 by 300 cell.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square cells in the grid.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public ImageView getPicImageView() {
        return picImageView;
    }

    /**
     * Returns the check button in the corner.
     */
    public ImageView getmDeleteImageView() {
        return mDeleteImageView;
    }

    public View getMaskView() {
        return maskView;
    }
}
