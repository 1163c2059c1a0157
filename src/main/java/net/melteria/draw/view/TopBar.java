/*
 * Builds an app bar by inflating a toolbar layout into this AppBarLayout and wiring its title,
 * right-hand text, right-hand icon and a second title icon, colored from theme attributes.
 * Construction reads the TopBar styleable and installs the toolbar as the host activity's support
 * action bar. It also makes the navigation button finish that activity, so the view works only
 * inside an AppCompatActivity. Public setters and getters let screens change text, icons, tints,
 * visibility and click handlers, and onUiModeChange reapplies theme colors when the UI mode
 * switches.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import theme.UiModeListener;
import theme.ThemeUtils;

import app.crypto.StringCipher;

/**
 * 标题栏
 */
public class TopBar extends AppBarLayout implements UiModeListener {
    /**
     * Host activity, set in initView; the default navigation listeners call finish on it.
     */
    AppCompatActivity activity;
    private ImageView imageView_right;

    private RelativeLayout mid_rl;
    private TextView textView_right;
    private TextView textView_title;
    private Toolbar toolbar;
    /**
     * Extra icon next to the title; it is recolored on a mode change only while visible.
     */
    private ImageView title_right_iv;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Inflated without a parent and then added, so layout params from the layout root are not
        // applied and addView supplies its defaults.
        this.toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.view_topbar, null, false);
        addView(toolbar);
        ThemeHelper.setViewNavBarColor(toolbar, ThemeUtils.resolveContextAttr(getContext(), R.attr.top_bar_color).data);
        this.textView_title = (TextView) toolbar.findViewById(R.id.textView_app_name);
        mid_rl = toolbar.findViewById(R.id.mid_rl);
        title_right_iv = toolbar.findViewById(R.id.title_right_iv);
        this.textView_right = (TextView) toolbar.findViewById(R.id.textView_right);
        this.imageView_right = (ImageView) toolbar.findViewById(R.id.imageView_right);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TopBar);
        // Styleable entries are read by position: 4 is the title, 3 the right text, 0 the right
        // icon, 2 the right-side visibility mode and 1 the navigation icon.
        String title = typedArray.getString(4);
        this.textView_title.setText(title);
        textView_title.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.title_text_color).data));
        String rightText = typedArray.getString(3);
        this.textView_right.setText(rightText);
        textView_right.setTextColor(ThemeHelper.getNavBarTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.title_text_color).data));
        Drawable rightIcon = typedArray.getDrawable(0);
        imageView_right.setImageDrawable(rightIcon);
        // The right icon is tinted with the theme's icon color right after it is set; each icon
        // setter below repeats this step.
        setRightIconColor();
        // 0 hides both right views, 1 shows only the text, and any other value shows only the
        // icon.
        int rightIconAndTextVisible = typedArray.getInt(2, 0);
        if (rightIconAndTextVisible == 0) {
            this.textView_right.setVisibility(View.GONE);
            this.imageView_right.setVisibility(View.GONE);
        } else if (rightIconAndTextVisible == 1) {
            this.textView_right.setVisibility(View.VISIBLE);
            this.imageView_right.setVisibility(View.GONE);
        } else {
            this.textView_right.setVisibility(View.GONE);
            this.imageView_right.setVisibility(View.VISIBLE);
        }
        if (getContext() instanceof AppCompatActivity) { //绑定到activity
            activity = (AppCompatActivity) getContext();
            // The toolbar becomes the activity's support action bar, and the action bar's own
            // title is turned off so only textView_title shows text.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getTheme();
            // -1 marks an absent attribute, in which case the default left arrow is used.
            int navigationIcon = typedArray.getResourceId(1, -1);
            if (navigationIcon != -1) {
                toolbar.setNavigationIcon(navigationIcon);
            } else {
                toolbar.setNavigationIcon(R.mipmap.ic_left_arrow);
            }
            // Tinting comes after the icon is set because setNavigationIconColor does nothing
            // without an icon.
            setNavigationIconColor(ThemeUtils.resolveContextAttr(context, R.attr.topbar_icon_color).data);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            // A context that is not an AppCompatActivity aborts construction with a
            // RuntimeException whose message comes from StringCipher.decrypt.
            throw new RuntimeException(app.crypto.StringCipher.decrypt("mf3ujMfxhPXGNREAMx8MHgUVMQIdBwIIBAmU2cOM3uuJyOI="));
        }
        // Recycled only on the success path, after every attribute has been read.
        typedArray.recycle();
    }

    private void setRightIconColor() {
        ThemeHelper.setImageTint(imageView_right, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data);
    }

    public ImageView getImageView_right() {
        return this.imageView_right;
    }

    public RelativeLayout getMid_rl() {
        return mid_rl;
    }

    public TextView getTextView_right() {
        return this.textView_right;
    }

    public TextView getTextView_title() {
        return this.textView_title;
    }

    public String getTitle() {
        return this.textView_title.getText().toString();
    }

    public ImageView getTitle_right_iv() {
        return title_right_iv;
    }

    public void hiddenRightIconAndText() {
        this.textView_right.setVisibility(View.GONE);
        this.imageView_right.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int baseMode) {
        // One TypedValue is reused for every theme lookup here; each resolveAttribute overwrites
        // it.
        TypedValue colorPrimary = new TypedValue();
        theme.resolveAttribute(R.attr.title_text_color, colorPrimary, true);
        textView_title.setTextColor(ThemeHelper.getNavBarTextColor(colorPrimary.data));
        theme.resolveAttribute(R.attr.top_bar_color, colorPrimary, true);
        ThemeHelper.setViewNavBarColor(toolbar, colorPrimary.data);
        // Resets the navigation icon to the default arrow, replacing any custom icon, and retints
        // it for the new mode.
        this.toolbar.setNavigationIcon(R.mipmap.ic_left_arrow);
        setNavigationIconColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data);
        if (title_right_iv.getVisibility() == View.VISIBLE) {
            theme.resolveAttribute(R.attr.paint_icon_tink, colorPrimary, true);
            ThemeUtils.tintImageView(title_right_iv, ThemeUtils.resolveContextAttr(getContext(), R.attr.paint_icon_tink).data);
        }

    }

    /**
     * Colors the toolbar itself, not this AppBarLayout.
     */
    public void setBgColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setNavigationClickListener(OnClickListener clickListener) {
        // Null restores the default action of finishing the host activity.
        if (clickListener == null) {
            this.toolbar.setNavigationOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    activity.finish();
                }
            });
            return;
        }
        this.toolbar.setNavigationOnClickListener(clickListener);
    }

    public void setNavigationIcon(int id) {
        this.toolbar.setNavigationIcon(id);
    }

    public void setNavigationIconColor(int color) {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            // The raw color is first mapped through ThemeHelper.getNavBarIconColor. The icon is
            // then wrapped so DrawableCompat can tint it, and set back on the toolbar.
            color = ThemeHelper.getNavBarIconColor(color);
            Drawable drawable = DrawableCompat.wrap(this.toolbar.getNavigationIcon());
            DrawableCompat.setTint(drawable, color);
            toolbar.setNavigationIcon(drawable);
        }

    }

    public void setNavigationIcon(Drawable drawable) {
        this.toolbar.setNavigationIcon(drawable);
    }

    public void setRightIconBitmap(Bitmap bitmap) {
        this.imageView_right.setImageBitmap(bitmap);
        setRightIconColor();
    }

    public void setRightIconByTheme(Resources.Theme newTheme, int attrId) {
        TypedValue colorPrimary = new TypedValue();
        // The attribute is resolved to a resource id, so attrId must point to a drawable in
        // newTheme.
        newTheme.resolveAttribute(attrId, colorPrimary, true);
        this.imageView_right.setImageResource(colorPrimary.resourceId);
        setRightIconColor();
    }

    public void setRightIconClickListener(OnClickListener l) {
        this.imageView_right.setOnClickListener(l);
    }

    public void setRightIconDrawable(int id) {
        this.imageView_right.setImageResource(id);
        setRightIconColor();
    }

    public void setRightIconDrawable(Drawable drawable) {
        this.imageView_right.setImageDrawable(drawable);
        setRightIconColor();
    }

    public void setRightText(String text) {
        // Null or empty text hides the right text without touching the icon; otherwise the text is
        // shown with the new value.
        if (TextUtils.isEmpty(text)) {
            this.textView_right.setVisibility(View.GONE);
            return;
        }
        this.textView_right.setVisibility(View.VISIBLE);
        this.textView_right.setText(text);
    }

    public void setRightText(String text, OnClickListener onClickListener) {
        // The listener is attached only when the text is non-empty; with empty text any earlier
        // listener stays.
        if (TextUtils.isEmpty(text)) {
            this.textView_right.setVisibility(View.GONE);
            return;
        }
        this.textView_right.setVisibility(View.VISIBLE);
        this.textView_right.setText(text);
        this.textView_right.setOnClickListener(onClickListener);
    }

    public void setRightTextBgRoundCorner() {
        int radius = ScreenUtils.dpToPx(3);
        // RoundRectShape takes x and y radii for each of the four corners, so eight equal 3dp
        // values round every corner alike.
        float[] radii = new float[]{(float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable bg = new ShapeDrawable(rr);
        TypedValue typedValue = new TypedValue();
        // Fill and text colors come from theme attributes, so the button follows the current
        // theme.
        getContext().getTheme().resolveAttribute(R.attr.top_bar_btn_bg, typedValue, true);
        bg.getPaint().setColor(typedValue.data);
        textView_right.setBackground(bg);
        getContext().getTheme().resolveAttribute(R.attr.top_bar_btn_txt, typedValue, true);
        textView_right.setTextColor(typedValue.data);
        // Margin and horizontal padding are applied only when the layout params are
        // Toolbar.LayoutParams; otherwise only the colors change.
        if (textView_right.getLayoutParams() instanceof Toolbar.LayoutParams) {
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) textView_right.getLayoutParams();
            lp.rightMargin = DensityUtil.dpToPx(15);
            textView_right.setLayoutParams(lp);
            textView_right.setPadding(DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12), 0);
        }
    }

    public void setRightTextClickListener(OnClickListener onClickListener) {
        this.textView_right.setOnClickListener(onClickListener);
    }

    public void setRightTextCompoundDrawable(Drawable left, Drawable right) {
        // setCompoundDrawables uses each drawable's existing bounds, so callers must set them
        // first; the top and bottom drawables are cleared.
        this.textView_right.setCompoundDrawables(left, null, right, null);
    }

    /**
     * Disables the right text and styles it as the same rounded button as
     * setRightTextBgRoundCorner, but with the theme's disabled colors.
     */
    public void setRightTextUnEnable() {
        textView_right.setEnabled(false);
        int radius = ScreenUtils.dpToPx(3);
        float[] radii = new float[]{(float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable bg = new ShapeDrawable(rr);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.topic_create_unenable_btn_bg_color, typedValue, true);
        bg.getPaint().setColor(typedValue.data);
        textView_right.setBackground(bg);
        getContext().getTheme().resolveAttribute(R.attr.topic_create_unenable_btn_text_color, typedValue, true);
        textView_right.setTextColor(typedValue.data);
        if (textView_right.getLayoutParams() instanceof Toolbar.LayoutParams) {
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) textView_right.getLayoutParams();
            lp.rightMargin = DensityUtil.dpToPx(15);
            textView_right.setLayoutParams(lp);
            textView_right.setPadding(DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12), 0);
        }
    }

    public void setTitle(String title) {
        this.textView_title.setText(title);
    }

    public void setTitle(int resid) {
        this.textView_title.setText(getContext().getResources().getString(resid));
    }

    public void setTitleColor(int color) {
        this.textView_title.setTextColor(color);
    }

    /**
     * Each show method sets both right views, so the last call decides which of them is visible.
     */
    public void showRightIcon() {
        this.textView_right.setVisibility(View.GONE);
        this.imageView_right.setVisibility(View.VISIBLE);
    }

    public void showRightIconAndText() {
        this.textView_right.setVisibility(View.VISIBLE);
        this.imageView_right.setVisibility(View.VISIBLE);
    }

    public void showRightText() {
        this.textView_right.setVisibility(View.VISIBLE);
        this.imageView_right.setVisibility(View.GONE);
    }
}
