/*
 * Phone-layout panel for the liquefy tool's settings. After inflation, onFinishInflate looks up
 * the child views, routes their clicks to onClick and sets up the size and strength sliders. init
 * then fills the sliders, icon and label from the liquefy setting held by PaletteManager and
 * passes the current type to the ToolSettings listener. Dragging a slider sends live values to the
 * listener, and on release the value is written into the setting and saved. The type row opens a
 * six-item drop-down that feeds liquidTypeChoose, which calls init again; the recreate row opens a
 * one-slider popup.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RRelativeLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.paint.model.LiquefySetting;
import net.melteria.draw.view.BrushSettingView;
import net.melteria.draw.view.PopupHelper;

import util.common.DensityUtil;

import app.state.PaletteManager;

import tool.ToolSettings;

import app.crypto.StringCipher;

public class LiquefySettingPhoneView extends LinearLayout implements BrushSettingView.BrushSettingListener, View.OnClickListener {


    private BrushSettingView liquid_size;

    /**
     * Receives every tool change; it stays null until setLiquidListener is called, and while it is
     * null onClick ignores all taps.
     */
    ToolSettings liquidListener;
    private BrushSettingView liquid_strength;
    private RRelativeLayout liquid_recreate;
    private RRelativeLayout liquid_reset;
    private RRelativeLayout liquefy_type_layout;
    private ImageView liquefy_type_iv;
    private TextView liquefy_type_tv;
    private View liquefy_sure, liquefy_close;
    /**
     * Remembered from the last init call so that liquidTypeChoose can run init again after a new
     * type is picked.
     */
    private BaseActivity mActivity;

    public LiquefySettingPhoneView(Context context) {
        super(context);
    }

    public LiquefySettingPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiquefySettingPhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiquefySettingPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The type number is used directly as an index into getLiquefySettingItems, so the item list
     * must hold each type at its own index. The setting is saved only when the type really changes
     * or there was no current type; picking 3 while 3 is current skips the save. init then
     * refreshes the icon, label and sliders and sends the mode to the listener.
     */
    private void liquidTypeChoose(int type) {
        if (liquidListener == null)
            return;
        LiquefySetting liquefySetting = PaletteManager.getInstance().getLiquefySetting();
        LiquefySetting.LiquefySettingItem curType = liquefySetting.getCurType();
        LiquefySetting.LiquefySettingItem liquefySettingItem = liquefySetting.getLiquefySettingItems().get(type);
        liquefySetting.setCurType(liquefySettingItem);
        if (curType == null || curType.getType() != type)
            PaletteManager.getInstance().saveLiquefySetting();
        init(mActivity);
    }

    private void showSelectItemDialog(View view) {
        ViewGroup liquidRecreateSettingLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.liquefy_setting_phone_dialog, null);
        LinearLayout bubbleView = liquidRecreateSettingLayout.findViewById(R.id.bubbleView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubbleView.getLayoutParams();
        // Width is the anchor width minus 10dp, capped at 200dp, and the remainder is split as a
        // left margin. At density 3 with an 800px anchor: min(770, 600) = 600 and margin (800 - 30
        // - 600) / 2 = 85; with a 300px anchor: width 270 and margin 0.
        params.width = Math.min(view.getMeasuredWidth() - DensityUtil.dpToPx(10), DensityUtil.dpToPx(200));
        params.leftMargin = Math.max(0, (view.getMeasuredWidth() - DensityUtil.dpToPx(10) - params.width) / 2);
        View liquid_push_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_push);
        View smooth_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_smooth);
        View liquid_right_rotate_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_right_rotate);
        View liquid_left_rotate_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_left_rotate);
        View liquid_shrink_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_shrink);
        View liquid_inflate_item = liquidRecreateSettingLayout.findViewById(R.id.liquid_inflate);

        View smooth_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_smooth_sel_iv);
        View liquid_right_rotate_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_right_rotate_sel_iv);
        View liquid_left_rotate_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_left_rotate_sel_iv);
        View liquid_shrink_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_shrink_sel_iv);
        View liquid_inflate_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_inflate_sel_iv);
        View liquid_push_sel_iv = liquidRecreateSettingLayout.findViewById(R.id.liquid_push_sel_iv);
        // Type numbers used throughout: 0 push (also any unknown value), 1 inflate, 2 shrink, 3
        // right rotate, 4 left rotate, 5 smooth. Only the check mark of the current type is made
        // visible.
        int type1 = PaletteManager.getInstance().getLiquefySetting().getCurType().getType();
        switch (type1) {
            case 5:
                smooth_sel_iv.setVisibility(VISIBLE);
                break;
            case 4:
                liquid_left_rotate_sel_iv.setVisibility(VISIBLE);
                break;
            case 3:
                liquid_right_rotate_sel_iv.setVisibility(VISIBLE);
                break;
            case 2:
                liquid_shrink_sel_iv.setVisibility(VISIBLE);
                break;
            case 1:
                liquid_inflate_sel_iv.setVisibility(VISIBLE);
                break;
            default:
                liquid_push_sel_iv.setVisibility(View.VISIBLE);
                break;
        }

        PopupHelper mPopupHelper = new PopupHelper.PopupBuilder(getContext())
                .setContentView(liquidRecreateSettingLayout)
                .setFocusable(false)
                .setDimAmount(1f)
                .setOutsideTouchable(true)
                .setClippingEnabled(true)
                .setAutoDismiss(true)
                .build();
        mPopupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        // The negative y offset lifts the popup by the anchor's height plus the content's measured
        // height, so it is meant to open above the type row.
        mPopupHelper.showAsDropDown(view, 0, (-view.getMeasuredHeight()) - liquidRecreateSettingLayout.getMeasuredHeight());

        // The popup is dismissed before the type is chosen. The -1 default means a click from any
        // other id changes nothing.
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupHelper.dismiss();
                int liquidType = -1;
                int i = v.getId();
                if (i == R.id.liquid_push) {
                    liquidType = 0;
                } else if (i == R.id.liquid_smooth) {
                    liquidType = 5;
                } else if (i == R.id.liquid_right_rotate) {
                    liquidType = 3;

                } else if (i == R.id.liquid_left_rotate) {
                    liquidType = 4;

                } else if (i == R.id.liquid_shrink) {
                    liquidType = 2;

                } else if (i == R.id.liquid_inflate) {
                    liquidType = 1;

                }
                if (liquidType != -1)
                    liquidTypeChoose(liquidType);
            }
        };
        liquid_push_item.setOnClickListener(clickListener);
        smooth_item.setOnClickListener(clickListener);
        liquid_right_rotate_item.setOnClickListener(clickListener);
        liquid_left_rotate_item.setOnClickListener(clickListener);
        liquid_shrink_item.setOnClickListener(clickListener);
        liquid_inflate_item.setOnClickListener(clickListener);

    }

    /**
     * The popup holds one slider, and its value is sent to the listener in two ways: continuously
     * through setSpacing while dragging, and once through setJitter when the popup closes.
     */
    private void showRecreateSettingView(View view) {
        if (getContext() == null)
            return;
        ViewGroup liquidRecreateSettingLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.liquid_recreate_setting_layout, null);

        BrushSettingView liquidRecreate = liquidRecreateSettingLayout.findViewById(R.id.liquid_recreate_seekbar);

        // Slider from 0 to 1 in steps of 0.01; of all the callbacks, only value changes do
        // anything.
        liquidRecreate.setupInfo(null, StringCipher.decrypt("lvTejeb/"), 0, 1, 0, BrushSettingView.SettingType.SLIDER, 0.01f, new BrushSettingView.BrushSettingListener() {
            @Override
            public void onSwitchCheckListener(BrushSettingView settingView, boolean isChecked) {

            }

            @Override
            public void onValueChangeListener(BrushSettingView settingView, float valueFromProgress) {
                if (settingView == liquidRecreate) {
                    liquidListener.setSpacing(valueFromProgress);
                }
            }

            @Override
            public void onClickEditValueView(BrushSettingView settingView) {

            }

            @Override
            public void onStartTrackListener(BrushSettingView settingView) {

            }

            @Override
            public void onStopTrackListener(BrushSettingView settingView, float currentValue) {

            }

            @Override
            public void onRequestGetPreview() {

            }

        });
        // The slider restarts at 1 each time the popup opens, so no earlier value is carried over.
        liquidRecreate.setProgressFromBrushValue(1);

        PopupHelper mPopupHelper = new PopupHelper.PopupBuilder(getContext())
                .setContentView(liquidRecreateSettingLayout)
                .setFocusable(false)
                .setDimAmount(1f)
                .setOutsideTouchable(true)
                .setClippingEnabled(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (liquidListener != null) {
                            float currentValue = liquidRecreate.getValue();
                            // Only a value below 1.0 is passed on at dismiss; leaving the slider
                            // at its starting value of 1 sends nothing to setJitter.
                            if (currentValue < 1.0f)
                                liquidListener.setJitter(true, currentValue);
                        }
                    }
                })
                .setAutoDismiss(true)
                .build();
        mPopupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        // Shifted left by a quarter of the content width and raised above the anchor with a 3dp
        // gap.
        mPopupHelper.showAsDropDown(view, -liquidRecreateSettingLayout.getMeasuredWidth() / 4, (-view.getMeasuredHeight()) - liquidRecreateSettingLayout.getMeasuredHeight() - DensityUtil.dpToPx(3));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every id looked up here must exist in the inflated layout; a missing one leaves a null
        // field, and the setOnClickListener calls below would then throw.
        liquid_recreate = findViewById(R.id.liquid_recreate_phone);
        liquid_reset = findViewById(R.id.liquid_reset_phone);
        liquefy_type_iv = findViewById(R.id.liquefy_type_iv);
        liquefy_type_tv = findViewById(R.id.liquefy_type_tv);
        liquefy_type_layout = findViewById(R.id.liquefy_type_layout);
        liquefy_sure = findViewById(R.id.liquefy_sure);
        liquefy_close = findViewById(R.id.liquefy_close);

        liquid_recreate.setOnClickListener(this);
        liquid_reset.setOnClickListener(this);
        liquefy_type_layout.setOnClickListener(this);
        liquefy_sure.setOnClickListener(this);
        liquefy_close.setOnClickListener(this);
        liquid_size = findViewById(R.id.liquid_size_phone);
        liquid_strength = findViewById(R.id.liquid_strength_phone);

        // Size runs from 0.01 to 1 and strength from 0 to 1, both shown as percent with a 0.01
        // step. This view handles callbacks from both.
        liquid_size.setupInfo(null, StringCipher.decrypt("ldHUgc7I"), 0.01f, 1, 0, BrushSettingView.SettingType.PERCENT, 0.01f, this, false, false, false, false);
        liquid_strength.setupInfo(null, StringCipher.decrypt("ld3UgdvW"), 0, 1, 0, BrushSettingView.SettingType.PERCENT, 0.01f, this, false, false, false, false);
    }


    /**
     * Must run after onFinishInflate, because it uses the sliders, and needs a non-null current
     * type, because curType is used without a check. Width is one value for the whole setting,
     * while strength is read from the current type's own item.
     */
    public void init(BaseActivity activity) {
        mActivity = activity;
        LiquefySetting liquefySetting = PaletteManager.getInstance().getLiquefySetting();
        String type_string = "";
        int iconId = R.mipmap.liquid_push;
        LiquefySetting.LiquefySettingItem curType = liquefySetting.getCurType();
        liquid_size.setProgressFromBrushValue(liquefySetting.getWidth());
        liquid_strength.setProgressFromBrushValue(curType.getStrength());
        switch (curType.getType()) {
            case 5:
                type_string = StringCipher.decrypt("luDMgcX9");
                iconId = R.mipmap.liquid_smooth;
                break;
            case 4:
                type_string = StringCipher.decrypt("ldbIgvb7idTC");
                iconId = R.mipmap.liquid_rotate_left;
                break;
            case 3:
                type_string = StringCipher.decrypt("le7dgvb7idTC");
                iconId = R.mipmap.liquid_rotate_right;
                break;
            case 2:
                type_string = StringCipher.decrypt("luzhgfH4");
                iconId = R.mipmap.liquid_shrink;
                break;
            case 1:
                type_string = StringCipher.decrypt("lujHgdDl");
                iconId = R.mipmap.liquid_inflate ;
                break;
            case 0:
            case -1:
            default:
                // Types 0, -1 and any unknown value all show the push icon and label.
                type_string = StringCipher.decrypt("lu/G");
                iconId = R.mipmap.liquid_push;
                break;
        }
        // The mode is sent on every init, so a type chosen in the drop-down reaches the listener
        // through this line.
        if (liquidListener != null)
            liquidListener.setMode(curType.getType());
        liquefy_type_iv.setImageResource(iconId);
        liquefy_type_tv.setText(type_string);
    }

    @Override
    public void onSwitchCheckListener(BrushSettingView settingView, boolean isChecked) {

    }


    /**
     * Only the size slider notifies the listener when tracking starts; the strength slider does
     * nothing here.
     */
    @Override
    public void onStartTrackListener(BrushSettingView settingView) {

        if (settingView == liquid_size) {
            if (liquidListener != null)
                liquidListener.onEnd();
        }
    }

    /**
     * Width is stored on the shared setting, while strength is stored on the current type's item,
     * so each type keeps its own strength. The setting is saved after either slider is released,
     * but nothing is saved when there is no current type.
     */
    @Override
    public void onStopTrackListener(BrushSettingView settingView, float currentValue) {


        LiquefySetting liquefySetting = PaletteManager.getInstance().getLiquefySetting();
        LiquefySetting.LiquefySettingItem curType = liquefySetting.getCurType();
        if (curType == null)
            return;
        if (settingView == liquid_size) {
            liquefySetting.setWidth(currentValue);

            if (liquidListener != null)
                liquidListener.onCancel();
        } else if (settingView == liquid_strength) {
            curType.setStrength(currentValue);
        }
        PaletteManager.getInstance().saveLiquefySetting();
    }

    public void setLiquidListener(ToolSettings liquidListener) {
        this.liquidListener = liquidListener;
    }

    /**
     * Values sent while dragging are not stored in the setting; only onStopTrackListener writes
     * and saves them.
     */
    @Override
    public void onValueChangeListener(BrushSettingView settingView, float valueFromProgress) {
        if (liquidListener != null) {
            if (settingView == liquid_size) {
                liquidListener.setHardness(valueFromProgress);
            } else if (settingView == liquid_strength) {
                liquidListener.setSize(valueFromProgress);
            }
        }
    }

    @Override
    public void onClickEditValueView(BrushSettingView settingView) {

    }

    @Override
    public void onRequestGetPreview() {

    }


    /**
     * Each tappable child either opens one of the two popups or calls a single listener method;
     * taps are dropped entirely while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (liquidListener == null)
            return;
        if (v == liquefy_type_layout) {
            showSelectItemDialog(liquefy_type_layout);
        } else if (v == liquid_recreate) {
            showRecreateSettingView(liquid_recreate);
        } else if (v == liquefy_sure) {
            liquidListener.onClear();
        } else if (v == liquefy_close) {
            liquidListener.onStart();
        } else if (v == liquid_reset) {
            liquidListener.reset();
        }
    }
}
