/*
 * Runs a dialog where the user types a canvas width and height, either as pixels or as a length
 * turned into pixels at the dpi, and sees the resulting layer count and the allowed range. Callers
 * set the mode, limits and defaults through the setters before the dialog builds its view, because
 * onCreateView reads them once to fill the fields and labels. Text watchers cut long pixel input,
 * recolor invalid values and refresh the layer label through updateLayerCount. The confirm button
 * repeats the checks and, when all pass, hands the size and layer count to the RoomSizeListener
 * and dismisses.
 */
package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.ParsePosition;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class CreateRoomCanvasRateView extends BaseDialogFragment implements View.OnClickListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface RoomSizeListener {
        /**
         * widthCm and heightCm are 0 in pixel mode; maxLayer receives the raw count from
         * updateLayerCount, not the value shown divided by pixelsPerLayer.
         */
        void onSizeSet(int widthPx, int heightPx, float widthCm, float heightCm, int DPI, boolean usePixel, int maxLayer);
    }

    private Activity activity;

    private EditText widthInput;
    private EditText heightInput;
    private View sureButton;
    private View widthLayout;
    private View heightLayout;
    private View widthUnit;
    private View sizeSettingLayout;
    private ImageView backButton;

    private int itemTextColor;
    private int boldTextColor;
    private int errorColor;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private TextView sizeLimitsText;

    private RoomSizeListener listener;

    private TextView titleView;

    //是否是像素画
    private boolean pixelCanvas;
    //是否使用像素
    private boolean usePixels;
    /**
     * Pixel limits for each side, checked by the watchers, updateLayerCount and validateInput;
     * both stay 0 unless set, and then any positive size is rejected.
     */
    private int minSize;
    private int maxSize;
    private TextView maxLayerText;

    private int defaultWidth;
    private int defaultHeight;
    private float defaultWidthCm;
    /**
     * Length defaults, shown with one decimal when pixel mode is off.
     */
    private float defaultHeightCm;

    private int minLayer;
    private int maxLayer;

    /**
     * Length limits derived from minSize and maxSize in updateSizeLimits, rounded to one decimal
     * to match the label.
     */
    private float minSizeCm;
    private float maxSizeCm;
    /**
     * Codes stored in SizeResult.errorCode; only SIZE_OK lets a computed size be used.
     */
    private static final int SIZE_OK = 0;
    private static final int SIZE_MEASURE_ERROR = 1;
    private static final int SIZE_UNKNOWN_ERROR = 2;

    /**
     * Default-locale formatter; onCreateView limits it to one fraction digit without grouping
     * before any length is formatted.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Conversion factors: pixels = length / mmPerInch * dpi, so 50 at 300 dpi gives about 590.55,
     * rounded to 591.
     */
    private int dpi = 300;
    private float mmPerInch = 25.4f;

    /**
     * Range used by validateInput only when validateBoth is true.
     */
    private int minPixel = 10;
    private int maxPixel = 600;

    /**
     * Divisor applied to the layer count before it is shown.
     */
    private int pixelsPerLayer = 4;

    public CreateRoomCanvasRateView() {
        // Pixel mode is the default until setUsePixels changes it.
        usePixels = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for theme lookups and the layer computation in updateLayerCount.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure_btn) {
            // Confirming needs a listener, a positive layer count, both fields in range and a
            // passing dpi check; otherwise the click is ignored and the dialog stays open.
            if (listener != null) {
                int layerCount = updateLayerCount();
                if (layerCount > 0) {
                    if (validateInput(widthInput, false) && validateInput(heightInput, false) && validateInput(null, true)) {
                        int dpi1 = dpi;
                        // Pixel mode sends the typed integers with zero lengths; a parse failure
                        // is swallowed and nothing is sent.
                        if (usePixels) {
                            try {
                                int widthPx = Integer.valueOf(widthInput.getText().toString());
                                int heightPx = Integer.valueOf(heightInput.getText().toString());
                                listener.onSizeSet(widthPx, heightPx, 0, 0, dpi1, usePixels, layerCount);
                                dismiss();
                            } catch (NumberFormatException e) {
                            }
                        } else {
                            // Length mode converts both fields through computeSize and sends
                            // pixels and lengths only when no error was recorded.
                            SizeResult result = computeSize(true);
                            if (result.errorCode == SIZE_OK) {
                                int widthPx = result.widthPx;
                                int heightPx = result.heightPx;
                                listener.onSizeSet(widthPx, heightPx, result.widthCm, result.heightCm, dpi1, usePixels, layerCount);
                                dismiss();
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.back) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_canvas_rate_create_room, container, false);
        // The format settings come first because initViews formats the default lengths with them.
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setGroupingUsed(false);
        applyBackground(getDialog().getWindow(), view);
        initViews(view);
        // Watchers are bound after initViews fills the fields, so the default text does not
        // trigger them; initViews refreshes the layer label itself.
        bindListeners();
        initExtra();
        return view;
    }

    private void initExtra() {
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In pixel mode a fifth digit replaces the text with its first four, which
                // re-enters this watcher with the shorter text.
                clipText(widthInput, s, 4);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is skipped, leaving its color and the layer label as they were.
                if (!TextUtils.isEmpty(s.toString())) {
                    truncateText(widthInput, s, 4);
                    try {
                        String text = s.toString();
                        // The layer label is only refreshed for values inside the active limits,
                        // pixel or length; parse failures are ignored.
                        if (usePixels) {
                            int sizeText = Integer.valueOf(text);
                            if (sizeText >= minSize && sizeText <= maxSize) {
                                updateLayerCount();
                            }
                        } else {
                            float sizeText = Integer.valueOf(text);
                            if (sizeText >= minSizeCm && sizeText <= maxSizeCm) {
                                updateLayerCount();
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                    // Runs for any non-empty text to color the field as valid or not.
                    validateInput(widthInput, false);
                }

            }
        };

        // Mirrors the width watcher for the height field.
        heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clipText(heightInput, s, 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s.toString())) {

                    truncateText(heightInput, s, 4);

                    try {
                        String text = s.toString();
                        if (usePixels) {
                            int sizeText = Integer.valueOf(text);
                            if (sizeText >= minSize && sizeText <= maxSize) {
                                updateLayerCount();
                            }
                        } else {
                            float sizeText = Integer.valueOf(text);
                            if (sizeText >= minSizeCm && sizeText <= maxSizeCm) {
                                updateLayerCount();
                            }
                        }
                    } catch (NumberFormatException e) {

                    }

                    validateInput(heightInput, false);
                }

            }
        };
        widthInput.addTextChangedListener(widthWatcher);
        heightInput.addTextChangedListener(heightWatcher);
        // Recolors the field on every focus change, gained or lost.
        widthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (validateInput(widthInput, false)) {
                    if (usePixels) {
                    } else {
                    }
                }
            }
        });
        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (validateInput(heightInput, false)) {
                    if (usePixels) {
                    } else {
                    }
                }
            }
        });
        backButton.setOnClickListener(this);
    }

    /**
     * Pixel mode only: text longer than length is replaced by its prefix through setText, so 12345
     * with a length of 4 becomes 1234.
     */
    private void clipText(EditText input, CharSequence s, int length) {
        if (usePixels) {
            if (s.length() > length) {
                input.setText(s.subSequence(0, length));
            }
        }
    }


    /**
     * Pixel mode only: deletes past length in the Editable, sets it back on the field and moves
     * the cursor to the end.
     */
    private void truncateText(EditText input, Editable s, int length) {
        if (usePixels) {
            if (s.length() > length) {
                s.delete(length, s.length());
                input.setText(s);
                input.setSelection(s.length());
            }
        }
    }

    /**
     * Returns the layer count for the current fields, or 0 when either is empty, unparsable or
     * outside minSize..maxSize; those early returns leave the label untouched. Length mode first
     * converts through computeSize(true). The count comes from CanvasRateView.computeMaxLayers,
     * clamped to at least 0.
     */
    private int updateLayerCount() {
        int layerCount = 0;
        String widthTextStr = widthInput.getText().toString();
        String heightTextStr = heightInput.getText().toString();
        if (!TextUtils.isEmpty(widthTextStr) && !TextUtils.isEmpty(heightTextStr)) {
            if (usePixels) {
                try {
                    int widthPx = Integer.parseInt(widthTextStr);
                    int heightPx = Integer.parseInt(heightTextStr);
                    if (widthPx < minSize) {
                        return 0;
                    }
                    if (widthPx > maxSize) {
                        return 0;
                    }
                    if (heightPx < minSize || heightPx > maxSize) {
                        return 0;
                    }
                    layerCount = CanvasRateView.computeMaxLayers(activity, widthPx, heightPx, true);
                    layerCount = Math.max(layerCount, 0);

                } catch (final NumberFormatException e) {
                    return 0;
                }


            } else {

                SizeResult result = computeSize(true);
                if (result.errorCode != SIZE_OK) {
                    return 0;
                }
                if (result.widthPx < minSize) {
                    return 0;
                }
                if (result.widthPx > maxSize) {
                    return 0;
                }
                if (result.heightPx < minSize || result.heightPx > maxSize) {
                    return 0;
                }
                layerCount = CanvasRateView.computeMaxLayers(activity, result.widthPx, result.heightPx, true);
                layerCount = Math.max(layerCount, 0);
            }
        } else {
            return 0;
        }
        // The label shows the count divided by pixelsPerLayer with a suffix, so 40 layers at 4
        // shows 10. A zero count is drawn in the error color.
        int row = layerCount / pixelsPerLayer;
        maxLayerText.setText(row + StringCipher.decrypt("X4XU3g=="));
        if (layerCount == 0) {
            maxLayerText.setTextColor(errorColor);
        } else {
            maxLayerText.setTextColor(itemTextColor);
        }
        return layerCount;
    }

    /**
     * Checks one field's text, or with a null field the dpi as text, against a range chosen by
     * mode and validateBoth. It colors the field bold when valid and in the error color when not.
     * With null and validateBoth true, as onClick calls it, 300 is compared with 10..600 and
     * passes.
     */
    private boolean validateInput(final EditText eventInput, final boolean validateBoth) {
        String widthText = String.valueOf(dpi);
        if (eventInput != null) {
            widthText = eventInput.getText().toString();
        }


        if (TextUtils.isEmpty(widthText)) {
            return false;
        }
        // Pixel mode parses an integer against minSize..maxSize; the locals shadow the fields,
        // which are read through this.
        if (usePixels) {
            try {
                float value;
                float minSize;
                float maxSize;
                if (!validateBoth) {
                    minSize = this.minSize;
                    maxSize = this.maxSize;

                    int valueInt = Integer.valueOf(widthText);
                    value = valueInt;

                } else {
                    minSize = this.minPixel;
                    maxSize = this.maxPixel;
                    int valueInt = Integer.valueOf(widthText);
                    value = valueInt;
                }


                if (value < minSize || value > maxSize) {
                    if (eventInput != null) {
                        eventInput.setTextColor(errorColor);
                    }
                    return false;
                }
            } catch (NumberFormatException e) {
                if (eventInput != null) {
                    eventInput.setTextColor(errorColor);
                }
                return false;
            }
        } else {
            try {
                float value;
                float minSize;
                float maxSize;
                // Length mode parses a float against the rounded length limits, so 8.4 fails a
                // lower limit of 8.5.
                if (!validateBoth) {
                    minSize = this.minSizeCm;
                    maxSize = this.maxSizeCm;

                    float valueInt = Float.valueOf(widthText).floatValue();
                    value = valueInt;

                } else {
                    minSize = this.minPixel;
                    maxSize = this.maxPixel;
                    int valueInt = Integer.valueOf(widthText);
                    value = valueInt;
                }


                if (value < minSize || value > maxSize) {
                    if (eventInput != null) {
                        eventInput.setTextColor(errorColor);
                    }
                    return false;
                }
            } catch (NumberFormatException e) {
                if (eventInput != null) {
                    eventInput.setTextColor(errorColor);
                }
                return false;
            }
        }
        if (eventInput != null) {
            eventInput.setTextColor(boldTextColor);
        }
        return true;
    }

    /**
     * Output of computeSize. errorCode is set if either side fails to parse while the other side
     * is still filled, and fromPixels records the flag it was called with.
     */
    private static class SizeResult {
        int widthPx;
        int heightPx;
        float widthCm, heightCm;
        int errorCode = 0;
        boolean fromPixels;
    }

    private void initViews(View view) {
        dpi = 300;
        // Locals shadow the default size fields; pixel mode shows them as whole numbers, and
        // length mode shows the length defaults with one decimal.
        float defaultWidth = this.defaultWidth;
        float defaultHeight = this.defaultHeight;
        itemTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.item_text_color).data;
        boldTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.bold_text_color).data;
        errorColor = getResources().getColor(R.color.orangered);

        //设置Button
        sureButton = view.findViewById(R.id.sure_btn);
        // The button background is drawn with an 8 dp corner radius.
        sureButton.setBackgroundDrawable(DrawableFactory.sizedButtonStateDrawable(activity, DensityUtil.dp(8.0F)));

        //标题
        titleView = view.findViewById(R.id.titleView);
        titleView.setText(pixelCanvas ? R.string.self_define_pixel_canvas : R.string.self_define_normal_canvas);

        //宽
        widthInput = view.findViewById(R.id.width_textinput);
        // Number-only input; each field's cursor is placed after the default text.
        widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String defaultWidth1 = usePixels ? ("" + (int) defaultWidth) : (numberFormat.format(defaultWidthCm));
        widthInput.setText(defaultWidth1);
        widthInput.setSelection(defaultWidth1.length());

        //高
        heightInput = view.findViewById(R.id.height_textinput);
        heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String defaultHeight1 = usePixels ? ("" + (int) defaultHeight) : (numberFormat.format(defaultHeightCm));
        heightInput.setText(defaultHeight1);
        heightInput.setSelection(defaultHeight1.length());

        maxLayerText = view.findViewById(R.id.max_layer_tv);
        // Called here because the watchers bound later do not see this default text.
        updateLayerCount();
        sizeSettingLayout = view.findViewById(R.id.size_setting_layout);
        backButton = view.findViewById(R.id.back);
        int radius = DensityUtil.dp(4.0F);

        widthLayout = view.findViewById(R.id.width_layout);
        heightLayout = view.findViewById(R.id.height_layout);
        // Both field frames get the same rounded background from the theme attribute.
        widthLayout.setBackground(DrawableFactory.solidRoundDrawable(radius,
                ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        heightLayout.setBackground(DrawableFactory.solidRoundDrawable(radius,
                ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        widthUnit = view.findViewById(R.id.width_unit);

        sizeLimitsText = view.findViewById(R.id.size_limits);
        // Must follow the lookups above; it also fills the length limits used by validateInput in
        // length mode.
        updateSizeLimits();
    }


    /**
     * With true, the fields hold lengths: pixels = round(length / 25.4 * dpi), so 50 at 300 dpi
     * becomes 591. With false, they hold pixels, and lengths are derived and rounded to one
     * decimal through numberFormat, so 600 becomes 50.8. The shown callers always pass true.
     */
    private SizeResult computeSize(final boolean useThisInput) {
        SizeResult result = new SizeResult();
        result.fromPixels = useThisInput;
        String dpiString = String.valueOf(dpi);
        if (dpiString.isEmpty()) {
            result.errorCode = SIZE_MEASURE_ERROR;
            return result;
        }
        int dpi;
        try {
            dpi = Integer.valueOf(dpiString).intValue();
        } catch (NumberFormatException e) {
            result.errorCode = SIZE_MEASURE_ERROR;
            return result;
        }

        if (useThisInput) {

            String widthValueStr = widthInput.getText().toString();
            try {
                result.widthCm = Float.valueOf(widthValueStr).floatValue();
                result.widthPx = Math.round(result.widthCm * 1.0f / mmPerInch * dpi);
            } catch (NumberFormatException e) {
                result.errorCode = SIZE_UNKNOWN_ERROR;
            }

            widthValueStr = heightInput.getText().toString();
            try {
                result.heightCm = Float.valueOf(widthValueStr).floatValue();
                result.heightPx = Math.round(result.heightCm * 1.0f / mmPerInch * dpi);
            } catch (NumberFormatException e) {

                result.errorCode = SIZE_UNKNOWN_ERROR;
            }
        } else {
            String widthValueStr = widthInput.getText().toString();
            try {
                result.widthPx = Integer.valueOf(widthValueStr);
                result.widthCm = Float.valueOf(numberFormat.format(result.widthPx * 1.0f * mmPerInch / dpi)).floatValue();
            } catch (NumberFormatException e) {
                result.errorCode = SIZE_UNKNOWN_ERROR;
            }

            widthValueStr = heightInput.getText().toString();
            try {
                result.heightPx = Integer.valueOf(widthValueStr).intValue();
                result.heightCm = Float.valueOf(numberFormat.format(result.heightPx * 1.0f * mmPerInch / dpi)).floatValue();
            } catch (NumberFormatException e) {
                result.errorCode = SIZE_UNKNOWN_ERROR;
            }
        }
        return result;
    }

    /**
     * Turns the pixel limits into lengths at the current dpi, formats them to one decimal and
     * parses them back, so the stored limits equal the shown text: 100 and 4000 pixels at 300 dpi
     * give 8.5 and 338.7. The label then shows pixels or lengths by mode.
     */
    private void updateSizeLimits() {
        String dpiString = String.valueOf(dpi);
        if (dpiString.isEmpty()) {
            return;
        }
        try {
            int dpi = Integer.valueOf(dpiString).intValue();
            String minCM = numberFormat.format(minSize * 1.0f / dpi * mmPerInch);
            String maxCM = numberFormat.format(maxSize * 1.0f / dpi * mmPerInch);
            minSizeCm = numberFormat.parse(minCM, new ParsePosition(0)).floatValue();
            maxSizeCm = numberFormat.parse(maxCM, new ParsePosition(0)).floatValue();
            if (usePixels) {
                sizeLimitsText.setText(String.format(getString(R.string.size_str), minSize, maxSize));
            } else {
                sizeLimitsText.setText(String.format(getString(R.string.cm_size_str), minCM, maxCM));
            }
        } catch (NumberFormatException e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to the width from getDialogWidth with wrapped height, once the dialog
        // exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class PresetItemViewHolder extends RecyclerView.ViewHolder {
        protected PresetItemViewHolder() {
            super(null);
        }
    }

    /**
     * The listener is read only at confirm time; without one the confirm button does nothing.
     */
    public void setListener(RoomSizeListener listener) {
        this.listener = listener;
    }

    /**
     * Read by nearly every method; set it before showing, since the default text and the limits
     * label are chosen from it only in onCreateView.
     */
    public void setUsePixels(boolean pixel) {
        this.usePixels = pixel;
    }

    /**
     * Changing the limits after the view exists affects validation but not the limits label or the
     * stored length limits.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setPixelsPerLayer(int pixelsPerLayer) {
        this.pixelsPerLayer = pixelsPerLayer;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setDefaultHeightCm(float defaultHeightCm) {
        this.defaultHeightCm = defaultHeightCm;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDefaultWidthCm(float defaultWidthCm) {
        this.defaultWidthCm = defaultWidthCm;
    }

    /**
     * Only chooses the title string in initViews.
     */
    public void setPixelCanvas(boolean pixelCanvas) {
        this.pixelCanvas = pixelCanvas;
    }

    public void setMaxLayer(int maxLayer) {
        this.maxLayer = maxLayer;
    }

    public void setMinLayer(int minLayer) {
        this.minLayer = minLayer;
    }

    private final int optionPixel = 1;
    private final int optionCm = 2;
}
