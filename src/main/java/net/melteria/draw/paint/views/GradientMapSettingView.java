package net.melteria.draw.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;
import net.evretro.paintlib.model.gradientMap.GradientMapSaveModel;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.UuidUtils;
import net.melteria.draw.view.BrushSettingView;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.paint.GradientMapEditView;
import net.melteria.draw.view.paint.GradientMapView;
import net.melteria.draw.view.palette.ColorSettingView;

import app.log.Logger;

import util.common.DensityUtil;

import app.paint.gradient.GradientStopHistory;
import app.paint.gradient.GradientMapLut;

import app.gl.MinFinder;

import theme.UiModeListener;
import theme.DrawableFactory;
import app.render.ShaderUtils;

import app.crypto.StringCipher;

public class GradientMapSettingView extends RelativeLayout implements View.OnClickListener, UiModeListener {
    private RecyclerView recyclerView;
    private GradientMapSaveModel mSaveModel;
    GradientMapAdapter adapter;
    private GradientMapEditView gradientMapEdit;
    private BrushSettingView opacity_seekbar;
    private float[][] allRgbs = null;
    private GradientMapModel tempModel = null;
    private boolean isEditing = false; //底部是否显示的是可编辑界面
    private GradientMapModel isEditingModel = null; //正在编辑的数据

    //UI相关
    private RTextView tv_rollback;
    private RTextView tv_reset;
    private RTextView tv_new;
    private RTextView tv_cancel;
    private TextView tv_select_name;
    private boolean hasInit = false;
    private final int CHILDVIEWSIZE = ResourceHelper.getDimensionPixelSize(R.dimen.gradient_item_width);
    int childViewHalfCount = 0;
    private ChangedListener changedListener;

    public interface ChangedListener {
        void onGradientChanged(GradientMapModel gradientMapModel, float[][] grandient, float strength);

        void onEditingCancelled();//在编辑时关闭面板

        void onEditingNameChanged(String name);//在编辑时名字刷新
    }

    public void setChangedListener(ChangedListener changedListener) {
        this.changedListener = changedListener;
        if (changedListener != null) {
            if (tempModel != null && allRgbs != null) {
                changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
            }
        }
    }


    //取值范围0-1
    private float getGradientStrength() {
        return opacity_seekbar.getValue();
    }

    public GradientMapSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradientMapSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientMapSettingView(Context context) {
        super(context);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradientMapSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

        bindListener();


    }


    private int centerToLiftDistance;


