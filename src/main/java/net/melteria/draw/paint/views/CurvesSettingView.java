/*
 * Tone-curve editing panel that wraps a CurvesView with a channel picker, an undo button and a
 * reset button. Inflation runs initView and then bindListener, which routes the buttons to onClick
 * and subscribes to CurvesView. Each curve edit caches the new per-channel values in allRgbs and
 * hands them to the CurvesChangedListener. Releasing a control point opens a small popup whose
 * delete button removes that point. The channel picker is a second popup that marks the current
 * channel, switches it and relabels tv_channel.
 */
package net.melteria.draw.paint.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

import net.evretro.paintlib.filter.curves.CurvesChannel;
import net.evretro.paintlib.model.curves.ChannelData;
import net.melteria.draw.R;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.paint.CurvesView;

import util.common.DensityUtil;

import app.crypto.StringCipher;

/**
 * Children are looked up by id in onFinishInflate, so every public method that touches curvesView
 * needs inflation to have finished.
 */
public class CurvesSettingView extends RelativeLayout implements View.OnClickListener {
    private RRelativeLayout channelView;
    private TextView tv_channel;
    private CurvesView curvesView;
    private RTextView tv_rollback;
    private RTextView tv_reset;
    /**
     * Last array of curve values reported by CurvesView; null until the first change.
     */
    private float[][] allRgbs = null;

    /**
     * Optional receiver of curve changes; when it is null, changes are only cached.
     */
    private CurvesChangedListener changedListener;
    public CurvesSettingView(Context context) {
        super(context);
    }

