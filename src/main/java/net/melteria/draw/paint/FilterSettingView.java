/*
 * A filter settings panel that builds its setting rows at runtime. Callers add seekbar rows,
 * checkbox rows or their own views into setting_layout. Each added row or checkbox carries its
 * item object as a view tag, so the shared listener methods here can map widget events back to
 * that item's min, scale and callback. Rows given a params tag are kept in paramsTagMap so later
 * calls can find them to show, hide, enable or read them. Confirm and cancel go to the
 * FilterListener, or first end an ongoing gradient edit and restore the saved title.
 * onFinishInflate must run before rows are added or clicks handled, because it binds the child
 * views the other methods use.
 */
package net.melteria.draw.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;

import java.text.NumberFormat;
import java.util.HashMap;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.paint.views.GradientMapSettingView;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.PopupHelper;

import theme.ThemeUtils;

public class FilterSettingView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
private FilterListener listener;
private ViewGroup setting_layout;
private View cancelView;
private View confirmView;
private GradientMapSettingView gradientMapSettingView;
private View filter_pen_layout;
private ImageView filter_pen;
private TextView textViewTitle;
private NumberFormat numberFormat;
/**
 * Title saved by startEditGradient and restored when a gradient edit ends. The empty string means
 * nothing is saved, and then a fixed title from StringCipher is shown instead.
 */
private String lastName = "";

// Setting rows registered under their params tag, for later lookup
private HashMap<String, View> paramsTagMap = new HashMap<>();
/**
 * Returns null for a null tag or an unregistered one, and every caller treats null as no such row
 * and returns quietly.
 */
private View findViewByParamsTag(String tag) {
	if (tag == null) return null;
	return paramsTagMap.get(tag);
}

/**
 * Read only by onClick to choose the gradient-aware confirm and cancel path. A null type counts as
 * not Gradient.
 */
private LayerAction.FilterAction.FilterType mFilterType;
/**
 * Defaults to layer mode. True shows the layer icon on the pen button, and false shows the brush
 * icon.
 */
private boolean layerMode = true;

public FilterSettingView(Context context) {
	super(context);
	init();
}

public FilterSettingView(Context context, @Nullable AttributeSet attrs) {
	super(context, attrs);
	init();
}

public FilterSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	init();
}

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public FilterSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	init();
}

/**
 * Shared by all constructors so every row label formats values the same way, with at most two
 * fraction digits in the default locale. For example, 0.3333 shows as 0.33.
 */
private void init() {
	numberFormat = NumberFormat.getInstance();
	numberFormat.setMaximumFractionDigits(2);
}

public void setLayerMode(boolean layerMode) {
	this.layerMode = layerMode;
	// filter_pen is bound only in onFinishInflate, so a call before inflation just stores the
	// flag, which onFinishInflate then applies.
	if (null != filter_pen) {
		filter_pen.setImageResource(layerMode ? R.mipmap.filter_layer : R.mipmap.filter_brush);
	}
}

public void setFilterType(LayerAction.FilterAction.FilterType filterType) {
	this.mFilterType = filterType;
}

@Override
protected void onFinishInflate() {
	super.onFinishInflate();
	setting_layout = findViewById(R.id.setting_layout);
	cancelView = findViewById(R.id.cancel);
	confirmView = findViewById(R.id.confirm);
	View filterPreview = findViewById(R.id.filter_preview);
	filter_pen_layout = findViewById(R.id.filter_pen_layout);
	filter_pen = findViewById(R.id.filter_pen);
	setLayerMode(layerMode);
	textViewTitle = findViewById(R.id.title);
	cancelView.setOnClickListener(this);
	confirmView.setOnClickListener(this);
	filter_pen_layout.setOnClickListener(this);
	// Press-and-hold preview. ACTION_DOWN shrinks the view to 95% and calls onPreviewPress, while
	// up or cancel restores full size and calls onPreviewRelease. Returning true claims the whole
	// gesture, so the up event arrives here.
	filterPreview.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					v.setScaleX(0.95f);
					v.setScaleY(0.95f);
					if (null != listener) {
						listener.onPreviewPress();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setScaleX(1f);
					v.setScaleY(1f);
					if (null != listener) {
						listener.onPreviewRelease();
					}
					break;
			}
			return true;
		}
	});
}

