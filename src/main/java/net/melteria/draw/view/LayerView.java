/*
 * One row of a layer list: a thumbnail, a 1-based index label, a visibility toggle and a settings
 * button. Clicks on the thumbnail, toggle and settings button are forwarded with this row's layer
 * index to a LayerViewEventListener. The toggle's selected state holds whether the layer is shown.
 * onFinishInflate binds the children and must run before the setters are used.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import net.melteria.draw.R;

public class LayerView extends LinearLayout implements View.OnClickListener {
    ImageView mLayerImgIv;
    View mSettingView;
    View mVisibleView;
    TextView mLayerIndexTv;
    /**
     * Zero-based layer index reported to the listener; shown to the user as index + 1.
     */
    int mLayerIndex;
    /**
     * Layer opacity in the 0 to 255 range, as passed to setOpacity and handed back on a settings
     * click.
     */
    int mOpacity;

    public int getLayerIndex() {
        return mLayerIndex;
    }

    LayerViewEventListener layerViewEventListener;

    public LayerView(@NonNull Context context) {
        super(context);
    }

    public LayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks do nothing, and the visibility toggle does not flip either.
        if (layerViewEventListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.layerVisible:
                // The toggle's selected state is flipped before the listener is told, so it
                // already reflects the new visibility.
                if (mVisibleView.isSelected()) {
                    mVisibleView.setSelected(false);
                    layerViewEventListener.onLayerHide(mLayerIndex);
                } else {
                    mVisibleView.setSelected(true);
                    layerViewEventListener.onLayerShow(mLayerIndex);
                }
                break;
            case R.id.layerSetting:
                layerViewEventListener.onLayerSettingClick(mLayerIndex, mOpacity);
                break;
            case R.id.layerImg:
                layerViewEventListener.onLayerImgClick(mLayerIndex);
                break;
            default:
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayerImgIv = findViewById(R.id.layerImg);
        mVisibleView = findViewById(R.id.layerVisible);
        mSettingView = findViewById(R.id.layerSetting);
        mLayerIndexTv = findViewById(R.id.layerIndex);

        mLayerImgIv.setOnClickListener(this);
        mVisibleView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);

        // Rows start with their layer shown and the thumbnail unselected.
        mVisibleView.setSelected(true);
        mLayerImgIv.setSelected(false);
    }

    public void select(boolean select) {
        // setSelected on a ViewGroup also propagates the state to its children, so the toggle's
        // state is saved and restored to keep visibility apart from row selection.
        boolean visible = mVisibleView.isSelected();
        setSelected(select);
        mVisibleView.setSelected(visible);
    }

    public void setImg(Bitmap img) {
        mLayerImgIv.setImageBitmap(img);
    }

    /**
     * 设置缩略图大小
     * @param layerWidth 原图的宽度
     * @param layerHeight    原图的高度
     */
    public void setLayerImgSize(int layerWidth,int layerHeight){
        ViewGroup.LayoutParams lp = mLayerImgIv.getLayoutParams();
        // Measures with unspecified specs (0, 0) so the thumbnail has a measured height before its
        // width is derived.
        measure(0, 0);
        // Keeps the layer's aspect ratio at the thumbnail's height: height 60 with a 1000x2000
        // layer gives a width of 60 / 2000 * 1000 = 30.
        lp.width = (int) (1.0F* mLayerImgIv.getMeasuredHeight() / layerHeight * layerWidth);
        mLayerImgIv.setLayoutParams(lp);
    }

    public void setLayerIndex(int layerIndex) {
        mLayerIndex = layerIndex;
        mLayerIndexTv.setText(String.valueOf(layerIndex + 1));
    }

    public void setLayerViewEventListener(LayerViewEventListener layerViewEventListener) {
        this.layerViewEventListener = layerViewEventListener;
    }

    public void setOpacity(int opacity) {
        mOpacity = opacity;
        // Maps opacity 0 to 255 onto alpha 0 to 1; for example 128 gives about 0.5.
        mLayerImgIv.setAlpha(1.0F * opacity / 255);
    }

    public interface LayerViewEventListener {
        void onLayerShow(int layerIndex);

        void onLayerImgClick(int layerIndex);

        void onLayerHide(int layerIndex);

        void onLayerSettingClick(int layerIndex, int opacity);
    }
}
