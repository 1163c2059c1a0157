/*
 * A FrameLayout empty-state panel for a collection list. After inflation it looks up its
 * background, image and two text views, and gives the create-tips view a rounded, stroked
 * background in a theme colour. Taps on that view are passed to the listener from
 * setNoDataActionListener. showType hides the panel and shows it again only for NO_DATA.
 */
package net.melteria.draw.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class CollectionNoDataView extends FrameLayout implements EmptyDataView, View.OnClickListener {

    private NO_DATA_TYPE mCurDataType = NO_DATA_TYPE.NONE;
    private ImageView imageView_no_data;
    private View.OnClickListener noDataListener;
    private TextView tv_tips;
    private TextView tv_create_tips;
    private View bg_content;

    public CollectionNoDataView(Context context) {
        this(context, null);
    }

    public CollectionNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getBg_content() {
        return bg_content;
    }

    public ImageView getImageView() {
        return imageView_no_data;
    }

    public TextView getTvTip() {
        return tv_tips;
    }

    public TextView getTv_create_tips() {
        return tv_create_tips;
    }

    @Override
    public void onClick(View v) {
        // Only the create-tips view registers this listener. The id and null checks pass a tap
        // through only when a caller has set an action.
        if (v.getId() == R.id.tv_create_tips && noDataListener != null) {
            noDataListener.onClick(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain all four ids. setCreateTips and setTvTips use the views
        // found here, so they only work after inflation.
        bg_content = findViewById(R.id.bg_content);
        imageView_no_data = findViewById(R.id.imageView_no_data);
        tv_tips = findViewById(R.id.tv_tips);
        tv_create_tips = findViewById(R.id.tv_create_tips);
        tv_create_tips.setOnClickListener(this);
        // The background has an 8dp corner radius and a 1dp stroke. The stroke colour is resolved
        // from the collection_no_data_stroke_color attribute of the context's theme.
        tv_create_tips.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(8.0F), 0,
                ScreenUtils.dpToPx(1.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.collection_no_data_stroke_color).data));
    }

    public void setCreateTips(String tips) {
        tv_create_tips.setText(tips);
    }

    public void setNoDataActionListener(OnClickListener noDataListener) {
        this.noDataListener = noDataListener;
    }

    public void setTvTips(String tips) {
        tv_tips.setText(tips);
    }

    @Override
    public void showType(NO_DATA_TYPE type) {
        // The panel is hidden first, so every state other than NO_DATA, including NONE, leaves it
        // gone.
        this.setVisibility(GONE);

        switch (type) {
            case NO_DATA:
                this.setVisibility(VISIBLE);
                break;
            case ERROR:
                break;
            case LOADING:
                break;
            case NO_WRITE_READ_PERMISSION:
                break;
        }


        mCurDataType = type;
    }

    @Override
    public void setEmptyDrawable(Drawable emptyDrawable) {

    }

    public void showErrorTips(boolean isShowing) {


    }
}
