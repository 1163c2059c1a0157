/*
 * Shows a color-picker dialog with two pages: a grid page of base and recently used ("memory")
 * colors, and a color-setting page that edits a single color. The caller configures it through the
 * setters (color, mode, memory colors, listener, page, top flag) before it is shown, because
 * onCreateView reads those fields to build the pages. onCreateView fills the pages array, then
 * findViews, bindListeners and initContent wire the views, adapter and grids in that order. Picks,
 * long-press additions, menu actions and cancelling all report back through PaletteListener,
 * carrying the selected color and the mode.
 */
package net.melteria.draw.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;

import app.gl.ColorUtils;

import app.state.PaletteManager;

import util.common.DensityUtil;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseColorSettingActivity;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.palette.ColorSettingView;

import theme.DrawableFactory;
import theme.ThemeUtils;

/**
 * 调色板视图
 */
public class PaletteView extends BaseDialogFragment implements View.OnClickListener {
    private PopupHelper popupHelper;
    private NoScrollViewPager viewPager;
    private ColorSettingView colorSettingView;
    private TextView presetTab;
    private TextView colorWheelTab;
    private View colorWheelTabLayout;
    private View presetTabLayout;
    private View basePickView;
    private View memoryPickView;
    private TextView titleView;
    private int selectedTextColor;
    private int unselectedTextColor;
    private Drawable selectedTabBackground;
    private Drawable unselectedTabBackground;
    /**
     * Index initialPage holds the grid page and index 1 - initialPage holds the color-setting
     * view; both slots are filled in onCreateView before the adapter is attached.
     */
    private View[] pages = new View[2];
    /**
     * Insertion-ordered, so the memory grid can show the latest entries first by walking the
     * values backwards.
     */
    private LinkedHashMap<String, Integer> memoryColors = new LinkedHashMap<>();
    private PaletteListener listener;
    private LinearLayout basicColorLayout;
    private LinearLayout memoryColorLayout;
    /**
     * Starts equal to originColor (see setColor) and changes on swatch clicks, long presses and
     * color-setting changes; confirmSelection reports it only when it differs from originColor.
     */
    private int selectedColor;
    private int originColor;
    private boolean topVisible = false;
    /**
     * Page to open on when the adapter is attached; kept in sync by the page-change listener so
     * getCurrentPage reflects the visible tab.
     */
    private int currentPage = 0;
    private ViewGroup titleParent;
    /**
     * Index of the grid page, 0 or 1, decided in onCreateView; tab labels and the isImmediate flag
     * depend on it.
     */
    private int initialPage;
    /**
     * Passed through unchanged to onColorConfirmed; modes 2 and 3 also hide the memory-pick view.
     */
    private int mode;
    private int dialogWidth = getDialogWidth();

    public interface PaletteListener {
        void onColorAdded(int color);

        void onColorConfirmed(int color, boolean isImmediate, int paletteMode);

        void onTopVisibleChanged(boolean isVisible);

        void onMemoryPickClicked();
    }