    /**
     * Must run after initView because it attaches handlers to the views initView found.
     */
    private void bindListener() {
        channelView.setOnClickListener(this);
        tv_rollback.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        curvesView.setCurvesChangedListener(new CurvesView.OnCurvesChangedListener() {
            @Override
            public void onCurveTouchStart() {

            }

            @Override
            public void onCtrlPtReleased(ChannelData channel, final float x, final float y) {
                // A new delete popup is inflated on each release, so no popup state carries over
                // from one release to the next.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_curves_delete, null);
                final RTextView tv_del = layout.findViewById(R.id.tv_del);
                // Measuring with zero specs, which decode as UNSPECIFIED, gives the popup's
                // natural size before it is shown; the offsets below depend on it.
                layout.measure(0,0);
                int width = layout.getMeasuredWidth();
                int height = layout.getMeasuredHeight();
                // pos_view is moved to the released point's coordinates and serves as the popup
                // anchor.
                final View positionView = findViewById(R.id.pos_view);
                positionView.setX(x);
                positionView.setY(y);
                final PopupHelper popupHelper = new PopupHelper.PopupBuilder(getContext())
                        .setContentView(layout)
                        .setBackgroundDimEnabled(false)
                        .setBackgroundAlpha(1f)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .setTouchable(true)
                        .build();
                // For a popup measured at 200 by 80 pixels, with 10 dp equal to 30 pixels, the
                // offsets below are -100 and -110: half the width to the left, and the full height
                // plus the gap upward.
                popupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);

                // Show the delete popup centred above the released control point
                popupHelper.showAsDropDown(positionView,-width/2, -height-DensityUtil.dip2px(10));
                tv_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The point removed is whichever one CurvesView holds as current, not one
                        // looked up from the coordinates captured here.
                        popupHelper.dismiss();
                        delCtrPt();
                    }
                });
            }
            @Override
            public void onCurveValuesChanged(float[][] curveValues) {
                // The array is stored and passed on unchanged, so the listener and this view hold
                // the same reference.
                CurvesSettingView.this.allRgbs = curveValues;
                if(changedListener != null)
                    changedListener.onCurvesChanged(allRgbs);
            }
        });
    }

    private void initView() {
        curvesView = findViewById(R.id.curvesView);
        channelView = findViewById(R.id.channelView);
        tv_channel = findViewById(R.id.tv_channel);
        tv_rollback = findViewById(R.id.tv_rollback);
        tv_reset = findViewById(R.id.tv_reset);


        setViewBg();
    }

    private void setViewBg() {
    }

    /**
     * A fresh picker popup is built on each tap of the channel view and anchored to that view,
     * shifted 15 dp left and 170 dp up.
     */
    private void showChannels(View target) {
        CurvesChannel channel1 = curvesView.getChannel();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_curves_channel, null);
        View rgb = contentView.findViewById(R.id.rgb);
        View red = contentView.findViewById(R.id.red);
        View green = contentView.findViewById(R.id.green);
        View blue = contentView.findViewById(R.id.blue);
        ImageView iv_rgb = contentView.findViewById(R.id.iv_rgb);
        ImageView iv_red = contentView.findViewById(R.id.iv_red);
        ImageView iv_green = contentView.findViewById(R.id.iv_green);
        ImageView iv_blue = contentView.findViewById(R.id.iv_blue);
        // Only the mark beside the active channel is shown.
        iv_rgb.setVisibility(channel1 == CurvesChannel.RgbChannel?VISIBLE:GONE);
        iv_red.setVisibility(channel1 == CurvesChannel.RedChannel?VISIBLE:GONE);
        iv_green.setVisibility(channel1 == CurvesChannel.GreenChannel?VISIBLE:GONE);
        iv_blue.setVisibility(channel1 == CurvesChannel.BlueChannel?VISIBLE:GONE);

        final PopupHelper popupHelper = new PopupHelper.PopupBuilder(getContext())
                .setContentView(contentView)
                .setBackgroundDimEnabled(false)
                .setBackgroundAlpha(1f)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
        popupHelper.showAsDropDown(target,-DensityUtil.dip2px(15),-DensityUtil.dip2px(170));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is read again at tap time. setChannel is called only when the choice
                // differs, but the label is set and the popup dismissed on every tap, including a
                // tap on the channel already active.
                CurvesChannel channel = curvesView.getChannel();
                switch (v.getId()) {
                    case R.id.rgb:
                        if (channel != CurvesChannel.RgbChannel) {
                            curvesView.setChannel(CurvesChannel.RgbChannel);
                        }
                        // Each channel's label text comes from StringCipher.decrypt.
                        tv_channel.setText(StringCipher.decrypt("IiYs"));
                        break;
                    case R.id.red:
                        if (channel != CurvesChannel.RedChannel) {
                            curvesView.setChannel(CurvesChannel.RedChannel);
                        }
                        tv_channel.setText(StringCipher.decrypt("l9vM"));
                        break;
                    case R.id.green:
                        if (channel != CurvesChannel.GreenChannel) {
                            curvesView.setChannel(CurvesChannel.GreenChannel);
                        }
                        tv_channel.setText(StringCipher.decrypt("l9rR"));
                        break;
                    case R.id.blue:
                        if (channel != CurvesChannel.BlueChannel) {
                            curvesView.setChannel(CurvesChannel.BlueChannel);
                        }
                        tv_channel.setText(StringCipher.decrypt("mPLz"));

                        break;
                }
                popupHelper.dismiss();
            }
        };

        rgb.setOnClickListener(listener);
        red.setOnClickListener(listener);
        green.setOnClickListener(listener);
        blue.setOnClickListener(listener);

    }

    /**
     * Removes the point CurvesView treats as current; the delete popup calls this.
     */
    public void delCtrPt() {
        curvesView.removeCurrentCtrlPt();
    }

    /**
     * Only curvesView is disposed; the listeners on this panel stay attached.
     */
    public void dispose() {
        curvesView.dispose();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the channel view opens the picker anchored on itself, and reset
        // and undo go straight to CurvesView.
        switch (v.getId()) {
            case R.id.channelView:
                showChannels(v);
                break;
            case R.id.tv_reset:
                curvesView.reset();
                break;
            case R.id.tv_rollback:
                curvesView.undo();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must come before bindListener, which would otherwise dereference null fields.
        initView();
        bindListener();
    }

    public void setChangedListener(CurvesChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public CurvesSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurvesSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CurvesSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Receives all channels' curve values, the same array that is cached in allRgbs.
     */
    public interface CurvesChangedListener{
        void onCurvesChanged(float[][] allRgb);
    }
}
