package net.melteria.draw.activities;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.CustomColorSettingItemAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.im.ui.group.manager.GroupInviteMembersActivity;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.palette.ColorSettingView;

import util.common.DensityUtil;

import app.state.PaletteManager;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class BaseColorSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.color_setting)
    ColorSettingView mColorSettingView;
    @BindView(R.id.layout1)
    RelativeLayout layout1;
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.edit_text)
    EditText edit_text;

    private CommonDialog.Builder dialog;

    private int currentColor;
    private CustomColorSettingItemAdapter adapter;
    private ArrayList<BaseColorModel> colorModels;
    private boolean suppressTextWatcher = false;

    private Point selectedPoint = new Point(-1, -1);
    private int cursorPosition = -1;

    private int[] pickedColors = new int[20];

    private void showCreateDialog() {
        dialog = new CommonDialog.Builder(mActivity);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.layout_create_base_color, null);
        RelativeLayout bg_view = (RelativeLayout) dialogView.findViewById(R.id.bg_view);
        EditText name_et = (EditText) dialogView.findViewById(R.id.name_et);
        bg_view.setBackground(DrawableFactory.solidRoundDrawable(6, ThemeUtils.resolveContextAttr(mActivity, R.attr.bg_color).data));
        String name = String.format(ResourceHelper.getString(R.string.create_custom_base_color_hint), 0);
        if (colorModels != null && colorModels.size() >= 2) {
            ArrayList<String> titles = adapter.getTitles();
            int i = 0;
            while (titles.contains(name)) {
                i++;
                name = String.format(ResourceHelper.getString(R.string.create_custom_base_color_hint), i);
            }
        }
        name_et.setHint(name);
        String finalName = name;
        dialog.setCancelable(true)
                .setMessageView(dialogView)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveNewColor(name_et, finalName);
                    }
                })
                .setCancelButton(R.string.cancel, null);
        CommonDialog dlg = dialog.create();
        dlg.show();
    }

    private void resetColors() {
        for (int i = 0; i < pickedColors.length; i++) {
            pickedColors[i] = -20000000;
        }
    }

    private void showRenameDialog(final int position, String title) {
        View view = LayoutInflater.from(BaseColorSettingActivity.this).inflate(R.layout.view_edit_nick, null, false);
        CompatibalTextInputLayut editorLayout = view.findViewById(R.id.layout_text);
        editorLayout.setHint(StringCipher.decrypt(""));

        final EditText editText = editorLayout.getEditText();
        editText.setText(title);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setSelection(title.length());
        editText.getLayoutParams().height = DensityUtil.dpToPx(60.0F);

        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        builder.setTitle(StringCipher.decrypt("")).setMessageView(view);
        View.OnClickListener listener = null;
        String sureText = StringCipher.decrypt("");

        builder.setSureButton(sureText, listener);
        final CommonDialog renameDialog = builder.create();
        renameDialog.show();

        renameDialog.getSureTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString().trim();
                if (newName == null || newName.isEmpty()) {
                    ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.WARNING);
                    return;
                }
                if (newName.length() > 10) {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                BaseColorModel baseColorModel = colorModels.get(position);
                baseColorModel.setTitle(newName);
                boolean ok = PaletteManager.getInstance().replaceColorModel(baseColorModel);
                renameDialog.dismiss();
                if (ok) {
                    adapter.setColorModels(PaletteManager.getInstance().getColorModels());
                    adapter.notifyDataSetChanged();
                    ToastHelper.showToast(R.string.operation_success, ToastHelper.ToastType.SUCCESS);
                } else {
                    ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.ERROR);
                }
            }
        });
    }

    private void onPickedColorChanged(int color) {
        if (color == currentColor) {
            return;
        }
        currentColor = color;
        String hex = PaletteManager.getInstance().toHexString(currentColor);
        suppressTextWatcher = true;
        edit_text.setText(hex);
    }

    private void saveNewColor(EditText name_et, String finalName) {
        int[] colors = new int[pickedColors.length];
        for (int i = 0; i < pickedColors.length; i++) {
            colors[i] = pickedColors[i];
        }
        BaseColorModel colorModel = new BaseColorModel();
        colorModel.setDefaultTag(false);
        colorModel.setSystemColor(false);
        colorModel.setCardID(IdGenerator.generate());
        colorModel.setColors(colors);
        if (name_et.getText() == null || name_et.getText().toString().isEmpty()) {
            colorModel.setTitle(finalName);
        } else {
            colorModel.setTitle(name_et.getText().toString());
        }
        colorModels.add(colorModel);
        adapter.setColorModels(colorModels);
        adapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final int position) {
        if (position < 0 || position > colorModels.size()) {
            ToastHelper.showToast(R.string.delete_base_color_error, ToastHelper.ToastType.ERROR);
            return;
        }
        dialog = new CommonDialog.Builder(mActivity)
                .setMessage(String.format(ResourceHelper.getString(R.string.delete_base_color_tips), colorModels.get(position).getTitle()))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPoint.x == position) {
                            selectedPoint.x = -1;
                            selectedPoint.y = -1;
                        }
                        colorModels = PaletteManager.getInstance().removeColorModel(position);
                        EventBus.getDefault().post(PaletteManager.getInstance().getCurrentColorModel());
                        adapter.setColorModels(colorModels);
                        adapter.setSelectedPoint(selectedPoint);
                        adapter.notifyDataSetChanged();
                    }
                });
        CommonDialog dlg = dialog.create();
        dlg.show();
    }

    @Override
    protected void bindListener() {
        save_tv.setOnClickListener(this);
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (suppressTextWatcher) {
                    suppressTextWatcher = false;
                    if (editable == null || cursorPosition <= 0 || cursorPosition > editable.toString().length()) {
                        return;
                    }
                    edit_text.setSelection(cursorPosition);
                    return;
                }

                cursorPosition = -1;
                if (editable != null && editable.toString().length() == 6) {
                    cursorPosition = edit_text.getSelectionStart();
                    try {
                        currentColor = Color.parseColor(String.format(StringCipher.decrypt(""), editable.toString()));
                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                        return;
                    }
                    mColorSettingView.setOriginColor(currentColor);
                    mColorSettingView.setNewColor(currentColor);
                    mColorSettingView.initPickColor();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resetColors();
        colorModels = PaletteManager.getInstance().getColorModels();
        adapter = new CustomColorSettingItemAdapter(this, colorModels, new CustomColorSettingItemAdapter.ColorActionListener() {
            @Override
            public void onDeleteClick(int position) {
                showDeleteDialog(position);
            }

            @Override
            public void onShareClick(int position) {
                ArrayList<BaseColorModel> models = PaletteManager.getInstance().getColorModels();
                if (position < models.size()) {
                    GroupInviteMembersActivity.startForShare(mActivity, 1001, true, models.get(position));
                }
            }

            @Override
            public void onItemLongClick(int position) {
                colorModels = PaletteManager.getInstance().getColorModels();
                if (position >= 0 && position < colorModels.size()) {
                    showRenameDialog(position, colorModels.get(position).getTitle());
                }
            }

            @Override
            public void onColorChanged(Point idx, int color) {
                selectedPoint.x = idx.x;
                selectedPoint.y = idx.y;
                mColorSettingView.setOriginColor(color);
                mColorSettingView.setNewColor(color);
                mColorSettingView.initPickColor();
            }

            @Override
            public void onSetDefaultClick(int position) {
                BaseColorModel selected = PaletteManager.getInstance().selectColorModel(position);
                colorModels = PaletteManager.getInstance().getColorModels();
                adapter.setColorModels(colorModels);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(selected);

            }
        });
        mColorSettingView.setOriginColor(0);
        mColorSettingView.setNewColor(0);
        mColorSettingView.initPickColor();
        mColorSettingView.setOnColorChangeListener(color -> onPickedColorChanged(color));

        //适配器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        MyItemDecoration decoration = new MyItemDecoration(DensityUtil.dpToPx(8.0F));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);


        ViewGroup.LayoutParams lp1 = edit_text.getLayoutParams();
        if (lp1 == null) {
            lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        edit_text.setText(StringCipher.decrypt(""));
        edit_text.measure(0, 0);
        lp1.width = Math.max(DensityUtil.dpToPx(70.0F), edit_text.getMeasuredWidth());
        edit_text.setLayoutParams(lp1);
    }

    @Override
    protected void initView() {
        layout1.setVisibility(View.GONE);
        save_tv.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), ThemeHelper.getAccentColor(this)));
        TopBar topBar = findViewById(R.id.base_color_top_bar);
        topBar.setRightIconDrawable(R.drawable.add);
        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });
        topBar.showRightIcon();
        topBar.setTitle(getString(R.string.custom_base_color));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_tv:
                if (selectedPoint.x < 0 || selectedPoint.y < 0 || adapter == null) {
                    break;
                }
                adapter.updateColor(selectedPoint, currentColor);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PaletteManager.getInstance().saveColorModels(adapter.getColorModels());
        hideSoftInput();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_base_color_setting);
    }

    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public MyItemDecoration(int spacing) {
            this.spacing = spacing;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = 0;
            outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : spacing;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