public void setListener(FilterListener listener) {
	this.listener = listener;
}

/**
 * The map is cleared together with the layout so params tags never point at detached rows.
 */
public void removeSettingViews() {
	setting_layout.removeAllViews();
	paramsTagMap.clear();
}

public void setTitle(String title) {
	if (null != textViewTitle) {
		textViewTitle.setText(title);
	}
}

/**
 * Views added here are not registered under any params tag, so the tag-based helpers cannot reach
 * them.
 */
public void addSelfDefineView(View view) {
	setting_layout.addView(view);
}

/**
 * All items share one horizontal row, added to setting_layout before its boxes. With no items the
 * row stays empty.
 */
public void addCheckBoxView(CheckBoxItem... items) {
	LinearLayout checkBoxLayout = new LinearLayout(getContext());
	checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
	setting_layout.addView(checkBoxLayout);
	for (CheckBoxItem item : items) {
		// Inflated without a parent, so the layout params set below decide the size and margins.
		AppCompatCheckBox checkBox = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.check_box_view, null);
		checkBoxLayout.addView(checkBox);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
		layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal_half);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal_half);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
		checkBox.setLayoutParams(layoutParams);
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		checkBox.setTextColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.item_text_color).data);
		checkBox.setText(item.text);
		// Set before the listener is attached, so the initial state does not call the item's
		// listener.
		checkBox.setChecked(item.checked);
		checkBox.setOnCheckedChangeListener(this);
		// A checkbox is registered by itself, not by its row. Because HashMap.put replaces, a
		// later item with the same tag takes over the entry.
		checkBox.setTag(item);
		if (item.paramsTag != null) paramsTagMap.put(item.paramsTag, checkBox);
	}
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	CheckBoxItem item = (CheckBoxItem) buttonView.getTag();
	if (item != null && item.listener != null) {
		item.listener.onValueChecked(isChecked);
	}
}

@SuppressLint("SetTextI18n")
public CustomSeekbar addSeekbarView(SeekbarItem item) {
	View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_setting_item_layout, null);
	setting_layout.addView(view);
	TextView valueTextView = view.findViewById(R.id.value_tv);
	valueTextView.setText(item.label + " " + numberFormat.format(item.defaultValue));
	CustomSeekbar seekbar = view.findViewById(R.id.setting_seekbar);
	// Progress is the value offset from min, multiplied by scale
	seekbar.setMax((int) ((item.max - item.min) * item.scale));
	// The int casts truncate. With min 0, max 1 and scale 100, max progress is 100, and a default
	// of 0.257 starts at 25.
	seekbar.setProgress((int) ((item.defaultValue - item.min) * item.scale));
	seekbar.setOnSeekBarChangeListener(this);
	// The item and the value label are stored as tags on the inner SeekBar, which is where
	// onProgressChanged and onStopTrackingTouch read them back.
	seekbar.getSeekBar().setTag(item);
	seekbar.getSeekBar().setTag(R.id.layout_tag, valueTextView);
	// Unlike checkboxes, the whole row view is registered, so visibility and enable calls affect
	// the label and the bar together.
	if (item.paramsTag != null) paramsTagMap.put(item.paramsTag, view);
	return seekbar;
}

/**
 * Returns null when the tag is unknown.
 */
public CustomSeekbar findSeekbarByParamsTag(String tag) {
	View view = findViewByParamsTag(tag);
	if (view == null) return null;
	return view.findViewById(R.id.setting_seekbar);
}

