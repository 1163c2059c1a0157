package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravinex.filepicker.filepicker.FilePickerActivity;
import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.google.protobuf.BoolValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.CloudSelectFolderActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.paint.BasePaintView;
import net.melteria.draw.paint.BrushConverter;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.adapter.BrushGroupAdapter;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.StoragePathHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.PrefsUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.decoration.SelectBrushItemSpaceDecoration;
import net.melteria.draw.view.paint.LayerImageView;
import net.melteria.draw.view.paint.RoundnessRreviewView;

import com.bumptech.glide.request.RequestOptions;

import app.database.DraftDao;

import app.callback.BrushPackageListener;

import app.resource.BrushArchive;
import resource.BrushManager;
import app.resource.TextureCache;

import theme.DrawableFactory;
import theme.MaskVisibilitySetter;
import theme.ThemeUtils;

import util.common.DensityUtil;

import app.crypto.StringCipher;

import app.collect.LoginGuard;

import app.state.AppState;
import app.state.PaletteManager;

import app.util.FileUtils2;

import picker.FilePickerConfig;

import app.config.ApiConfig;

public class SelectPenView extends BaseDialogFragment implements View.OnClickListener,
        BrushSettingView.BrushSettingListener, ImagePickerHelper.ImageResultListener, CompoundButton.OnCheckedChangeListener,
        View.OnLongClickListener {
    public static boolean skipPreview = false;

    private static int lastFirstVisiblePos = -1;
    private static int scrollOffset;

    // Brush setting
    private int selectMode = 1; // 1.select single brush  2.select multiple brushes

    private int brushListHeight;

    View settingLayout;
    View brushLayout;
    View baseSettingLayout;
    NestedScrollView highLevelScroll;
    View moreButton;
    BasePaintView basePaintView;
    View deleteBrushButton; //删除按钮一个按钮来处理所选笔刷和单个笔刷
    View createFolderButton;//创建笔刷组按钮
    View cancelSelectButton;//取消选择按钮
    BrushSettingView widthSetting;
    BrushSettingView opacitySetting;
    BrushSettingView widthMax;
    BrushSettingView opacityMax;
    BrushSettingView minOpacity;
    BrushSettingView spacing;
    BrushSettingView angle;
    BrushSettingView dynamicSpacing;
    BrushSettingView dynamicAngle;
    BrushSettingView roundness;
    CheckBox horiRoundnessCheck;
    RoundnessRreviewView roundnessPreview;
    BrushSettingView hardness;
    BrushSettingView smearStrength;
    BrushSettingView hollow;
    BrushSettingView widthRandom;
    BrushSettingView flowRandom;
    BrushSettingView spread;
    BrushSettingView spreadNum;
    BrushSettingView spreadNumDynamic;
    BrushSettingView texScale;
    BrushSettingView texContrast;
    BrushSettingView texDepth;
    AppCompatCheckBox colorRandAllBrush;
    BrushSettingView colorRandH;
    BrushSettingView colorRandS;
    BrushSettingView colorRandV;
    BrushSettingView widthMinSetting;
    BrushSettingView widthMinPercent;
    BrushSettingView flowMin;
    BrushSettingView flowMinPercent;
    BrushSettingView flowMax;

    RecyclerView brushRecyclerView;
    BrushGroupAdapter brushGroupAdapter;
    private ArrayList<BrushPackage> brushPackages;

    AppCompatCheckBox useTouchAngle;
    SwitchCompat useTexSwitch;
    AppCompatCheckBox useTexOffsetSwitch;
    AppCompatCheckBox twoDirCheck;
    AppCompatCheckBox flowSmoothCheck;
    AppCompatCheckBox reverseTexSwitch;
    SwitchCompat useShapeSwitch;
    AppCompatCheckBox reverseShapeSwitch;
    AppCompatCheckBox shapeColorSwitch;
    AppCompatCheckBox shapeColorAlphaSwitch;
    SwitchCompat squareBrush;
    SwitchCompat speedPressSwitch;
    LayerImageView shapeTexView;
    LayerImageView brushTexView;

    Activity activity;
    TextView penNameView;
    Drawable brushSelectedBg;
    Drawable settingSelectedBg;
    Drawable brushUnselectedBg;
    Drawable settingUnselectedBg;
    TextView brushTextView;
    TextView settingLabel;
    int itemTextColor;

    int timeTextColor;

    AppCompatImageView brushIconView;
    LayerImageView brushIconBgView;
    private ImageView penCreatorIcon;
    private TextView penNameTv;
    private ImageView penNameIcon;
    private TextView penCreatorTv;
    private TextView setDefaultTv;
    private TextView resetBrushTv;
    private TextView texFromTv;
    private View penCreatorView;
    private View fastScrollLayout;
    private View blendModeTypeLayout;
    private View pressCalLayout;
    private View pressCalTypeLayout;
    private TextView pressCalTypeNameTv;
    private TextView blendModeTypeNameTv;
    private View brushOptLayout;
    private TextView bijianTv;
    private View yaganLayout;
    private TextView yaganTv;
    private View shapeLayoutNav;
    private TextView shapeNavText;
    private View aboutLayout;
    private TextView aboutTv;
    private TextView dongtaiTv;
    private Drawable bigDividerBg;
    private Drawable transparentBg;
    private View shapeLayout;
    private TextView pressSwitchTip;

    private TextView marketTv;
    private View brushInfoLayout;
    private View bijianLayout;
    private View dongtaiLayout;
    private View dynamicParamsLayout;

    CommonDialog dialog = null;

    private final ImagePickerHelper mediaPicker = new ImagePickerHelper();

    private final HashMap<String, Integer> brushHashes = new HashMap<>();
    private final Handler uiHandler = new Handler();
    int brushMode;//1.画笔。 2.橡皮。 3.涂抹

    RequestOptions pencilIconOptions = new RequestOptions()
            .override(DensityUtil.dpToPx(20.0F), DensityUtil.dpToPx(20.0F)).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.pencil_ico).centerCrop();

    private final ArrayList<String> usedMaskPaths = new ArrayList<>();
    private final ArrayList<String> usedIconPaths = new ArrayList<>();

    private PaintView paintView;
    private boolean isEraserMode;
    private int viewWidth;
    private int viewHeight;

    private void showBrushConfirmDialog(final int tag, final BrushModel.Brush.Builder finalBuilder) {
        String message;
        if (tag == R.id.tv_reset_brush) {
            message = String.format(ResourceHelper.getString(R.string.ask_reset_brush), finalBuilder.getName());
        } else if (tag == R.id.create_new_brush) {
            message = String.format(ResourceHelper.getString(R.string.ask_create_brush), finalBuilder.getName());
        } else if (tag == R.id.delete_brush) {
            if (selectMode == 1) {
                message = String.format(ResourceHelper.getString(R.string.ask_delete_brush), finalBuilder.getName());
            } else {
                ArrayList<BrushModel.Brush.Builder> selectedBrushes = brushGroupAdapter.getSelectedBrushes();
                if (selectedBrushes.size() == 0) {
                    ToastHelper.showToast(R.string.no_select_unbuildin_brushs, ToastHelper.ToastType.SUCCESS);
                    return;
                } else {
                    message = String.format(ResourceHelper.getString(R.string.ask_delete_brushs), selectedBrushes.get(0).getName(), selectedBrushes.size());
                }
            }
        } else {
            message = String.format(ResourceHelper.getString(R.string.ask_set_default_data), finalBuilder.getName());
        }
        new CommonDialog.Builder(activity)
                .setTitle(R.string.hint)
                .setMessage(message)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == R.id.tv_reset_brush) {
                            collectMaskPath(finalBuilder);
                            BrushModel.Brush.Builder defaultBrush = BrushManager.getInstance().findBrush(finalBuilder.getPkgId(), finalBuilder.getId(), true);
                            BrushConverter.copyBrush(finalBuilder, defaultBrush);
                            finalBuilder.setColor(AppState.defaultColor);

                            bindBrushSettings(finalBuilder);
                            loadBrushPreviews(finalBuilder);
                            ToastHelper.showToast(R.string.reset_brush_success, ToastHelper.ToastType.SUCCESS);
                        } else if (tag == R.id.delete_brush) {
                            if (selectMode == 1) {
                                deleteBrush(finalBuilder);
                                if (!finalBuilder.getBuildIn()) {
                                    ToastHelper.showToast(R.string.delete_brush_success, ToastHelper.ToastType.SUCCESS);
                                    brushGroupAdapter.notifyDataSetChanged();
                                }
                            } else {
                                deleteSelectedBrushes();
                                brushGroupAdapter.setSelectMode(2);
                            }
                        } else {
                            if (!finalBuilder.getBuildIn()) {
                                collectMaskPath(finalBuilder);
                                BrushManager.getInstance().updateBrush(finalBuilder);
                                ToastHelper.showToast(R.string.set_default_brush_success, ToastHelper.ToastType.SUCCESS);
                            }
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void cacheBrushHashes() {
        ArrayList<BrushModel.Brush.Builder> brushBuilderList;
        ArrayList<BrushPackage> ps = BrushManager.getInstance().getPackages();
        for (int i = 0; i < ps.size(); i++) {
            brushBuilderList = ps.get(i).getBrushesUser();
            for (BrushModel.Brush.Builder builder : brushBuilderList) {
                brushHashes.put(builder.getId(), builder.build().hashCode());
            }
        }
    }

    public void setPaintView2(PaintView paintView, boolean isEraserMode) {
        this.paintView = paintView;
        this.isEraserMode = isEraserMode;
    }

    public void setPreviewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setBrushMode(int brushMode) {// 2.橡皮；3.涂抹
        this.brushMode = brushMode;
    }

    private void bindBrushInfo(BrushModel.Brush.Builder finalBuilder) {
        bindBrushName(finalBuilder);
        loadBrushIcon(finalBuilder);
        bindCreatorName(finalBuilder);
        bindTexFromHint(finalBuilder);
        setDefaultTv.setVisibility(finalBuilder.getBuildIn() ? View.GONE : View.VISIBLE);
    }

    private void bindBrushName(BrushModel.Brush.Builder builder) {

        penNameTv.setText(String.format(ResourceHelper.getString(R.string.brush_name),
                TextUtils.isEmpty(builder.getName()) ? "" : builder.getName()));
        penNameIcon.setVisibility(builder.getBuildIn() ? View.GONE : View.VISIBLE);
    }

    private void bindTexFromHint(BrushModel.Brush.Builder builder) {
        if (BrushConverter.hasCustomMask(builder) || BrushConverter.hasCustomTex(builder)) {
            texFromTv.setVisibility(View.GONE);
        } else {
            texFromTv.setVisibility(View.VISIBLE);
        }
    }

    private void bindBrushSettings(BrushModel.Brush.Builder builder) {
        skipPreview = true;

        float min = builder.getMinWidth();
        float max = builder.getMaxWidth();
        widthSetting.setMinMaxValue(min, max);
        widthMax.setMinMaxValue(min, max);

        widthMinSetting.setProgressFromBrushValue(builder.getSmallWidth());
        widthMinPercent.setProgressFromBrushValue(builder.getSmallWidthPercent());

        widthMax.setProgressFromBrushValue(builder.getWidth());
        widthSetting.setProgressFromBrushValue(builder.getWidth());
        widthRandom.setProgressFromBrushValue(builder.getDynamicWidth());

        spread.setProgressFromBrushValue(builder.getSpreadVal());
        spreadNum.setProgressFromBrushValue(Math.max(1, builder.getSpreadPoints()));
        spreadNumDynamic.setProgressFromBrushValue(builder.getDynamicSpreadPoints());
        twoDirCheck.setChecked(builder.getSpreadXY());
        flowSmoothCheck.setChecked(builder.getBrushFlowSmooth());
        spread.getGroup_switch().setChecked(builder.getSpread());
        colorRandH.setProgressFromBrushValue(builder.getColorRandH());
        colorRandS.setProgressFromBrushValue(builder.getColorRandS());
        colorRandV.setProgressFromBrushValue(builder.getColorRandV());
        colorRandH.getGroup_switch().setChecked(builder.getOpenColorRand());
        colorRandAllBrush.setChecked(builder.getAllBrushRect());

        opacityMax.setProgressFromBrushValue(builder.getAlpha());
        minOpacity.setProgressFromBrushValue(builder.getSmallAlpha());
        opacitySetting.setProgressFromBrushValue(builder.getAlpha());
        spacing.setProgressFromBrushValue(builder.getSpacing());
        dynamicSpacing.setProgressFromBrushValue(builder.getDynamicSpa());
        angle.setProgressFromBrushValue(builder.getRotation());
        dynamicAngle.setProgressFromBrushValue(builder.getDynamicRot());
        roundness.setProgressFromBrushValue(builder.getRoundness());
        hardness.setProgressFromBrushValue(builder.getHardness());
        hollow.setProgressFromBrushValue(builder.getHollowVal());
        smearStrength.setProgressFromBrushValue((builder.getSmearStrength() + 1) / 2);

        texScale.setProgressFromBrushValue(builder.getTexScale());
        texContrast.setProgressFromBrushValue(builder.getContrast());
        texDepth.setProgressFromBrushValue(builder.getDepth());

        useTouchAngle.setChecked(builder.getRotFlowFinger());
        useTexSwitch.setChecked(builder.getUseTex());
        reverseTexSwitch.setChecked(builder.getReverseTex());
        useTexOffsetSwitch.setChecked(builder.getUseTexOffset());
        useShapeSwitch.setChecked(builder.getUseShape());
        reverseShapeSwitch.setChecked(builder.getReverseShape());
        shapeColorSwitch.setChecked(builder.getShapeColor());
        shapeColorAlphaSwitch.setChecked(builder.getRgbToAlpha().getValue());
        squareBrush.setChecked(builder.getSquare());
        speedPressSwitch.setChecked(builder.getSpeedPress());

        horiRoundnessCheck.setChecked(builder.getRoundNessHori());
        roundnessPreview.setRoundness(builder.getRoundness());
        roundnessPreview.setRoundnessHori(builder.getRoundNessHori());

        widthMinSetting.getGroup_switch().setChecked(builder.getSupportPressure());
        widthMinPercent.getGroup_switch().setChecked(builder.getSupportPressure());
        minOpacity.getGroup_switch().setChecked(builder.getTransmit());
        updateShapeSwitches(builder);
        flowMax.setProgressFromBrushValue(builder.getBrushFlow());
        flowMin.setProgressFromBrushValue(builder.getSmallBrushFlow());
        flowMinPercent.setProgressFromBrushValue(builder.getSmallBrushFlowPercent());
        flowRandom.setProgressFromBrushValue(builder.getDynamicBrushFlow());
        penNameView.setText(builder.getName());
        if (builder.getPressUsePercent()) {
            pressCalTypeNameTv.setText(StringCipher.decrypt(""));
            widthMinSetting.setVisibility(View.GONE);
            widthMinPercent.setVisibility(View.VISIBLE);
            flowMin.setVisibility(View.GONE);
            flowMinPercent.setVisibility(View.VISIBLE);
        } else {
            pressCalTypeNameTv.setText(StringCipher.decrypt(""));
            widthMinSetting.setVisibility(View.VISIBLE);
            widthMinPercent.setVisibility(View.GONE);
            flowMin.setVisibility(View.VISIBLE);
            flowMinPercent.setVisibility(View.GONE);
        }
        switch (builder.getBlendTypeValue()) {
            case 1:
                blendModeTypeNameTv.setText(StringCipher.decrypt(""));
                break;
            case 2:
                blendModeTypeNameTv.setText(StringCipher.decrypt(""));
                break;
            case 3:
                blendModeTypeNameTv.setText(StringCipher.decrypt(""));
                break;
            default:
                blendModeTypeNameTv.setText(StringCipher.decrypt(""));
                break;
        }

        skipPreview = false;
        onRequestGetPreview();
    }

    private void updateShapeSwitches(BrushModel.Brush.Builder builder) {
        if (builder.getUseShape()) {
            reverseShapeSwitch.setEnabled(true);
            shapeColorSwitch.setEnabled(true);
            shapeColorAlphaSwitch.setEnabled(true);
            if (builder.getShapeColor()) {
                reverseShapeSwitch.setEnabled(false);
                shapeColorAlphaSwitch.setEnabled(false);
            }
        } else {
            reverseShapeSwitch.setEnabled(false);
            shapeColorSwitch.setEnabled(false);
            shapeColorAlphaSwitch.setEnabled(false);
        }
    }

    private void selectTab(int tab) {
        if (tab == 0) {
            brushLayout.setBackground(brushSelectedBg);
            brushTextView.setTextColor(itemTextColor);
            brushTextView.getPaint().setFakeBoldText(true);
            settingLayout.setBackground(settingUnselectedBg);
            settingLabel.setTextColor(timeTextColor);
            settingLabel.getPaint().setFakeBoldText(false);
        } else {
            brushLayout.setBackground(brushUnselectedBg);
            brushTextView.setTextColor(timeTextColor);
            brushTextView.getPaint().setFakeBoldText(false);
            settingLayout.setBackground(settingSelectedBg);
            settingLabel.setTextColor(itemTextColor);
            settingLabel.getPaint().setFakeBoldText(true);
        }
    }

    private void showTexPickerDialog(final int mode, final BrushModel.Brush.Builder finalBuilder) {
        FragmentActivity context = getActivity();
        if (context == null) return;
        final BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(context);
        View ctn = LayoutInflater.from(context).inflate(R.layout.choose_tex_dialog_layout, null);
        TextView title = (TextView) ctn.findViewById(R.id.title);
        title.setText(mode == 1 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        View addBtn = ctn.findViewById(R.id.add_btn);
        addBtn.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginGuard.requireLogin(getActivity())){
                    return;
                }
                if (VipUtils.isVip()){
                    ImagePickerHelper.CropConfig config = new ImagePickerHelper.CropConfig();
                    config.aspectX = 1;
                    config.aspectY = 1;
                    config.maxWidth = 200;
                    config.fileName = System.currentTimeMillis() + StringCipher.decrypt("");
                    mediaPicker.initialize(activity, FileHelper.getMaskDir(), DeviceUtils.getAppPath(), config);
                    PermissionDialogs.showChooseHeadDialog(activity, mediaPicker);
                }else {
                    VipUtils.showVipPrompt(activity,4);
                }
            }
        });
        RecyclerView rv = (RecyclerView) ctn.findViewById(R.id.rv);
        GridLayoutManager glm = new GridLayoutManager(context, 5);
        rv.setItemAnimator(null);
        rv.setLayoutManager(glm);
        ArrayList<TexItem> texItems = new ArrayList<>();
        String s1 = StringCipher.decrypt(mode == 1 ? "" : "");
        String s3 = StringCipher.decrypt(mode == 1 ? "" : "");
        String[] labels = mode == 2 ? new String[] {
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""),
                StringCipher.decrypt(""), StringCipher.decrypt("")
        } : null;
        int count = mode == 1 ? 46 : 44;
        int start = mode == 1 ? 1 : 21;
        for (int i = start; i < count + start; i++) {
            texItems.add(new TexItem(s1+i+s3, labels == null ? null : labels[i - start], i));
        }
        BrushTexAdapter adapter;
        rv.setAdapter(adapter = new BrushTexAdapter(texItems, mode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TexItem ti = (TexItem) v.getTag();
                BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
                if (mode == 1) {
                    builder.setMaskTexPath(StringCipher.decrypt("") + ti.index);
                } else {
                    builder.setTexPath(StringCipher.decrypt("") + ti.index);
                }
                loadBrushPreviews(builder);
                bindTexFromHint(builder);
                onRequestGetPreview();
                sheet.dismiss();
            }
        }, mode == 1 ? finalBuilder.getMaskTexPath() : finalBuilder.getTexPath()));
        sheet.setContentView(ctn);
        sheet.show();
        sheet.setCancelable(false);
        sheet.setCanceledOnTouchOutside(true);
    }

    class BrushTexAdapter extends
            RecyclerView.Adapter<TexViewHolder> {
        ArrayList<TexItem> items;
        int mode;
        View.OnClickListener clickListener;
        String selectedPath;

        public BrushTexAdapter(ArrayList<TexItem> items, int mode, View.OnClickListener clickListener, String path) {
            this.items = items;
            this.mode = mode;
            this.clickListener = clickListener;
            this.selectedPath = path;
        }

        @Override
        public void onBindViewHolder(@NonNull TexViewHolder holder,  int position) {
            TexItem item = items.get(position);
            if (TextUtils.isEmpty(item.label)) {
                holder.texName.setVisibility(View.GONE);
            } else {
                holder.texName.setVisibility(View.VISIBLE);
                holder.texName.setText(item.label);
            }
            holder.texImage.setImageBitmap(TextureCache.getTextureCache().loadBitmap(item.path));
            holder.texImage.setTag(item);
            if (mode == 1 && selectedPath.startsWith(StringCipher.decrypt(""))
                    && selectedPath.equals(StringCipher.decrypt("") + item.index)) {
                holder.texImage.setSelected(true);
            } else {
                holder.texImage.setSelected(mode == 2 && selectedPath.startsWith(StringCipher.decrypt("")) && selectedPath.equals(StringCipher.decrypt("") + item.index));
            }
        }

        @NonNull
        @Override
        public TexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.shape_and_tex_view, null);
            return new TexViewHolder(convertView, mode, clickListener);
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    class TexViewHolder extends RecyclerView.ViewHolder {
        public TexViewHolder(View view, int mode, View.OnClickListener clickListener) {
            super(view);
            FragmentActivity context = getActivity();
            if (context == null) return;
            ImageView tex = (ImageView) view.findViewById(R.id.tex_iv);
            this.texImage = tex;
            Drawable sd = DrawableFactory.strokedRoundDrawable(0, 0, DensityUtil.dpToPx(1), ThemeHelper.getAccentColor(context));
            Drawable ud = DrawableFactory.strokedRoundDrawable(0, 0, DensityUtil.dpToPx(1), ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data);
            tex.setBackground(DrawableFactory.stateDrawable(sd,
                    ud, new int[] {
                            android.R.attr.state_selected
                    }, new int[0]));
            tex.setOnClickListener(clickListener);
            ViewGroup.LayoutParams layoutParams = tex.getLayoutParams();
            layoutParams.height = layoutParams.width = (int) (Math.min(AppState.screenWidth / 6.7f, DensityUtil.dpToPx(60)));
            tex.setLayoutParams(layoutParams);
            this.texName = (TextView) view.findViewById(R.id.tex_name);
        }

        ImageView texImage;
        TextView texName;
    }

    static class TexItem{
        public TexItem(String path, String label, int index) {
            this.path = path;
            this.label = label;
            this.index = index;
        }

        public String path, label;
        public int index;
    }

    private void showBlendModeMenu(final BrushModel.Brush.Builder builder) {
        PopupMenu menu = new PopupMenu(activity, blendModeTypeLayout, Gravity.BOTTOM);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.type_normal) {
                    builder.setBlendType(BrushModel.BruBlendMode.NORMAL);
                } else if (id == R.id.type_multiply) {
                    builder.setBlendType(BrushModel.BruBlendMode.MULTIPLY);
                } else if (id == R.id.type_screen) {
                    builder.setBlendType(BrushModel.BruBlendMode.SCREEN);
                } else if (id == R.id.type_lineardodge) {
                    builder.setBlendType(BrushModel.BruBlendMode.LINEAR_DODGE);
                } else {
                    builder.setBlendType(BrushModel.BruBlendMode.NORMAL);
                }
                blendModeTypeNameTv.setText(item.getTitle());
                if (!skipPreview) {
                    onRequestGetPreview();
                }
                return false;
            }
        });
        menu.inflate(R.menu.brush_blend_type);
        menu.getMenu();
        menu.show();
    }

    private void showMoreMenu() {
        final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        PopupMenu menu = new PopupMenu(activity, moreButton, Gravity.BOTTOM);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            private void openFolderSelect(final ArrayList list, View v) {
                CloudSelectFolderActivity.selectedBrushes = list;
                CloudSelectFolderActivity.start(getActivity(), 1);
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.delete_brush) {
                    showBrushConfirmDialog(id, builder);
                } else if (id == R.id.create_new_brush) {
                    PermissionDialogs.BrushPackageListener listener = new PermissionDialogs.BrushPackageListener() {
                        @Override
                        public void onBrushSelected(BrushPackage selectedPkg) {
                            brushGroupAdapter.setPackageUnchecked(selectedPkg);
                            brushGroupAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onBrushConfirmed(BrushPackage selectedPkg, boolean deleteOld, boolean copy) {
                            BrushModel.Brush.Builder copyBrush = copy ? builder : null;
                            int relatedCount = 0;
                            if (selectedPkg != null && !TextUtils.isEmpty(selectedPkg.getId())) {
                                relatedCount = DraftDao.getInstance().countBrushes(selectedPkg.getId(), true, builder.getEraser());
                            }
                            BrushManager.getInstance().createBrush(copyBrush, copy, true, selectedPkg, builder.getEraser(), true, relatedCount);

                            brushGroupAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                        }
                    };
                    PermissionDialogs.showBrushPackageDialog(getActivity(), listener, 1, null);
                } else if (id == R.id.import_brush) {
                    int mCurrentId = AppState.currentUser.getId();
                    boolean isLimit = false;
                    int maxcount = 1;
                    if (AppState.currentUser.getIdentityLevel() >= 101 && (mCurrentId == 2209 || mCurrentId == 76 || mCurrentId == 3 || mCurrentId == 552717 || mCurrentId == 6123 || mCurrentId == 11704986 || mCurrentId == 7573317)) {
                        isLimit = true;
                        maxcount = 1000;
                    }
                    FilePickerConfig.getInstance().getConfig().setMaxCount(maxcount);
                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), isLimit);
                    activity.startActivityForResult(intent, 0);
                } else if (id == R.id.old_brush) {
                    BrushManager.getInstance().importAssetPackages();
                    brushGroupAdapter.notifyDataSetChanged();
                } else if (id == R.id.select_brushs) {//设置点击多选时的各个按钮的状态（显示）
                    selectMode = 2;//多选
                    brushGroupAdapter.setSelectMode(selectMode);
                    cancelSelectButton.setVisibility(View.VISIBLE);
                    createFolderButton.setVisibility(View.GONE);
                    deleteBrushButton.setVisibility(View.GONE);
                } else if (id == R.id.share_brush) {
                    if (selectMode == 1) {
                        if (builder.getOpenCopyrightProtection() && !AppState.isVip()) {
                            String tip = StringCipher.decrypt("");
                            ToastHelper.showToast(tip);
                        } else {
                            ArrayList selectedBrushes = new ArrayList();
                            selectedBrushes.add(builder);
                            showExportDialog(selectedBrushes, false);
                        }
                    } else {//选中所有可以共享的笔刷
                        ArrayList<BrushModel.Brush.Builder> selectedBrushes = brushGroupAdapter.getSelectedBrushes();
                        if (selectedBrushes.size() > 0) {
                            ArrayList shareBrushes = new ArrayList();
                            StringBuilder bf = new StringBuilder();
                            int noShare = 0;
                            for (BrushModel.Brush.Builder brush : selectedBrushes) {
                                if (brush.getOpenCopyrightProtection() && !AppState.isVip()) {
                                    noShare++;
                                    if (noShare <= 10) {
                                        bf.append(brush.getName()).append(StringCipher.decrypt(""));
                                    }
                                } else {
                                    shareBrushes.add(brush);
                                }
                            }

                            if (shareBrushes.size() > 0) {
                                String shareBrushNames = bf.toString();
                                if (shareBrushNames.isEmpty()) {
                                    showExportDialog(shareBrushes, true);
                                } else {
                                    shareBrushNames = shareBrushNames.substring(0, shareBrushNames.length() - 1);
                                    String hint;
                                    if (noShare > 10) {
                                        hint = shareBrushNames + StringCipher.decrypt("") + noShare + StringCipher.decrypt("");
                                    } else {
                                        hint = shareBrushNames + StringCipher.decrypt("");
                                    }
                                    hint += StringCipher.decrypt("");
                                    new CommonDialog.Builder(activity)
                                            .setMessage(hint)
                                            .setSureButton(R.string.export, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showExportDialog(shareBrushes, true);
                                                }
                                            })
                                            .setCancelButton(R.string.cancel, null)
                                            .create()
                                            .show();
                                }
                            } else {
                                ToastHelper.showToast(StringCipher.decrypt(""));
                            }
                        } else {
                            ToastHelper.showToast(R.string.no_select_unbuildin_brushs, ToastHelper.ToastType.SUCCESS);
                            return false;
                        }
                    }
                } else if (id == R.id.upload_to_cloud) {
                    final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
                    ArrayList<BrushModel.Brush.Builder> selectedBrushes = new ArrayList<>();
                    if (selectMode == 1) {
                        if (builder != null) {
                            if (builder.getOpenCopyrightProtection() && builder.getOwnerId() != AppState.currentUser.getId() && !AppState.isVip()) {
                                String tip = StringCipher.decrypt("");
                                ToastHelper.showToast(tip);
                            } else {
                                selectedBrushes.add(builder);
                                CloudSelectFolderActivity.selectedBrushes = selectedBrushes;
                                CloudSelectFolderActivity.start(getActivity(), 1);
                            }
                        } else {
                            ToastHelper.showToast(R.string.please_select_brush);
                        }
                    } else {//选中所有可以共享的笔刷
                        if (brushGroupAdapter.getSelectedBrushes() != null) {
                            ArrayList<BrushModel.Brush.Builder> candidates = brushGroupAdapter.getSelectedBrushes();
                            StringBuilder bf = new StringBuilder();
                            for (BrushModel.Brush.Builder brush : candidates) {
                                if (brush.getOpenCopyrightProtection() && brush.getOwnerId() != AppState.currentUser.getId() && !AppState.isVip()) {
                                    bf.append(brush.getName()).append(StringCipher.decrypt(""));
                                } else {
                                    selectedBrushes.add(brush);
                                }
                            }

                            String unSelectedBrushs = bf.toString();
                            if (TextUtils.isEmpty(unSelectedBrushs)) {
                                CloudSelectFolderActivity.selectedBrushes = selectedBrushes;
                                CloudSelectFolderActivity.start(getActivity(), 1);
                            } else {
                                unSelectedBrushs = unSelectedBrushs.substring(0, unSelectedBrushs.length() - 1);
                                if (selectedBrushes.isEmpty()) {
                                    new CommonDialog.Builder(activity)
                                            .setMessage(StringCipher.decrypt(""))
                                            .setSureButton(R.string.ok, null)
                                            .create()
                                            .show();
                                } else {
                                    unSelectedBrushs += StringCipher.decrypt("");
                                    final ArrayList finalSelectedBrushes = selectedBrushes;
                                    new CommonDialog.Builder(activity)
                                            .setMessage(unSelectedBrushs)
                                            .setSureButton(R.string.sure, (v) -> {
                                                openFolderSelect(finalSelectedBrushes, v);
                                            })
                                            .setCancelButton(R.string.cancel, null)
                                            .create()
                                            .show();
                                }
                            }
                        } else {
                            ToastHelper.showToast(R.string.please_select_brush);
                        }
                    }
                }
                return false;
            }
        });

        menu.inflate(R.menu.brush_setting_menu);
        Menu m = menu.getMenu();

        MenuItem selectItem = m.findItem(R.id.select_brushs);
        MenuItem deleteItem = m.findItem(R.id.delete_brush);
        MenuItem createItem = m.findItem(R.id.create_new_brush);
        MenuItem importItem = m.findItem(R.id.import_brush);
        MenuItem importOldItem = m.findItem(R.id.old_brush);
        MenuItem cloudItem = m.findItem(R.id.upload_to_cloud);
        MenuItem shareItem = m.findItem(R.id.share_brush);
        if (selectMode == 1) {
            if (builder.getBuildIn()) {
                deleteItem.setVisible(false);
            }
            if (builder.getOpenCopyrightProtection() && !AppState.isVip()) {
                greyOutMenuItem(shareItem);
            }
        } else {
            selectItem.setVisible(false);
            createItem.setVisible(false);
            importItem.setVisible(false);
            importOldItem.setVisible(false);
            ArrayList<BrushModel.Brush.Builder> selectedBrushes = brushGroupAdapter.getSelectedBrushes();
            if (!selectedBrushes.isEmpty()) {
                // 所选笔刷全部受版权保护时，分享项置灰
                boolean allCopyRightBrush = true;
                for (BrushModel.Brush.Builder brush : selectedBrushes) {
                    if (!(brush.getOpenCopyrightProtection() && !AppState.isVip())) {
                        allCopyRightBrush = false;
                        break;
                    }
                }
                if (allCopyRightBrush) {
                    greyOutMenuItem(shareItem);
                }
            } else {
                greyOutMenuItem(deleteItem);
                greyOutMenuItem(shareItem);
                greyOutMenuItem(cloudItem);
            }
        }

        menu.show();
    }

    void greyOutMenuItem(MenuItem item) {
        String title = item.getTitle().toString();
        SpannableString string = new SpannableString(title);
        int color = ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data;
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), 0);
        item.setTitle(string);
    }

    private void loadBrushPreviews(BrushModel.Brush.Builder finalBuilder) {
        Bitmap bm;
        try {
            String path;
            TextureCache man = TextureCache.getTextureCache();
            path = finalBuilder.getMaskTexPath();
            String prefix = StringCipher.decrypt("");
            if (path.startsWith(prefix)) {
                bm = null;
            } else if (path.startsWith(StringCipher.decrypt("")) || path.startsWith(StringCipher.decrypt(""))) {
                bm = man.loadBitmap(TextureCache.resolvePath(null, path));
            } else {
                bm = BitmapFactory.decodeFile(TextureCache.resolvePath(null, path));
            }
            shapeTexView.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Load tex bitmap
        try {
            String path;
            TextureCache man = TextureCache.getTextureCache();
            path = finalBuilder.getTexPath();
            String prefix = StringCipher.decrypt("");
            if (path.startsWith(prefix)) {
                bm = null;
            } else if (path.startsWith(StringCipher.decrypt("")) || path.startsWith(StringCipher.decrypt(""))) {
                bm = man.loadBitmap(TextureCache.resolvePath(null, path));
            } else {
                bm = BitmapFactory.decodeFile(TextureCache.resolvePath(null, path));
            }
            brushTexView.setImageBitmap(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPressCalTypeMenu(final BrushModel.Brush.Builder builder) {
        PopupMenu menu = new PopupMenu(activity, pressCalTypeLayout, Gravity.BOTTOM);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.type_percent) {
                    builder.setPressUsePercent(true);

                    widthMinSetting.setVisibility(View.GONE);
                    widthMinPercent.setVisibility(View.VISIBLE);

                    flowMin.setVisibility(View.GONE);
                    flowMinPercent.setVisibility(View.VISIBLE);
                } else if (id == R.id.type_absolute) {
                    builder.setPressUsePercent(false);

                    widthMinSetting.setVisibility(View.VISIBLE);
                    widthMinPercent.setVisibility(View.GONE);

                    flowMin.setVisibility(View.VISIBLE);
                    flowMinPercent.setVisibility(View.GONE);
                }
                pressCalTypeNameTv.setText(item.getTitle());
                if (!skipPreview) {
                    onRequestGetPreview();
                }
                return false;
            }
        });
        menu.inflate(R.menu.brush_press_cal_type);
        menu.getMenu();
        menu.show();
    }

    private void startMakeBrushIcon() {
        ImagePickerHelper.CropConfig config = new ImagePickerHelper.CropConfig();
        config.aspectX = 1;
        config.aspectY = 1;
        config.maxWidth = 48;
        config.fileName = System.currentTimeMillis() + StringCipher.decrypt("");
        mediaPicker.initialize(activity, FileHelper.getIconDir(), DeviceUtils.getAppPath(), config);
        PermissionDialogs.showChooseHeadDialog(activity, mediaPicker, true);
    }

    @Override
    public void onFileCaptured(File f) {
    }

    @Override
    public void onImageSelected(String filePath) {
        final String newPath = filePath.replace(StringCipher.decrypt(""), "");
        boolean isTex = newPath.contains(StringCipher.decrypt(""));
        FileUtils2.moveFile(filePath, newPath);
        FileUtils2.deleteFile(filePath);
        String name = newPath.substring(newPath.lastIndexOf(StringCipher.decrypt("")) + 1);

        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        if (isTex) {
            collectMaskPath(builder);
            builder.setMaskTexPath(name);
            bindBrushSettings(builder);
            loadBrushPreviews(builder);
            bindTexFromHint(builder);

            DraftDao.getInstance().saveBrush(builder, null, 2);
        } else {
            collectIconPath(builder);
            builder.setIconPath(name);
            loadBrushIcon(builder);

            DraftDao.getInstance().saveBrush(builder, null, 2);
            brushRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    brushGroupAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void cleanupUnusedFiles() {
        if (!usedMaskPaths.isEmpty() || !usedIconPaths.isEmpty()) {
            ArrayList<BrushPackage> ps = BrushManager.getInstance().getPackages();
            for (int i = 0; i < ps.size(); i++) {
                BrushPackage pkg = ps.get(i);
                removeUsedFiles(pkg.getBrushesUser(), 0);
                removeUsedFiles(pkg.getBrushesDefault(), 1);
            }

            String dir = FileHelper.getMaskDir();
            for (String path : usedMaskPaths) {
                if (!TextUtils.isEmpty(path)) {
                    FileUtils2.deleteFile(dir + File.separator + path);
                }
            }

            dir = FileHelper.getIconDir();
            for (String path : usedIconPaths) {
                if (!TextUtils.isEmpty(path)) {
                    FileUtils2.deleteFile(dir + File.separator + path);
                }
            }
        }
    }

    private void saveBrushChanges() {
        //Update brush setting who has been changed
        ArrayList<BrushModel.Brush.Builder> modifiedBrushes = new ArrayList<BrushModel.Brush.Builder>();
        ArrayList<BrushPackage> ps = BrushManager.getInstance().getPackages();
        for (int i = 0; i < ps.size(); i++) {
            ArrayList<BrushModel.Brush.Builder> brushBuilderList = ps.get(i).getBrushesUser();
            for (BrushModel.Brush.Builder bfinal : brushBuilderList) {
                Integer hash = brushHashes.get(bfinal.getId());
                if (hash != null && bfinal.build().hashCode() != hash) {
                    modifiedBrushes.add(bfinal);
                }
            }
        }
        DraftDao.getInstance().saveBrushes(modifiedBrushes, null, 2);

        //Update brush data
        BrushModel.BrushPkgs.Builder builder = BrushModel.BrushPkgs.newBuilder();
        for (BrushPackage r : BrushManager.getInstance().getPackages()) {
            if (!r.isBuildin()) {
                BrushModel.BrushPkg.Builder pkg = BrushModel.BrushPkg.newBuilder()
                        .setId(r.getId())
                        .setName(r.getName())
                        .setVer(r.getVersion());
                for (BrushModel.Brush.Builder br : r.getBrushesUser()) {
                    if (!br.getBuildIn()) {
                        pkg.addBrushesUser(br.build());
                    }
                }
                for (BrushModel.Brush.Builder br : r.getBrushesDefault()) {
                    if (!br.getBuildIn()) {
                        pkg.addBrushesDefault(br.build());
                    }
                }
                builder.addPkgs(pkg.build());
            }
        }
        if (builder.getPkgsCount() > 0) {
            if (!FileHelper.saveBrushData(FileHelper.getBrushDataFile(), builder.build())) {
                ToastHelper.showToast(R.string.brush_data_save_fail);
            }
        }
    }

    private void collectMaskPath(BrushModel.Brush.Builder builder) {
        if (builder != null) {
            BrushModel.Brush.Builder defaultBr = BrushManager.getInstance().findBrush(builder.getPkgId(), builder.getId(), true);
            if (defaultBr != null && BrushConverter.hasCustomTex(defaultBr) && !usedMaskPaths.contains(defaultBr.getMaskTexPath())) {
                usedMaskPaths.add(defaultBr.getMaskTexPath());
            }
            if (BrushConverter.hasCustomTex(builder) && !usedMaskPaths.contains(builder.getMaskTexPath())) {
                usedMaskPaths.add(builder.getMaskTexPath());
            }
        }
    }

    private void collectIconPath(BrushModel.Brush.Builder builder) {
        if (builder != null && !builder.getBuildIn()) {
            if (!usedIconPaths.contains(builder.getIconPath())) {
                usedIconPaths.add(builder.getIconPath());
            }
        }
    }

    private void initViews(View view) {
        this.penNameView = view.findViewById(R.id.pen_name);
        basePaintView = view.findViewById(R.id.basePaintView);
        basePaintView.setPaintView(paintView, isEraserMode);
        settingLayout = view.findViewById(R.id.setting_layout);
        settingLabel = view.findViewById(R.id.textview_setting);
        moreButton = view.findViewById(R.id.more);
        deleteBrushButton = view.findViewById(R.id.delete_brush_iv);
        createFolderButton = view.findViewById(R.id.create_new_folder);
        cancelSelectButton = view.findViewById(R.id.tv_cancle_select);
        brushLayout = view.findViewById(R.id.brush_layout);
        brushTextView = view.findViewById(R.id.textview_brush);
        final int dp8 = DensityUtil.dpToPx(8);
        float[] leftRound = new float[]{dp8, dp8, 0, 0, 0, 0, 0, 0};
        float[] rightRound = new float[]{0, 0, dp8, dp8, 0, 0, 0, 0};
        brushSelectedBg = DrawableFactory.roundedDrawable(leftRound,
                ThemeUtils.resolveContextAttr(activity, R.attr.dialog_bg_color).data);
        brushUnselectedBg = DrawableFactory.roundedDrawable(leftRound,
                ThemeUtils.resolveContextAttr(activity, R.attr.bg_color).data);
        settingSelectedBg = DrawableFactory.roundedDrawable(rightRound,
                ThemeUtils.resolveContextAttr(activity, R.attr.dialog_bg_color).data);
        settingUnselectedBg = DrawableFactory.roundedDrawable(rightRound,
                ThemeUtils.resolveContextAttr(activity, R.attr.bg_color).data);
        itemTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.item_text_color).data;
        timeTextColor = ThemeUtils.resolveContextAttr(activity, R.attr.time_text_color).data;

        //Setting box
        baseSettingLayout = view.findViewById(R.id.base_setting);
        highLevelScroll = view.findViewById(R.id.high_level_setting);
        widthSetting = view.findViewById(R.id.width_setting);
        opacitySetting = view.findViewById(R.id.opacity_setting);
        widthMinSetting = view.findViewById(R.id.width_min);
        widthMinPercent = view.findViewById(R.id.width_min_percent);
        widthMax = view.findViewById(R.id.width_max);
        widthRandom = view.findViewById(R.id.width_random);
        spread = view.findViewById(R.id.spread);
        spreadNum = view.findViewById(R.id.spread_num);
        spreadNumDynamic = view.findViewById(R.id.spread_num_dynamic);
        colorRandH = view.findViewById(R.id.color_rand_h);
        colorRandS = view.findViewById(R.id.color_rand_s);
        colorRandV = view.findViewById(R.id.color_rand_v);
        colorRandAllBrush = view.findViewById(R.id.color_rand_allbrushRt);
        minOpacity = view.findViewById(R.id.min_opacity_setting);
        opacityMax = view.findViewById(R.id.opacity_max);
        flowMin = view.findViewById(R.id.liuliang_min);
        flowMinPercent = view.findViewById(R.id.liuliang_min_percent);
        flowMax = view.findViewById(R.id.liuliang_max);
        flowRandom = view.findViewById(R.id.liuliang_random);
        twoDirCheck = view.findViewById(R.id.sanbu_two_dir);
        flowSmoothCheck = view.findViewById(R.id.liuliangpinghua);
        spacing = view.findViewById(R.id.spacing);
        dynamicSpacing = view.findViewById(R.id.dynamic_spacing);
        angle = view.findViewById(R.id.angle);
        dynamicAngle = view.findViewById(R.id.dynamic_angle);
        roundness = view.findViewById(R.id.yuandu);
        horiRoundnessCheck = view.findViewById(R.id.hori_yuandu);
        roundnessPreview = view.findViewById(R.id.roundness_preview_view);
        hardness = view.findViewById(R.id.hardness);
        hollow = view.findViewById(R.id.hollowVal);
        smearStrength = view.findViewById(R.id.smearStrength);
        texScale = view.findViewById(R.id.tex_scale);
        texContrast = view.findViewById(R.id.tex_contrast);
        texDepth = view.findViewById(R.id.tex_depth);

        brushRecyclerView = view.findViewById(R.id.brush_recyclerView);
        brushListHeight = brushRecyclerView.getLayoutParams().height;
        brushRecyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (brushGroupAdapter.getItemViewType(position) == 1) {
                    return 5;
                }
                return 1;
            }
        });
        brushRecyclerView.setLayoutManager(gridLayoutManager);
        useTouchAngle = view.findViewById(R.id.use_touch_angle);
        useTexSwitch = view.findViewById(R.id.useTexSwitch);
        useTexOffsetSwitch = view.findViewById(R.id.useTexOffsetSwitch);
        reverseTexSwitch = view.findViewById(R.id.reverseTexSwitch);
        useShapeSwitch = view.findViewById(R.id.useShapeSwitch);
        reverseShapeSwitch = view.findViewById(R.id.reverseShapeSwitch);
        shapeColorSwitch = view.findViewById(R.id.shapeColorSwitch);
        shapeColorAlphaSwitch = view.findViewById(R.id.shapeColorAlphaSwitch);
        squareBrush = view.findViewById(R.id.square_brush);
        speedPressSwitch = view.findViewById(R.id.speedPressSwitch);
        shapeTexView = view.findViewById(R.id.shape_tex);
        shapeTexView.setShowBlock(true);
        brushTexView = view.findViewById(R.id.brush_tex);
        brushTexView.setShowBlock(true);
        FragmentActivity context = getActivity();
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            MaskImageView maskView = (MaskImageView) view.findViewById(R.id.select_pen_mask);
            new MaskVisibilitySetter(maskView, R.attr.show_mask)
                    .applyTheme(baseActivity.getTheme(), baseActivity.getThemeIdByUiMode(PrefsUtil.getUiMode()));
        }

        pressSwitchTip = (TextView) view.findViewById(R.id.tv_open_press_switch);
        if (!PaletteManager.getInstance().isAutoSave()) {
            pressSwitchTip.setVisibility(View.VISIBLE);
            widthMinSetting.getGroup_switch().setEnabled(false);
            widthMinPercent.getGroup_switch().setEnabled(false);
            speedPressSwitch.setEnabled(false);
        }
        selectTab(0);

        brushOptLayout = view.findViewById(R.id.brush_opt_layout);
        fastScrollLayout = view.findViewById(R.id.fast_scroll_layout);
        bijianLayout = view.findViewById(R.id.bijian_layout);
        dongtaiLayout = view.findViewById(R.id.dongtai_layout);
        yaganLayout = view.findViewById(R.id.yagan_layout);
        shapeLayoutNav = view.findViewById(R.id.xingzhuang_layout);
        aboutLayout = view.findViewById(R.id.about_layout);
        bijianTv = view.findViewById(R.id.bijian);
        dongtaiTv = view.findViewById(R.id.dongtai);
        yaganTv = view.findViewById(R.id.yagan);
        shapeNavText = view.findViewById(R.id.xingzhuang);
        aboutTv = view.findViewById(R.id.about);
        pressCalLayout = view.findViewById(R.id.press_cal_layout);
        dynamicParamsLayout = view.findViewById(R.id.dynamic_params_layout);
        shapeLayout = view.findViewById(R.id.shape_layout);
        brushInfoLayout = view.findViewById(R.id.brush_info);
        pressCalTypeLayout = view.findViewById(R.id.press_cal_type_layout);
        pressCalTypeLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(3),
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.bg_color).data, 1,
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.all_line_gray).data));
        pressCalTypeNameTv = view.findViewById(R.id.press_cal_type_name_tv);
        blendModeTypeLayout = view.findViewById(R.id.blend_mode_type_layout);
        blendModeTypeLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(3),
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.bg_color).data, 1,
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.all_line_gray).data));
        blendModeTypeNameTv = view.findViewById(R.id.blend_mode_type_name_tv);
        brushIconView = view.findViewById(R.id.iv_brush_icon);
        brushIconBgView = view.findViewById(R.id.iv_brush_icon_bg);
        brushIconBgView.setShowBlock(true);
        penCreatorIcon = view.findViewById(R.id.iv_pen_creator);
        penNameTv = view.findViewById(R.id.tv_pen_name);
        penNameIcon = view.findViewById(R.id.iv_pen_name);
        penCreatorTv = view.findViewById(R.id.tv_pen_creator);
        setDefaultTv = view.findViewById(R.id.tv_set_default);
        resetBrushTv = view.findViewById(R.id.tv_reset_brush);
        texFromTv = view.findViewById(R.id.tv_tex_from);
        penCreatorView = view.findViewById(R.id.pen_creator_view);
        Drawable blackRound = DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(4),
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.big_divider).data, 1,
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.all_line_gray).data);
        setDefaultTv.setBackground(blackRound);
        resetBrushTv.setBackground(blackRound);
        marketTv = view.findViewById(R.id.tv_market);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int vipColor = ThemeUtils.resolveContextAttr(getActivity(), R.attr.name_text_color).data;
            ThemeUtils.tintCompoundDrawables(marketTv, vipColor);
        }
    }

    private void bindListeners() {
        settingLayout.setOnClickListener(this);
        brushLayout.setOnClickListener(this);
        opacitySetting.setEventListner(this);
        widthSetting.setEventListner(this);
        useTouchAngle.setOnCheckedChangeListener(this);
        useTexSwitch.setOnCheckedChangeListener(this);
        useTexOffsetSwitch.setOnCheckedChangeListener(this);
        reverseTexSwitch.setOnCheckedChangeListener(this);
        useShapeSwitch.setOnCheckedChangeListener(this);
        reverseShapeSwitch.setOnCheckedChangeListener(this);
        shapeColorSwitch.setOnCheckedChangeListener(this);
        shapeColorAlphaSwitch.setOnCheckedChangeListener(this);
        squareBrush.setOnCheckedChangeListener(this);
        speedPressSwitch.setOnCheckedChangeListener(this);
        horiRoundnessCheck.setOnCheckedChangeListener(this);
        shapeTexView.setOnClickListener(this);
        brushTexView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        deleteBrushButton.setOnClickListener(this);
        createFolderButton.setOnClickListener(this);
        cancelSelectButton.setOnClickListener(this);
        twoDirCheck.setOnCheckedChangeListener(this);
        flowSmoothCheck.setOnCheckedChangeListener(this);
        colorRandAllBrush.setOnCheckedChangeListener(this);
        bijianLayout.setOnClickListener(this);
        dongtaiLayout.setOnClickListener(this);
        yaganLayout.setOnClickListener(this);
        shapeLayoutNav.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        bigDividerBg = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(5),
                ThemeUtils.resolveContextAttr(getActivity(), R.attr.big_divider).data);
        transparentBg = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(5), 0);
        bijianTv.setBackground(bigDividerBg);
        dongtaiTv.setBackground(transparentBg);
        yaganTv.setBackground(transparentBg);
        shapeNavText.setBackground(transparentBg);
        highLevelScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < dynamicParamsLayout.getY()) {
                    bijianTv.setBackground(bigDividerBg);
                    dongtaiTv.setBackground(transparentBg);
                    yaganTv.setBackground(transparentBg);
                    shapeNavText.setBackground(transparentBg);
                    aboutTv.setBackground(transparentBg);
                } else if (scrollY < pressCalLayout.getY()) {
                    bijianTv.setBackground(transparentBg);
                    dongtaiTv.setBackground(bigDividerBg);
                    yaganTv.setBackground(transparentBg);
                    shapeNavText.setBackground(transparentBg);
                    aboutTv.setBackground(transparentBg);
                } else if (scrollY < shapeLayout.getY()) {
                    bijianTv.setBackground(transparentBg);
                    dongtaiTv.setBackground(transparentBg);
                    yaganTv.setBackground(bigDividerBg);
                    shapeNavText.setBackground(transparentBg);
                    aboutTv.setBackground(transparentBg);
                } else if (scrollY < brushInfoLayout.getY()) {
                    bijianTv.setBackground(transparentBg);
                    dongtaiTv.setBackground(transparentBg);
                    yaganTv.setBackground(transparentBg);
                    Rect bounds = new Rect();
                    highLevelScroll.getHitRect(bounds);
                    if (resetBrushTv.getLocalVisibleRect(bounds)) {
                        shapeNavText.setBackground(transparentBg);
                        aboutTv.setBackground(bigDividerBg);
                    } else {
                        shapeNavText.setBackground(bigDividerBg);
                        aboutTv.setBackground(transparentBg);
                    }
                } else {
                    bijianTv.setBackground(transparentBg);
                    dongtaiTv.setBackground(transparentBg);
                    yaganTv.setBackground(transparentBg);
                    shapeNavText.setBackground(transparentBg);
                    aboutTv.setBackground(bigDividerBg);
                }
            }
        });
        pressCalTypeLayout.setOnClickListener(this);
        blendModeTypeLayout.setOnClickListener(this);
        brushIconBgView.setOnClickListener(this);
        penNameIcon.setOnClickListener(this);
        penCreatorIcon.setOnClickListener(this);
        resetBrushTv.setOnClickListener(this);
        setDefaultTv.setOnClickListener(this);
        marketTv.setOnClickListener(this);
    }

    private void deleteSelectedBrushes() {
        if (brushGroupAdapter.getSelectedBrushes() != null) {
            ArrayList<BrushModel.Brush.Builder> selectedBrushes = brushGroupAdapter.getSelectedBrushes();
            for (int i = 0; i < selectedBrushes.size(); i++) {
                BrushModel.Brush.Builder brushBuilder = selectedBrushes.get(i);
                deleteBrush(brushBuilder);
            }
            selectedBrushes.clear();
            ToastHelper.showToast(R.string.delete_brush_success, ToastHelper.ToastType.SUCCESS);
        }
    }

    private void deleteBrush(BrushModel.Brush.Builder finalBuilder) {
        //内置笔刷不能删除，所以不进入方法
        if (!finalBuilder.getBuildIn()) {
            collectMaskPath(finalBuilder);
            collectIconPath(finalBuilder);
            AppState.brushBuilders.put(paintView.MINE_KEY, BrushManager.getInstance().findPreviousBrush(finalBuilder));
            BrushManager.getInstance().removeBrush(finalBuilder);
            brushHashes.remove(finalBuilder.getId());
            String brushId = AppState.brushBuilders.get(paintView.MINE_KEY).getId();
            if (brushMode == 3) {
                AppPreferences.setStoredTitle(brushId);
            } else {
                if (AppState.brushBuilders.get(paintView.MINE_KEY).getEraser()) {
                    AppPreferences.setStoredUrl(brushId);
                } else {
                    AppPreferences.setStoredName(brushId);
                }
            }

            bindBrushSettings(AppState.brushBuilders.get(paintView.MINE_KEY));
            loadBrushPreviews(AppState.brushBuilders.get(paintView.MINE_KEY));
            onBrushChanged();
        }
    }

    private void removeUsedFiles(ArrayList<BrushModel.Brush.Builder> brushBuilderList, int type) {
        for (BrushModel.Brush.Builder builderFinal : brushBuilderList) {
            String iconPath;
            String path = builderFinal.getMaskTexPath();
            for (int i = 0; i < usedMaskPaths.size(); i++) {
                if (usedMaskPaths.get(i).equals(path)) {
                    usedMaskPaths.remove(i);
                    i--;
                }
            }
            if (type == 0) {
                iconPath = builderFinal.getIconPath();
                for (int i = 0; i < usedIconPaths.size(); i++) {
                    if (usedIconPaths.get(i).equals(iconPath)) {
                        usedIconPaths.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void showExportDialog(final ArrayList<BrushModel.Brush.Builder> selectedBrush, final boolean groupBrush) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
        final CompatibalTextInputLayut inputLayout = view.findViewById(R.id.layout_text);
        inputLayout.setHint(getString(groupBrush ? R.string.brush_group_file_name : R.string.brush_file_name));
        final EditText editText = inputLayout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);

        String brushName = selectedBrush.get(0).getName().trim();
        editText.setText(brushName);
        editText.setSelection(brushName.length());
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        layoutParams.height = DensityUtil.dpToPx(60);
        TextView pathView = view.findViewById(R.id.exportPathTv);
        pathView.setVisibility(View.VISIBLE);
        pathView.setText(String.format(ResourceHelper.getString(R.string.brush_export_path), FileHelper.getDisplayExportPath()));
        String titleSingle = String.format(getString(R.string.export_brush_to_strori), selectedBrush.get(0).getName());
        String title = groupBrush
                ? String.format(getString(R.string.export_brushs_to_strori), selectedBrush.get(0).getName(), selectedBrush.size())
                : titleSingle;
        new CommonDialog.Builder(activity)
                .setTitle(title)
                .setMessageView(view)
                .setSureButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            if (groupBrush) {
                                ToastHelper.showToast(getString(R.string.brush_group_name_cant_empty), ToastHelper.ToastType.ERROR);
                            } else {
                                ToastHelper.showToast(getString(R.string.brush_name_cant_empty), ToastHelper.ToastType.ERROR);
                            }
                        } else if (!FileHelper.isValidBrushName(name)) {
                            ToastHelper.showToast(ResourceHelper.getString(R.string.brush_name_cant_contain_special_character), ToastHelper.ToastType.ERROR);
                        } else {
                            String path = FileHelper.getExportDir();
                            if (path != null) {
                                String brushGroupName = name + StringCipher.decrypt("");
                                File folder = new File(path);
                                if (folder.exists() && folder.isDirectory()) {
                                    File[] files = folder.listFiles();
                                    if (files != null) {
                                        for (File file : files) {
                                            if (brushGroupName.equals(file.getName())) {
                                                ToastHelper.showToast(getString(R.string.brush_exist_change_name), ToastHelper.ToastType.ERROR);
                                                return;
                                            }
                                        }
                                    }
                                }
                                String separatorStr = File.separator;
                                String filePath = path + separatorStr + brushGroupName;
                                BrushArchive brushArchive = new BrushArchive();
                                String tmpDir = FileHelper.getTempDir() + separatorStr + StringCipher.decrypt("");
                                if (brushArchive.exportBrushesWithToast(activity, selectedBrush, filePath, tmpDir, null)) {// 导出成功
                                    ToastHelper.showToast(R.string.export_brush_success, ToastHelper.ToastType.NORMAL);
                                } else {
                                    FileUtils2.deleteFile(filePath);//导出失败，删除文件
                                }
                                FileUtils2.deleteFile(tmpDir);
                            } else {
                                ToastHelper.showToast(R.string.sdcard_cant_use_export_fail, ToastHelper.ToastType.ERROR);
                            }
                        }
                    }
                })
                .setCancelButton(getString(R.string.cancel), (View.OnClickListener) null)
                .create()
                .show();
    }

    public class MyItemTouchHelper extends ItemTouchHelper.Callback {
        private RecyclerView.ViewHolder draggedHolder;
        private List<RecyclerView.ViewHolder> overlapTargets = new ArrayList<>();
        private Rect draggedRect = new Rect();
        private Rect targetRect = new Rect();

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            if (brushGroupAdapter.isDraggable(target.getAdapterPosition())) {
                brushGroupAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            brushGroupAdapter.onDrop(draggedHolder);
            for (int i = 0; i < overlapTargets.size(); i++) {
                final RecyclerView.ViewHolder holder = overlapTargets.get(i);
                brushGroupAdapter.onClearDrag(holder, holder.getOldPosition());
            }
            overlapTargets.clear();
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (brushGroupAdapter.isRemovable(viewHolder.getAdapterPosition())) {
                brushGroupAdapter.getItemAt(viewHolder.getAdapterPosition());
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (isCurrentlyActive) {
                for (int i = 0; i < overlapTargets.size(); i++) {
                    final RecyclerView.ViewHolder holder = overlapTargets.get(i);
                    if (!isOverlapping(holder, viewHolder)) {
                        brushGroupAdapter.onClearDrag(holder, holder.getOldPosition());
                        overlapTargets.remove(i);
                        i--;
                    }
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected, @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            for (RecyclerView.ViewHolder holder : dropTargets) {
                if (isOverlapping(selected, holder)) {
                    if (brushGroupAdapter.onMove(selected, holder, holder.getAdapterPosition(), holder.getAdapterPosition())) {
                        overlapTargets.add(holder);
                    }
                }
            }
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                draggedHolder = viewHolder;
            }
            brushGroupAdapter.updateHighlight(viewHolder, actionState);
        }

        private boolean isOverlapping(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
            if (viewHolder2 == null) return false;
            draggedRect.setEmpty();
            targetRect.setEmpty();
            viewHolder1.itemView.getHitRect(draggedRect);
            viewHolder2.itemView.getHitRect(targetRect);

            int dify = targetRect.top + targetRect.bottom;
            dify /= 2;
            int otherDify = draggedRect.top + draggedRect.bottom;
            otherDify /= 2;
            return Math.abs(dify - otherDify) < (targetRect.height() / 4);
        }

    }

    private void initBrushSettings() {
        brushPackages = BrushManager.getInstance().getPackages();
        brushGroupAdapter = new BrushGroupAdapter(getActivity(), brushPackages, brushMode, paintView.MINE_KEY, selectMode, this, this, brushRecyclerView);
        brushRecyclerView.setItemAnimator(null);
        brushRecyclerView.addItemDecoration(new SelectBrushItemSpaceDecoration(ScreenUtils.dpToPx(6)));
        brushRecyclerView.setAdapter(brushGroupAdapter);
        new ItemTouchHelper(new MyItemTouchHelper()).attachToRecyclerView(brushRecyclerView);
        final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        widthSetting.setupInfo(null, StringCipher.decrypt(""),
                builder.getMinWidth(), builder.getMaxWidth(), 0,
                BrushSettingView.SettingType.INTEGER, 1, this);
        opacitySetting.setupInfo(null, StringCipher.decrypt(""),
                0, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);

        widthMax.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""),
                builder.getMinWidth(), builder.getMaxWidth(), 0,
                BrushSettingView.SettingType.INTEGER, 1, this);
        opacityMax.setupInfo(null, StringCipher.decrypt(""),
                0, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        flowMax.setupInfo(null, StringCipher.decrypt(""),
                0, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        spacing.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0.02f, 2.5f, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        dynamicSpacing.setupInfo(null, StringCipher.decrypt(""), 0, 2.5f, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        angle.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 360, 0,
                BrushSettingView.SettingType.ANGLE, 1, this);
        dynamicAngle.setupInfo(null, StringCipher.decrypt(""),
                0, 180, 0,
                BrushSettingView.SettingType.ANGLE, 1, this);
        roundness.setupInfo(null, StringCipher.decrypt(""), 0.02f, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        hardness.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0.0f, 1.0f, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        hollow.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 0.5f, 0,
                BrushSettingView.SettingType.INTEGER, 0.01f, this);
        smearStrength.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 1.0f, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);

        widthMinSetting.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""),
                builder.getMinWidth(), builder.getMaxWidth(), 0,
                BrushSettingView.SettingType.INTEGER, 1, this, false, true);
        widthMinPercent.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""),
                0, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this, false, true);
        widthRandom.setupInfo(null, StringCipher.decrypt(""), 0, 1, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        spread.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 10, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this, false, true);
        spreadNum.setupInfo(null, StringCipher.decrypt(""), 1, 16, 0, BrushSettingView.SettingType.INTEGER, 1, this);
        spreadNumDynamic.setupInfo(null, StringCipher.decrypt(""), 0, 1, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        colorRandH.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 1, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this, false, true);
        colorRandS.setupInfo(null, StringCipher.decrypt(""), 0, 1, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        colorRandV.setupInfo(null, StringCipher.decrypt(""), 0, 1, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this);

        minOpacity.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this, false, true);
        flowMin.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0.0f, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        flowMinPercent.setupInfo(StringCipher.decrypt(""), StringCipher.decrypt(""), 0.0f, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        flowRandom.setupInfo(null, StringCipher.decrypt(""), 0.0f, 1, 0,
                BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        texScale.setupInfo(null, StringCipher.decrypt(""), 0, 10, 0, BrushSettingView.SettingType.DECIMAL, 0.01f, this);
        texContrast.setupInfo(null, StringCipher.decrypt(""), -100, 100, 0,
                BrushSettingView.SettingType.INTEGER, 1, this);
        texDepth.setupInfo(null, StringCipher.decrypt(""), 0, 100, 0,
                BrushSettingView.SettingType.INTEGER, 1, this);

        hollow.setVisibility(builder.getEraser() ? View.GONE : View.VISIBLE);

        bindBrushSettings(builder);
        loadBrushPreviews(builder);
        mediaPicker.setListener(this);
        cacheBrushHashes();
        onBrushChanged();

        // 滚动到上次关闭面板时的位置
        brushRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (lastFirstVisiblePos != -1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) brushRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // 使用 scrollToPositionWithOffset 保持相同的滚动偏移
                        layoutManager.scrollToPositionWithOffset(lastFirstVisiblePos, scrollOffset);
                    }
                }
            }
        });

        bindBrushInfo(builder);
    }

    @Override
    public void onRequestGetPreview() {
        basePaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                basePaintView.drawSampleLine();
            }
        });
    }

    public void onBrushChanged() {
        // do override
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        switch (buttonView.getId()) {
            case R.id.square_brush:
                builder.setSquare(isChecked);
                break;
            case R.id.hori_yuandu:
                builder.setRoundNessHori(isChecked);
                roundnessPreview.setRoundnessHori(isChecked);
                break;
            case R.id.use_touch_angle:
                builder.setRotFlowFinger(isChecked);
                break;
            case R.id.useTexSwitch:
                builder.setUseTex(isChecked);
                break;
            case R.id.useTexOffsetSwitch:
                builder.setUseTexOffset(isChecked);
                break;
            case R.id.reverseTexSwitch:
                builder.setReverseTex(isChecked);
                break;
            case R.id.shapeColorSwitch:
                builder.setShapeColor(isChecked);
                updateShapeSwitches(builder);
                break;
            case R.id.shapeColorAlphaSwitch:
                builder.setRgbToAlpha(BoolValue.newBuilder().setValue(isChecked));
                break;
            case R.id.useShapeSwitch:
                builder.setUseShape(isChecked);
                updateShapeSwitches(builder);
                break;
            case R.id.reverseShapeSwitch:
                builder.setReverseShape(isChecked);
                break;
            case R.id.sanbu_two_dir:
                builder.setSpreadXY(isChecked);
                break;
            case R.id.liuliangpinghua:
                builder.setBrushFlowSmooth(isChecked);
                break;
            case R.id.speedPressSwitch:
                builder.setSpeedPress(isChecked);
                break;
            case R.id.color_rand_allbrushRt:
                builder.setAllBrushRect(isChecked);
                break;
            default:
                break;
        }
        if (!skipPreview) {
            onRequestGetPreview();
        }
    }

    @Override
    public void onClick(View v) {
        final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        switch (v.getId()) {
            case R.id.blend_mode_type_layout:
                showBlendModeMenu(builder);
                break;
            case R.id.iv_brush_icon_bg:
                if (!builder.getBuildIn()) {
                    //判断图标弹窗是否还会弹出
                    if (AppPreferences.getBooleanByKey(StringCipher.decrypt(""), false)) {
                        // 已选择不再提示，直接开始制作
                        startMakeBrushIcon();
                    } else {
                        new CommonDialog.Builder(activity)
                                .setTitle(R.string.hint)
                                .setMessage(R.string.brush_icon_intro)
                                .setSureButton(R.string.begin_make, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SelectPenView.this.startMakeBrushIcon();
                                    }
                                }).setCheckbox(R.string.no_more_hint, new Runnable() {
                            @Override
                            public void run() {
                                SelectPenView.this.startMakeBrushIcon();
                                AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
                            }
                        }).create().show();
                    }
                }
                break;
            case R.id.setting_layout:
                if (selectMode == 2) {//如果是多选状态下，提示不能切换到设置
                    ToastHelper.showToast(R.string.mutil_select_brush_cant_switch_to_setting, ToastHelper.ToastType.SUCCESS);
                    return;
                }
                selectTab(1);
                highLevelScroll.setVisibility(View.VISIBLE);
                baseSettingLayout.setVisibility(View.INVISIBLE);
                brushOptLayout.setVisibility(View.INVISIBLE);
                fastScrollLayout.setVisibility(View.VISIBLE);
                widthMax.setProgressFromBrushValue(builder.getWidth());
                opacityMax.setProgressFromBrushValue(builder.getAlpha());
                break;
            case R.id.brush_layout:
                selectTab(0);
                highLevelScroll.setVisibility(View.INVISIBLE);
                baseSettingLayout.setVisibility(View.VISIBLE);
                brushOptLayout.setVisibility(View.VISIBLE);
                fastScrollLayout.setVisibility(View.INVISIBLE);
                widthSetting.setProgressFromBrushValue(builder.getWidth());
                opacitySetting.setProgressFromBrushValue(builder.getAlpha());
                break;
            case R.id.more:
                showMoreMenu();
                break;
            case R.id.shape_tex:
                showTexPickerDialog(1, builder);
                break;
            case R.id.brush_tex:
                showTexPickerDialog(2, builder);
                break;
            case R.id.brush_icon: {
                final BrushModel.Brush.Builder builderClick = (BrushModel.Brush.Builder) v.getTag(R.id.join_tag);
                if (selectMode == 1) {//单选模式下,点击切换笔刷
                    if (builderClick.equals(AppState.brushBuilders.get(paintView.MINE_KEY))) {
                        break;
                    }
                    brushGroupAdapter.notifyDataSetChanged();
                    builderClick.setColor(AppState.defaultColor);
                    AppState.brushBuilders.put(paintView.MINE_KEY, builderClick);
                    if (brushMode == 1) {
                        AppPreferences.setStoredName(builderClick.getId());
                    } else if (brushMode == 2) {
                        AppPreferences.setStoredUrl(builderClick.getId());
                    } else {
                        AppPreferences.setStoredTitle(builderClick.getId());
                    }
                    bindBrushSettings(builderClick);
                    loadBrushPreviews(builderClick);
                    onBrushChanged();
                    bindBrushInfo(builderClick);
                } else {//点击多选笔刷
                    if (!builderClick.getBuildIn()) {//不是内置笔刷
                        brushGroupAdapter.toggleBrush(builderClick);
                    } else {
                        ToastHelper.showToast(R.string.nosupport_select_buildin_brush, ToastHelper.ToastType.WARNING);
                    }
                }
                break;
            }
            case R.id.group_name_layout: {
                BrushPackage brushPackage = (BrushPackage) v.getTag();
                if (brushPackage != null) {
                    if (brushMode == 1) {
                        brushPackage.setExpandBrush(!brushPackage.isExpandBrush());
                    } else if (brushMode == 2) {
                        brushPackage.setExpandEraser(!brushPackage.isExpandEraser());
                    } else {
                        brushPackage.setExpandSmear(!brushPackage.isExpandSmear());
                    }
                    brushGroupAdapter.notifyDataSetChanged();
                    DraftDao.getInstance().saveBrushPackage(brushPackage);
                }
                break;
            }
            case R.id.create_new_folder: {
                CommonDialog.Builder comBuilder = new CommonDialog.Builder(activity);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                EditText groupName = view.findViewById(R.id.group_name);
                groupName.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), -855051));
                comBuilder.setMessageView(view)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = groupName.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    ToastHelper.showToast(StringCipher.decrypt(""));
                                } else {
                                    BrushPackage brushPackageNew = BrushManager.getInstance().createPackage(name);
                                    brushGroupAdapter.setPackageUnchecked(brushPackageNew);
                                    brushGroupAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            }
            case R.id.delete_brush_iv:
                if (selectMode == 1) {//单选模式下是删除当前笔刷
                    if (!builder.getBuildIn()) {// 内置笔刷不能删除
                        showBrushConfirmDialog(R.id.delete_brush, builder);
                    } else {
                        ToastHelper.showToast(StringCipher.decrypt(""));
                    }
                } else {//多选模式下，删除选中的笔刷
                    showBrushConfirmDialog(R.id.delete_brush, null);
                }
                break;
            case R.id.tv_cancle_select:
                selectMode = 1; //单选取消多选
                brushGroupAdapter.setSelectMode(selectMode);
                cancelSelectButton.setVisibility(View.GONE);
                createFolderButton.setVisibility(View.VISIBLE);
                deleteBrushButton.setVisibility(View.VISIBLE);
                break;
            case R.id.bijian_layout:
                highLevelScroll.scrollTo(0, 0);
                break;
            case R.id.dongtai_layout:
                highLevelScroll.scrollTo(0, (int) dynamicParamsLayout.getY());
                break;
            case R.id.yagan_layout:
                highLevelScroll.scrollTo(0, (int) pressCalLayout.getY());
                break;
            case R.id.xingzhuang_layout:
                highLevelScroll.scrollTo(0, (int) shapeLayout.getY());
                break;
            case R.id.about_layout:
                highLevelScroll.scrollTo(0, (int) brushInfoLayout.getY());
                break;
            case R.id.iv_pen_name:
                if (!builder.getBuildIn()) {
                    String hint = String.format(getString(R.string.layer_rename_hint), 5);
                    View view1 = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
                    final CompatibalTextInputLayut inputLayout = view1.findViewById(R.id.layout_text);
                    inputLayout.setHint(hint);
                    final EditText editText = inputLayout.getEditText();
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setSingleLine(true);
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(5);
                    editText.setFilters(filters);
                    String name = builder.getName();
                    editText.setText(name);
                    if (!TextUtils.isEmpty(name)) {
                        editText.setSelection(Math.min(name.length(), 5));
                    }
                    ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                    layoutParams.height = DensityUtil.dpToPx(60);
                    new CommonDialog.Builder(activity)
                            .setTitle(R.string.brush_rename)
                            .setMessageView(view1)
                            .setSureButton(R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String newName = editText.getText().toString();
                                    penNameView.setText(newName);
                                    builder.setName(newName);
                                    bindBrushName(builder);
                                    DraftDao.getInstance().saveBrush(builder, null, 1);
                                    BrushModel.Brush.Builder templateBrush = BrushManager.getInstance().findDefaultBrush(builder.getPkgId(), builder.getId());
                                    if (templateBrush != null) {
                                        templateBrush.setName(newName);
                                    }
                                }
                            })
                            .setCancelButton(R.string.cancel, null)
                            .create()
                            .show();
                }
                break;
            case R.id.iv_pen_creator:
                if (!builder.getBuildIn()) {
                    int maxLength = 10;
                    String hint = String.format(getString(R.string.layer_rename_hint), maxLength);
                    View view1 = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
                    final CompatibalTextInputLayut inputLayout = view1.findViewById(R.id.layout_text);
                    inputLayout.setHint(hint);
                    final EditText editText = inputLayout.getEditText();
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setSingleLine(true);
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(maxLength);
                    editText.setFilters(filters);
                    String creator = builder.getCreator();
                    editText.setText(creator);
                    if (!TextUtils.isEmpty(creator)) {
                        editText.setSelection(Math.min(creator.length(), maxLength));
                    }
                    ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                    layoutParams.height = DensityUtil.dpToPx(60);
                    CommonDialog.Builder builder2 = new CommonDialog.Builder(activity);
                    builder2.setTitle(R.string.brush_creator_rename)
                            .setMessageView(view1)
                            .setSureButton(R.string.sure, false, new CreatorSaveClickListener(editText, maxLength, builder))
                            .setCancelButton(R.string.cancel, null);
                    dialog = builder2.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_reset_brush:
            case R.id.tv_set_default:
                showBrushConfirmDialog(v.getId(), builder);
                break;
            case R.id.press_cal_type_layout:
                showPressCalTypeMenu(builder);
                break;
            case R.id.tv_market: {
                dismiss();
                int flag = AppPreferences.isStoredFlag() ? 1 : 0;
                WebViewActivity.startWithContextAndFlag(getActivity(), "", ApiConfig.getBaseUrl() +
                        StringCipher.decrypt("") + flag +
                        StringCipher.decrypt(""), true, VerifyLinkSource.MARKET);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.group_name_layout) {
            if (selectMode == 2) {//如果是多选模式，不进行分组弹窗
                return true;
            }
            final BrushPackage brushPackage = (BrushPackage) v.getTag();
            if (brushPackage != null && (!brushPackage.isBuildin() || brushPackage.getId().equals(StringCipher.decrypt("")))) {//内置组（除指定组外）不进行长按操作
                PopupMenu menu = new PopupMenu(activity, v, Gravity.BOTTOM);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.delete_group) {
                            new CommonDialog.Builder(activity)
                                    .setTitle(R.string.hint)
                                    .setMessage(String.format(ResourceHelper.getString(R.string.delete_brush_group_hint), brushPackage.getName()))
                                    .setSureButton(R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
                                            BrushModel.Brush.Builder brush = BrushManager.getInstance().removePackageAndResolve(brushPackage, builder);
                                            AppState.brushBuilders.put(paintView.MINE_KEY, brush);
                                            brushGroupAdapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setCancelButton(R.string.cancel, null)
                                    .create()
                                    .show();
                        } else if (itemId == R.id.rename_group) {
                            CommonDialog.Builder comBuilder = new CommonDialog.Builder(activity);
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                            final EditText groupName = view.findViewById(R.id.group_name);
                            groupName.setText(brushPackage.getName());
                            groupName.setSelection(groupName.getText().toString().length());
                            groupName.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), -855051));
                            comBuilder.setMessageView(view)
                                    .setCancelButton(R.string.cancel, null)
                                    .setSureButton(R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String name = groupName.getText().toString();
                                            if (TextUtils.isEmpty(name)) {
                                                ToastHelper.showToast(StringCipher.decrypt(""));
                                            } else {
                                                BrushManager.getInstance().renamePackage(brushPackage, name);
                                                brushGroupAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        return false;
                    }
                });
                menu.inflate(R.menu.brush_group_menu);
                menu.getMenu();
                menu.show();
                return true;
            }
        } else {
            v.getId();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                //选择本地文件返回结果
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<FileEntity> files = FilePickerConfig.getInstance().selectedFiles;
                    boolean handle = false;
                    for (int i = 0; i < files.size(); i++) {
                        final String path = files.get(i).getPath();
                        if (path != null) {
                            final BrushArchive brushArchive = new BrushArchive();
                            File file = new File(path);
                            String fname = null;
                            if (file.exists()) {
                                String name = file.getName();
                                if (!TextUtils.isEmpty(name)) {
                                    name = FileHelper.sanitizeName(name);
                                    if (!TextUtils.isEmpty(name)) {
                                        fname = name;
                                    }
                                }
                            }
                            PermissionDialogs.BrushPackageListener listener = new PermissionDialogs.BrushPackageListener() {
                                @Override
                                public void onBrushSelected(BrushPackage confirmedPkg) {
                                    brushGroupAdapter.setPackageUnchecked(confirmedPkg);
                                    brushGroupAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onBrushConfirmed(final BrushPackage confirmedPkg, final boolean deleteOld, final boolean copy) {
                                    final boolean brushFromCard = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && path.contains(StoragePathHelper.getExternalRootPath(getContext()));
                                    final Handler hl = new Handler();
                                    new Thread(() -> {
                                        importBrushesAsync(brushArchive, hl, path, confirmedPkg, brushFromCard, deleteOld);
                                    }).start();
                                }

                                private void importBrushesAsync(BrushArchive brushArchive, Handler hl, String path, BrushPackage confirmedPkg, boolean brushFromCard, boolean deleteOld) {
                                    ArrayList<BrushModel.Brush.Builder> updated = brushArchive.importBrushes(activity, hl, path, null,
                                            confirmedPkg, brushFromCard, deleteOld, true, null, new BrushPackageListener() {
                                                @Override
                                                public void onBrushPackageSelected(BrushPackage selectedPkg) {
                                                    uiHandler.post(() -> {
                                                        if (selectedPkg != null) {
                                                            BrushManager.getInstance().removePackage(selectedPkg);
                                                            brushGroupAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                }
                                            });
                                    if (updated != null) {
                                        uiHandler.post(() -> {
                                            onImportFinished(confirmedPkg, updated);
                                        });
                                    }
                                }

                                private void onImportFinished(BrushPackage confirmedPkg, ArrayList<BrushModel.Brush.Builder> updated) {
                                    confirmedPkg.reload();
                                    brushGroupAdapter.notifyDataSetChanged();
                                    for (BrushModel.Brush.Builder builder : updated) {
                                        if (builder != null) {
                                            brushHashes.put(builder.getId(), builder.build().hashCode());
                                        }
                                    }
                                    saveBrushChanges();
                                }

                                @Override
                                public void onCancel() {
                                }
                            };
                            PermissionDialogs.showBrushPackageDialog(activity, listener, 2, fname);
                            handle = true;
                        }
                    }
                    if (!handle) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
                    }
                    FilePickerConfig.getInstance().selectedFiles.clear();
                }
                break;
            case 108:
                VipCenterActivity.launch(activity, 3);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        mediaPicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mediaPicker.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogContent = inflater.inflate(R.layout.view_select_pen, container, false);
        applyBackground(getDialog().getWindow(), dialogContent);
        initViews(dialogContent);
        initBrushSettings();
        bindListeners();

        onMultiWindowChanged();
        return dialogContent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 获取RecyclerView的LayoutManager  保存画笔面板位置
        LinearLayoutManager layoutManager = (LinearLayoutManager) brushRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            // 获取第一个可见的位置
            lastFirstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            // 保存第一个可见项的顶部偏移量
            View firstVisibleView = brushRecyclerView.getChildAt(0);
            scrollOffset = firstVisibleView != null ? firstVisibleView.getTop() - brushRecyclerView.getPaddingTop() : 0;
        }
        saveBrushChanges();
        cleanupUnusedFiles();
    }

    @Override
    public void onPause() {
        super.onPause();
        basePaintView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        basePaintView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }

    @Override
    public void onClickEditValueView(BrushSettingView settingView) {
    }

    @Override
    public void onStartTrackListener(BrushSettingView settingView) {
    }

    @Override
    public void onStopTrackListener(BrushSettingView settingView, float value) {
    }

    @Override
    public void onValueChangeListener(BrushSettingView settingView, float value) {
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        switch (settingView.getId()) {
            case R.id.width_min://最小笔触宽度
                builder.setSmallWidth(value);
                break;
            case R.id.width_min_percent:
                builder.setSmallWidthPercent(value);
                break;
            case R.id.width_setting:
            case R.id.width_max:
                if (settingView.getId() == R.id.width_setting && builder.getMaxWidth() != 25) {
                    float tmp = (value - builder.getWidth()) / (builder.getWidth() - builder.getMinWidth() + 1);
                    float smallWidth = builder.getSmallWidth() + (builder.getSmallWidth() - builder.getMinWidth() + 1) * tmp;
                    if (smallWidth > builder.getMinWidth() && smallWidth >= builder.getMaxWidth()) {
                        smallWidth = builder.getMaxWidth();
                    }
                    builder.setSmallWidth(smallWidth);
                    widthMinSetting.setProgressFromBrushValue(smallWidth);
                }
                builder.setWidth(value);
                break;
            case R.id.opacity_setting:
            case R.id.opacity_max:
                builder.setAlpha(value);
                break;
            case R.id.min_opacity_setting:
                builder.setSmallAlpha(value);
                break;
            case R.id.liuliang_min:
                builder.setSmallBrushFlow(value);
                break;
            case R.id.liuliang_min_percent:
                builder.setSmallBrushFlowPercent(value);
                break;
            case R.id.liuliang_max:
                builder.setBrushFlow(value);
                break;
            case R.id.liuliang_random:
                builder.setDynamicBrushFlow(value);
                break;
            case R.id.spacing:
                builder.setSpacing(value);
                break;
            case R.id.dynamic_spacing:
                builder.setDynamicSpa(value);
                break;
            case R.id.angle:
                builder.setRotation(value);
                break;
            case R.id.dynamic_angle:
                builder.setDynamicRot(value);
                break;
            case R.id.yuandu:
                builder.setRoundness(value);
                roundnessPreview.setRoundness(value);
                break;
            case R.id.hardness:
                builder.setHardness(value);
                break;
            case R.id.hollowVal:
                builder.setHollowVal(value);
                break;
            case R.id.smearStrength:
                builder.setSmearStrength(value * 2 - 1);
                break;
            case R.id.width_random:
                builder.setDynamicWidth(value);
                break;
            case R.id.spread:
                builder.setSpreadVal(value);
                break;
            case R.id.spread_num:
                builder.setSpreadPoints((int) value);
                break;
            case R.id.spread_num_dynamic:
                builder.setDynamicSpreadPoints(value);
                break;
            case R.id.color_rand_h:
                builder.setColorRandH(value);
                break;
            case R.id.color_rand_s:
                builder.setColorRandS(value);
                break;
            case R.id.color_rand_v:
                builder.setColorRandV(value);
                break;
            case R.id.tex_scale:
                builder.setTexScale(value);
                break;
            case R.id.tex_contrast:
                builder.setContrast((int) value);
                break;
            case R.id.tex_depth:
                builder.setDepth((int) value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchCheckListener(BrushSettingView settingView, boolean isChecked) {
        final BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
        switch (settingView.getId()) {
            case R.id.width_min://最小笔触宽度
                builder.setSupportPressure(isChecked);
                BrushSettingView.BrushSettingListener listener = widthMinPercent.getEventListner();
                widthMinPercent.setEventListner(null);
                widthMinPercent.getGroup_switch().setChecked(isChecked);
                widthMinPercent.setEventListner(listener);
                break;
            case R.id.width_min_percent:
                builder.setSupportPressure(isChecked);
                listener = widthMinSetting.getEventListner();
                widthMinSetting.setEventListner(null);
                widthMinSetting.getGroup_switch().setChecked(isChecked);
                widthMinSetting.setEventListner(listener);
                break;
            case R.id.spread:
                builder.setSpread(isChecked);
                listener = spread.getEventListner();
                spread.setEventListner(null);
                spread.getGroup_switch().setChecked(isChecked);
                spread.setEventListner(listener);
                break;
            case R.id.min_opacity_setting:
                builder.setTransmit(isChecked);
                listener = minOpacity.getEventListner();
                minOpacity.setEventListner(null);
                minOpacity.getGroup_switch().setChecked(isChecked);
                minOpacity.setEventListner(listener);
                break;
            case R.id.color_rand_h:
                builder.setOpenColorRand(isChecked);
                listener = colorRandH.getEventListner();
                colorRandH.setEventListner(null);
                colorRandH.getGroup_switch().setChecked(isChecked);
                colorRandH.setEventListner(listener);
                break;
            default:
                break;
        }

        if (!skipPreview) {
            onRequestGetPreview();
        }
    }

    class CreatorSaveClickListener implements View.OnClickListener {
        private final EditText editText2;
        private final int maxLength;
        private final BrushModel.Brush.Builder tmpBuilder;

        CreatorSaveClickListener(EditText editText, int maxLength, BrushModel.Brush.Builder builder) {
            editText2 = editText;
            this.maxLength = maxLength;
            tmpBuilder = builder;
        }

        @Override
        public void onClick(View ev) {
            String newName = editText2.getText().toString();
            if (newName.length() > maxLength) {
                newName = newName.substring(0, maxLength);
            }
            tmpBuilder.setCreator(newName);
            bindCreatorName(tmpBuilder);
            DraftDao.getInstance().saveBrush(tmpBuilder, null, 1);
            BrushModel.Brush.Builder templateBrush = BrushManager.getInstance().findDefaultBrush(tmpBuilder.getPkgId(), tmpBuilder.getId());
            if (templateBrush != null) {
                templateBrush.setCreator(newName);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    final void bindCreatorName(BrushModel.Brush.Builder builder) {
        if (builder.getMarketSellerId() > 0) {
            penCreatorTv.setText(String.format(ResourceHelper.getString(R.string.brush_creator_name_with_id),
                    TextUtils.isEmpty(builder.getMarketSellerNick()) ? StringCipher.decrypt("") : builder.getMarketSellerNick(), builder.getMarketSellerId()));
        } else {
            penCreatorTv.setText(String.format(ResourceHelper.getString(R.string.brush_creator_name),
                    TextUtils.isEmpty(builder.getCreator()) ? StringCipher.decrypt("") : builder.getCreator()));
        }

        if (TextUtils.isEmpty(builder.getUserId()) && TextUtils.isEmpty(builder.getCreator()) && !builder.getBuildIn()) {
            penCreatorIcon.setVisibility(View.GONE);
        } else {
            try {
                if (TextUtils.isEmpty(builder.getUserId()) || StringCipher.decrypt("").equals(builder.getUserId()) || builder.getBuildIn()) {
                    penCreatorIcon.setVisibility(View.GONE);
                    if (builder.getBuildIn()) {
                        penCreatorTv.setText(String.format(ResourceHelper.getString(R.string.brush_creator_name), StringCipher.decrypt("")));
                    }
                } else {
                    if (Integer.parseInt(builder.getUserId()) == AppState.currentUser.getId()) {
                        penCreatorIcon.setVisibility(View.VISIBLE);
                    } else {
                        penCreatorIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                penCreatorIcon.setVisibility(View.GONE);
            }
        }
    }

    private void loadBrushIcon(BrushModel.Brush.Builder brushBuilder) {
        final String iconPath = BrushManager.getBrushIconPath(brushBuilder);
        try {
            GlideUtil.getInstance(getContext())
                    .load(iconPath)
                    .apply(pencilIconOptions)
                    .into(brushIconView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMultiWindowChanged() {
    }
}
