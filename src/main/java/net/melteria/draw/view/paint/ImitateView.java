/*
 * Hosts an image child that the user can pan and scale by touch, and reports whether a point falls
 * on the image as currently transformed. onFinishInflate looks up the child and creates the
 * TouchWrapper, so the view must be inflated from a layout containing that child before touches,
 * isInImage or reset are used. Every touch goes to the TouchWrapper, whose translate and scale
 * callbacks push its matrix onto the ImageView. isInImage maps the drawable's corners through that
 * same matrix, so the hit test and the picture stay in step.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.watermark.TouchWrapper;

public class ImitateView extends RelativeLayout {

    private ImageView mImageView;

    private TouchWrapper mTouchWrapper;

    /**
     * Scratch buffer of four x,y corner pairs, reused on each isInImage call.
     */
    private float[] mImageRectPts = new float[8];

    //图片四角映射后的多边形区域
    private PolygonHitTest mLasso = null;
    /**
     * Closed corner outline backing mLasso; built on the first hit test and updated in place
     * afterwards.
     */
    private List<PointF> mPointFList = null;

    public ImitateView(Context context) {
        super(context);
    }

    public ImitateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImitateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImitateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isInImage(float x,float y) {
        // A hidden or gone view, or one with no drawable, never reports a hit.
        if (getVisibility() != VISIBLE) return false;

        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) return false;

        // Drawables without an intrinsic size report -1 here, which gives a degenerate outline.
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();

        // The corners go in the order top-left, bottom-left, bottom-right, top-right, in drawable
        // pixels, and the gesture matrix then maps them into view coordinates.
        mImageRectPts[0] = 0;
        mImageRectPts[1] = 0;
        mImageRectPts[2] = 0;
        mImageRectPts[3] = bitmapHeight;
        mImageRectPts[4] = bitmapWidth;
        mImageRectPts[5] = bitmapHeight;
        mImageRectPts[6] = bitmapWidth;
        mImageRectPts[7] = 0;
        mTouchWrapper.getMatrix().mapPoints(mImageRectPts);

        if (mPointFList == null) {
            mPointFList = new ArrayList<>();
            mPointFList.add(new PointF(mImageRectPts[0],mImageRectPts[1]));
            mPointFList.add(new PointF(mImageRectPts[2],mImageRectPts[3]));
            mPointFList.add(new PointF(mImageRectPts[4],mImageRectPts[5]));
            mPointFList.add(new PointF(mImageRectPts[6],mImageRectPts[7]));
            // Repeating the first corner closes the outline.
            mPointFList.add(new PointF(mImageRectPts[0],mImageRectPts[1]));
            mLasso = new PolygonHitTest(mPointFList);
        } else {
            mPointFList.get(0).set(mImageRectPts[0],mImageRectPts[1]);
            mPointFList.get(1).set(mImageRectPts[2],mImageRectPts[3]);
            mPointFList.get(2).set(mImageRectPts[4],mImageRectPts[5]);
            mPointFList.get(3).set(mImageRectPts[6],mImageRectPts[7]);
            mPointFList.get(4).set(mImageRectPts[0],mImageRectPts[1]);
            mLasso.setPoints(mPointFList);
        }

        return mLasso.isInside(x,y);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.imageview);

        mTouchWrapper = new TouchWrapper();
        // Scale is limited to between 0.2 and 5 times.
        mTouchWrapper.setMinScale(0.2f).setMaxScale(5f);
        mTouchWrapper.setGestureListener(new TouchWrapper.TouchGestureListener() {
            @Override
            public void onTranslate() {
                mImageView.setImageMatrix(mTouchWrapper.getMatrix());
            }

            @Override
            public void onScale() {
                mImageView.setImageMatrix(mTouchWrapper.getMatrix());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchWrapper.onTouchEvent(event);
    }

    /**
     * Clears the gesture state and puts the image back at scale 1, with its top-left corner moved
     * down by height pixels. The matrix is then applied so the ImageView matches.
     */
    public void reset(int height) {
        mTouchWrapper.reset();
        mTouchWrapper.getMatrix().reset();
        mTouchWrapper.getMatrix().postTranslate(0,height);
        mImageView.setImageMatrix(mTouchWrapper.getMatrix());
    }

    public ImageView getmImageView() {
        return mImageView;
    }
}