    /**
     * Uses the page index itself as the key object: instantiateItem returns the Integer position,
     * and isViewFromObject parses it back through toString to find the matching entry in pages.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public CharSequence getPageTitle(final int position) {
            return "";
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == pages[Integer.parseInt(object.toString())];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages[position]);
            return position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages[position]);
        }
    };

    /**
     * 颜色网格
     * @param colors 颜色
     * @param parent 容器
     * @param isInstantApply 是否立即应用
     */
    private void addColorGrid(int[] colors, LinearLayout parent, boolean isInstantApply) {
        int length = colors.length;
        if (parent == memoryColorLayout) {
            length = 15;
        }
        LinearLayout lineLayout = null;
        for (int i = 0; i < length; i++) {
            int lineNum = i % 5;
            if (lineNum == 0) {
                lineLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.setMargins(0, DensityUtil.dpToPx(6.0f), 0, 0);
                }
                lineLayout.setLayoutParams(layoutParams);
                lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(lineLayout);
            }

            View v = LayoutInflater.from(getContext()).inflate(R.layout.color_pick_rect, null);
            // The side length is a sixth of the dialog width less 24dp, shrunk by 5px below. For
            // example, a 720px dialog where 24dp is 72px gives (720-72)/6 = 108, so each cell is
            // 103px.
            int size = (getDialogWidth() - DensityUtil.dpToPx(24f)) / 6;   //色块边长
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(size - 5, size - 5);
            if (lineNum != 0) {
                layoutParams1.setMargins(DensityUtil.dpToPx(8f), 0, 0, 0);
            }
            v.setLayoutParams(layoutParams1);

            if (i < colors.length) {
                int color = colors[i];
                if (parent == memoryColorLayout) {
                    color = colors[colors.length - i - 1];
                }
                // -20000000 为空位标记
                if (color != -20000000) {
                    v.setTag(color);
                } else {
                    v.setTag(null);
                }
                styleColorSwatch(v, color, parent);
            } else {
                v.setTag(null);
                styleColorSwatch(v, 0, parent);
            }
            if (lineLayout != null) {
                lineLayout.addView(v);
                // Base swatches pass isInstantApply=false and memory swatches pass true; the flag
                // becomes onColorConfirmed's isImmediate argument.
                v.setOnClickListener(vq -> onColorItemClick(isInstantApply, vq));
                if (parent == memoryColorLayout) {
                    // A long press on a filled memory swatch opens the add-to-custom popup for
                    // that color instead of confirming it.
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (v.getTag() != null) {
                                selectedColor = (int) v.getTag();
                                showAddColorMenu(v, selectedColor);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        presetTab.setOnClickListener(this);
        colorWheelTab.setOnClickListener(this);
        basePickView.setOnClickListener(this);
        memoryPickView.setOnClickListener(this);
        colorSettingView.setOnColorChangeListener(color -> onColorChanged(color));
        // Tab highlighting follows the pager rather than the tab clicks, so every route that
        // changes the page updates the tabs and currentPage the same way.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 查找视图
     * @param view 视图
     */
    private void findViews(View view) {
        presetTab = (TextView) view.findViewById(R.id.textview_yushe);
        colorWheelTab = (TextView) view.findViewById(R.id.textview_tiaoseban);
        if (initialPage == 0) {
            presetTab.setText(R.string.pre_color);
            colorWheelTab.setText(R.string.color_wheel);
        } else {
            presetTab.setText(R.string.color_wheel);
            colorWheelTab.setText(R.string.pre_color);
        }
        colorWheelTabLayout = view.findViewById(R.id.tiaoseban_layout);
        presetTabLayout = view.findViewById(R.id.yushe_layout);
        titleParent = (ViewGroup) view.findViewById(R.id.title_parent);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setCanScroll(false);
        basePickView = pages[initialPage].findViewById(R.id.base_color_pick);
        memoryPickView = pages[initialPage].findViewById(R.id.memory_color_pick);
        // 模式 2、3 下隐藏
        if (mode == 2 || mode == 3) {
            memoryPickView.setVisibility(View.GONE);
        }
        basicColorLayout = (LinearLayout) pages[initialPage].findViewById(R.id.basic_color_layout);
        memoryColorLayout = (LinearLayout) pages[initialPage].findViewById(R.id.memory_color_layout);
        titleView = pages[initialPage].findViewById(R.id.jibense);
    }

    /**
     * 选择颜色变化
     * @param color 颜色
     */
    private void onColorChanged(int color) {
        selectedColor = color;
    }

    /**
     * 点击颜色
     * @param isInstantApply 是否立即应用
     * @param v 视图
     */
    private void onColorItemClick(boolean isInstantApply, View v) {
        if (v.getTag() != null) {
            selectedColor = (int) v.getTag();
            dismiss();
            confirmSelection(isInstantApply);
        }
    }

    /**
     * 确认选择
     * @param isInstantApply 是否立即应用
     */
    private void confirmSelection(boolean isInstantApply) {
        if (listener != null && selectedColor != originColor) {
            listener.onColorConfirmed(selectedColor, viewPager.getCurrentItem() == 1 - initialPage || isInstantApply,
                    mode);
        }
    }

    /**
     * 样式颜色
     * @param view 视图
     * @param color 颜色
     * @param parent 父视图
     */
    private void styleColorSwatch(View view, @ColorInt int color, LinearLayout parent) {
        Drawable drawable = view.getBackground();
        if (drawable == null || !(drawable instanceof GradientDrawable) || getActivity() == null) {
            return;
        }
        Resources.Theme theme = getActivity().getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.all_line_gray, typedValue, true);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (color == -20000000) {
            background.setColor(0x00000000);
        } else {
            background.setColor(color);
        }
        if (parent == memoryColorLayout) {
            background.setStroke(1, typedValue.data);
        } else if (ColorUtils.isGrayish(color, -1) || color == -20000000) {
            background.setStroke(1, typedValue.data);
        } else {
            background.setStroke(1, 0x00000000);
        }
    }

    /**
     * Highlights the tab at page 0 or 1 with the rounded selected background, selected text color
     * and fake bold, and resets the other tab.
     */
    private void selectTab(int page) {
        if (page == 0) {
            //预设
            presetTabLayout.setBackground(selectedTabBackground);
            presetTab.setTextColor(selectedTextColor);
            presetTab.getPaint().setFakeBoldText(true);

            //调色板
            colorWheelTabLayout.setBackground(unselectedTabBackground);
            colorWheelTab.setTextColor(unselectedTextColor);
            colorWheelTab.getPaint().setFakeBoldText(false);
        } else {
            //预设
            presetTabLayout.setBackground(unselectedTabBackground);
            presetTab.setTextColor(unselectedTextColor);
            presetTab.getPaint().setFakeBoldText(false);

            //调色板
            colorWheelTabLayout.setBackground(selectedTabBackground);
            colorWheelTab.setTextColor(selectedTextColor);
            colorWheelTab.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 显示添加颜色菜单
     * @param view 视图
     * @param color 颜色
     */
    private void showAddColorMenu(View view, @ColorInt int color) {
        view.measure(0, 0);

        View contentView = LayoutInflater.from(context).inflate(R.layout.more_menu_add_color_to_basecolor_layout, null);
        View tv = contentView.findViewById(R.id.add_color_to_custom);
        tv.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(3f),
                ThemeUtils.resolveContextAttr(context, R.attr.paint_item_bg).data));
        popupHelper = new PopupHelper.PopupBuilder(context).setContentView(contentView)
                .setSize(DeviceUtils.dpToPx(160), DeviceUtils.dpToPx(110)).build();

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.dismiss();
                pickColor(color);
                dismiss();
            }
        });

        int x = (int) (view.getX() - view.getWidth() - DeviceUtils.dpToPx(80));
        int y = -DeviceUtils.dpToPx(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupHelper.showAtWithGravity(view, x, y, Gravity.LEFT | Gravity.TOP);
        } else {
            popupHelper.showAt(view, x, y);
        }
    }