    private void bindListener() {
        tv_rollback.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        gradientMapEdit.setChangedListener(new GradientMapEditView.ColorMapChangeListener() {
            @Override
            public void onTouchDown() {

            }

            @Override
            public void onGradientChanged(GradientMapModel gradientMapModel, float[][] grandient) {
                tempModel = gradientMapModel;
                allRgbs = grandient;
                if (changedListener != null) {
                    changedListener.onGradientChanged(tempModel, grandient, getGradientStrength());
                }
            }

            @Override
            public void onPointLongPressed(GradientMapModel model, float x, float y) {

                showDeleteView(x, y);
            }

            @Override
            public void onPointTapped(GradientMapModel model, float x, float y) {
                showColorPallete(model, x, y);
            }
        });


        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                centerToLiftDistance = recyclerView.getWidth() / 2;
                int childWidth = CHILDVIEWSIZE;
                int childViewCount = recyclerView.getWidth() / childWidth + 1;
                childViewHalfCount = (childViewCount) / 2;

                initData();
            }
        });

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(childViewHalfCount);
            }
        }, 50);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int left = linearLayoutManager.findFirstVisibleItemPosition();
                    int right = linearLayoutManager.findLastVisibleItemPosition();
                    Logger.log(StringCipher.decrypt(""),
                            StringCipher.decrypt("") + left
                            + StringCipher.decrypt("") + right);
                    if (isTouch) {
                        //手动触发滑动
                        isTouch = false;
                        int index = left + (right - left) / 2;
                        centerViewItems.clear();
                        if (index != 0) {
                            for (int i = index - 1; i < index + 1 + 1; i++) {
                                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                                int child_center = view.getLeft() + view.getWidth() / 2;
                                centerViewItems.add(new MinFinder.Node2(i, Math.abs(centerToLiftDistance - child_center)));
                            }
                            index = MinFinder.findMin(centerViewItems).value;
                        }
                        scrollToCenter(index);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    recyclerView.getChildAt(i).invalidate();
                }
            }
        });
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                return false;
            }
        });


    }

    private boolean isTouch = false;
    /**
     * 存放中线附近的item及其到中线的距离
     */
    private List<MinFinder.Node2> centerViewItems = new ArrayList<>();
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private void initData() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new GradientMapAdapter();

        mSaveModel = JsonUtils.readJson(FileHelper.getGradientMapFilePath(), GradientMapSaveModel.class);
        if (mSaveModel == null) {
            mSaveModel = new GradientMapSaveModel();
        }
        if (mSaveModel.getMapModels() == null) {
            mSaveModel.setMapModels(new ArrayList<>());
        }

        //是否需要重新加载内置数据
        boolean needReloadAsset = false;

        GradientMapSaveModel buildInSaveModel = null;
        //在这里添加就建预设模型  如果没有更新过内置模型  就更新内置模型
        if (!mSaveModel.isHasLoadBuildIn()) {
            buildInSaveModel = JsonUtils.parseObject(GradientMapSaveModel.class, ShaderUtils.readAsset(StringCipher.decrypt(""), getContext().getResources()));
        }
        if (buildInSaveModel != null && buildInSaveModel.getMapModels() != null) {
            mSaveModel.getMapModels().addAll(buildInSaveModel.getMapModels());
            mSaveModel.setHasLoadBuildIn(true);
        }


        //如果某一个数据没有id  则重新加载资产内置数据
        int size = mSaveModel.getMapModels().size();
        if (size > 0) {
            ArrayList<GradientMapModel> mapModels = mSaveModel.getMapModels();
            for (int i = 0; i < mapModels.size(); i++) {
                if (TextUtils.isEmpty(mapModels.get(i).getGmid())) {
                    needReloadAsset = true;
                    break;
                }
            }
        }


        GradientMapSaveModel oldPaletteModel = null;
        //读取assets中的预设置数据，对id进行同步，补齐
        oldPaletteModel = JsonUtils.parseObject(GradientMapSaveModel.class, ShaderUtils.readAsset(StringCipher.decrypt(""), getContext().getResources()));

        if (needReloadAsset && oldPaletteModel != null) {
            //重新导入内置的渐变映射
            ArrayList<GradientMapModel> mapModels = oldPaletteModel.getMapModels();
            if (mapModels != null) {
                ArrayList<String> oldBuildNames = new ArrayList<>();

                for (int i = 0; i < mapModels.size(); i++) {
                    oldBuildNames.add(mapModels.get(i).getName());
                }

                ArrayList<String> oldNameNames = new ArrayList<>();

                for (int i = 0; i < mSaveModel.getMapModels().size(); i++) {
                    oldNameNames.add(mSaveModel.getMapModels().get(i).getName());
                }
                //将没有的补上
                for (int i = 0; i < oldBuildNames.size(); i++) {
                    if (!oldNameNames.contains(oldBuildNames.get(i))) {
                        mSaveModel.getMapModels().add(i, mapModels.get(i));
                        oldNameNames.add(oldBuildNames.get(i));
                    }
                }

                //不在内置列表中的改为非内置，并补齐id
                for (int i = 0; i < mSaveModel.getMapModels().size(); i++) {
                    GradientMapModel savePaletteModel = mSaveModel.getMapModels().get(i);
                    if (oldBuildNames.contains(savePaletteModel.getName())) {
                        //预置没有id的更新下id
                        if (TextUtils.isEmpty(savePaletteModel.getGmid())) {
                            String id = mapModels.get(oldBuildNames.indexOf(savePaletteModel.getName())).getGmid();
                            if (TextUtils.isEmpty(id)) {
                                savePaletteModel.setGmid(UuidUtils.generate());
                            } else {
                                savePaletteModel.setGmid(id);
                            }
                        }
                    } else {
                        savePaletteModel.setBuild(false);
                        if (TextUtils.isEmpty(savePaletteModel.getGmid())) {
                            savePaletteModel.setGmid(UuidUtils.generate());
                        }
                    }
                }
            }
            saveModels();
        }
        resetIds(mSaveModel.getMapModels());
        //初始化数据
        adapter.setModels(mSaveModel.getMapModels());
        recyclerView.setAdapter(adapter);

        if (changedListener != null && adapter.getSelectedModel() != null) {
            changedListener.onGradientChanged(adapter.getSelectedModel(), GradientMapLut.buildLut(adapter.getSelectedModel()), getGradientStrength());

        }

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        gradientMapEdit = (GradientMapEditView) findViewById(R.id.gradientMapEdit);
        tv_rollback = (RTextView) findViewById(R.id.tv_rollback);
        tv_reset = (RTextView) findViewById(R.id.tv_reset);
        tv_new = (RTextView) findViewById(R.id.tv_new);
        tv_cancel = (RTextView) findViewById(R.id.tv_cancel);
        tv_select_name = (TextView) findViewById(R.id.tv_select_name);
        opacity_seekbar = (BrushSettingView) findViewById(R.id.opacity_seekbar);
        opacity_seekbar.setupInfo(null, StringCipher.decrypt(""), 0.0f, 1.0f, 1, BrushSettingView.SettingType.FLOAT, 0.01f, new BrushSettingView.BrushSettingListener() {
            @Override
            public void onRequestGetPreview() {

            }

            @Override
            public void onClickEditValueView(BrushSettingView brushSettingView) {

            }

            @Override
            public void onValueChangeListener(BrushSettingView brushSettingView, float value) {
                if (changedListener != null) {
                    if (tempModel != null && allRgbs != null) {
                        changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
                    }
                }
            }

            @Override
            public void onSwitchCheckListener(BrushSettingView brushSettingView, boolean checked) {

            }

            @Override
            public void onStopTrackListener(BrushSettingView brushSettingView, float value) {

            }

            @Override
            public void onStartTrackListener(BrushSettingView brushSettingView) {

            }
        }, false, false, false, false);
        opacity_seekbar.setProgressFromBrushValue(1.0f);
        setViewBg();
    }


    private void removeAllEmpty(ArrayList<GradientMapModel> models) {
        if (models == null) {
            return;
        }
        ArrayList<GradientMapModel> emptys = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) == null) {
                emptys.add(models.get(i));
            }
        }
        if (emptys.size() > 0) {
            models.removeAll(emptys);
        }
        emptys.clear();
    }

    private void addEmptyViews(ArrayList<GradientMapModel> models) {
        if (models == null) {
            return;
        }

        int left = 0;
        int right = 0;
        for (int i = 0; i < childViewHalfCount; i++) {
            models.add(0, null);
            left++;
        }
        for (int i = 0; i < childViewHalfCount; i++) {
            models.add(null);
            right++;
        }
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt("") + left + StringCipher.decrypt("") + right);

    }

    final void resetIds(ArrayList<GradientMapModel> models) {
        if (models == null) {
            return;
        }
        removeAllEmpty(models);
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setId(i);
        }
        addEmptyViews(models);

    }

    final void scrollToCenter(int viewIndex) {
        if (viewIndex < childViewHalfCount) {
            viewIndex = childViewHalfCount;
        }
        if (viewIndex >= adapter.getItemCount() - childViewHalfCount - 1) {
            viewIndex = adapter.getItemCount() - childViewHalfCount - 1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View centerView = linearLayoutManager.findViewByPosition(viewIndex);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + viewIndex);
        if (centerView == null) {
            return;
        }
        int childWidth = centerView.getWidth();
        int childLeft = centerView.getLeft();
        int cCenter = childWidth / 2;
        int xScroll = (childLeft - centerToLiftDistance) + cCenter;
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt("") + centerToLiftDistance
                + StringCipher.decrypt("") + childLeft
                + StringCipher.decrypt("") + cCenter
                + StringCipher.decrypt("") + xScroll);

        recyclerView.smoothScrollBy(xScroll, 0, decelerateInterpolator);
        adapter.selectItem(viewIndex);
        adapter.notifyDataSetChanged();
    }

    private void showRenameDialog(GradientMapModel model, int position) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.save_draft_dialog_layout, null);
        TextView tv_title = contentView.findViewById(R.id.opt_type_tv);
        tv_title.setText(StringCipher.decrypt(""));

        EditText editText = contentView.findViewById(R.id.edit_text);
        editText.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(8), 0xFFF2F3F5));
        if (!TextUtils.isEmpty(model.getName())) {
            editText.setText(model.getName());
        }
        editText.setHint(StringCipher.decrypt(""));
        new CommonDialog.Builder(getContext())
                .setMessageView(contentView)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setContentPadded(false)
                .setLayoutMode(DensityUtil.dp(20))
                .setSureButton(R.string.sure, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editText.getText().toString();
                        if (!TextUtils.isEmpty(name)) {
                            adapter.getModels().get(position).setName(name);
                            if (adapter.getSelectedModel().getId() == model.getId()) {
                                tv_select_name.setText(name);
                            }
                            saveModels();
                        } else {
                            ToastHelper.show(StringCipher.decrypt(""));
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();

    }

    private void showOptView(View targetView, GradientMapModel model, int position) {
        View moreOptView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gradient_opt, null);
        TextView tv_copy = (TextView) moreOptView.findViewById(R.id.tv_copy);
        TextView tv_rename = (TextView) moreOptView.findViewById(R.id.tv_rename);
        TextView tv_reset_default = (TextView) moreOptView.findViewById(R.id.tv_reset_default);
        TextView tv_delete = (TextView) moreOptView.findViewById(R.id.tv_delelte);
        if (model.isBuild()) {
            tv_delete.setVisibility(GONE);
            tv_reset_default.setVisibility(VISIBLE);
        } else {
            tv_delete.setVisibility(VISIBLE);
            tv_reset_default.setVisibility(GONE);
        }


        moreOptView.measure(0, 0);
        int measuredWidth = moreOptView.getMeasuredWidth();

        int yOffset = moreOptView.getMeasuredHeight() + DensityUtil.dp(40);
        int xOffset = (ResourceHelper.getDimensionPixelSize(R.dimen.gradient_item_width) - measuredWidth) / 2;

        // 创建PopupHelper对象构造器和PopupHelper对象
        PopupHelper popup =
                new PopupHelper.PopupBuilder(getContext())
                        .setContentView(moreOptView)
                        .setFocusable(false)
                        .setDimAmount(1)
                        .setOutsideTouchable(true)
                        .setTouchable(true)
                        .setClippingEnabled(true)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        })
                        .build();
        popup.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        popup.showAt(targetView, xOffset, -yOffset);
        tv_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (adapter.getModels() != null) {
                    GradientMapModel clone = new GradientMapModel();
                    clone.copy(model);
                    adapter.getModels().add(position, clone);
                    resetIds(adapter.getModels());
                    adapter.selectItem(position);
                    adapter.notifyDataSetChanged();
                    saveModels();
                }
            }
        });
        tv_rename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                showRenameDialog(model, position);
            }
        });
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                new CommonDialog.Builder(getContext())
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setSureButton(R.string.sure, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adapter.getModels() != null) {
                                    adapter.getModels().remove(model);
                                    resetIds(adapter.getModels());
                                    if (position < adapter.getSelectedIndex()) {
                                        if (adapter.getSelectedIndex() > 0) {
                                            scrollToCenter(adapter.getSelectedIndex() - 1);
                                        } else {
                                            scrollToCenter(childViewHalfCount);

                                        }
                                    } else {
                                        if (position > adapter.getSelectedIndex()) {
                                            scrollToCenter(adapter.getSelectedIndex());
                                        } else {
                                            if (position < adapter.getItemCount() - childViewHalfCount - 1) {
                                                scrollToCenter(adapter.getSelectedIndex());
                                            } else {
                                                scrollToCenter(childViewHalfCount);
                                            }
                                        }
                                    }
                                    saveModels();

                                }
                            }
                        }).setCancelButton(R.string.cancel, null).setMessageGravity(Gravity.CENTER).setMessage(R.string.sure_delete_gradient)
                        .create().show();

            }
        });
        tv_reset_default.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                GradientMapSaveModel gradientMapSaveModel = JsonUtils.parseObject(GradientMapSaveModel.class, ShaderUtils.readAsset(StringCipher.decrypt(""), getContext().getResources()));
                if (adapter.getModels() != null && gradientMapSaveModel != null) {
                    ArrayList<GradientMapModel> mapModels = gradientMapSaveModel.getMapModels();
                    if (mapModels != null) {
                        for (int i = 0; i < mapModels.size(); i++) {
                            GradientMapModel mapModel = mapModels.get(i);
                            if (model.getGmid() != null && model.getGmid().equals(mapModel.getGmid())) {
                                model.setColors(mapModel.getColors());
                                model.setPositions(mapModel.getPositions());
                                model.setSelectCtrlId(mapModel.getSelectCtrlId());
                                model.setName(mapModel.getName());
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter.getSelectedModel().getId() == model.getId()) {
                            tv_select_name.setText(model.getName());
                        }
                        saveModels();
                    }
                }
            }
        });
    }

    final void saveModels() {
        if (mSaveModel != null) {
            if (adapter.getModels() != null) {
                removeAllEmpty(adapter.getModels());
                mSaveModel.setMapModels(adapter.getModels());
                JsonUtils.writeJson(FileHelper.getGradientMapFilePath(), mSaveModel);
                addEmptyViews(adapter.getModels());
            }
        }

    }

    private void showColorPallete(GradientMapModel model, float x, float y) {
        if (System.currentTimeMillis() - showColorDialogTime < 300) {
            return;
        }

        showColorDialogTime = System.currentTimeMillis();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.single_color_pallete, null);
        ColorSettingView mColorSettingView = contentView.findViewById(R.id.color_setting);

        mColorSettingView.setSingleType(model.getColors().get(model.getSelectCtrlId()), new ColorSettingView.OnColorChangeListener() {

            @Override
            public void onColorChange(int color) {
                if (gradientMapEdit != null) {
                    gradientMapEdit.setNewColor(color);
                }

            }
        });

        int width = ResourceHelper.getDimensionPixelSize(R.dimen.single_palette_width);
        int height = ResourceHelper.getDimensionPixelSize(R.dimen.single_palette_width);

        // 创建PopupHelper对象构造器和PopupHelper对象
        PopupHelper popup =
                new PopupHelper.PopupBuilder(getContext())
                        .setContentView(contentView)
                        .setFocusable(false)
                        .setDimAmount(1)
                        .setOutsideTouchable(true)
                        .setTouchable(true)
                        .setClippingEnabled(true)
                        .setSize(width, height)
                        .build();
        popup.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);

        popup.showAt(gradientMapEdit, (int) (x - width / 2), (int) y);
    }

    private long showColorDialogTime = 0;

    //显示删除
    private void showDeleteView(float x, float y) {

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_curves_delete, null);

        RTextView tv_del = contentView.findViewById(R.id.tv_del);

        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        View anchorView = findViewById(R.id.pos_view);
        anchorView.setX(x);
        anchorView.setY(y);

        // 创建PopupHelper对象构造器和PopupHelper对象
        PopupHelper popup =
                new PopupHelper.PopupBuilder(getContext())
                        .setContentView(contentView)
                        .setFocusable(false)
                        .setDimAmount(1)
                        .setOutsideTouchable(true)
                        .setTouchable(true)
                        .setClippingEnabled(true)
                        .build();
        popup.getPopupWindow().setAnimationStyle(R.style.popwin_anim_style);
        popup.showAt(anchorView, -width / 2, -height - DensityUtil.dp(10));

        tv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                delCtrPt();

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rollback) {
            gradientMapEdit.undo();
        } else if (id == R.id.tv_reset) {
            GradientMapModel model = gradientMapEdit.getModel();
            GradientStopHistory.getInstance().clear();
            if (model.isCreateNew()) {
                model.getPositions().clear();
                model.getPositions().add(0f);
                model.getPositions().add(1f);
                model.getColors().clear();
                model.getColors().add(0xFF000000);
                model.getColors().add(0xFFFFFFFF);

            } else if (isEditingModel != null) {
                model.setColors(new ArrayList<>(isEditingModel.getColors()));
                model.setPositions(new ArrayList<>(isEditingModel.getPositions()));
            }

            gradientMapEdit.setGradientModel(model);
            //变化回调
            if (changedListener != null) {
                changedListener.onGradientChanged(model, GradientMapLut.buildLut(model), getGradientStrength());
            }

        } else if (id == R.id.tv_new) {
            GradientMapModel model = new GradientMapModel();
            model.setCreateNew(true);
            model.setId(-1);
            model.setName(ResourceHelper.getString(R.string.gradient_default_name));
            ArrayList<Float> positions = new ArrayList<>();
            positions.add(0f);
            positions.add(1f);
            model.setPositions(positions);

            ArrayList<Integer> rgbs = new ArrayList<>();
            rgbs.add(0xFF000000);
            rgbs.add(0xFFFFFFFF);
            model.setColors(rgbs);
            gradientMapEdit.setGradientModel(model);
            startEditing(null);
            isEditingModel = null;
            isEditing = true;
        } else if (id == R.id.tv_cancel) {
            if (gradientMapEdit != null) {
                gradientMapEdit.dispose();
            }
            if (changedListener != null) {
                changedListener.onEditingCancelled();
                tempModel = adapter.getSelectedModel();
                if (tempModel != null) {
                    allRgbs = GradientMapLut.buildLut(tempModel);
                    if (changedListener != null) {
                        changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
                    }
                }

            }
        }

    }

    public void delCtrPt() {
        if (gradientMapEdit != null && gradientMapEdit.getVisibility() == VISIBLE) {
            gradientMapEdit.removeCurrentCtrlPt();
        }
    }

    public void dispose() {
        gradientMapEdit.dispose();
    }

    private void setViewBg() {
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        setViewBg();

    }


    private void setOpacitySeekbar(boolean provide) {
    }

    //开始编辑
    public void startEditing(GradientMapModel model) {

        if (model != null) {
            if (isEditingModel == null) {
                isEditingModel = new GradientMapModel();
            }
            isEditingModel.setPositions(new ArrayList<>(model.getPositions()));
            isEditingModel.setColors(new ArrayList<>(model.getColors()));
            isEditingModel.setId(model.getId());
            gradientMapEdit.setGradientModel(model);
        }
        setOpacitySeekbar(true);
        isEditing = true;
        gradientMapEdit.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        tv_rollback.setVisibility(VISIBLE);
        tv_reset.setVisibility(VISIBLE);
        tv_new.setVisibility(GONE);
        tv_cancel.setVisibility(VISIBLE);
        if (changedListener != null) {
            if (model != null && !TextUtils.isEmpty(model.getName())) {
                changedListener.onEditingNameChanged(model.getName());
            } else {
                changedListener.onEditingNameChanged(ResourceHelper.getString(R.string.gradient_default_name));
            }
            tv_select_name.setVisibility(GONE);
        }

    }

    public void cancleEditing(boolean needSave) {
        isEditing = false;
        gradientMapEdit.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        tv_rollback.setVisibility(GONE);
        tv_reset.setVisibility(GONE);
        tv_new.setVisibility(VISIBLE);
        tv_cancel.setVisibility(GONE);
        tv_select_name.setVisibility(VISIBLE);
        setOpacitySeekbar(false);
        GradientStopHistory.getInstance().clear();
        GradientMapModel model = gradientMapEdit.getModel();
        if (needSave) {
            if (model.isCreateNew()) {
                GradientMapModel newModel = new GradientMapModel();
                newModel.setBuild(false);
                newModel.setCreateNew(false);
                newModel.setName(model.getName());
                newModel.setPositions(model.getPositions());
                newModel.setColors(model.getColors());
                newModel.setId(model.getId());

                if (adapter.getItemCount() > 0) {
                    adapter.insertModel(adapter.getSelectedIndex(), newModel);
                } else {
                    adapter.addModel(newModel);
                }
            } else {
                GradientMapModel tModel = adapter.getModelById(model.getId());
                if (tModel != null) {
                    tModel.setColors(new ArrayList<>(model.getColors()));
                    tModel.setPositions(new ArrayList<>(model.getPositions()));
                }
            }
            resetIds(adapter.getModels());
            scrollToCenter(adapter.getSelectedIndex());
            saveModels();
        } else {
            //取消编辑
            if (isEditingModel != null) {
                GradientMapModel tModel = adapter.getModelById(model.getId());
                if (tModel != null) {
                    tModel.setColors(new ArrayList<>(isEditingModel.getColors()));
                    tModel.setPositions(new ArrayList<>(isEditingModel.getPositions()));
                    adapter.notifyDataSetChanged();
                    saveModels();
                }
            }


        }

    }

    public boolean getIsEditing() {
        return isEditing;
    }

    //编辑时设置新颜色
    public void setGradientMapColor(int newColor) {
        if (isEditing && gradientMapEdit != null) {
            gradientMapEdit.setNewColor(newColor);
        }
    }


    public class GradientMapAdapter extends RecyclerView.Adapter<GradientMapAdapter.ViewHolder> implements OnClickListener, OnLongClickListener {
        private ArrayList<GradientMapModel> models;
        private int selectedIndex = 0;


        public GradientMapAdapter() {

        }


        private void selectItem(int index) {
            this.selectedIndex = index;
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i) != null) {
                    models.get(i).setSelect(index == i);
                }
            }
            tempModel = models.get(index);
            if (tempModel != null) {
                allRgbs = GradientMapLut.buildLut(tempModel);
                if (changedListener != null) {
                    changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
                }
                if (tv_select_name != null) {
                    if (tempModel != null && !TextUtils.isEmpty(tempModel.getName())) {
                        tv_select_name.setText(tempModel.getName());
                    } else {
                        tv_select_name.setText("");
                    }
                }

            }

        }

        public GradientMapModel getModelById(int id) {
            if (models == null || id < 0 || id >= models.size()) {
                return null;
            }
            for (GradientMapModel model : models) {
                if (model != null && model.getId() == id) {
                    return model;
                }
            }
            return null;
        }

        public void setModels(ArrayList<GradientMapModel> models) {
            this.models = models;
            int leftSize = childViewHalfCount;

            selectItem(leftSize);
        }


        public void insertModel(int index, GradientMapModel model) {
            if (models == null) {
                models = new ArrayList<>();
            }
            models.add(index, model);
        }

        public void addModel(GradientMapModel model) {
            if (models == null) {
                models = new ArrayList<>();
            }
            models.add(model);
        }

        public ArrayList<GradientMapModel> getModels() {
            return this.models;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }


        public GradientMapModel getSelectedModel() {
            if (models != null && selectedIndex >= 0 && selectedIndex < models.size()) {
                return models.get(selectedIndex);
            } else {
                return null;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gradient, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GradientMapModel curModel = models.get(position);
            if (curModel == null) {
                holder.itemView.setVisibility(INVISIBLE);
            } else {
                holder.itemView.setVisibility(VISIBLE);
                holder.gradientView.setGradientModel(curModel);
            }
            holder.gradientView.setTag(R.id.gradientMapView, position);
            holder.gradientView.setTag(curModel);

        }

        @Override
        public int getItemCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gradientMapView && v.getTag() != null && v.getTag() instanceof GradientMapModel && v.getTag(R.id.gradientMapView) instanceof Integer) {
                GradientMapModel model = (GradientMapModel) v.getTag();
                int position = (int) v.getTag(R.id.gradientMapView);
                if (model.isSelect()) {
                    startEditing(model);
                } else {
                    selectItem(position);
                    scrollToCenter(position);
                    notifyDataSetChanged();
                }
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            GradientMapView gradientView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                gradientView = (GradientMapView) itemView.findViewById(R.id.gradientMapView);
                gradientView.setOnClickListener(GradientMapAdapter.this);
                gradientView.setOnLongClickListener(GradientMapAdapter.this);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.gradientMapView && v.getTag() != null && v.getTag() instanceof GradientMapModel && v.getTag(R.id.gradientMapView) instanceof Integer) {
                GradientMapModel model = (GradientMapModel) v.getTag();
                int position = (int) v.getTag(R.id.gradientMapView);
                showOptView(v, model, position);
            }
            return true;
        }
    }
}