@SuppressLint("SetTextI18n")
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	// Only updates the label, on every change, including ones made in code. The item's listener is
	// called only when tracking stops. With min 0 and scale 100, progress 37 shows the label
	// followed by 0.37.
	TextView valueTv = (TextView) seekBar.getTag(R.id.layout_tag);
	SeekbarItem item = (SeekbarItem) seekBar.getTag();
	if (valueTv != null && item != null) {
		valueTv.setText(item.label + " " + numberFormat.format(item.min + progress / item.scale));
	}
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {

}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	// Uses the same mapping as the label. With min 10 and scale 2, progress 7 reports 10 + 7 / 2 =
	// 13.5.
	SeekbarItem item = (SeekbarItem) seekBar.getTag();
	if (item != null && item.listener != null) {
		item.listener.onValueChanged(item.min + seekBar.getProgress() / item.scale);
	}
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.confirm:
			// The gradient branch is taken when the type is Gradient or a gradient view is set.
			// With type Gradient and no gradient view set, the else branch confirms directly.
			if (mFilterType != LayerAction.FilterAction.FilterType.Gradient && gradientMapSettingView == null) {
				if (null != listener){
					listener.onConfirm();
				}
			}
			else{
				// While the gradient view is editing, confirm passes true to cancleEditing, shows
				// cancel again and restores the title. onConfirm is reached only on a later press,
				// when no edit is in progress.
				if (gradientMapSettingView != null && gradientMapSettingView.getIsEditing()) {
					gradientMapSettingView.cancleEditing(true);
					cancelView.setVisibility(VISIBLE);
					if (!TextUtils.isEmpty(lastName)) {
						textViewTitle.setText(lastName);
						lastName = "";
					} else {
						textViewTitle.setText(StringCipher.decrypt("ltn+ge7oh/HOkdH0"));
					}
				}
				else{
					if (null != listener) {
						listener.onConfirm();
					}
				}
			}
			break;
		case R.id.cancel:
			if(mFilterType != LayerAction.FilterAction.FilterType.Gradient && gradientMapSettingView == null){
				if (null != listener) {
					listener.onCancel();
				}
			}
			else{
				// Mirrors confirm, but passes false to cancleEditing.
				if (gradientMapSettingView != null && gradientMapSettingView.getIsEditing()) {
					gradientMapSettingView.cancleEditing(false);
					cancelView.setVisibility(VISIBLE);
					if (!TextUtils.isEmpty(lastName)) {
						textViewTitle.setText(lastName);
						lastName = "";
					} else {
						textViewTitle.setText(StringCipher.decrypt("ltn+ge7oh/HOkdH0"));
					}
				}
				else{
					if (null != listener) {
						listener.onCancel();
					}
				}
			}
			break;
		case R.id.filter_pen_layout:{
			// A new popup view is inflated on every click, and its check icons start from the
			// current layerMode.
			final ViewGroup penLayerModeView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_filter_pattern, null);
			final View penView = penLayerModeView.findViewById(R.id.pen_view);
			final View layerView = penLayerModeView.findViewById(R.id.layer_view);
			final View layerModeIcon = penLayerModeView.findViewById(R.id.layer_select_iv);
			final View penModeIcon = penLayerModeView.findViewById(R.id.pen_select_iv);
			layerModeIcon.setVisibility(layerMode ? VISIBLE : GONE);
			penModeIcon.setVisibility(layerMode ? GONE: VISIBLE);
			final PopupHelper popupHelper = new PopupHelper.PopupBuilder(getContext())
					.setView(penLayerModeView)
					.enableBackgroundDark(false)
					.setBgDarkAlpha(1f)
					.setFocusable(true)
					.setOutsideTouchable(true)
					.setClippingEnable(true)
					.setOnDismissListener(null)
					.create();
			// Measured with unspecified specs before showing, so its natural size is known when
			// the offsets are computed.
			penLayerModeView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the choice is ignored and the popup just closes.
					if (listener != null) {
						// Any click other than on the pen view counts as layer mode. Pencil mode
						// stores layerMode as false.
						boolean isPencilMode = v == penView;
						setLayerMode(!isPencilMode);
						listener.onLayerModeChanged(isPencilMode);
						layerModeIcon.setVisibility(isPencilMode ? GONE : VISIBLE);
						penModeIcon.setVisibility(isPencilMode ? VISIBLE : GONE);
					}
					popupHelper.dismiss();
				}
			};
			penView.setOnClickListener(onClickListener);
			layerView.setOnClickListener(onClickListener);
			// Offsets example: for a 200 by 80 px popup over a 40 by 40 px view, x is -100 + 20 =
			// -80 and y is -(80 + 40) - 1 = -121. This puts the popup's bottom one pixel above the
			// view's top.
			popupHelper.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
			// Show the popup centred above the clicked view
			popupHelper.showAsDropDown(v, -penLayerModeView.getMeasuredWidth() / 2 + v.getWidth() / 2,
					-(penLayerModeView.getMeasuredHeight() + v.getHeight()) - 1);
			break;
		}
		default:
			break;
	}
}

