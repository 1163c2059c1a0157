/*
 * Shows a dialog of settings for one layer: an opacity slider, a blend-mode sub-list, a filter
 * sub-list, and buttons for copy, merge, delete, clear, flip, rename, lock, clip mask and frame
 * visibility. The caller supplies the layer, base layer, layer count, frame flag and listener
 * through setters before the view is created, because building the views reads them. Every change
 * goes out through LayerActionListener, and this class never modifies the layer itself. Most
 * buttons fire one callback and close the dialog. The blend and filter buttons instead swap the
 * main panel for a list inside the same dialog, with a back button. Slider moves are sent live
 * through onOpacityChanged and confirmed once through onOpacityCommitted on the next button tap or
 * on dismiss.
 */
package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.paint.model.DrawModel.LayerInfo;
import net.melteria.draw.paint.model.LayerAction.FilterAction;

import util.common.DensityUtil;

import layer.Layer;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class LayerSettingView extends BaseDialogFragment implements View.OnClickListener {

    View copyLayerView;
    View mergeLayerView;
    ImageView mergeLayerIcon;
    TextView mergeLayerText;
    RecyclerView filterTypeList;
    View deleteLayerView;
    View clearLayerView;
    View horizontalFlipView;
    View verticalFlipView;
    View renameLayerView;
    View blendModeLayout;
    TextView blendModeName;
    View lockAlphaView;
    View lockAlphaIcon;
    TextView lockAlphaText;
    View imageFilterView;
    RecyclerView blendModeList1;
    BrushSettingView opacitySeekBar;

    View lockLayerView;
    View lockLayerIcon;
    TextView lockLayerText;

    ImageView clipMaskIcon;
    View clipMaskView;
    TextView clipMaskText;
    View clipMaskMaskView;

    View framesVisibleView;
    ImageView framesVisibleIcon;
    TextView framesVisibleText;
    /**
     * Only updateState reads this flag, to enable or disable the frames-visible row.
     */
    private boolean framesVisibleEnabled;

    /**
     * Layer used as the base for clipping; null disables both merge and clip mask.
     */
    private Layer clipBaseLayer;

    private Activity activity;
    View settingLayout;
    View backButton;
    TextView titleText;

    Layer layer;
    String[] blendModeNames;
    /**
     * Index into blendModeNames shared with the adapter and its click listener. It starts as the
     * ordinal of the layer's current blend mode.
     */
    int selectedBlendIndex;
    private int layerCount;
    /**
     * Derived in updateState and passed unchanged to onClipMaskChanged when the clip mask row is
     * tapped.
     */
    private boolean clipMaskOff;

    LayerActionListener listener;
    /**
     * Set only after an action has run and dismissal has begun; it is never cleared, so this
     * instance ignores all later taps.
     */
    private boolean actionDone = false;//防止同一时间重复点击
    /**
     * Marks a slider change that onOpacityCommitted has not yet received; cleared just before each
     * commit so each change is committed once.
     */
    private boolean opacityChanged = false;

    public LayerSettingView() {
    }

    /**
     * Requires setLayer to have been called and onAttach to have set activity, because this method
     * reads layer's blend mode and builds drawables from activity.
     */
    private void initViews(View view) {
        copyLayerView = view.findViewById(R.id.copy_layer);
        mergeLayerView = view.findViewById(R.id.merge_layer);
        mergeLayerIcon = (ImageView) view.findViewById(R.id.merge_layer_icon);
        mergeLayerIcon.setBackgroundDrawable(DrawableFactory.tintedIconDrawable(activity, R.mipmap.merge_down));

        mergeLayerText = (TextView) view.findViewById(R.id.merge_layer_tv);
        mergeLayerText.setTextColor(DrawableFactory.itemTextColorList(activity));

        opacitySeekBar = (BrushSettingView) view.findViewById(R.id.opacity_seekbar);
        // The slider covers 0..100; its values are converted to a 0..1 opacity below.
        opacitySeekBar.setupInfo(null, getString(R.string.opacity_degree), 0, 100, 0, BrushSettingView.SettingType.SEEK_BAR, 1,
                new BrushSettingView.BrushSettingListener() {
                    @Override
                    public void onRequestGetPreview() {
                    }

                    @Override
                    public void onClickEditValueView(BrushSettingView brushSettingView) {
                    }

                    @Override
                    public void onValueChangeListener(BrushSettingView brushSettingView, float value) {
                        // Each move updates the stored opacity and notifies the listener live. The
                        // commit waits for dismiss or the next button tap.
                        opacityChanged = true;
                        // Slider value 75 becomes opacity 0.75.
                        opacity = value * 1f / 100;
                        if (listener != null) {
                            listener.onOpacityChanged(layer, value * 1f / 100);
                        }
                    }

                    @Override
                    public void onStartTrackListener(BrushSettingView brushSettingView) {
                    }

                    @Override
                    public void onStopTrackListener(BrushSettingView brushSettingView, float value) {
                    }

                    @Override
                    public void onSwitchCheckListener(BrushSettingView brushSettingView, boolean check) {
                    }
                });


        deleteLayerView = view.findViewById(R.id.delete_layer);
        ((AppCompatImageView) view.findViewById(R.id.delete_layer_iv)).setBackgroundDrawable(
                DrawableFactory.tintedIconDrawable(activity, R.mipmap.delete_layer));
        ((TextView) view.findViewById(R.id.delete_layer_tv)).setTextColor(
                DrawableFactory.itemTextColorList(activity));

        clearLayerView = view.findViewById(R.id.clear_layer);
        blendModeLayout = view.findViewById(R.id.blend_mode_Layout);
        Drawable drawableBG = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), ThemeUtils.resolveContextAttr(context,R.attr.replied_comment_bg).data);
        blendModeLayout.setBackground(drawableBG);
        blendModeName = (TextView) view.findViewById(R.id.blend_mode_name);
        lockAlphaView = view.findViewById(R.id.lock_layer_alpha);
        lockAlphaIcon = view.findViewById(R.id.lock_alpha_iv);
        lockAlphaText = (TextView) view.findViewById(R.id.lock_alpha_tv);
        horizontalFlipView = view.findViewById(R.id.horizontal_flip);
        verticalFlipView = view.findViewById(R.id.vertical_flip);
        renameLayerView = view.findViewById(R.id.rename_layer);
        imageFilterView = view.findViewById(R.id.image_filter);
        clipMaskIcon = view.findViewById(R.id.clip_mask_iv);
        clipMaskView = view.findViewById(R.id.clip_mask);
        clipMaskText = (TextView) view.findViewById(R.id.clip_mask_tv);
        clipMaskText.setTextColor(DrawableFactory.itemTextColorList(activity));
        clipMaskIcon.setBackground(DrawableFactory.tintedIconDrawable(activity, R.mipmap.ic_clipmask1));
        clipMaskMaskView = view.findViewById(R.id.clip_mask_mask);
        lockLayerView = view.findViewById(R.id.lock_layer);
        lockLayerIcon = view.findViewById(R.id.lock_layer_iv);
        lockLayerText = (TextView) view.findViewById(R.id.lock_layer_tv);

        framesVisibleView = view.findViewById(R.id.frames_visible);
        framesVisibleIcon = view.findViewById(R.id.frames_visible_iv);
        framesVisibleIcon.setBackground(DrawableFactory.tintedIconDrawable(activity, R.mipmap.frames_visible));
        framesVisibleText = (TextView) view.findViewById(R.id.frames_visible_tv);
        framesVisibleText.setTextColor(DrawableFactory.itemTextColorList(activity));


        blendModeList1 = (RecyclerView) view.findViewById(R.id.blend_mode_rv);
        settingLayout = view.findViewById(R.id.setting_layout);
        backButton = view.findViewById(R.id.back);

        // The label shows the name at the layer mode's ordinal, so the blend_mode array has to
        // follow the enum order.
        blendModeNames = getResources().getStringArray(R.array.blend_mode);
        selectedBlendIndex = layer.getBlendMode().ordinal();
        blendModeName.setText(blendModeNames[selectedBlendIndex]);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        blendModeList1.setLayoutManager(manager);
        blendModeList1.setItemAnimator(null);
        // Sixteen entries: eleven blend-name indices grouped by five -1 dividers, for example 4,
        // 1, 5 form one group between two dividers.
        blendModeList1.setAdapter(new LayerSettingView$BlendModeAdapter(this, new int[]{0, -1, 4, 1, 5, -1, 3, 2, 6, -1, 7, 8, -1, 9, -1, 10}));
        titleText = (TextView) view.findViewById(R.id.layout_setting_title);

        filterTypeList = (RecyclerView) view.findViewById(R.id.filter_type_rv);
        initFilterList();

        // Runs last, after every view it touches has been looked up.
        updateState();
    }

    /**
     * Fills the filter sub-list; each position shows filterNames[position] and carries
     * filterTypeIds[position] as its FilterType number.
     */
    private void initFilterList() {
        final String[] filterNames = getResources().getStringArray(R.array.filter_type);
        final int[] filterTypeIds = new int[]{0, 12, 13, 14, 1, 15, 16, 2, 3, 7, 6, 9, 8, 4, 5, 10, 11};
        // When the string array and the id table differ in length, no adapter is set and the
        // filter list stays empty.
        if (filterNames.length == filterTypeIds.length) {
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            filterTypeList.setLayoutManager(manager);
            filterTypeList.setItemAnimator(null);
            filterTypeList.setAdapter(new RecyclerView.Adapter() {
                @Override
                public int getItemCount() {
                    return filterNames.length;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ItemViewHolder holder1 = (ItemViewHolder) holder;
                    final String name = filterNames[position];
                    holder1.nameText.setText(name);
                    // Filter rows are actions rather than selections, so the check mark is removed
                    // from the layout with GONE.
                    holder1.selectFlag.setVisibility(View.GONE);
                    holder1.rootView.setTag(filterTypeIds[position]);
                    holder1.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's own guard, since these rows bypass onClick.
                            if (actionDone) {
                                return;
                            }
                            // Position 1, for example, carries id 12, and forNumber turns that id
                            // into the FilterType passed to the listener.
                            FilterAction.FilterType filterType = FilterAction.FilterType.forNumber((Integer) view.getTag());
                            if (listener != null) {
                                listener.onFilterChanged(layer, filterType, name);
                            }
                            actionDone = true; //主动阻止点击事件
                            dismiss();
                        }
                    });
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_drop_down_item, parent, false);
                    return new ItemViewHolder(view);
                }
            });
        }
    }

    /**
     * Sends every button to onClick, which tells them apart by view id; it must run after
     * initViews has assigned the fields.
     */
    private void bindClickListeners() {
        deleteLayerView.setOnClickListener(this);
        clearLayerView.setOnClickListener(this);
        copyLayerView.setOnClickListener(this);
        mergeLayerView.setOnClickListener(this);
        lockAlphaView.setOnClickListener(this);
        horizontalFlipView.setOnClickListener(this);
        verticalFlipView.setOnClickListener(this);
        renameLayerView.setOnClickListener(this);
        imageFilterView.setOnClickListener(this);
        clipMaskView.setOnClickListener(this);
        lockLayerView.setOnClickListener(this);
        framesVisibleView.setOnClickListener(this);
        blendModeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initDefaults() {
    }

    /**
     * Called once from initViews. Lock icons only receive the stroke colour when locked; nothing
     * resets it.
     */
    private void updateState() {
        int strokeColor = ThemeUtils.resolveThemeAttr(activity.getTheme(), R.attr.layer_manager_view_stroke).data;
        if (layer.isLockAlpha()) {
            lockAlphaText.setText(activity.getString(R.string.lock_alpha1));
            lockAlphaIcon.setBackgroundColor(strokeColor);
        } else {
            lockAlphaText.setText(activity.getString(R.string.lock_alpha0));
        }
        if (layer.isLock()) {
            lockLayerText.setText(activity.getString(R.string.unlock_layer));
            lockLayerIcon.setBackgroundColor(strokeColor);
        } else {
            lockLayerText.setText(activity.getString(R.string.lock_layer));
        }
        // When setLayerCount was never called the count is 0, which also disables delete.
        if (layerCount <= 1) {
            deleteLayerView.setEnabled(false);
        } else {
            deleteLayerView.setEnabled(true);
        }
        // Without a clip base layer, merge and clip mask are both disabled and the label reads
        // clip_mask0.
        if (clipBaseLayer == null) {
            mergeLayerView.setEnabled(false);
            clipMaskView.setEnabled(false);
            clipMaskMaskView.setVisibility(View.GONE);
            clipMaskText.setText(activity.getString(R.string.clip_mask0));
        } else {
            LayerInfo.ClipMaskType cmt = layer.getClipMaskType();
            LayerInfo.ClipMaskType cmtBase = clipBaseLayer.getClipMaskType();
            // Merge is blocked when this layer is a MASK_BOTTOM or when its base is a MASK_TOP.
            if (cmt == LayerInfo.ClipMaskType.MASK_BOTTOM || cmtBase == LayerInfo.ClipMaskType.MASK_TOP) {
                mergeLayerView.setEnabled(false);
            } else {
                mergeLayerView.setEnabled(true);
            }
            clipMaskView.setEnabled(true);
            // MASK_BOTTOM and Mask_NONE both count as off: the label reads clip_mask0 and the
            // overlay is hidden. Any other type shows clip_mask1 with the overlay.
            if (cmt == LayerInfo.ClipMaskType.MASK_BOTTOM || cmt == LayerInfo.ClipMaskType.Mask_NONE) {
                clipMaskOff = true;
                clipMaskText.setText(activity.getString(R.string.clip_mask0));
                clipMaskMaskView.setVisibility(View.GONE);
            } else {
                clipMaskOff = false;
                clipMaskText.setText(activity.getString(R.string.clip_mask1));
                clipMaskMaskView.setVisibility(View.VISIBLE);
            }
        }
        // Opacity 0..1 is scaled to slider units; the cast truncates, so 0.555 becomes 55.
        int progress = (int) (layer.getOpacity() * 100);
        opacitySeekBar.setProgressValue(progress);
        if (framesVisibleEnabled) {
            framesVisibleView.setEnabled(true);
        } else {
            framesVisibleView.setEnabled(false);
        }
    }

    /**
     * Read only by updateState, so it must be set before the view is created.
     */
    public void setFramesVisibleEnabled(boolean enable) {
        this.framesVisibleEnabled = enable;
    }

    /**
     * 设置当前选中的图层
     */
    public void setLayer(Layer layer) {
        // Must be called before the view is created; initViews and updateState read this layer,
        // and the callbacks pass it back.
        this.layer = layer;
        // Captured here and updated by the slider; the opacity later passed to onOpacityCommitted is this field.
        this.opacity = layer.getOpacity();
    }

    /**
     * 设置当前图层的剪切参照图层
     */
    public void setClipBaseLayer(Layer clipBaseLayer) {
        // Must be set before the view is created; updateState reads it to decide merge and clip
        // mask availability.
        this.clipBaseLayer = clipBaseLayer;
    }

    public void setListener(LayerActionListener listener) {
        this.listener = listener;
    }

    public void setLayerCount(int layerCount) {
        // Read by updateState; a count of 1 or less disables delete.
        this.layerCount = layerCount;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is captured here because initViews and updateState use it for drawables,
        // strings and theme lookups.
        activity = getActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Commits a pending slider change when the dialog closes without a button tap; a tap may
        // already have committed it and cleared the flag.
        if (listener != null && opacityChanged) {
            opacityChanged = false;
            listener.onOpacityCommitted(layer, opacity);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (actionDone) {
            //主动阻止点击事件
            return;
        }
        // Stays true for actions; only the three navigation cases set it false, to keep the dialog
        // open.
        boolean dismiss = true;
        // The commit runs before the tapped action, so the listener has the final opacity before
        // it copies, merges or otherwise changes the layer.
        if (listener != null && opacityChanged) {
            //两次操作发生了改变，这里做一次提交
            opacityChanged = false;
            listener.onOpacityCommitted(layer, opacity);
        }
        switch (v.getId()) {
            // The hint's maximum and the LengthFilter both use 5 and have to change together.
            // Because dismiss stays true, this dialog closes while the rename dialog, built on the
            // activity, remains open.
            case R.id.rename_layer:
                CompatibalTextInputLayut editNickLayout;
                EditText editText;

                //修改图层名
                String            nickName  = String.format(getString(R.string.layer_rename_hint), 5);
                View              dialogView   = LayoutInflater.from(activity).inflate(R.layout.view_edit_nick, null);
                editNickLayout = (CompatibalTextInputLayut) dialogView.findViewById(R.id.layout_text);
                editNickLayout.setHint(nickName);
                editText = editNickLayout.getEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                editText.getLayoutParams().height = DensityUtil.dpToPx(60);

                new CommonDialog.Builder(activity).setTitle(R.string.layer_rename).setMessageView(dialogView).setSureButton(R.string.sure, new View.OnClickListener() {@Override public void onClick(View v) {
                            String nickTemp = editText.getText().toString();
                            // The listener is called only when the text differs from the current
                            // name; an unchanged name does nothing.
                            if(listener!=null&&layer!=null&&!nickTemp.equals(layer.getName())){
                                listener.onRenameLayer(layer,nickTemp);
                            }
                    }}).setCancelButton(R.string.cancel, null).create().show();
                break;
            case R.id.copy_layer:
                if (listener != null) {
                    listener.onCopyLayer(layer);
                }
                break;
            case R.id.merge_layer:
                if (listener != null) {
                    listener.onMergeLayer(layer);
                }
                break;
            case R.id.clear_layer:
                if (listener != null) {
                    listener.onClearLayer(layer);
                }
                break;
            case R.id.delete_layer:
                if (listener != null) {
                    listener.onDeleteLayer(layer);
                }
                break;
            case R.id.horizontal_flip:
                if (listener != null) {
                    listener.onHorizontalFlip(layer);
                }
                break;
            case R.id.vertical_flip:
                if (listener != null) {
                    listener.onVerticalFlip(layer);
                }
                break;
            // The toggled value is passed to the listener, which decides what to do; the label
            // updates only the next time this dialog is built.
            case R.id.lock_layer_alpha:
                if (listener != null) {
                    listener.onLockAlphaChanged(layer, !layer.isLockAlpha());
                }
                break;
            case R.id.lock_layer:
                if (listener != null) {
                    listener.onLockLayerChanged(layer, !layer.isLock());
                }
                break;
            // Shows the filter list in place of the main panel and keeps the dialog open.
            case R.id.image_filter:
                backButton.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.INVISIBLE);
                filterTypeList.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.img_filters));
                dismiss = false;
                break;
            // Shows the blend list in place of the main panel and keeps the dialog open.
            case R.id.blend_mode_Layout:
                backButton.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.INVISIBLE);
                blendModeList1.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.layer_blend_mode));
                dismiss = false;
                break;
            // Sends the clipMaskOff value from updateState: true when the layer was MASK_BOTTOM or
            // Mask_NONE.
            case R.id.clip_mask:
                if (listener != null) {
                    listener.onClipMaskChanged(layer, clipMaskOff);
                }
                break;
            case R.id.frames_visible:
                if (listener != null) {
                    listener.onFramesVisibleToggled(layer);
                }
                break;
            // Restores the main panel and hides both sub-lists, whichever of them was showing.
            case R.id.back:
                backButton.setVisibility(View.INVISIBLE);
                settingLayout.setVisibility(View.VISIBLE);
                blendModeList1.setVisibility(View.INVISIBLE);
                filterTypeList.setVisibility(View.INVISIBLE);
                titleText.setText(getString(R.string.layer_setting));
                dismiss = false;
                break;
        }
        // The flag is set before dismiss() so that taps arriving while the dialog closes are
        // dropped.
        if (dismiss) {
            actionDone = true;
            dismiss();
        }
    }

    /**
     * Last opacity in 0..1, seeded by setLayer and overwritten by each slider move; this is the
     * value sent on commit.
     */
    private float opacity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews needs the inflated tree, and bindClickListeners needs the fields that
        // initViews assigns, so the order matters.
        View view = inflater.inflate(R.layout.view_layer_setting, container, false);
        applyBackground(getDialog().getWindow(), view);
        initViews(view);
        bindClickListeners();
        initDefaults();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After super.onStart() has shown the dialog, the window is given getDialogWidth() as its
        // width and a height that wraps its content.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Row holder shared by the blend-mode and filter lists; selectFlag is the check mark that only
     * blend rows show.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public View selectFlag;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.text1);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }
    }

    /**
     * Holder for blend-list divider rows, which bind nothing.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each callback receives the layer passed to setLayer, and the implementer applies the change.
     * The view only reports taps and slider values.
     */
    public interface LayerActionListener {
        void onDeleteLayer(Layer layer);

        void onFramesVisibleToggled(Layer layer);

        void onCopyLayer(Layer layer);

        void onClearLayer(Layer layer);

        /**
         * Receives the clipMaskOff value computed in updateState.
         */
        void onClipMaskChanged(Layer layer, boolean clipMaskOn);

        void onFilterChanged(Layer layer, FilterAction.FilterType filterType, String filterName);

        void onMergeLayer(Layer layer);

        void onHorizontalFlip(Layer layer);

        void onVerticalFlip(Layer layer);

        void onLockAlphaChanged(Layer layer, boolean isLockAlpha);

        void onLockLayerChanged(Layer layer, boolean isLock);

        void onBlendModeChanged(Layer layer, LayerInfo.BlendMode blendMode);

        /**
         * Called on every slider move with opacity in 0..1.
         */
        void onOpacityChanged(Layer layer, float opacity);

        /**
         * Called once for a series of slider moves: on the next button tap or when the dialog is
         * dismissed.
         */
        void onOpacityCommitted(Layer layer, float opacity);

        void onRenameLayer(Layer layer,String newName);
    }
}
