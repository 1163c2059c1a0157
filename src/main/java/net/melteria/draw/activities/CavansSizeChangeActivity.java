/*
 * Lets the user choose a new width and height for the canvas (mode 0) or the image (mode 1),
 * previews the result in a CanvasSizeChangeEffectView, and returns a CanvasSizeChangeRet to the
 * caller. start parks a CanvasSizeInfo in a static field and launches with the mode extra;
 * initView reads the mode and binds views; initData then copies the parked info into fields, sets
 * up the seek bars, spinner and confirm button, and clears the static. Sizes change either by
 * dragging a seek bar (onStartTrackListener then onValueChangeListener) or by typing in the dialog
 * from onClickEditValueView. Both paths check candidates with isSizeAllowed and color the value
 * text valid or invalid.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.crypto.StringCipher;
import app.resource.StorageManager2;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.CanvasSizeChangeRet;
import net.melteria.draw.paint.CanvasSizeChangeEffectView;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.BrushSettingView;
import net.melteria.draw.view.CanvasRateView;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import theme.ThemeUtils;

public class CavansSizeChangeActivity extends BaseActivity implements BrushSettingView.BrushSettingListener {
    private BrushSettingView heightSeekBar;
    private BrushSettingView widthSeekBar;
    /**
     * Copied from the checkbox when a drag starts, so toggling the box mid-drag does not change
     * how the current drag behaves.
     */
    private boolean ratioLocked;
    /**
     * Width divided by height, captured when a drag starts or the edit dialog opens; the
     * locked-ratio math derives the other side from it.
     */
    private float aspectRatio;
    private CheckBox fixRatioCheckBox;
    private int targetWidth;
    private int targetHeight;
    private int maxLayerCount;
    /**
     * Read from the intent extra; 1 selects the image title, hides the spinner layout and sets
     * ret.image, anything else is treated as canvas mode.
     */
    private int sizeChangeMode;
    private Bitmap bitmap;
    private CanvasSizeChangeEffectView effectView;
    private Spinner maodianSpinner;
    /**
     * Static hand-off from start to initData, because a Bitmap is not put into the intent;
     * initData clears it after use.
     */
    private static CanvasSizeInfo pendingInfo;
    private int sourceWidth;
    private int sourceHeight;
    private int oldWidth;
    private int oldHeight;
    private int maxSize;
    private int minSize;
    /**
     * Validity of the value typed in the edit dialog; the dialog's sure button does nothing while
     * it is false.
     */
    private boolean targetSizeValid;
    private int validColor;
    private int invalidColor;

    /**
     * Scratch pair [width, height] filled by correctTargetSize with the seek bar values clamped to
     * [minSize, maxSize].
     */
    private final float [] targetSize = new float[2];

    private View maodianLayout;
    /**
     * Reads both seek bars and clamps each to [minSize, maxSize] independently, so the stored pair
     * may break the locked ratio at the limits.
     */
    private void correctTargetSize(){
        float w = widthSeekBar.getValue();
        float h = heightSeekBar.getValue();
        if (w < minSize) w = minSize;
        else if (w > maxSize) w = maxSize;

        if (h < minSize) {
            h = minSize;
        }else if (h > maxSize) h = maxSize;

        targetSize[0] = w;
        targetSize[1] = h;
    }

    /**
     * Checks the size range, then whether the new size still allows at least maxLayerCount layers,
     * then the memory estimate; bToast controls whether the failing reason is shown.
     */
    private boolean isSizeAllowed(int w, int h, boolean bToast){
        if (w > maxSize || w < minSize || h > maxSize || h < minSize) return false;

        int allowLayerCount = CanvasRateView.computeMaxLayers(this, w, h, false);
        //检查是否足够去增加图层
        if (allowLayerCount <= 0 || allowLayerCount < maxLayerCount){
            if (bToast) {
                ToastHelper.showToast(R.string.current_layer_count_exceed, ToastHelper.ToastType.ERROR);
            }
            return false;
        }else if(((long)oldWidth * oldHeight + (long)w * h) * 4L * maxLayerCount > //检查是否需要更多的cache去存储图层
                StorageManager2.cacheLimit + 52428800L){ // 额外 50 MB
            if (bToast) {
                ToastHelper.showToast(R.string.current_layer_cache_exceed, ToastHelper.ToastType.ERROR);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void bindListener() {}

    @Override
    public void onClickEditValueView(BrushSettingView view) {
        // Decides which dimension the dialog edits; the other one is derived or kept unchanged.
        boolean isEdittingWidth = widthSeekBar.equals(view);

        // Takes the clamped seek bar values as the starting point, so the dialog begins from the
        // current, in-range size.
        correctTargetSize();
        targetWidth = Math.round(targetSize[0]);
        targetHeight = Math.round(targetSize[1]);
        aspectRatio = targetSize[0]/targetSize[1];//记录当前宽高比
        // Starts valid because the prefilled text is the current, already clamped value.
        targetSizeValid = true;//初始化完成时为true
        LayoutInflater inflater = LayoutInflater.from(CavansSizeChangeActivity.this);
        View v = inflater.inflate(R.layout.view_edit_nick, null, false);

        CompatibalTextInputLayut layout  = (CompatibalTextInputLayut)v.findViewById(R.id.layout_text);
        final EditText editText = layout.getEditText();
        layout.setHint(String.format(getString(isEdittingWidth ? R.string.width_str : R.string.height_str), minSize, maxSize ));
        layout.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.getLayoutParams().height = DensityUtil.dp(60.0F);
        // Prefills with the rounded value of the edited side and places the cursor at its end.
        String defTxt = Math.round((isEdittingWidth)?targetSize[0]:targetSize[1]) + "";
        editText.setText(defTxt);
        editText.setSelection(defTxt.length());
        editText.setSingleLine(true);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most 4 characters by replacing the text with its first 4;
                // afterTextChanged below trims again in the same way.
                if(s.length() > 4) {
                    CharSequence subCS = s.subSequence(0,4);
                    editText.setText(subCS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text cannot be parsed, so it is marked invalid and parsing is skipped.
                if (TextUtils.isEmpty(s.toString())) {
                    targetSizeValid = false;
                    editText.setTextColor(invalidColor);
                    return;
                }
                if(s.length() > 4) {
                    s.delete(4, s.length());
                    editText.setText(s);
                    editText.setSelection(s.length());
                }

                int inputValue = Integer.parseInt(s.toString());

                // Out-of-range input is only marked invalid; targetWidth and targetHeight keep
                // their last valid values.
                if (inputValue > maxSize || inputValue < minSize){
                    targetSizeValid = false;
                    editText.setTextColor(invalidColor);
                    return;
                }

                boolean bLock = fixRatioCheckBox.isChecked();
                // Default to the last accepted size, so an unlocked edit changes just one side.
                int tmpWidth = targetWidth, tmpHeight = targetHeight;
                if (isEdittingWidth){
                    if (bLock){
                        // With the ratio locked, the other side is derived and, if it leaves the
                        // range, pinned to the limit and the typed side recomputed. Example with
                        // aspectRatio 2.0 and minSize 64: typing width 100 gives height 50, pinned
                        // to 64, so width becomes 128.
                        float height = inputValue/ aspectRatio;
                        float width = inputValue;
                        if (height > maxSize) {
                            height = maxSize;
                            width = height * aspectRatio;
                        }else if (height < minSize){
                            height = minSize;
                            width = height * aspectRatio;
                        }
                        tmpWidth = Math.round(width);
                        tmpHeight = Math.round(height);
                    }else {
                        tmpWidth = Math.round(inputValue);
                    }
                }else{
                    if (bLock){
                        float width = inputValue * aspectRatio;
                        float height = inputValue;
                        if (width > maxSize){
                            width = maxSize;
                            height = width / aspectRatio;
                        }else if (width < minSize){
                            width = minSize;
                            height = width / aspectRatio;
                        }
                        tmpWidth = Math.round(width);
                        tmpHeight = Math.round(height);
                    }else{
                        tmpHeight = Math.round(inputValue);
                    }
                }
                // Only a size that passes all checks is stored; the toast is suppressed because
                // this runs on every keystroke.
                if (isSizeAllowed(tmpWidth, tmpHeight, false)) {
                    targetSizeValid = true;
                    targetWidth = tmpWidth;
                    targetHeight = tmpHeight;
                    editText.setTextColor(validColor);
                }else{
                    targetSizeValid = false;
                    editText.setTextColor(invalidColor);
                }
            }
        });

        CommonDialog.Builder builder = new CommonDialog.Builder(CavansSizeChangeActivity.this);

        // The title string is chosen by edited side and passed through StringCipher.decrypt.
        builder.setTitle(StringCipher.decrypt(isEdittingWidth ? "lc/TgdvWicfQk9ze" : "mcr2gdvWicfQk9ze"))
                .setMessageView(v)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An invalid entry leaves the sliders unchanged, since the button only
                        // returns early.
                        if (!targetSizeValid) return;

                        // The listener is detached while the bar is set from code, so that any
                        // value callback from that update does not re-enter onValueChangeListener,
                        // then reattached.
                        widthSeekBar.setEventListner(null);
                        widthSeekBar.setProgressFromBrushValue(targetWidth);
                        widthSeekBar.setEventListner(CavansSizeChangeActivity.this);
                        // Passes the difference from the old width and the new width to the
                        // preview.
                        effectView.setTailorX(oldWidth - targetWidth,targetWidth);

                        heightSeekBar.setEventListner(null);
                        heightSeekBar.setProgressFromBrushValue(targetHeight);
                        heightSeekBar.setEventListner(CavansSizeChangeActivity.this);
                        effectView.setTailorY( oldHeight - targetHeight,targetHeight);
                    }
                }).setCancelButton(R.string.cancel, null).create().show();
    }

    @Override
    public void onRequestGetPreview() {}

    @Override
    public void onStartTrackListener(BrushSettingView view) {
        // Snapshots the lock state and the current ratio once per drag, so the ratio does not
        // drift from rounding while dragging.
        if (fixRatioCheckBox.isChecked()){
            ratioLocked = true;
            correctTargetSize();
            aspectRatio = targetSize[0]/targetSize[1];
        }else{
            ratioLocked = false;
        }
    }

    @Override
    public void onStopTrackListener(BrushSettingView view, float value) {}

    @Override
    public void onValueChangeListener(BrushSettingView view, float value) {
        // -1 marks a side that this event did not set; Math.round(-1f) is -1, so the checks below
        // skip it.
        float width = -1;
        float height = -1;
        if (widthSeekBar.equals(view)){
            // Same locked-ratio derivation and clamping as the dialog's text watcher, applied to
            // the dragged bar's value.
            if (ratioLocked){
                height = value / aspectRatio;
                width = value;
                if (height > maxSize){
                    height = maxSize;
                    width = height * aspectRatio;
                }else if (height < minSize){
                    height = minSize;
                    width = height * aspectRatio;
                }
            }else{
                width = value;
            }
        }else{
            if (ratioLocked){
                width = value * aspectRatio;
                height = value;
                if (width > maxSize){
                    width = maxSize;
                    height = width / aspectRatio;
                }else if (width < minSize){
                    width = minSize;
                    height = width / aspectRatio;
                }
            }else{
                height = value;
            }
        }
        int intWidth = Math.round(width);
        if (intWidth != -1){
            // The listener is detached while the bar is moved from code, so that any callback from
            // that update does not re-enter this handler.
            widthSeekBar.setEventListner(null);
            widthSeekBar.setProgressFromBrushValue(intWidth);
            widthSeekBar.setEventListner(this);
            effectView.setTailorX(oldWidth - intWidth, intWidth);
        }

        int intHeight = Math.round(height);
        if (intHeight != -1){
            heightSeekBar.setEventListner(null);
            heightSeekBar.setProgressFromBrushValue(intHeight);
            heightSeekBar.setEventListner(this);
            effectView.setTailorY( oldHeight - intHeight, intHeight);
        }

        // Validates the clamped pair without a toast, since this runs on every drag step; only the
        // text color reports the result.
        correctTargetSize();
        if(isSizeAllowed(Math.round(targetSize[0]),Math.round(targetSize[1]),false)){
            widthSeekBar.setValueTextColor(validColor);
            heightSeekBar.setValueTextColor(validColor);
        }else {
            widthSeekBar.setValueTextColor(invalidColor);
            heightSeekBar.setValueTextColor(invalidColor);
        }
    }

    @Override
    public void onSwitchCheckListener(BrushSettingView view, boolean isChecked) {}

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Depends on initView having bound the views and read sizeChangeMode; without parked info
        // the activity finishes at once.
        if (pendingInfo != null){
            sourceWidth = pendingInfo.sourceWidth;
            sourceHeight = pendingInfo.sourceHeight;
            oldWidth = pendingInfo.oldWidth;
            oldHeight = pendingInfo.oldHeight;
            bitmap = pendingInfo.bitmap;
            maxSize = pendingInfo.maxSize;
            minSize = pendingInfo.minSize;
            maxLayerCount = pendingInfo.maxLayerCount;

            effectView.init(bitmap, oldWidth, oldHeight,5, sizeChangeMode);

            widthSeekBar.setupInfo(null, ResourceHelper.getString(R.string.width_str1), minSize, maxSize, 0, BrushSettingView.SettingType.VALUE, 1, this, true);
            heightSeekBar.setupInfo(null, ResourceHelper.getString(R.string.height_str1), minSize, maxSize, 0, BrushSettingView.SettingType.VALUE, 1, this, true);

            // Progress is passed as the offset above minSize, so the bars start at the old canvas
            // size.
            widthSeekBar.setProgressValue(oldWidth - minSize);
            heightSeekBar.setProgressValue(oldHeight - minSize);
            // Cleared so a later launch without start does not reuse this info and bitmap.
            pendingInfo = null;

            String [] maodian = getResources().getStringArray(R.array.canvas_maodian);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(CavansSizeChangeActivity.this, R.layout.item_export_format, maodian);
            adapter.setDropDownViewResource(R.layout.item_maodian);
            maodianSpinner.setAdapter(adapter);
            maodianSpinner.setSelection(4);
            maodianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen spinner position goes straight to the preview, which then
                    // determines the src and dst values read when the size is confirmed.
                    effectView.setMaodian(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            TopBar topbar = ((TopBar) findViewById(R.id.topBar));
            topbar.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the clamped seek bar values, not the dialog fields, as the final size.
                    correctTargetSize();
                    int width = Math.round(targetSize[0]);
                    int height = Math.round(targetSize[1]);
                    // An unchanged size is refused with a warning rather than returned.
                    if (width == oldWidth && height == oldHeight){
                        ToastHelper.showToast(R.string.canvas_size_not_change, ToastHelper.ToastType.WARNING);
                        return;
                    }
                    // This is the only check that shows the failure toast, since it runs once,
                    // when the user confirms.
                    if (isSizeAllowed(width, height, true)) {
                        Intent intent = new Intent();
                        CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                        ret.oldWidth = oldWidth;
                        ret.oldHeight = oldHeight;
                        ret.width = width;
                        ret.height = height;
                        // The source rectangle and destination offset come from the preview's
                        // current state.
                        ret.srcX = effectView.getmSrcX();
                        ret.srcY = effectView.getmSrcY();
                        ret.srcWidth = effectView.getmSrcWidth();
                        ret.srcHeight = effectView.getmSrcHeight();
                        ret.dstX = effectView.getmDstX();
                        ret.dstY = effectView.getmDstY();
                        ret.image = sizeChangeMode == 1;
                        // The result extra key is passed through StringCipher.decrypt.
                        intent.putExtra(StringCipher.decrypt("EwAAEgADPhoHDgQvExgAAAMELxMMGg=="), ret);
                        CavansSizeChangeActivity.this.setResult(RESULT_OK, intent);
                        CavansSizeChangeActivity.this.finish();
                    }
                }
            });
        }else finish();

    }

    @Override
    protected void setActiContentView() {
        this.setContentView(R.layout.activity_cavans_size_change);
    }

    @Override
    protected void initView() {
        // Uses the same encrypted key string as start, so it reads the mode start stored; it
        // defaults to 0, the canvas mode.
        sizeChangeMode = getIntent().getIntExtra(StringCipher.decrypt("BBgeAQ=="), 0);
        TopBar topbar = (TopBar) findViewById(R.id.topBar);
        topbar.setTitle(sizeChangeMode ==0 ? R.string.canvas_size_change : R.string.image_size_change);

        effectView = (CanvasSizeChangeEffectView) findViewById(R.id.effect_view);
        widthSeekBar = (BrushSettingView) findViewById(R.id.xtailor_seekb);
        heightSeekBar = (BrushSettingView) findViewById(R.id.ytailor_seekb);
        maodianLayout = findViewById(R.id.maodianlayout);
        maodianSpinner = (Spinner) findViewById(R.id.spinner_maodian);
        fixRatioCheckBox = (CheckBox) findViewById(R.id.checkBox_fixWH);
        fixRatioCheckBox.setChecked(false);
        RelativeLayout.LayoutParams fixRatioCheckBoxLayoutParam = (RelativeLayout.LayoutParams) this.fixRatioCheckBox.getLayoutParams();
        // Image mode hides the spinner layout but keeps its space as INVISIBLE; canvas mode moves
        // the checkbox to the right edge.
        if (sizeChangeMode == 1){
            maodianLayout.setVisibility(View.INVISIBLE);
        }else{
            fixRatioCheckBoxLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Normal text color comes from the theme attribute, invalid values use the orange-red
        // color resource.
        validColor = ThemeUtils.resolveContextAttr(this, R.attr.item_text_color).data;
        invalidColor = this.getResources().getColor(R.color.orangered);
    }

    /**
     * Input handed to start: source and old sizes, the allowed size range, the required layer
     * count and the bitmap previewed in effectView.
     */
    public static class CanvasSizeInfo {
        public int sourceWidth;
        public int sourceHeight;
        public int oldWidth;
        public int oldHeight;
        public int maxSize;
        public int minSize;
        public int maxLayerCount;
        public Bitmap bitmap;
    }
    /**
     * Stores canvasInfo statically before launching, so initData can read it; the mode goes in the
     * intent and the caller receives the result under requestCode.
     */
    public static void start(Activity activity, CanvasSizeInfo canvasInfo, int requestCode, int changeMode){
        pendingInfo = canvasInfo;
        Intent intent = new Intent(activity, CavansSizeChangeActivity.class);
        intent.putExtra(StringCipher.decrypt("BBgeAQ=="), changeMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