    /**
     * Assumes findViews has run, since it fills basicColorLayout and memoryColorLayout and sets
     * the adapter on viewPager.
     */
    private void initContent() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage, false);
        colorSettingView.initPickColor();
        refreshBaseColor();
        loadMemoryColors();
    }

    /**
     * The custom item opens the base-color settings screen and closes the dialog. The top item
     * flips topVisible and notifies the listener only when one is set, though the popup closes
     * either way. The menu shows at basePickView, shifted right by the title bar width minus
     * 180dp.
     */
    private void showBaseColorMenu() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.more_menu_base_color_layout, null);
        View more = contentView.findViewById(R.id.base_color_more_content);
        more.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(3f),
                ThemeUtils.resolveContextAttr(context, R.attr.paint_item_bg).data));
        popupHelper = new PopupHelper.PopupBuilder(context).setContentView(contentView)
                .setSize(DeviceUtils.dpToPx(160), DeviceUtils.dpToPx(110)).build();

        final TextView tv = (TextView) contentView.findViewById(R.id.custom_base_color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.dismiss();
                Intent intent = new Intent(context, BaseColorSettingActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        TextView topTv = (TextView) contentView.findViewById(R.id.color_palette_top_tv);
        topTv.setVisibility(topVisible ? View.VISIBLE : View.INVISIBLE);
        LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.color_palette_top_linear);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    topVisible = !topVisible;
                    listener.onTopVisibleChanged(topVisible);
                }
                popupHelper.dismiss();
            }
        });

        int x = titleParent.getWidth() - DeviceUtils.dpToPx(180);
        popupHelper.showAt(basePickView, x, 0);
    }

    /**
     * Titles the grid with the official name for the system palette; otherwise it uses the model's
     * title, falling back to the generic custom label when that title is null or empty.
     */
    private void refreshBaseColor() {
        BaseColorModel baseColorModel = PaletteManager.getInstance().getCurrentColorModel();
        if (baseColorModel.isSystemColor()) {
            titleView.setText(ResourceHelper.getString(R.string.offical_base_color));
        } else {
            String title = baseColorModel.getTitle();
            if (title == null || title.isEmpty()) {
                title = ResourceHelper.getString(R.string.custom_base_color);
            }
            titleView.setText(title);
        }
        addColorGrid(baseColorModel.getColors(), basicColorLayout, false);
    }

    /**
     * Unboxes the map values in insertion order; addColorGrid then reverses them for display.
     */
    private void loadMemoryColors() {
        Object[] objArray = memoryColors.values().toArray();
        int[] memoryColorArray = new int[objArray.length];
        for (int i = 0; i < objArray.length; i++) {
            memoryColorArray[i] = (Integer) objArray[i];
        }
        addColorGrid(memoryColorArray, memoryColorLayout, true);
    }

    /**
     * Does nothing without a listener; otherwise closes the dialog and then reports the added
     * color.
     */
    public void pickColor(@ColorInt int color) {
        if (listener != null) {
            dismiss();
            listener.onColorAdded(color);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    /**
     * Call before the dialog is shown. onCreateView hands both values to the color-setting view,
     * and confirmSelection compares against originColor.
     */
    public void setColor(@ColorInt int color) {
        selectedColor = color;
        originColor = color;
    }

    public void setTopVisible(boolean isTopVisible) {
        topVisible = isTopVisible;
    }

    public void setMemoryColors(LinkedHashMap<String, Integer> memoryColors) {
        this.memoryColors = memoryColors;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as back or tapping outside, still commits a changed color, marked
        // immediate only if the color-setting page is showing.
        super.onCancel(dialog);
        confirmSelection(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_yushe:
                viewPager.setCurrentItem(0);
                break;
            case R.id.textview_tiaoseban:
                viewPager.setCurrentItem(1);
                break;
            case R.id.base_color_pick:
                showBaseColorMenu();
                break;
            case R.id.memory_color_pick:
                // The dialog closes even when no listener is set to handle the memory pick.
                dismiss();
                if (listener != null) {
                    listener.onMemoryPickClicked();
                }
                break;
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_palette, container, false);
        applyBackground(getDialog().getWindow(), view);
        int paletteRound = DensityUtil.dpToPx(8);
        selectedTabBackground = DrawableFactory.roundedDrawable(new float[]{paletteRound, paletteRound,
                        paletteRound, paletteRound, 0, 0, 0, 0},
                ThemeUtils.resolveContextAttr(context, R.attr.dialog_bg_color).data);
        unselectedTabBackground = new ColorDrawable(Color.TRANSPARENT);
        selectedTextColor = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
        unselectedTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;

        // Any stored value other than 0 or 1 falls back to 0, so the grid page defaults to the
        // first position.
        initialPage = PaletteManager.getInstance().getBrushSize();
        if (initialPage < 0 || initialPage > 1) {
            initialPage = 0;
        }
        pages[initialPage] = inflater.inflate(R.layout.view_palette_yushe, null);
        colorSettingView = (ColorSettingView) inflater.inflate(R.layout.view_palette_quse, null);
        colorSettingView.setOriginColor(originColor);
        colorSettingView.setNewColor(selectedColor);
        colorSettingView.setAddColorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    int color = (int) v.getTag();
                    pickColor(color);
                }
            }
        });
        // The color-setting view fills whichever slot the grid page did not take.
        pages[1 - initialPage] = colorSettingView;
        findViews(view);
        bindListeners();
        initContent();

        titleParent.setBackground(DrawableFactory.roundedDrawable(new float[]{paletteRound, paletteRound,
                        paletteRound, paletteRound, 0, 0, 0, 0},
                ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        // Runs after initContent has set the adapter and the page, so the highlighted tab matches
        // the page actually shown.
        selectTab(viewPager.getCurrentItem());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gives the window the precomputed dialogWidth and lets its height wrap the content.
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