/**
 * Hidden rows use GONE, so they take no space. Unknown tags are ignored.
 */
public void setVisibilityByParamsTag(String tag, boolean value) {
	View v = findViewByParamsTag(tag);
	if (v == null) return;
	v.setVisibility(value ? View.VISIBLE : View.GONE);
}

public void setEnableByParamsTag(String tag, boolean value) {
	View v = findViewByParamsTag(tag);
	if (v == null) return;
	setEnabledRecursive(v, value);
}

/**
 * Recurses so every descendant, such as a row's label and bar, gets the same enabled state, not
 * just the container.
 */
private static void setEnabledRecursive(View v, boolean value) {
	v.setEnabled(value);
	if (v instanceof ViewGroup) {
		ViewGroup group = (ViewGroup) v;
		for (int i = 0; i < group.getChildCount(); i++) {
			setEnabledRecursive(group.getChildAt(i), value);
		}
	}
}

/**
 * Only hides the button; layerMode keeps its value.
 */
public void hidePenModeView() {
	filter_pen_layout.setVisibility(GONE);
}

/**
 * Saves the current title for the restore in onClick or cancelEditGradient, and hides cancel while
 * the gradient is being edited.
 */
public void startEditGradient(String defaultName) {
	lastName = textViewTitle.getText().toString();
	cancelView.setVisibility(GONE);
	textViewTitle.setText(defaultName);
}

/**
 * Restores the UI first, then passes false to cancleEditing when a gradient view is set. A second
 * call finds lastName empty and shows the fixed title.
 */
public void cancelEditGradient() {
	cancelView.setVisibility(VISIBLE);
	if (!TextUtils.isEmpty(lastName)) {
		textViewTitle.setText(lastName);
		lastName = "";
	} else {
		textViewTitle.setText(StringCipher.decrypt("ltn+ge7oh/HOkdH0"));
	}
	if (null != gradientMapSettingView) {
		gradientMapSettingView.cancleEditing(false);
	}
}

/**
 * A non-null view also routes confirm and cancel through the gradient path, whatever the filter
 * type.
 */
public void setGradientMapSettingView(GradientMapSettingView view) {
	gradientMapSettingView = view;
}

/**
 * onPreviewPress and onPreviewRelease come in pairs from the preview touch handler.
 * onLayerModeChanged receives true for pencil mode.
 */
public interface FilterListener {
	void onConfirm();
	void onLayerModeChanged(boolean pencilMode);
	void onPreviewRelease();
	void onPreviewPress();
	void onCancel();
}

public interface ProgressListener {
	void onValueChanged(float value);
}

public interface CheckedListener {
	void onValueChecked(boolean checked);
}

/**
 * Describes one seekbar row. scale sets how many progress steps make one unit, and progress is
 * divided by it when mapped back to a value.
 */
public static class SeekbarItem {
	public float defaultValue;
	public float scale;
	public String label;
	public ProgressListener listener;
	public float min;
	public float max;
	public String paramsTag;

	public SeekbarItem(float defaultValue, float min, float max, float scale, String label, ProgressListener l) {
		this.max = max;
		this.label = label;
		this.listener = l;
		this.defaultValue = defaultValue;
		this.scale = scale;
		this.min = min;
	}

	/**
	 * Must be set before addSeekbarView for the row to be registered.
	 */
	public void setParamsTag(String paramsTag) {
		this.paramsTag = paramsTag;
	}
}

/**
 * Describes one checkbox. Its listener receives every change of the checked state after the box is
 * added.
 */
public static class CheckBoxItem {
	public String text;
	public CheckedListener listener;
	public boolean checked;
	public String paramsTag;

	public CheckBoxItem(boolean checked, String text, CheckedListener l) {
		this.text = text;
		this.listener = l;
		this.checked = checked;
	}

	/**
	 * Must be set before addCheckBoxView for the checkbox to be registered.
	 */
	public void setParamsTag(String paramsTag) {
		this.paramsTag = paramsTag;
	}
}
}
