/*
 * A button that swaps its label for a progress spinner while busy. Every constructor chains to
 * init, which inflates view_loading_button into this view, binds the label and spinner, then
 * applies the styled text and text color. setBusy and setUnBusy each change state only on a real
 * transition, so repeated calls do nothing.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melteria.draw.R;

/**
 * Desc   : 带Loading按钮
 */
public class LoadingButtonView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView showingText;
    private boolean isBusy = false;
    /**
     * Background color captured at construction, restored when busy ends; stays 0 (transparent)
     * when the background was not a plain ColorDrawable.
     */
    private int preColor;

    public LoadingButtonView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_button, this, true);
        initView();
        initAttr(context, attrs);
    }

    /**
     * 获取属性
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingButtonView);
        // Index 0 of the LoadingButtonView styleable is read as the label text and index 1 as its
        // color.
        String text = typedArray.getString(0);
        showingText.setText(text);

        // The default -1 is opaque white in ARGB form.
        int textColor = typedArray.getColor(1, -1);
        showingText.setTextColor(textColor);

        typedArray.recycle();
    }

    /**
     * 初始化
     */
    private void initView() {
        showingText = findViewById(R.id.textView_title);
        progressBar = findViewById(R.id.progressBar_loading);

        if (getBackground() instanceof ColorDrawable) {
            preColor = ((ColorDrawable) getBackground()).getColor();
        }
    }

    public boolean isBusy() {
        return isBusy;
    }

    /**
     * 设置繁忙状态
     */
    public void setBusy() {
        if (!isBusy) {
            isBusy = true;
            showingText.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            // While busy the background turns white, replacing whatever color was set.
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 取消繁忙状态
     */
    public void setUnBusy() {
        if (isBusy) {
            isBusy = false;
            showingText.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            setBackgroundColor(preColor);
        }
    }
}
