package net.melteria.draw.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.activities.TextIntroActivity;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.paint.CanvasRateRectView;

import app.crypto.StringCipher;
import app.database.DrawModeProvider;
import app.state.AppState;
import util.common.DensityUtil;
import theme.DrawableFactory;
import theme.ThemeUtils;

public class CanvasRateView extends BaseDialogFragment implements View.OnClickListener {
    private TextView presetText;
    private TextView sizeLimitsText;
    private TextView dpiLimitsText;
    private View presetLayout;
    private View widthLayout;
    private View widthUnitView;
    private View heightLayout;
    private View dpiLayout;
    private ImageView backButton;
    private ImageView helpButton;
    private View sizeSettingLayout;
    private View sizeTemplateLayout;
    private TextView titleView;
    private View canvasTemplateView;
    private RecyclerView templateList;
    private View pictureTemplateView;
    private View createPixelCanvasView;
    private EditText widthInput;
    private EditText heightInput;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private EditText dpiInput;
    private View sureButton;
    private TextView maxLayerLabel;
    private Spinner unitSpinner;

    private int defaultCanvasWidth;
    private int defaultCanvasHeight;
    private int defaultWidth;
    private int defaultHeight;
    private NumberFormat numberFormat;
    private int screenWidth;
    private int normalTextColor;
    private int boldTextColor;
    private int screenHeight;
    private boolean isPixelUnit;
    private int maxCanvasSize;
    private int minCanvasSize;
    private int maxSize;
    private float maxCm;
    private float minCm;
    private int maxDpi = 600;
    private int minDpi = 10;
    private Activity activity;
    private boolean isCanvasMode;
    private CanvasSizeListener listener;

    private int minSize;
    private float inchToMm = 25.4f;

    private ArrayList<PaperPreset> sizePresets;
    private int errorColor;
    private final int firstMode = 1;
    private final int secondMode = 2;

    public CanvasRateView() {
        this.isPixelUnit = true;
        this.numberFormat = NumberFormat.getNumberInstance();

    }

    public static long getMemoryBudget(Context context) {
        return getMemoryBudgetRatio(context, false);
    }

    private void clampInputLength(EditText inputView, Editable input, int maxLength) {
        if (!isPixelUnit) {
            return;
        }
        if (input.length() > maxLength) {
            input.delete(maxLength, input.length());
            inputView.setText(input);
            inputView.setSelection(input.length());
        }
    }

    public static long getMemoryBudgetRatio(Context context, boolean inPaint) {
        ActivityManager service = (ActivityManager) context.getSystemService(StringCipher.decrypt(""));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        service.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;
        int id = AppState.currentUser.getId();
        boolean isSpecial = AppState.currentUser.getIdentityLevel() >= 101 &&
                (id == 2209 || id == 11704986 || id == 11890323 || id == 3 || id == 2);
        // Share of the device's total memory that may be used for layers
        double ratio = 0.25;
        if (isSpecial) {
            ratio = 0.5;
        } else if (inPaint) {
            ratio = 0.3;
        }
        return (long) (totalMem * ratio);
    }

