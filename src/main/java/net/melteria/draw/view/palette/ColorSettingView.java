/*
 * Lets the user edit a color with a picker and three sliders while two panels show the original
 * and the edited color. The mode read from PaletteManager picks HSV sliders, whose values are
 * scaled to large integers, or plain 0 to 255 RGB sliders. Picker changes reach the sliders
 * through onColorChanged, and slider changes reach the picker through the listener built in
 * onFinishInflate; both update newColor, the new panel and the external listener. onFinishInflate
 * must run before initPickColor or setSingleType, which use the child views it looks up.
 */
package net.melteria.draw.view.palette;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.BrushSettingView;

import util.common.DensityUtil;

import app.state.PaletteManager;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class ColorSettingView extends LinearLayout implements ColorPickerView.OnColorChangedListener
{
  private ColorPickerView mColorPicker;
  private View old_color_panel;
  private View new_color_panel;
  private BrushSettingView h_setting;
  private BrushSettingView s_setting;
  private BrushSettingView v_setting;
  private int originColor;
  private int newColor;
  private OnColorChangeListener onColorChangeListener;
  private BrushSettingView.BrushSettingListener listner;
  private OnClickListener addColorListner;
  private ImageView addColorIV;
  /**
   * 0 selects HSV sliders, any other value RGB; read once when the view is built.
   */
  private int mColorMode = PaletteManager.getInstance().getRowCount();
  /**
   * False only while onColorChanged pushes values into the sliders, so the slider listener does
   * not send the color back into the picker.
   */
  private boolean shouldSetColorOnProgressChange = true;
  
  public ColorSettingView(Context context) 
  {
    super(context);
    
  }

  public ColorSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) 
  {
    super(context, attrs, defStyleAttr);
  }
  
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public ColorSettingView(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

  }
  
  public ColorSettingView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
  
  public int getNewColor() {
    return newColor;
  }
  
  public int getOriginColor() {
    return originColor;
  }
  
  public boolean hasChangeColor()
  {
    return newColor != originColor;
  }

  /**
   * Needs setOriginColor first; resets the picker and both panels to the original color and
   * attaches the shared listener to all three sliders.
   */
  public void initPickColor()
  {
    mColorPicker.setColor(originColor, true);
    ((GradientDrawable)old_color_panel.getBackground()).setColor(originColor);
    ((GradientDrawable)new_color_panel.getBackground()).setColor(originColor);
    h_setting.setEventListner(listner);
    s_setting.setEventListner(listner);
    v_setting.setEventListner(listner);
  }
  
  @Override
  public void onColorChanged(int color, float hue, float saturation, float value) {
    ((GradientDrawable)new_color_panel.getBackground()).setColor(color);
    newColor = color;
    if(onColorChangeListener != null)
      onColorChangeListener.onColorChange(color);
    
    // keep the sliders from pushing the color back into the picker while they are synced
    shouldSetColorOnProgressChange = false;
    // Hue 0 to 360 times 5,000,000 reaches 1,800,000,000, and saturation or value 0 to 1 times
    // 20,000,000 reaches 20,000,000; hue 90 becomes 450,000,000.
    if(mColorMode == 0)
    {
      h_setting.setProgressValue((int) (hue * 5000000));
      s_setting.setProgressValue((int) (saturation * 20000000));
      v_setting.setProgressValue((int) (value * 20000000));
    } else {
      // In RGB mode the sliders carry the red, green and blue channels directly.
      int r = Color.red(color);
      int g = Color.green(color);
      int b1 = Color.blue(color);
      h_setting.setProgressValue(r);
      s_setting.setProgressValue(g);
      v_setting.setProgressValue(b1);
    }
    shouldSetColorOnProgressChange = true;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mColorPicker = (ColorPickerView) findViewById(R.id.color_pick_view);
    if(PaletteManager.getInstance().getColumnCount() == 0)
    {
      mColorPicker.setType(ColorPickerView.ColorPickerViewType.HSV);
    } else {
      mColorPicker.setType(ColorPickerView.ColorPickerViewType.RGB);
    }
    mColorPicker.setSelected(true);
    old_color_panel = findViewById(R.id.old_color_panel);
    
    addColorIV = (ImageView)findViewById(R.id.addColor);
    addColorIV.setOnClickListener(new OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        if(addColorListner != null)
        {
          // When hasChangeColor is false the two fields are equal, so either branch tags the view
          // with the current color.
          if(hasChangeColor())
          {
            v.setTag(newColor);
          } else {
            v.setTag(originColor);
          }
          addColorListner.onClick(v);
        }
      }
    });
    
    int lrRadius = DensityUtil.dpToPx(4);
    // Read as GradientDrawable corner pairs from top-left clockwise, these radii round only the
    // old panel's left corners and the new panel's right corners, so together they form one
    // rounded bar inside the stroked color_panel.
    old_color_panel.setBackground(DrawableFactory.roundedDrawable(new float[]{lrRadius, lrRadius, 0, 0, 0, 0, lrRadius, lrRadius}, Color.TRANSPARENT));
    new_color_panel = findViewById(R.id.new_color_panel);
    new_color_panel.setBackground(DrawableFactory.roundedDrawable(new float[]{0, 0, lrRadius, lrRadius, lrRadius, lrRadius, 0, 0}, Color.TRANSPARENT));
    findViewById(R.id.color_panel).setBackground(DrawableFactory.strokedRoundDrawable(lrRadius, Color.TRANSPARENT, 1, 
        ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data));
    
    h_setting = (BrushSettingView) findViewById(R.id.h_setting);
    s_setting = (BrushSettingView) findViewById(R.id.s_setting);
    v_setting = (BrushSettingView) findViewById(R.id.v_setting);
    int marginBottom = DensityUtil.dpToPx(0);
    h_setting.setMarginBottom(marginBottom);
    s_setting.setMarginBottom(marginBottom);
    v_setting.setMarginBottom(marginBottom);
    
    String hName = StringCipher.decrypt(mColorMode == 0 ? "OA==" : "UDM=");
    String sName = StringCipher.decrypt(mColorMode == 0 ? "Iw==" : "UCY=");
    String vName = StringCipher.decrypt(mColorMode == 0 ? "Jg==" : "UCM=");
    // Maxima match the scale factors in onColorChanged and the listener below: 180 * 10,000,000
    // equals 360 * 5,000,000 and stays under the int limit.
    int hmax = mColorMode == 0 ? 180 * 10000000 : 255;
    int smax = mColorMode == 0 ? 2 * 10000000 : 255;
    int vmax = mColorMode == 0 ? 2 * 10000000 : 255;
    listner = new BrushSettingView.BrushSettingListener() {
      @Override
      public void onStopTrackListener(BrushSettingView source, float progressValue) {
        
      }
      @Override
      public void onStartTrackListener(BrushSettingView source) {
        
      }
      @Override
      public void onSwitchCheckListener(BrushSettingView source, boolean checked) {
        
      }
      @Override
      public void onValueChangeListener(BrushSettingView source, float newValue) {
        // All three sliders are read whatever the source, so moving one rebuilds the full color
        // from the others' current values.
        float h = h_setting.getValue();
        float s = s_setting.getValue();
        float v = v_setting.getValue();
        int dstColor = 0;
        if(mColorMode == 0) 
        {
          // Divides out the slider scale; h = 450,000,000 gives 90 degrees and s = 10,000,000
          // gives saturation 0.5.
          float h1 = h / 5000000f;
          float s1 = s / 20000000f;
          float v1 = v / 20000000f;
          dstColor = Color.HSVToColor(255, new float[] {h1, s1, v1});
          // Skipped while onColorChanged is syncing the sliders, since the picker already holds
          // this color.
          if(shouldSetColorOnProgressChange)
          {
            mColorPicker.setColor(h1, s1, v1);
          }
        } else {
          int r = (int) h;
          int g = (int) s;
          int b1 = (int) v;
          dstColor = Color.argb(255, r, g, b1);
          if(shouldSetColorOnProgressChange)
          {
            mColorPicker.setColor(dstColor, false);
          }
        }
        
        ((GradientDrawable)new_color_panel.getBackground()).setColor(dstColor);
        newColor = dstColor;
        if(onColorChangeListener != null)
          onColorChangeListener.onColorChange(newColor);
      }
      
      @Override
      public void onRequestGetPreview() {
        
      }
      
      @Override
      public void onClickEditValueView(BrushSettingView source) {
        
      }
    };
    h_setting.setupInfo(null, hName , 0, hmax, 0, BrushSettingView.SettingType.SLIDER, 1, null);
    s_setting.setupInfo(null, sName , 0, smax, 0, BrushSettingView.SettingType.SLIDER, 1, null);
    v_setting.setupInfo(null, vName , 0, vmax, 0, BrushSettingView.SettingType.SLIDER, 1, null);
    
    mColorPicker.setOnColorChangedListener(this);
  }
  
  public interface OnColorChangeListener
  {
    public void onColorChange(int newColor);
  }

  /**
   * The add button is shown only if onFinishInflate has already found it; before that only the
   * listener is stored.
   */
  public void setAddColorListener(OnClickListener l) 
  {
    addColorListner = l;
    if(addColorIV != null)
      addColorIV.setVisibility(View.VISIBLE);
  }
  
  public void setNewColor(int color) 
  {
    newColor = color;
  }

  public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) 
  {
    this.onColorChangeListener = onColorChangeListener;
  }

  public void setOriginColor(int originColor) 
  {
    this.originColor = originColor;
  }
  
  /**
   * Hides sliders and add button, gives both panels the single-mode size and aligns color_panel
   * right, then sets listener and both colors before initPickColor.
   */
  public void setSingleType(int currentColor, OnColorChangeListener onColorChangeListener)
  {
    h_setting.setVisibility(View.GONE);
    s_setting.setVisibility(View.GONE);
    v_setting.setVisibility(View.GONE);
    addColorIV.setVisibility(View.GONE);
    old_color_panel.getLayoutParams().width = ResourceHelper.getDimensionPixelSize(R.dimen.single_old_color_panel_width);
    old_color_panel.getLayoutParams().height = ResourceHelper.getDimensionPixelSize(R.dimen.single_old_color_panel_height);
    
    new_color_panel.getLayoutParams().width = ResourceHelper.getDimensionPixelSize(R.dimen.single_old_color_panel_width);
    new_color_panel.getLayoutParams().height = ResourceHelper.getDimensionPixelSize(R.dimen.single_old_color_panel_height);
    
    ((RelativeLayout.LayoutParams)findViewById(R.id.color_panel).getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    findViewById(R.id.single_color_tv).setVisibility(View.VISIBLE);
    requestLayout();
    setOnColorChangeListener(onColorChangeListener);
    setOriginColor(currentColor);
    setNewColor(currentColor);
    initPickColor();
  }
}
