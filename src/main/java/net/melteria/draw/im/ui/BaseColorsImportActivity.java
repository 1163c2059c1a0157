/*
 * Shows a color palette that was shared in a chat and lets the user import it into the palettes
 * held by PaletteManager. The caller passes the palette through start, which parks it in a static
 * field that initData takes and clears once. Tapping the button looks for a stored palette with
 * the same card ID. When one exists, a dialog offers to cancel, save it as a new palette or
 * overwrite the match; otherwise it is saved as new right away. The importing flag makes further
 * taps do nothing while an import is pending.
 */
package net.melteria.draw.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.model.BaseColorsShareData;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.crypto.StringCipher;

import util.common.DensityUtil;

import theme.DrawableFactory;

import app.state.PaletteManager;

/**
 * @description 在聊天框分享底色后，点击进行查看
 */

public class BaseColorsImportActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.opt_btn)
    Button opt_btn;
    @BindView(R.id.color_palette_name)
    TextView colorPaletteName;

    /**
     * Set only in initData from the handed-over data; onClick imports nothing while it is null.
     */
    private BaseColorsShareData shareData;
    /**
     * True from the start of showImportOptions until cancel, replace or saveAsNewPalette ends the
     * import; while true, further button taps do nothing.
     */
    private boolean importing = false;

    // Static field to hold data across activity creation without Intent
    public static BaseColorsShareData pendingShareData;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_base_colors_import);
    }

    /**
     * 启动 Activity（通过静态字段传递数据）
     */
    public static void start(Context context, BaseColorsShareData colorsShareData) {
        Intent intent = new Intent(context, BaseColorsImportActivity.class);
        // The field must be set before startActivity, because initData of the new instance reads
        // it; a second start before that read overwrites the first palette.
        pendingShareData = colorsShareData;
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        opt_btn.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The handed-over palette is taken once; if the activity is created again after the field
        // was cleared, data is null, so a warning toast shows and the screen closes.
        BaseColorsShareData data = pendingShareData;
        pendingShareData = null; // Clear after use
        if (data != null) {
            shareData = data;
            String name = shareData.getTitle();
            // A missing or empty shared title falls back to a built-in default name, so the label
            // is never blank.
            if (name == null || name.isEmpty()) {
                name = StringCipher.decrypt("mObEgc/qhdDnnOjClf3A");
            }
            colorPaletteName.setText(name);
        } else {
            ToastHelper.show(R.string.color_card_data_error, ToastHelper.ToastType.WARNING);
            finish();
        }
    }

    @Override
    protected void initView() {
        topBar.setNavigationClickListener(null);
        // Gives the import button a solid rounded background built from 8 dp converted to pixels
        // and the current theme's accent color.
        opt_btn.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8.0F), ThemeHelper.getAccentColor(this)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.opt_btn:
                // Ignores taps that arrive when initData found no data and called finish.
                if (null != shareData) {
                    showImportOptions();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查是否有同 ID 色卡，显示导入选项对话框
     */
    private void showImportOptions() {
        // A tap while a dialog or import is still pending returns here without doing anything.
        if (importing) {
            return;
        }
        importing = true;

        ArrayList<BaseColorModel> colorModels = PaletteManager.getInstance().getColorModels();

        // 查找是否有同 ID 色卡
        int index = 0;
        boolean hasCard = false;
        // A null or empty list skips the search, so hasCard stays false and the palette goes
        // straight to saveAsNewPalette.
        if (colorModels != null && colorModels.size() > 0) {
            String shareCardId = this.shareData.getCardID();
            for (int i = 0; i < colorModels.size(); i++) {
                // Calling equals on shareCardId means a stored model with a null card ID cannot
                // throw, and a shared palette without a card ID never matches. The first match
                // wins: with stored IDs [a, b, b] and shared ID b, index becomes 1.
                if (shareCardId != null && shareCardId.equals(colorModels.get(i).getCardID())) {
                    hasCard = true;
                    index = i;
                    break;
                }
            }
        }

        if (hasCard) {
            // Copied into an effectively final local so the anonymous listener below can capture
            // it.
            int finalIndex = index;
            new CommonDialog.Builder(mActivity)
                    .setTitle(R.string.import_to_color_card_title)
                    .setMessage(R.string.import_to_color_card_content)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only releases the guard; nothing is imported.
                            importing = false;
                        }
                    }).setMiddleButton(R.string.create_color_palette, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveAsNewPalette();
                        }
                    }).setSureButton(R.string.replace_color_palette, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replacing keeps the stored model at its position with its card ID
                            // and overwrites only its title and colors before writing it back at
                            // the same index.
                            BaseColorModel model = colorModels.get(finalIndex);
                            model.setTitle(shareData.getTitle());
                            model.setColors(shareData.getIntColors());
                            boolean result = PaletteManager.getInstance().updateColorModel(model, finalIndex);
                            if (result) {
                                ToastHelper.show(R.string.replace_success, ToastHelper.ToastType.SUCCESS);
                            } else {
                                ToastHelper.show(R.string.replace_error, ToastHelper.ToastType.FAIL);
                            }
                            importing = false;
                        }
                    })
                    .create()
                    .show();
        } else {
            saveAsNewPalette();
        }
    }

    /**
     * 保存为新的调色板
     */
    private void saveAsNewPalette() {
        // Adds the shared palette as a new entry even when a card with the same ID exists; success
        // or failure shows as a toast, and the guard is released either way.
        boolean addResult = PaletteManager.getInstance().addSharedPalette(shareData);
        if (addResult) {
            ToastHelper.show(R.string.import_success, ToastHelper.ToastType.SUCCESS);
        } else {
            ToastHelper.show(R.string.import_failed, ToastHelper.ToastType.FAIL);
        }
        importing = false;
    }

}
