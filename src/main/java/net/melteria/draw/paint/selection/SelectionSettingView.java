/*
 * A selection toolbar lets the user pick how a selection is drawn (normal, magic stick, brush,
 * rectangle, oval) and whether strokes add to or subtract from it, and it forwards revert, copy
 * and cut. Every click arrives in onClick. There it either toggles one of three panels (type menu,
 * add/delete menu, magic-stick settings), which are kept mutually exclusive, or applies a choice
 * to the bound SelectArea and updates highlights and icons. The chosen type and add mode are kept
 * in fields so that bindSelectArea can reapply them to a newly supplied SelectArea. Views are
 * looked up in onFinishInflate, so the layout must contain every referenced id and be inflated
 * before any other method runs.
 */
package net.melteria.draw.paint.selection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.paint.selectArea.SelectArea;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.BrushSettingView;

import util.common.DensityUtil;

import app.state.PaletteManager;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class SelectionSettingView extends RelativeLayout implements View.OnClickListener {
    /**
     * Always-visible bar controls: the two *_view entries open popups, and sel_brush_type_iv and
     * sel_add_type_iv show the current choice.
     */
    private View sel_brush_type_view;
    private ImageView sel_brush_type_iv;
    private View sel_add_type_view;
    private ImageView sel_add_type_iv;
    private ImageView sel_revert_iv;
    private ImageView sel_copy_iv;
    private ImageView sel_cut_iv;
    private ImageView sel_setting_iv;

    /**
     * Popup listing the five selection types; exactly one item carries mSelectRectDrawable at a
     * time.
     */
    private View sel_type_menu;
    private ImageView sel_type_normal_iv;
    private ImageView sel_type_magic_stick_iv;
    private ImageView sel_type_brush_iv;
    private ImageView sel_type_rect_iv;
    private ImageView sel_type_oval_iv;

    /**
     * Popup for choosing add or delete mode; the chosen mode's icon is shown on sel_add_type_iv.
     */
    private View sel_add_type_menu;
    private ImageView sel_type_add_iv;
    private ImageView sel_type_delete_iv;


    /**
     * Shared item backgrounds: the accent-coloured outline marks the current choice and the
     * transparent one clears it.
     */
    private Drawable mSelectRectDrawable;
    private Drawable mNotSelectDrawable;

    /**
     * Remembered choices that bindSelectArea reapplies. shapeType starts at NORMAL to match the
     * item highlighted at inflation, and addOrDeleteType is set to ADD in onFinishInflate.
     */
    private SelectionBrushType shapeType = SelectionBrushType.NORMAL;
    private SelectionAddType addOrDeleteType;

    private SelectArea mSelectArea;
    /**
     * Optional; while it is null, copy and cut clicks do nothing.
     */
    private SelectionActionListener selectionListener;
    /**
     * Chooses which PaletteManager values the magic-stick sliders read and write.
     */
    private boolean mIsPixelCanvas;
    private View magic_stick_setting_layout;


    public SelectionSettingView(Context context) {
        super(context);
    }

    public SelectionSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the highlight from all five type items before marking newSelect, so only one stays
     * highlighted; newSelect should be one of them. The settings button is shown only while the
     * magic stick is chosen, so its panel is reachable only in that mode.
     */
    private void selectBrushType(View newSelect) {
        sel_type_normal_iv.setBackground(mNotSelectDrawable);
        sel_type_magic_stick_iv.setBackground(mNotSelectDrawable);
        sel_type_brush_iv.setBackground(mNotSelectDrawable);
        sel_type_rect_iv.setBackground(mNotSelectDrawable);
        sel_type_oval_iv.setBackground(mNotSelectDrawable);
        newSelect.setBackground(mSelectRectDrawable);

        sel_type_menu.setVisibility(GONE);

        sel_setting_iv.setVisibility(newSelect == sel_type_magic_stick_iv ? VISIBLE : GONE);


    }

    /**
     * Same single-highlight rule for the two add/delete items; any view other than sel_type_add_iv
     * counts as delete and gets the sel_minus icon.
     */
    private void selectAddType(View newSelect) {
        sel_type_add_iv.setBackground(mNotSelectDrawable);
        sel_type_delete_iv.setBackground(mNotSelectDrawable);
        newSelect.setBackground(mSelectRectDrawable);

        sel_add_type_menu.setVisibility(GONE);

        sel_add_type_iv.setImageResource(newSelect == sel_type_add_iv ? R.mipmap.sel_add : R.mipmap.sel_minus);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both outlines are built with identical arguments except the last colour, so switching
        // the choice changes only the visible outline.
        mSelectRectDrawable = DrawableFactory.strokedRoundDrawable(
                DensityUtil.dp(3.0F),
                Color.TRANSPARENT,
                DensityUtil.dp(1.0F),
                ThemeHelper.getAccentColor(getContext()));

        mNotSelectDrawable = DrawableFactory.strokedRoundDrawable(
                DensityUtil.dp(3.0F),
                Color.TRANSPARENT,
                DensityUtil.dp(1.0F),
                Color.TRANSPARENT);

        sel_brush_type_view = findViewById(R.id.sel_brush_type_view);
        sel_brush_type_iv = findViewById(R.id.sel_brush_type_iv);
        sel_add_type_view = findViewById(R.id.sel_add_type_view);
        sel_add_type_iv = findViewById(R.id.sel_add_type_iv);
        sel_revert_iv = findViewById(R.id.sel_revert_iv);
        sel_copy_iv = findViewById(R.id.sel_copy_iv);
        sel_cut_iv = findViewById(R.id.sel_cut_iv);
        sel_setting_iv = findViewById(R.id.sel_setting_iv);
        // Hidden until the magic stick is chosen, matching the NORMAL default.
        sel_setting_iv.setVisibility(GONE);

        sel_type_menu = findViewById(R.id.sel_type_menu);
        sel_type_menu.setVisibility(GONE);
        sel_type_normal_iv = findViewById(R.id.sel_type_normal_iv);
        sel_type_magic_stick_iv = findViewById(R.id.sel_type_magic_stick_iv);
        sel_type_brush_iv = findViewById(R.id.sel_type_brush_iv);
        sel_type_rect_iv = findViewById(R.id.sel_type_rect_iv);
        sel_type_oval_iv = findViewById(R.id.sel_type_oval_iv);
        // NORMAL starts highlighted to agree with the initial shapeType.
        sel_type_normal_iv.setBackground(mSelectRectDrawable);
        sel_type_magic_stick_iv.setBackground(mNotSelectDrawable);
        sel_type_brush_iv.setBackground(mNotSelectDrawable);
        sel_type_rect_iv.setBackground(mNotSelectDrawable);
        sel_type_oval_iv.setBackground(mNotSelectDrawable);

        sel_add_type_menu = findViewById(R.id.sel_add_type_menu);
        sel_add_type_menu.setVisibility(GONE);
        sel_type_add_iv = findViewById(R.id.sel_type_add_iv);
        sel_type_delete_iv = findViewById(R.id.sel_type_delete_iv);

        sel_brush_type_view.setOnClickListener(this);
        sel_add_type_view.setOnClickListener(this);
        sel_revert_iv.setOnClickListener(this);
        sel_copy_iv.setOnClickListener(this);
        sel_cut_iv.setOnClickListener(this);
        sel_setting_iv.setOnClickListener(this);

        sel_type_normal_iv.setOnClickListener(this);
        sel_type_magic_stick_iv.setOnClickListener(this);
        sel_type_brush_iv.setOnClickListener(this);
        sel_type_rect_iv.setOnClickListener(this);
        sel_type_oval_iv.setOnClickListener(this);

        sel_type_add_iv.setOnClickListener(this);
        sel_type_delete_iv.setOnClickListener(this);

        // createBarBg is called once per bar, so each bar gets its own drawable instance.
        findViewById(R.id.major_menu).setBackground(createBarBg());
        sel_type_menu.setBackground(createBarBg());
        sel_add_type_menu.setBackground(createBarBg());

        // The add item gets no highlight here; that happens when bindSelectArea calls
        // selectAddType.
        addOrDeleteType = SelectionAddType.ADD;

        magic_stick_setting_layout = findViewById(R.id.magic_stick_setting_layout);
        magic_stick_setting_layout.setVisibility(View.GONE);
    }

    /**
     * Rounded bar background whose colours come from the theme attributes bg_draw_top and
     * all_line_gray. Its third argument is a raw 1 rather than DensityUtil.dp(1.0F) as in the
     * selection outlines, so it is not scaled by screen density.
     */
    private Drawable createBarBg() {
        return DrawableFactory.strokedRoundDrawable(DensityUtil.dp(8.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_draw_top).data, 1,
                ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data);
    }

    /**
     * Attaches a SelectArea and pushes the remembered type and add mode into it. shapeType is
     * never null, so exactly one branch runs. When isEraser is true, the add mode is reset to ADD
     * first. Example: with RECT chosen and DELETE active, a call with isEraser true sets
     * WorkState.RECT, highlights the add item with the sel_add icon and calls initAddMode(true,
     * width).
     */
    public void bindSelectArea(int width, SelectArea selectArea, boolean isEraser) {
        mSelectArea = selectArea;
        if (shapeType == SelectionBrushType.NORMAL)
            mSelectArea.initWorkState(width, SelectArea.WorkState.NORMAL);
        else if (shapeType == SelectionBrushType.BRUSH)
            mSelectArea.initWorkState(width, SelectArea.WorkState.BRUSH);
        else if (shapeType == SelectionBrushType.RECT)
            mSelectArea.initWorkState(width, SelectArea.WorkState.RECT);
        else if (shapeType == SelectionBrushType.OVAL)
            mSelectArea.initWorkState(width, SelectArea.WorkState.OVAL);
        else if (shapeType == SelectionBrushType.MAGIC_STICK)
            mSelectArea.initWorkState(width, SelectArea.WorkState.MAGIC_STICK);

        if (isEraser)
            this.addOrDeleteType = SelectionAddType.ADD;

        // Also refreshes the highlight and bar icon, which gives the add item its first highlight
        // after inflation.
        selectAddType(addOrDeleteType == SelectionAddType.ADD ? sel_type_add_iv : sel_type_delete_iv);
        mSelectArea.initAddMode(this.addOrDeleteType == SelectionAddType.ADD, width);
    }

    /**
     * Toggles the type popup after closing the other two, so at most one panel is open at a time.
     */
    private void showSelectBrushTypeView() {
        sel_add_type_menu.setVisibility(GONE);
        magic_stick_setting_layout.setVisibility(View.GONE);
        sel_type_menu.setVisibility(sel_type_menu.getVisibility() == GONE ? VISIBLE : GONE);
    }

    /**
     * Same exclusive toggle for the add/delete popup.
     */
    private void showSelectAddTypeView() {
        sel_type_menu.setVisibility(GONE);
        magic_stick_setting_layout.setVisibility(View.GONE);
        sel_add_type_menu.setVisibility(sel_add_type_menu.getVisibility() == GONE ? VISIBLE : GONE);
    }

    /**
     * Toggles the magic-stick panel after closing both popups. Slider and radio values are
     * reloaded from PaletteManager only on the change from GONE to VISIBLE, so a new
     * mIsPixelCanvas takes effect the next time the panel opens.
     */
    private void showMagicStickSettingView() {
        sel_add_type_menu.setVisibility(GONE);
        sel_type_menu.setVisibility(GONE);

        // Set up the magic stick controls each time the panel is opened
        if(magic_stick_setting_layout.getVisibility()==View.GONE){
            BrushSettingView expand_seekb = magic_stick_setting_layout.findViewById(R.id.expand_seekb);
            // Bounds -50 to 50. Values are rounded before storing, e.g. 12.6 becomes 13, and -0.5
            // becomes 0 because Math.round rounds halves upward.
            expand_seekb.setupInfo(null, ResourceHelper.getString(R.string.pot_fill_spread), -50f, 50f, 0, BrushSettingView.SettingType.NORMAL, 1, new BrushSettingView.BrushSettingListener() {
                @Override
                public void onStartTrackListener(BrushSettingView brushSettingView) {

                }

                @Override
                public void onStopTrackListener(BrushSettingView brushSettingView, float progress) {

                }

                @Override
                public void onValueChangeListener(BrushSettingView brushSettingView, float newValue) {
                    if(mIsPixelCanvas)
                        PaletteManager.getInstance().setFlow(Math.round(newValue));
                    else
                        PaletteManager.getInstance().setEraserSize(Math.round(newValue));
                }

                @Override
                public void onSwitchCheckListener(BrushSettingView brushSettingView, boolean isChecked) {

                }

                @Override
                public void onClickEditValueView(BrushSettingView brushSettingView) {

                }

                @Override
                public void onRequestGetPreview() {

                }
            });
            // Seeds the slider from the same PaletteManager field its listener writes, so
            // reopening shows the last stored value.
            expand_seekb.setProgressFromBrushValue(mIsPixelCanvas?
                    PaletteManager.getInstance().getFlow():PaletteManager.getInstance().getEraserSize());


            BrushSettingView tolerance_seekb = magic_stick_setting_layout.findViewById(R.id.tolerance_seekb);
            // Bounds 0 to 255, stored with the same rounding; e.g. 254.5 becomes 255.
            tolerance_seekb.setupInfo(null, ResourceHelper.getString(R.string.rongcha), 0f, 255f, 0, BrushSettingView.SettingType.NORMAL, 1, new BrushSettingView.BrushSettingListener() {
                @Override
                public void onStartTrackListener(BrushSettingView brushSettingView) {

                }

                @Override
                public void onStopTrackListener(BrushSettingView brushSettingView, float progress) {

                }

                @Override
                public void onValueChangeListener(BrushSettingView brushSettingView, float newValue) {
                    if(mIsPixelCanvas)
                        PaletteManager.getInstance().setCanvasHeight(Math.round(newValue));
                    else
                        PaletteManager.getInstance().setCanvasWidth(Math.round(newValue));
                }

                @Override
                public void onSwitchCheckListener(BrushSettingView brushSettingView, boolean isChecked) {

                }

                @Override
                public void onClickEditValueView(BrushSettingView brushSettingView) {

                }

                @Override
                public void onRequestGetPreview() {

                }
            });
            tolerance_seekb.setProgressFromBrushValue(mIsPixelCanvas?
                    PaletteManager.getInstance().getCanvasHeight():PaletteManager.getInstance().getCanvasWidth());


            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            // The listener is attached before check, so the initial check can fire it; it then
            // writes back the value just read, leaving PaletteManager unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    PaletteManager.getInstance().setSnapToGrid(checkedId==R.id.sample_allLayer);
                }
            });
            radioGroup.check(PaletteManager.getInstance().isSnapToGrid()? R.id.sample_allLayer: R.id.sample_curLayer);
        }

        magic_stick_setting_layout.setVisibility(magic_stick_setting_layout.getVisibility()==View.GONE? View.VISIBLE:View.GONE);
    }

    /**
     * Single dispatcher for all 13 clickable views, matched by id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sel_brush_type_view) {
            showSelectBrushTypeView();
        } else if (id == R.id.sel_add_type_view) {
            showSelectAddTypeView();
        } else if (id == R.id.sel_revert_iv) {
            // Revert is skipped until a SelectArea is bound.
            if (mSelectArea != null)
                mSelectArea.revert();
        } else if (id == R.id.sel_copy_iv) {
            if (selectionListener != null)
                selectionListener.onCopy();
        } else if (id == R.id.sel_cut_iv) {
            if (selectionListener != null)
                selectionListener.onCut();
        } else if (id == R.id.sel_setting_iv) {
            showMagicStickSettingView();
        } else if (id == R.id.sel_type_normal_iv) {
            // Each type branch updates the highlight, remembers shapeType for the next
            // bindSelectArea, switches the SelectArea and sets the bar icon. These branches use
            // mSelectArea directly, so bindSelectArea must have run first.
            selectBrushType(sel_type_normal_iv);
            shapeType = SelectionBrushType.NORMAL;
            mSelectArea.setWorkState(SelectArea.WorkState.NORMAL);
            sel_brush_type_iv.setImageResource(R.mipmap.sel_normal);
        } else if (id == R.id.sel_type_magic_stick_iv) {
            selectBrushType(sel_type_magic_stick_iv);
            shapeType = SelectionBrushType.MAGIC_STICK;
            mSelectArea.setWorkState(SelectArea.WorkState.MAGIC_STICK);
            sel_brush_type_iv.setImageResource(R.mipmap.sel_magic_stick);
        } else if (id == R.id.sel_type_brush_iv) {
            selectBrushType(sel_type_brush_iv);
            shapeType = SelectionBrushType.BRUSH;
            mSelectArea.setWorkState(SelectArea.WorkState.BRUSH);
            sel_brush_type_iv.setImageResource(R.mipmap.sel_brush);
        } else if (id == R.id.sel_type_rect_iv) {
            selectBrushType(sel_type_rect_iv);
            shapeType = SelectionBrushType.RECT;
            mSelectArea.setWorkState(SelectArea.WorkState.RECT);
            sel_brush_type_iv.setImageResource(R.mipmap.rectangle);
        } else if (id == R.id.sel_type_oval_iv) {
            selectBrushType(sel_type_oval_iv);
            shapeType = SelectionBrushType.OVAL;
            mSelectArea.setWorkState(SelectArea.WorkState.OVAL);
            sel_brush_type_iv.setImageResource(R.mipmap.sel_oval);
        } else if (id == R.id.sel_type_add_iv) {
            // The mode goes both to SelectArea and to addOrDeleteType, so a later bind restores
            // it.
            selectAddType(sel_type_add_iv);
            mSelectArea.setAddMode(true);
            addOrDeleteType = SelectionAddType.ADD;
        } else if (id == R.id.sel_type_delete_iv) {
            selectAddType(sel_type_delete_iv);
            mSelectArea.setAddMode(false);
            addOrDeleteType = SelectionAddType.DELETE;
        }
    }

    public void setSelectionListener(SelectionActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setIsPixelCanvas(boolean isPixelCanvas) {
        this.mIsPixelCanvas = isPixelCanvas;
    }
}