    private void setupListeners() {
        sureButton.setOnClickListener(this);

        widthWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clampInputText(widthInput, s, 4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int minDimen = getMinDimension();
                int maxDimen = getMaxDimension();
                if (!TextUtils.isEmpty(s.toString())) {
                    clampInputLength(widthInput, s, 4);
                    try {
                        String sValue = s.toString();
                        if (isPixelUnit) {
                            int width = Integer.valueOf(sValue);
                            if (width >= minDimen && width <= maxDimen) {
                                updateMaxLayerLabel();
                            }
                        } else {
                            float width = Float.valueOf(sValue);
                            if (width >= minCm && width <= maxCm) {
                                updateMaxLayerLabel();
                            }
                        }
                    } catch (NumberFormatException ignored) {

                    }
                    validateInput(widthInput, false);
                }
                updatePresetLabel();
            }
        };
        heightWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clampInputText(heightInput, s, 4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int minDimension = getMinDimension();
                int maxDimension = getMaxDimension();
                if (!TextUtils.isEmpty(text)) {
                    clampInputLength(heightInput, s, 4);
                    try {
                        int height;
                        String strValue = s.toString();
                        if (isPixelUnit) {
                            height = Integer.parseInt(strValue);
                            if (height >= minDimension && height <= maxDimension) {
                                updateMaxLayerLabel();
                            }
                        } else {
                            float heightCm = Float.parseFloat(strValue);
                            if (heightCm >= minCm && heightCm <= maxCm) {
                                updateMaxLayerLabel();
                            }
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    validateInput(heightInput, false);
                }
                updatePresetLabel();
            }
        };
        widthInput.addTextChangedListener(widthWatcher);
        heightInput.addTextChangedListener(heightWatcher);
        TextWatcher dpiWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clampInputText(dpiInput, s, 3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String dpiStr = s.toString();
                if (!TextUtils.isEmpty(dpiStr)) {
                    clampInputLength(dpiInput, s, 3);
                    try {
                        int dpi = Integer.valueOf(s.toString());
                        if (dpi >= minDpi && dpi <= maxDpi) {
                            updateMaxLayerLabel();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    updateSizeLimits();
                    validateInput(dpiInput, true);
                    validateInput(widthInput, false);
                    validateInput(heightInput, false);
                }
                updatePresetLabel();
            }
        };
        dpiInput.addTextChangedListener(dpiWatcher);
        widthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (validateInput(widthInput, false) && !isPixelUnit) {

                }
            }
        });
        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (validateInput(heightInput, false) && !isPixelUnit) {

                }
            }
        });
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        canvasTemplateView.setOnClickListener(this);
        pictureTemplateView.setOnClickListener(this);
        createPixelCanvasView.setOnClickListener(this);
        presetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = LayoutInflater.from(context).inflate(R.layout.mp_players_dialog_layout, null);
                final PopupHelper popup = new PopupHelper.PopupBuilder(context).setContentView(view).size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
                popup.showAsDropDown(presetLayout);
                RecyclerView mpList = view.findViewById(R.id.recyclerView);
                mpList.setLayoutManager(new LinearLayoutManager(context));
                mpList.setAdapter(new RecyclerView.Adapter<PresetItemViewHolder>() {
                    @Override
                    public void onBindViewHolder(@NonNull PresetItemViewHolder holder, int position) {
                        PaperPreset paperPreset = sizePresets.get(position);
                        if (paperPreset.isMetric) {
                            holder.sizeText.setText(String.format(getString(R.string.preset_str), paperPreset.name, paperPreset.widthMm, paperPreset.heightMm, paperPreset.dpi));
                        } else {
                            holder.sizeText.setText(String.format(getString(R.string.preset_str2), paperPreset.name, paperPreset.widthMm, paperPreset.heightMm));
                        }
                        holder.sizeText.setTag(paperPreset);
                    }

                    @NonNull
                    @Override
                    public PresetItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_maodian, parent, false);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                                PaperPreset tag = (PaperPreset) v.getTag();
                                if (tag.isMetric) {
                                    presetText.setText(String.format(getString(R.string.preset_str), tag.name, tag.widthMm, tag.heightMm, tag.dpi));
                                } else {
                                    presetText.setText(String.format(getString(R.string.preset_str2), tag.name, tag.widthMm, tag.heightMm));
                                }
                                final int selection = tag.isMetric ? 1 : 0;
                                unitSpinner.setSelection(selection);
                                switchUnit(selection);
                                widthInput.setText("" + tag.widthMm);
                                heightInput.setText("" + tag.heightMm);
                                dpiInput.setText("" + tag.dpi);
                            }
                        };
                        view.setOnClickListener(listener);
                        return new PresetItemViewHolder(view);
                    }

                    @Override
                    public int getItemCount() {
                        return sizePresets.size();
                    }
                });
            }
        });
        updatePresetLabel();
    }

    private void switchUnit(int position) {
        SizeResult sizeResult = null;
        if (isPixelUnit && position == 1) {
            isPixelUnit = false;
            widthInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            sizeResult = readSizeFromInputs(false);
            updateSizeLimits();
        } else if (!isPixelUnit && position == 0) {
            isPixelUnit = true;
            widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            sizeResult = readSizeFromInputs(true);
            updateSizeLimits();
        }
        if (sizeResult != null && sizeResult.status == 0) {
            widthInput.removeTextChangedListener(widthWatcher);
            heightInput.removeTextChangedListener(heightWatcher);
            if (sizeResult.isCm) {
                widthInput.setText("" + sizeResult.widthPx);
                heightInput.setText("" + sizeResult.heightPx);
            } else {
                widthInput.setText("" + sizeResult.widthCm);
                heightInput.setText("" + sizeResult.heightCm);
            }
            validateInput(widthInput, false);
            validateInput(heightInput, false);
            updatePresetLabel();
            widthInput.addTextChangedListener(widthWatcher);
            heightInput.addTextChangedListener(heightWatcher);
        }
    }

    public static int getMaxLayers(Context context, int width, int height) {
        return computeMaxLayers(context, width, height, false);
    }

    public static int computeMaxLayers(Context context, int width, int height, boolean forceHighLimit) {
        int upperLimit = 15000;
        if (forceHighLimit) {
            int memoryLimit = Math.min(upperLimit, 80);
            int temp = 73728000 / (width * height);
            return Math.min(memoryLimit, temp);
        } else {
            long memoryBudget = getMemoryBudget(context);
            // Each layer takes width * height * 4 bytes
            int normalLimit = (int) (memoryBudget / (width * height * 4) - PaintView.INIT_LAYER_NUM);
            return Math.min(upperLimit, normalLimit);
        }
    }

    private boolean validateInput(EditText inputView, boolean dpi) {
        String value = inputView.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        float number;
        float maxlim;
        float minLim;
        int minPx = getMinDimension();
        int maxPx = getMaxDimension();
        try {
            if (dpi) {
                minLim = minDpi;
                maxlim = maxDpi;
                number = Integer.parseInt(value);
            } else if (!isPixelUnit) {
                minLim = minCm;
                maxlim = maxCm;
                number = Float.parseFloat(value);
            } else {
                minLim = minPx;
                maxlim = maxPx;
                number = Integer.parseInt(value);
            }
            if (number < minLim || number > maxlim) {
                inputView.setTextColor(this.errorColor);
                return false;
            }
        } catch (NumberFormatException ignored) {
            inputView.setTextColor(this.errorColor);
            return false;
        }
        inputView.setTextColor(this.boldTextColor);
        return true;
    }

    private void updatePresetLabel() {
        String widthStr = widthInput.getText().toString();
        String heightStr = heightInput.getText().toString();
        String dpiStr = dpiInput.getText().toString();
        if (widthStr.isEmpty() || heightStr.isEmpty() || dpiStr.isEmpty() || isPixelUnit) {
            presetText.setText(getString(R.string.preset_size));
        } else {
            try {
                float widthMm = Float.parseFloat(widthStr);
                float heightMm = Float.parseFloat(heightStr);
                int dpi = Integer.parseInt(dpiStr);
                for (PaperPreset paperPreset : sizePresets) {
                    if (paperPreset.dpi == dpi && paperPreset.heightMm == heightMm && paperPreset.widthMm == widthMm) {
                        if (paperPreset.isMetric) {
                            presetText.setText(String.format(getString(R.string.preset_str), paperPreset.name, paperPreset.widthMm, paperPreset.heightMm, paperPreset.dpi));
                        } else {
                            presetText.setText(String.format(getString(R.string.preset_str2), paperPreset.name, paperPreset.widthMm, paperPreset.heightMm));
                        }
                        return;
                    }
                }
                presetText.setText(getString(R.string.preset_size));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void initSizeSettings() {
        if (sizePresets == null) {
            sizePresets = new ArrayList<PaperPreset>();
        }
        sizePresets.clear();
        float widthValue;
        float heightValue;
        int dpi;
        int unit;
        if (isCanvasMode) {
            dpi = AppPreferences.getIntByKey(StringCipher.decrypt(""), 300);
            unit = AppPreferences.getIntByKey(StringCipher.decrypt(""), firstMode);
            widthValue = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultCanvasWidth);
            heightValue = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultCanvasHeight);
            this.sizePresets.add(new PaperPreset("", 32, 32, 300, false));
            this.sizePresets.add(new PaperPreset("", 64, 64, 300, false));
            this.sizePresets.add(new PaperPreset("", 128, 128, 300, false));
            this.sizePresets.add(new PaperPreset("", 256, 256, 300, false));
            this.sizePresets.add(new PaperPreset("", 512, 512, 300, false));
        } else {
            dpi = AppPreferences.getIntByKey(StringCipher.decrypt(""), 300);
            unit = AppPreferences.getIntByKey(StringCipher.decrypt(""), firstMode);
            widthValue = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultWidth);
            heightValue = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultHeight);

            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 210, 297, 300, true));
            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 148, 210, 300, true));
            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 105, 148, 300, true));
            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 182, 257, 300, true));
            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 125, 176, 300, true));
            this.sizePresets.add(new PaperPreset(StringCipher.decrypt(""), 100, 148, 300, true));
        }
        this.isPixelUnit = unit == firstMode;
        int sizeInputType = this.isPixelUnit ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        this.widthInput.setInputType(sizeInputType);
        this.heightInput.setInputType(sizeInputType);
        String first;
        String second;
        if (this.isPixelUnit) {
            first = "" + (int) widthValue;
        } else {
            first = this.numberFormat.format(widthValue);
        }
        this.widthInput.setText(first);
        this.widthInput.setSelection(first.length());
        if (this.isPixelUnit) {
            second = "" + (int) heightValue;
        } else {
            second = this.numberFormat.format(heightValue);
        }
        this.heightInput.setText(second);
        this.heightInput.setSelection(second.length());

        this.dpiInput.setText(dpi + "");
        updateMaxLayerLabel();
        updateSizeLimits();
        dpiLimitsText.setText(String.format(getString(R.string.ppi_str), minDpi, maxDpi));
        final String[] sizeUnits = {StringCipher.decrypt(""), StringCipher.decrypt("")};
        ArrayAdapter aa = new ArrayAdapter(context, R.layout.spinner_title_layout1, sizeUnits);
        aa.setDropDownViewResource(R.layout.item_maodian);
        unitSpinner.setAdapter(aa);
        if (isPixelUnit) {
            unitSpinner.setSelection(0);
        } else {
            unitSpinner.setSelection(1);
        }
    }

    private void initTemplateList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.templateList.setLayoutManager(layoutManager);
        this.templateList.setItemAnimator(null);
        this.templateList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this.activity)
                .color(ThemeUtils.resolveContextAttr(activity, R.attr.all_line_gray).data)
                .sizeResId(R.dimen.divider).build());
        ArrayList<CanvasSizeItem> canvasSizeItems = new ArrayList<>();
        int baseDimen = Math.max(this.screenWidth, 1080);
        float dpi;
        float unit;
        float defWidth;
        float defHeight;
        if (this.isCanvasMode) {
            dpi = AppPreferences.getIntByKey(StringCipher.decrypt(""), 300);
            unit = AppPreferences.getIntByKey(StringCipher.decrypt(""), firstMode);
            defWidth = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultCanvasWidth);
            defHeight = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultCanvasHeight);
        } else {
            dpi = AppPreferences.getIntByKey(StringCipher.decrypt(""), 300);
            unit = AppPreferences.getIntByKey(StringCipher.decrypt(""), firstMode);
            defWidth = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultWidth);
            defHeight = AppPreferences.getFloatByKey(StringCipher.decrypt(""), defaultHeight);
        }
        if (unit == 2) {
            defWidth = Math.round(defWidth / this.inchToMm * dpi);
            defHeight = Math.round(defHeight / this.inchToMm * dpi);
        }
        int defaultWidth = (int) defWidth;
        int defaultHeight = (int) defHeight;
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), -1, -1, defaultWidth, defaultHeight, getMaxLayers(this.activity, defaultWidth, defaultHeight)));
        int templateHeight = (int) (((float) baseDimen / 9.0f) * 16.0f);
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), 9, 16, baseDimen, templateHeight, getMaxLayers(this.activity, baseDimen, templateHeight)));
        templateHeight = (int) (((float) baseDimen / 3.0f) * 4.0f);
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), 3, 4, baseDimen, templateHeight, getMaxLayers(this.activity, baseDimen, templateHeight)));
        templateHeight = (int) (((float) baseDimen / 1.0f) * 1.0f);
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), 1, 1, baseDimen, templateHeight, getMaxLayers(this.activity, baseDimen, templateHeight)));
        templateHeight = (int) (((float) baseDimen / 4.0f) * 3.0f);
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), 4, 3, baseDimen, templateHeight, getMaxLayers(this.activity, baseDimen, templateHeight)));
        templateHeight = (int) (((float) baseDimen / 16.0f) * 9.0f);
        canvasSizeItems.add(new CanvasSizeItem(StringCipher.decrypt(""), 16, 9, baseDimen, templateHeight, getMaxLayers(this.activity, baseDimen, templateHeight)));
        canvasSizeItems.add(new CanvasSizeItem(activity.getString(R.string.pingmu), -1, -1, this.screenWidth, this.screenHeight, getMaxLayers(this.activity, screenWidth, screenHeight)));
        canvasSizeItems.add(new CanvasSizeItem(activity.getString(R.string.tiaoman), -1, -1, 1080, 4320, getMaxLayers(this.activity, 1080, 4320)));
        ArrayList<CanvasSizeItem> validItems = new ArrayList<>();
        for (CanvasSizeItem item : canvasSizeItems) {
            if (item.pixelWidth <= maxSize && item.pixelHeight <= maxSize) {
                validItems.add(item);
            }
        }
        CanvasSizeAdapter canvasSizeAdapter = new CanvasSizeAdapter(this.activity, validItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CanvasSizeItem canvasSizeItem = (CanvasSizeItem) v.getTag();
                int maxLayers = getMaxLayers(activity, canvasSizeItem.pixelWidth, canvasSizeItem.pixelHeight);
                if (maxLayers > 0) {
                    listener.onCanvasCreated(canvasSizeItem.pixelWidth, canvasSizeItem.pixelHeight, 300, false);
                    dismiss();
                } else {
                    ToastHelper.show(R.string.cant_create_draft_no_enough_memory, ToastHelper.ToastType.WARNING);
                }
            }
        });
        this.templateList.setAdapter(canvasSizeAdapter);
    }

    private int getMaxDimension() {
        return isCanvasMode ? maxCanvasSize : maxSize;
    }

    private SizeResult readSizeFromInputs(boolean isCmUnit) {
        SizeResult result = new SizeResult();
        result.isCm = isCmUnit;
        String dpiString = this.dpiInput.getText().toString();
        if (dpiString.isEmpty()) {
            result.status = 1;
            return result;
        } else {
            int dpi;
            try {
                dpi = Integer.parseInt(dpiString);
            } catch (NumberFormatException ignored) {
                result.status = 1;
                return result;
            }
            String value;
            if (isCmUnit) {
                value = this.widthInput.getText().toString();
                try {
                    result.widthCm = Float.parseFloat(value);
                    result.widthPx = Math.round(result.widthCm * 1.0f / inchToMm * dpi);
                } catch (NumberFormatException ignored) {
                    result.status = 2;
                }
                value = this.heightInput.getText().toString();
                try {
                    result.heightCm = Float.parseFloat(value);
                    result.heightPx = Math.round(result.heightCm * 1.0f / inchToMm * dpi);
                } catch (NumberFormatException ignored) {
                    result.status = 2;
                }
            } else {
                value = this.widthInput.getText().toString();
                String value2;
                try {
                    result.widthPx = Integer.parseInt(value);
                    result.widthCm = numberFormat.parse(numberFormat.format(result.widthPx * 1.0f * inchToMm / dpi), new ParsePosition(0)).floatValue();
                } catch (NumberFormatException ignored) {
                    result.status = 2;
                }
                value2 = this.heightInput.getText().toString();
                try {
                    result.heightPx = Integer.parseInt(value2);
                    result.heightCm = numberFormat.parse(numberFormat.format(result.heightPx * 1.0f * inchToMm / dpi), new ParsePosition(0)).floatValue();
                } catch (NumberFormatException ignored) {
                    result.status = 2;
                }
            }
        }
        return result;
    }

    private void saveSizeSettings(float widthValue, float heightValue, int dpi, int unit) {
        if (isCanvasMode) {
            AppPreferences.setFloatByKey(StringCipher.decrypt(""), widthValue);
            AppPreferences.setFloatByKey(StringCipher.decrypt(""), heightValue);
            AppPreferences.setIntByKey(StringCipher.decrypt(""), dpi);
            AppPreferences.setIntByKey(StringCipher.decrypt(""), unit);
        } else {
            AppPreferences.setFloatByKey(StringCipher.decrypt(""), widthValue);
            AppPreferences.setFloatByKey(StringCipher.decrypt(""), heightValue);
            AppPreferences.setIntByKey(StringCipher.decrypt(""), dpi);
            AppPreferences.setIntByKey(StringCipher.decrypt(""), unit);
        }
    }

    private void updateSizeLimits() {
        String dpiStr = this.dpiInput.getText().toString();
        int minDimension = getMinDimension();
        int maxDimension = getMaxDimension();
        if (!dpiStr.isEmpty()) {
            try {
                int dpi = Integer.parseInt(dpiStr);
                String minCmStr = this.numberFormat.format(1.0f * minDimension / dpi * inchToMm);
                String maxCmStr = this.numberFormat.format(1.0f * maxDimension / dpi * inchToMm);
                this.minCm = numberFormat.parse(minCmStr, new ParsePosition(0)).floatValue();
                this.maxCm = numberFormat.parse(maxCmStr, new ParsePosition(0)).floatValue();
                if (isPixelUnit) {
                    sizeLimitsText.setText(String.format(getString(R.string.size_str), minDimension, maxDimension));
                } else {

                    sizeLimitsText.setText(String.format(getString(R.string.cm_size_str), minCmStr, maxCmStr));
                }
            } catch (NumberFormatException ignored) {

            }
        }
    }


    private void initViews(View rootView) {
        this.normalTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.item_text_color).data;
        this.boldTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.bold_text_color).data;
        this.errorColor = getResources().getColor(R.color.orangered);
        this.sureButton = rootView.findViewById(R.id.sure_btn);
        sureButton.setBackgroundDrawable(DrawableFactory.sizedButtonStateDrawable(activity, DensityUtil.dp2px(8)));

        this.widthInput = rootView.findViewById(R.id.width_textinput);
        widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.heightInput = rootView.findViewById(R.id.height_textinput);
        heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.dpiInput = rootView.findViewById(R.id.dpi_textinput);
        dpiInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        maxLayerLabel = rootView.findViewById(R.id.max_layer_tv);
        sizeSettingLayout = rootView.findViewById(R.id.size_setting_layout);
        backButton = rootView.findViewById(R.id.back);
        helpButton = rootView.findViewById(R.id.size_help);
        sizeTemplateLayout = rootView.findViewById(R.id.size_templet_layout);
        titleView = rootView.findViewById(R.id.titleView);
        canvasTemplateView = rootView.findViewById(R.id.canvas_templet_view);
        templateList = rootView.findViewById(R.id.size_templet_rv);
        pictureTemplateView = rootView.findViewById(R.id.canvas_templet_tupian);
        createPixelCanvasView = rootView.findViewById(R.id.create_pixel_canvas);

        presetLayout = rootView.findViewById(R.id.preset_layout);
        int s = DensityUtil.dp2px(4);
        presetLayout.setBackground(DrawableFactory.solidRoundDrawable(s, ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));

        widthLayout = rootView.findViewById(R.id.width_layout);
        heightLayout = rootView.findViewById(R.id.height_layout);
        widthLayout.setBackground(DrawableFactory.solidRoundDrawable(s, ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        heightLayout.setBackground(DrawableFactory.solidRoundDrawable(s, ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        widthUnitView = rootView.findViewById(R.id.width_unit);
        widthUnitView.setBackground(DrawableFactory.solidRoundDrawable(s, ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        sizeLimitsText = rootView.findViewById(R.id.size_limits);
        dpiLayout = rootView.findViewById(R.id.dpi_layout);
        dpiLayout.setBackground(DrawableFactory.solidRoundDrawable(s, ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));

        this.dpiLimitsText = rootView.findViewById(R.id.dpi_limits);
        dpiLimitsText.setText(String.format(getString(R.string.ppi_str), minDpi, maxDpi));
        unitSpinner = rootView.findViewById(R.id.unit_spinner);
        widthUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitSpinner.performClick();
            }
        });
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switchUnit(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        presetText = rootView.findViewById(R.id.preset_tv);
        initSizeSettings();
    }

    private void clampInputText(EditText inputView, CharSequence input, int maxLength) {
        if (!isPixelUnit) {
            return;
        }
        int inputLength = input.length();
        if (inputLength > maxLength) {
            inputView.setText(input.subSequence(0, maxLength));
        }
    }

    private int getMinDimension() {
        return isCanvasMode ? minCanvasSize : minSize;
    }


    private int updateMaxLayerLabel() {
        int minSection = getMinDimension();
        int maxSection = getMaxDimension();
        String widthStr = this.widthInput.getText().toString();
        String heightStr = this.heightInput.getText().toString();
        int width;
        int height;
        if (TextUtils.isEmpty(widthStr) || TextUtils.isEmpty(heightStr)) {
            return 0;
        } else if (isPixelUnit) {
            try {
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
                if (width < minSection || width > maxSection || height < minSection || height > maxSection) {
                    return 0;
                } else {
                    int maxLayer1 = Math.max(getMaxLayers(activity, width, height), 0);
                    maxLayerLabel.setText(maxLayer1 + StringCipher.decrypt(""));
                    if (maxLayer1==0){
                        maxLayerLabel.setTextColor(errorColor);
                    } else {
                        maxLayerLabel.setTextColor(normalTextColor);
                    }
                    return maxLayer1;
                }
            } catch (NumberFormatException ignored) {
                return 0;
            }
        } else {
            SizeResult sizeResult = readSizeFromInputs(true);
            if (sizeResult.status != 0) {
                return 0;
            }
            width = sizeResult.widthPx;
            height = sizeResult.heightPx;
            if (width < minSection || width > maxSection) {
                return 0;
            } else if (height < minSection || height > maxSection) {
                return 0;
            } else {
                int maxLayer2 = Math.max(getMaxLayers(activity, width, height), 0);
                maxLayerLabel.setText(maxLayer2 + StringCipher.decrypt(""));
                if (maxLayer2==0){
                    maxLayerLabel.setTextColor(errorColor);
                } else {
                    maxLayerLabel.setTextColor(normalTextColor);
                }
                return maxLayer2;
            }
        }
    }

    public void setDefaultCanvasWidth(int defaultCanvasWidth) {
        this.defaultCanvasWidth = defaultCanvasWidth;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setDefaultCanvasHeight(int defaultCanvasHeight) {
        this.defaultCanvasHeight = defaultCanvasHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setMinCanvasSize(int minCanvasSize) {
        this.minCanvasSize = minCanvasSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setListener(CanvasSizeListener callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onSizeDialogCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.back:
                sizeSettingLayout.setVisibility(View.INVISIBLE);
                sizeTemplateLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
                titleView.setText(R.string.canvas_new);
                break;
            case R.id.canvas_templet_view:
            case R.id.create_pixel_canvas:
                sizeSettingLayout.setVisibility(View.VISIBLE);
                sizeTemplateLayout.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
                helpButton.setVisibility(View.VISIBLE);
                this.isCanvasMode = v.getId() == R.id.create_pixel_canvas;
                initSizeSettings();
                titleView.setText(this.isCanvasMode ? R.string.create_pixel_canvas : R.string.self_define_pixles);
                break;
            case R.id.canvas_templet_tupian:
                if (!AppState.currentUser.hasLogin()
                        || (AppState.currentUser.hasLogin() && AppState.currentUser.getLevel() == 0)) {
                    if (getActivity() instanceof PaintActivity) {
                        ((PaintActivity) getActivity()).showAddPicDialog(null,
                                DrawModeProvider.getDrawMode(), 0, 0);
                        return;
                    }
                    return;
                }
                if (LoginHelper.getInstance().checkResident(getContext(),
                        LoginHelper.RESIDENT_OPT.DEFAULT,
                        new LoginHelper.LoginCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(LoginResult result) {
                                ToastHelper.show(R.string.get_person_info_success,
                                        ToastHelper.ToastType.SUCCESS);
                            }

                            @Override
                            public void onFailed(String message) {
                                ToastHelper.show(R.string.get_person_info_failed,
                                        ToastHelper.ToastType.ERROR);
                            }
                        },
                        AppState.currentUser.getVipId(),
                        true)) {
                    this.isCanvasMode = false;
                    if (this.listener != null) {
                        this.listener.onPictureTemplateRequested();
                    }
                    return;
                }
                return;
            case R.id.size_help:
                TextIntroActivity.start(getContext(), 0);
                break;
            case R.id.sure_btn:
                if (this.listener != null) {
                    int maxLayers = updateMaxLayerLabel();
                    if (maxLayers > 0) {
                        if (validateInput(widthInput, false)
                                && validateInput(heightInput, false)
                                && validateInput(dpiInput, true)) {
                            int dpi = Integer.parseInt(dpiInput.getText().toString());
                            if (isPixelUnit) {
                                try {
                                    int width = Integer.parseInt(widthInput.getText().toString());
                                    int height = Integer.parseInt(heightInput.getText().toString());
                                    listener.onCanvasCreated(width, height, dpi, isCanvasMode);
                                    saveSizeSettings(width, height, dpi, firstMode);
                                    dismiss();
                                    return;
                                } catch (NumberFormatException ignored) {
                                    return;
                                }
                            }
                            SizeResult sizeResult = readSizeFromInputs(true);
                            if (sizeResult.status == 0) {
                                int width = sizeResult.widthPx;
                                int height = sizeResult.heightPx;
                                listener.onCanvasCreated(width, height, dpi, isCanvasMode);
                                saveSizeSettings(sizeResult.widthCm, sizeResult.heightCm, dpi, secondMode);
                                dismiss();
                            }
                        }
                    }
                    return;
                } else {
                    return;
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.view_canvas_rate, container, false);
        this.numberFormat.setMaximumFractionDigits(1);
        this.numberFormat.setGroupingUsed(false);
        Window window = getDialog().getWindow();
        applyBackground(window, dialog);
        initViews(dialog);
        setupListeners();
        initTemplateList();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            int dialogWidth = getDialogWidth();
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setMaxCanvasSize(int maxCanvasSize) {
        this.maxCanvasSize = maxCanvasSize;
    }

    public interface CanvasSizeListener {
        void onCanvasCreated(int width, int height, int dpi, boolean isCanvasMode);

        void onPictureTemplateRequested();

        void onSizeDialogCancelled();
    }

    public static class CanvasSizeItem {
        public String title;
        public int ratioWidth;
        public int ratioHeight;
        public int pixelWidth;
        public int pixelHeight;
        public int maxLayers;
        public boolean isFixed;
        public float widthCm;
        public float heightCm;
        public int labelWidth = 0;
        public int sizeTextWidth = 0;
        public int sizeTextOffset = 0;

        public CanvasSizeItem(String title, int ratioWidth, int ratioHeight, int pixelWidth, int pixelHeight, int maxLayers) {
            this(title, ratioWidth, ratioHeight, pixelWidth, pixelHeight, maxLayers, false);
        }
        public void copyFrom(CanvasSizeItem other) {
            if (other == null) {
                return;
            }

            this.title = other.title;
            this.ratioWidth = other.ratioWidth;
            this.ratioHeight = other.ratioHeight;
            this.pixelWidth = other.pixelWidth;
            this.pixelHeight = other.pixelHeight;
            this.maxLayers = other.maxLayers;
            this.widthCm = other.widthCm;
            this.heightCm = other.heightCm;
            this.isFixed = other.isFixed;
        }
        public CanvasSizeItem(String title, int ratioWidth, int ratioHeight, int pixelWidth, int pixelHeight, int maxLayers, boolean isFixed) {
            this.title = title;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.pixelWidth = pixelWidth;
            this.pixelHeight = pixelHeight;
            this.maxLayers = maxLayers;
            this.isFixed = isFixed;
        }
    }

    private static class CanvasSizeAdapter extends RecyclerView.Adapter<CanvasSizeViewHolder> {
        private Context context;
        private ArrayList<CanvasSizeItem> items;
        private View.OnClickListener itemClickListener;
        private int maxLabelWidth = -1;
        private int maxSizeWidth = -1;

        public CanvasSizeAdapter(Context context, ArrayList<CanvasSizeItem> items, View.OnClickListener listener) {
            this.context = context;
            this.items = items;
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull CanvasSizeViewHolder holder, int position) {
            CanvasSizeItem model = this.items.get(position);
            holder.descText.setText(String.format(ResourceHelper.getString(R.string.canvas_size_item_desc), model.title));
            holder.descText1.setText(String.format(ResourceHelper.getString(R.string.canvas_size_item_desc1), model.pixelWidth, model.pixelHeight));
            holder.layerCountText.setText(model.maxLayers + StringCipher.decrypt(""));
            holder.itemView.setTag(model);
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.layerCountText.getLayoutParams();
            labelParams.rightMargin = DensityUtil.dp2px(5) + (this.maxLabelWidth - model.labelWidth) / 2;
            RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) holder.descText1.getLayoutParams();
            sizeParams.rightMargin = this.maxLabelWidth + DensityUtil.dp2px(15) + (this.maxSizeWidth - model.sizeTextWidth) / 2 + model.sizeTextOffset;
            holder.rateRectView.setRate(model.ratioWidth, model.ratioHeight);
        }

        @Override
        @NonNull
        public CanvasSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.canvas_templete_item, parent, false);
            CanvasSizeViewHolder holder = new CanvasSizeViewHolder(view, this.itemClickListener);
            // Measure all labels once so the columns line up
            if (this.maxLabelWidth == -1) {
                for (CanvasSizeItem item : this.items) {
                    TextPaint paint = holder.layerCountText.getPaint();
                    item.labelWidth = (int) paint.measureText(item.maxLayers + StringCipher.decrypt(""));
                    if (item.labelWidth > this.maxLabelWidth) {
                        this.maxLabelWidth = item.labelWidth;
                    }
                    item.sizeTextWidth = (int) paint.measureText(String.format(ResourceHelper.getString(R.string.canvas_size_item_desc1), item.pixelWidth, item.pixelHeight));
                    if (item.sizeTextWidth > this.maxSizeWidth) {
                        this.maxSizeWidth = item.sizeTextWidth;
                    }
                    item.sizeTextOffset = ((int) paint.measureText(String.valueOf(item.pixelWidth))
                            - (int) paint.measureText(String.valueOf(item.pixelHeight))) / 2;
                }
            }

            return holder;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }
    }

    private static class CanvasSizeViewHolder extends RecyclerView.ViewHolder {
        private TextView descText;
        private TextView descText1;
        private CanvasRateRectView rateRectView;
        private TextView layerCountText;

        private CanvasSizeViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            this.descText = itemView.findViewById(R.id.desc);
            this.descText1 = itemView.findViewById(R.id.desc1);
            this.layerCountText = itemView.findViewById(R.id.layout_count);
            this.rateRectView = itemView.findViewById(R.id.canvas_rate_rect);
            itemView.setOnClickListener(listener);
        }
    }


    private static class SizeResult {
        int status = 0;
        int widthPx;
        int heightPx;
        float widthCm;
        float heightCm;
        boolean isCm;
    }

    private static class PaperPreset {
        String name;
        int widthMm;
        int heightMm;
        int dpi;
        boolean isMetric;

        public PaperPreset(String name, int widthMm, int heightMm, int dpi, boolean isMetric) {
            this.name = name;
            this.widthMm = widthMm;
            this.heightMm = heightMm;
            this.dpi = dpi;
            this.isMetric = isMetric;
        }
    }

    public static class PresetItemViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;

        public PresetItemViewHolder(View itemView) {
            super(itemView);
            this.sizeText = (TextView) itemView;
        }
    }
}
