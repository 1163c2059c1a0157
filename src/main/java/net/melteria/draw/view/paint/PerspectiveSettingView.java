/*
 * Shows a settings bar for perspective guides, covering the point type (one, two, three point or
 * isometric), an assist toggle, colour and opacity popups, and close and confirm buttons. Child
 * views are bound and click handlers wired in onFinishInflate. show() tells the listener, pushes
 * the stored state back onto the views, and makes the bar visible. The current settings live in
 * fields, and each user change is reported through PerspectiveChangeListener. Three popups share
 * the space below the menu: the point selector, the colour picker and the opacity seekbar. Opening
 * one hides the other two, and the colour and opacity popups are looked up and set up on their
 * first use.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RLinearLayout;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.DrawModel.PerspType;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.BrushSettingView;
import net.melteria.draw.view.palette.ColorSettingView;

import util.common.DensityUtil;

import theme.DrawableFactory;

public class PerspectiveSettingView extends RelativeLayout implements View.OnClickListener {
    /**
     * Host callbacks. Every call site checks changeListener for null, so without a listener the
     * view still updates its own icons and popups.
     */
    public interface PerspectiveChangeListener {
        void onAssistChanged(boolean isOpen);
        void onPointTypeChanged(PerspType type);
        void onColorChanged(int newColor);
        void onConfirm();
        void onClose();
        void onShow();
        void onOpacityChanged(float newOpacity);
    }
    private int shapeType = 0;

    private View  point_view, assist_view, setting_view, color_view, colorFill, close_view, confirm_view;
    private View  one_point_view, two_point_view, three_point_view, isometric_point_view;
    private ImageView point_iv, corner_mark_iv, assist_iv, setting_iv, close_iv, confirm_iv;
    private RLinearLayout main_menu;
    private View persp_color_view, persp_opacity_view;

    private ViewGroup persp_point_sel_view;

    private PerspectiveChangeListener changeListener;

    /**
     * Current settings. They start at these defaults, and initData pushes them back onto the views
     * each time show() runs.
     */
    private PerspType pointType = PerspType.ONE_POINT;
    private int perspColor = Color.BLACK;
    private float perspOpacity = 1f;
    private boolean assistOpen = true;
    private float gridSize = 1;

    /**
     * Backgrounds for the four point-type buttons. The selected button gets an accent stroke and
     * the rest get the same shape with a transparent stroke, so selecting changes only the colour,
     * not the size.
     */
    private Drawable mSelectRectDrawable;
    private Drawable mNotSelectDrawable;

    /**
     * The constructors only call super. Child views are bound in onFinishInflate, so the view
     * relies on being inflated from a layout that holds every id looked up in initView.
     */
    public PerspectiveSettingView(Context context) {
        super(context);
    }

    public PerspectiveSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerspectiveSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Built before initView and before any setPointType call, which assigns these drawables as
        // backgrounds. The accent colour comes from the theme of the context.
        mSelectRectDrawable = DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(3.0f),0,
                DensityUtil.dpToPx(1.0f),
                ThemeHelper.getAccentColor(getContext()));
        mNotSelectDrawable = DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(3.0f),0,
                DensityUtil.dpToPx(1.0f),Color.TRANSPARENT);
        // initView has to run first because bindListener dereferences the fields it fills.
        initView();
        bindListener();
    }


    /**
     * The colour and opacity popups are not looked up here but on first use, in showPerspColorView
     * and togglePerspOpacityView.
     */
    private void initView() {
        this.point_view = findViewById(R.id.point_view);
        this.assist_view = findViewById(R.id.assist_view);
        this.setting_view = findViewById(R.id.setting_view);
        this.color_view = findViewById(R.id.color_view);
        this.colorFill = findViewById(R.id.colorFill);
        this.close_view = findViewById(R.id.close_view);
        this.confirm_view = findViewById(R.id.confirm_view);
        this.point_iv = findViewById(R.id.point_iv);
        this.corner_mark_iv = findViewById(R.id.corner_mark_iv);
        this.assist_iv = findViewById(R.id.assist_iv);
        this.setting_iv = findViewById(R.id.setting_iv);
        this.close_iv = findViewById(R.id.close_iv);
        this.confirm_iv = findViewById(R.id.confirm_iv);
        this.main_menu = findViewById(R.id.main_menu);
        this.persp_point_sel_view = findViewById(R.id.persp_point_sel_view);

        this.one_point_view = findViewById(R.id.one_point_view);
        this.two_point_view = findViewById(R.id.two_point_view);
        this.three_point_view = findViewById(R.id.three_point_view);
        this.isometric_point_view = findViewById(R.id.isometric_point_view);
    }

    private void bindListener() {
        this.point_view.setOnClickListener(this);
        this.assist_view.setOnClickListener(this);
        this.setting_view.setOnClickListener(this);
        this.color_view.setOnClickListener(this);
        this.close_view.setOnClickListener(this);
        this.confirm_view.setOnClickListener(this);
        this.one_point_view.setOnClickListener(this);
        this.two_point_view.setOnClickListener(this);
        this.three_point_view.setOnClickListener(this);
        this.isometric_point_view.setOnClickListener(this);
    }

    /**
     * force is true so the button backgrounds and point icon refresh even when pointType has not
     * changed. This also makes the listener receive onPointTypeChanged with the current type on
     * every show. setColorView only re-stores perspColor.
     */
    private void initData() {
        setPointType(this.pointType, true);
        setAssistIv();
        setColorView(perspColor);
    }

    /**
     * onShow reaches the listener before initData, so it arrives ahead of the onPointTypeChanged
     * caused by the refresh.
     */
    public void show() {
        if(changeListener != null) {
            changeListener.onShow();
        }
        initData();
        setVisibility(VISIBLE);
    }

    public void setListener(PerspectiveChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Marks the chosen button, swaps the point icon and notifies the listener. With force false,
     * repeating the current type returns early with no callback. For example, tapping
     * two_point_view while pointType is already TWO_POINT changes nothing here.
     */
    public void setPointType(PerspType type, boolean force) {
        if(this.pointType == type && !force) {
            return;
        }
        pointType = type;
        one_point_view.setBackground(pointType == PerspType.ONE_POINT ? mSelectRectDrawable : mNotSelectDrawable);
        two_point_view.setBackground(pointType == PerspType.TWO_POINT ? mSelectRectDrawable : mNotSelectDrawable);
        three_point_view.setBackground(pointType == PerspType.THREE_POINT ? mSelectRectDrawable : mNotSelectDrawable);
        isometric_point_view.setBackground(pointType == PerspType.ISOMETRIC ? mSelectRectDrawable : mNotSelectDrawable);
        // ONE_POINT keeps this default icon, as would any type not tested below.
        int resId = R.mipmap.ic_persp_one;
        if(pointType == PerspType.TWO_POINT) {
            resId = R.mipmap.ic_persp_two;
        }else if(pointType == PerspType.THREE_POINT) {
            resId = R.mipmap.ic_persp_three;
        }else if(pointType == PerspType.ISOMETRIC) {
            resId = R.mipmap.ic_persp_isometric;
        }
        point_iv.setImageDrawable(getResources().getDrawable(resId));

        if(changeListener != null) {
            changeListener.onPointTypeChanged(pointType);
        }
    }

    /**
     * Only redraws the assist icon from assistOpen; it never notifies the listener.
     */
    public void setAssistIv() {
        assist_iv.setImageDrawable(getResources().getDrawable(assistOpen ? R.mipmap.ic_persp_assist_open : R.mipmap.ic_persp_assist_close));
    }

    /**
     * Unlike the assist button in onClick, this setter does not call onAssistChanged.
     */
    public void setAssistOpen(boolean isAssist) {
        assistOpen = isAssist;
        setAssistIv();
    }

    /**
     * Only stores the colour and changes nothing visible. The colour picker reads perspColor once,
     * when it is first built.
     */
    private void setColorView(int color) {
        this.perspColor = color;
    }
    /**
     * The stored value is read only when the opacity popup is first built, so a later call does
     * not move an already built seekbar.
     */
    public void setPerspOpacity(float perspOpacity) {
        this.perspOpacity = perspOpacity;
    }

    public void setPerspNewColor(int newColor) {
        setColorView(newColor);
    }

    /**
     * Hides the point selector and the opacity popup so that at most one popup shows. Builds the
     * colour popup on the first call, positions it under the colour button, then toggles its
     * visibility.
     */
    private void showPerspColorView() {
        persp_point_sel_view.setVisibility(GONE);
        if(persp_opacity_view != null) persp_opacity_view.setVisibility(GONE);
        if(persp_color_view == null) {
            persp_color_view = findViewById(R.id.persp_color_view);
            ColorSettingView persp_color_setting_view = persp_color_view.findViewById(R.id.color_setting);
            // Seeded with perspColor at first build. Each pick goes to the listener first and is
            // then stored locally.
            persp_color_setting_view.setSingleType(perspColor, new ColorSettingView.OnColorChangeListener() {
                @Override
                public void onColorChange(int newColor) {
                    // The listener receives the newly picked color, newColor.
                    if(changeListener != null) {
                        changeListener.onColorChanged(newColor);
                    }
                    setPerspNewColor(newColor);
                }
            });
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)persp_color_view.getLayoutParams();
        // Measuring with 0, 0 (UNSPECIFIED) gives the menu its natural width even before it has
        // been laid out.
        main_menu.measure(0, 0);
        // right margin that centers the palette below the color button
        int right = (int)(main_menu.getMeasuredWidth() - (color_view.getX() + color_view.getWidth()/2)) - ( ResourceHelper.getDimensionPixelSize(R.dimen.single_palette_width) /2);
        // Example: with a menu width of 300, a color_view at x 200 with width 40 has its centre at
        // 220, which is 80 from the right edge. With a palette width of 120 the margin is 80 - 60
        // = 20. The margin is written into the view's existing LayoutParams object.
        params.setMargins(0, DensityUtil.dpToPx(1.0f), right, 0);
        // A second tap on the colour button hides the popup again.
        persp_color_view.setVisibility(persp_color_view.getVisibility() == VISIBLE ? GONE: VISIBLE);
    }

    /**
     * Same pattern as the colour popup: hide the other popups, build once, then toggle.
     */
    private void togglePerspOpacityView() {
        persp_point_sel_view.setVisibility(GONE);
        if(persp_color_view != null) persp_color_view.setVisibility(GONE);

        if(persp_opacity_view == null) {
            persp_opacity_view = findViewById(R.id.persp_opacity_view);
            BrushSettingView opacityView = persp_opacity_view.findViewById(R.id.persp_opacity_seekbar);
            // Sets the seekbar up as a float setting from 0.0 to 1.0 in steps of 0.01, labelled
            // with the line_opacity string.
            opacityView.setupInfo(null, ResourceHelper.getString(R.string.line_opacity), 0.0f,1.0f,0, BrushSettingView.SettingType.FLOAT, 0.01f, null);
            // perspOpacity is applied only here, when the popup is first built.
            opacityView.setProgressFromBrushValue(perspOpacity);
            opacityView.setEventListner(new BrushSettingView.BrushSettingListener() {
                @Override
                public void onValueChangeListener(BrushSettingView settingView, float finishValue) {
                    // Only value changes are reported. perspOpacity is not updated here, so it
                    // keeps whatever setPerspOpacity last stored.
                    if(changeListener != null) {
                        changeListener.onOpacityChanged(finishValue);
                    }
                }

                // The remaining callbacks are required by the interface and do nothing.
                @Override
                public void onStartTrackListener(BrushSettingView settingView) {

                }

                @Override
                public void onStopTrackListener(BrushSettingView settingView, float endValue) {

                }

                @Override
                public void onSwitchCheckListener(BrushSettingView settingView, boolean newValue) {

                }

                @Override
                public void onRequestGetPreview() {

                }

                @Override
                public void onClickEditValueView(BrushSettingView settingView) {

                }
            });
        }
        persp_opacity_view.setVisibility(persp_opacity_view.getVisibility() == VISIBLE ? GONE: VISIBLE);
    }

    /**
     * Hides the colour and opacity popups first, then toggles the point-type selector.
     */
    private void toggleSelectPerspPointView() {
        if(persp_opacity_view != null) persp_opacity_view.setVisibility(GONE);
        if(persp_color_view != null) persp_color_view.setVisibility(GONE);
        persp_point_sel_view.setVisibility(persp_point_sel_view.getVisibility() == VISIBLE ? GONE: VISIBLE);
    }

    /**
     * Handles every click wired in bindListener; any other id falls through the switch unhandled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.point_view:
                toggleSelectPerspPointView();
                break;
            case R.id.assist_view:
                // The assist button is the one path that flips assistOpen, redraws the icon and
                // notifies the listener together.
                this.assistOpen = !this.assistOpen;
                setAssistIv();
                if(changeListener != null) {
                    changeListener.onAssistChanged(assistOpen);
                }
                break;
            case R.id.setting_view:
                togglePerspOpacityView();
                break;
            case R.id.color_view:
                showPerspColorView();
                break;
            // Close and confirm only forward to the listener; the view does not hide itself.
            case R.id.close_view:
                if(changeListener != null) {
                    changeListener.onClose();
                }
                break;
            case R.id.confirm_view:
                if(changeListener != null) {
                    changeListener.onConfirm();
                }
                break;
            // Each point-type button applies its type without force, so re-picking the current
            // type skips the callback. The selector closes afterwards either way.
            case R.id.one_point_view:
                setPointType(PerspType.ONE_POINT, false);
                persp_point_sel_view.setVisibility(GONE);
                break;
            case R.id.two_point_view:
                setPointType(PerspType.TWO_POINT, false);
                persp_point_sel_view.setVisibility(GONE);
                break;
            case R.id.three_point_view:
                setPointType(PerspType.THREE_POINT, false);
                persp_point_sel_view.setVisibility(GONE);
                break;
            case R.id.isometric_point_view:
                setPointType(PerspType.ISOMETRIC, false);
                persp_point_sel_view.setVisibility(GONE);
                break;
        }
    }
}
