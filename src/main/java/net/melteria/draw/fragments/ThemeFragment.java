package net.melteria.draw.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.PreviewThemeActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.adapters.theme.ThemeAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ThemeResult;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;

import app.util.FileUtils2;

import app.state.AppState;

import app.database.ApiClient;

import app.callback.ThemeListener;

import app.api.UserApi;

import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.EventBus;

import app.draw.theme.ThemeConfig;

import app.crypto.StringCipher;

import retrofit2.Response;

public class ThemeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private ItemDecoration itemDecoration;
    private View loadingLayout;
    private TextView textView;

    private int spanCount = 2; // 列数
    private int edgeSpacing;   // 边缘间距（px）
    private int innerSpacing; // 项间间距（px）
    private boolean isLargeScreen; // 是否为大屏

    private ArrayList<ThemeModel> defaultThemes = new ArrayList<>();

    // 应用默认主题
    private void applyDefaultThemes() {
        // 确保数据结构存在
        ThemeResult.ThemeData themeData = new ThemeResult.ThemeData();
        themeData.setSolidColorThemes(new java.util.ArrayList<>());
        
        // 添加默认主题
        themeData.getSolidColorThemes().addAll(0, defaultThemes);
        
        // 更新适配器和UI
        themeAdapter.setThemeData(themeData);
        themeAdapter.notifyDataSetChanged();
    }


    // 当前主题所需会员等级不足时恢复为默认主题
    private void ensureVipThemeSelected() {

        ThemeModel currentTheme = ThemeHelper.getCurrentTheme();

        if (currentTheme != null && currentTheme.getMinVipLevel() > 0) {

            if (currentTheme.getMinVipLevel() == 1) {
                if (AppState.currentUser.getVipId() <= 0) {

                    currentTheme = ThemeHelper.createThemeModel(UiMode.NORMAL.ordinal());
                    ThemeHelper.applyThemeModel(currentTheme);

                    EventBus.getDefault().post(new ThemeConfig(currentTheme));

                }
            } else if (currentTheme.getMinVipLevel() >= 2) {
                if (AppState.currentUser.getVipId() < 3) {

                    currentTheme = ThemeHelper.createThemeModel(UiMode.NORMAL.ordinal());
                    ThemeHelper.applyThemeModel(currentTheme);

                    EventBus.getDefault().post(new ThemeConfig(currentTheme));
                }
            }
        }
    }

    private void loadThemes() {

        loadingLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(UserApi.class).getThemes()
                .enqueue(new ApiCallback<ThemeResult>() {
                    @Override
                    public void onFailure(ApiCall<ThemeResult> call, Throwable t) {

                        loadingLayout.setVisibility(View.GONE);

                        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.load_fail), " " + t.getMessage()));

                        ensureVipThemeSelected();
                        applyDefaultThemes();
                    }

                    @Override
                    public void onResponse(ApiCall<ThemeResult> call, Response<ThemeResult> response) {

                        // 检查会员等级限制
                        ensureVipThemeSelected();

                        ThemeResult result = response.body();

                        if (null == result || result.getStatus() != 1) {

                            ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.load_fail), " " + (result != null ? result.getMsg() : "")));

                            applyDefaultThemes();
                            loadingLayout.setVisibility(View.GONE);

                            return;
                        }

                        ThemeResult.ThemeData data = result.getData();
                        if (data == null) {
                            data = new ThemeResult.ThemeData();
                            result.setData(data);
                        }

                        AppPreferences.setStoredSession(
                                result.getData().getLastUpdateTime() != null ? result.getData().getLastUpdateTime() : "");

                        int currentId = ThemeHelper.getCurrentThemeId();

                        if (data.getSolidColorThemes() == null) {
                            data.setSolidColorThemes(new ArrayList<>());
                        }
                        data.getSolidColorThemes().addAll(0, defaultThemes);

                        if (data.getSolidColorThemes() != null) {
                            for (ThemeModel item : data.getSolidColorThemes()) {
                                item.setCustomTheme(false);
                                item.setSelected(currentId == item.getId());
                            }
                        }

                        if (data.getCustomThemes() != null) {
                            for (ThemeModel item : data.getCustomThemes()) {
                                item.setCustomTheme(true);
                                item.setSelected(currentId == item.getId());
                            }
                        }

                        // 保存到缓存文件
                        File file = new File(FileHelper.getThemeDataPath());
                        if (file.exists()) {
                            file.delete();
                        }

                        String jsonString = JsonUtils.toJson(data);
                        //保存
                        FileUtils2.writeFile(FileHelper.getThemeDataPath(), jsonString, false);

                        ThemeHelper.setThemeData(data);

                        themeAdapter.setThemeData(data);
                        themeAdapter.notifyDataSetChanged();

                        loadingLayout.setVisibility(View.GONE);

                    }
                });
    }


    private void updateLayoutSpacing() {
        isLargeScreen = DeviceUtils.isTablet(getContext());
        spanCount = isLargeScreen ? 3 : 2;

        // 左右边距
        edgeSpacing = ScreenUtils.dpToPx(isLargeScreen ? 20f : 12f);
        // 中间间距
        innerSpacing = ScreenUtils.dpToPx(isLargeScreen ? 20f : 10f);

        // 移除旧的 itemDecoration（如果已添加）
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }

        // 创建新的 itemDecoration，但只控制水平方向
        itemDecoration = new ItemDecoration(edgeSpacing, innerSpacing / 2);

        recyclerView.addItemDecoration(itemDecoration);
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration {

        // 偶数项（内容项）的左边距
        private int evenOffset = 0;

        // 奇数项（内容项）的左边距
        private int oddOffset = 0;


        public ItemDecoration(int evenOffset, int oddOffset) {
            this.evenOffset = evenOffset;
            this.oddOffset = oddOffset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            int horizontal = pos;
            //为保证左右距离一致，半分为左右
            if (horizontal >= 2 && horizontal % 2 == 0) {
                outRect.left = evenOffset;
                outRect.right = oddOffset;
            } else if (horizontal >= 2) {
                outRect.left = oddOffset;
                outRect.right = evenOffset;
            }
        }
    }


    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int modeIndex) {
    }

    @Override
    protected void initViews() {

    }


    // 主题切换时的淡出动画
    private void playThemeSwitchAnimation() {

        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;

        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.buildDrawingCache();

        final Bitmap drawingCache = decorView.getDrawingCache();

        final ImageView images = new ImageView(getContext());

        images.setClickable(true);

        images.setImageBitmap(drawingCache);

        decorView.addView(images, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        /*设置动画，动画交给属性动画*/
        ObjectAnimator animator = ObjectAnimator.ofFloat(images, StringCipher.decrypt(""), 1.0F, 0F);

        animator.setDuration(600);

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {

                images.setImageBitmap(null);

                decorView.setDrawingCacheEnabled(false);

                decorView.removeView(images);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }


        });

        animator.start();

    }

    // 保存主题设置
    private void saveThemeSelection(ThemeModel theme) {

        Runnable thread = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ThemeConfig(theme));
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 当前在主线程
            BackgroundExecutor.instance.execute(thread);
        } else {
            thread.run();
        }


    }

    @Override
    public void onUiModeChange(ThemeConfig state) {
        super.onUiModeChange(state);

        if (themeAdapter != null) {

            themeAdapter.setScrollPending(state.selected);
            themeAdapter.onUiModeChange(null, state.getTheme().getId());

        }

        if (getContext() != null) {
            recyclerView.setBackgroundColor(
                    ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor).data
            );
        }


    }

    @Override
    protected void initData() {

        // 初始化默认主题
        ThemeModel normalTheme = new ThemeModel();
        normalTheme.setId(UiMode.NORMAL.ordinal());
        normalTheme.setName(ResourceHelper.getString(R.string.theme_simple_normal));
        normalTheme.setMinVipLevel(0);
        normalTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(normalTheme);

        ThemeModel nightTheme = new ThemeModel();
        nightTheme.setId(UiMode.NIGHT.ordinal());
        nightTheme.setName(ResourceHelper.getString(R.string.theme_simple_night));
        nightTheme.setMinVipLevel(0);
        nightTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(nightTheme);

        ThemeModel pinkTheme = new ThemeModel();
        pinkTheme.setId(UiMode.PINK.ordinal());
        pinkTheme.setName(ResourceHelper.getString(R.string.theme_simple_pink));
        pinkTheme.setMinVipLevel(1);
        pinkTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(pinkTheme);

        ThemeModel blueTheme = new ThemeModel();
        blueTheme.setId(UiMode.BLUE.ordinal());
        blueTheme.setName(ResourceHelper.getString(R.string.theme_simple_blue));
        blueTheme.setMinVipLevel(1);
        blueTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(blueTheme);

        ThemeModel greenTheme = new ThemeModel();
        greenTheme.setId(UiMode.GREEN.ordinal());
        greenTheme.setName(ResourceHelper.getString(R.string.theme_simple_green));
        greenTheme.setMinVipLevel(1);
        greenTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(greenTheme);

        ThemeModel danqingTheme = new ThemeModel();
        danqingTheme.setId(UiMode.DANQING.ordinal());
        danqingTheme.setName(ResourceHelper.getString(R.string.theme_simple_danqing));
        danqingTheme.setMinVipLevel(1);
        danqingTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(danqingTheme);


        ThemeModel qiuhaoTheme = new ThemeModel();
        qiuhaoTheme.setId(UiMode.QIUHAO.ordinal());
        qiuhaoTheme.setName(ResourceHelper.getString(R.string.theme_simple_qiuhao));
        qiuhaoTheme.setMinVipLevel(1);
        qiuhaoTheme.setColor(StringCipher.decrypt(""));
        defaultThemes.add(qiuhaoTheme);

        themeAdapter = new ThemeAdapter(this, new ThemeListener() {
            @Override
            public void onThemeSelected(ThemeModel theme) {

                if (theme == null) {
                    return;
                }

                if (!theme.isCustomTheme()) {

                    if (theme.getMinVipLevel() > 0 && AppState.currentUser.getVipId() < 1) {

                        new CommonDialog.Builder(getContext())
                                .setTitle(R.string.hint)
                                .setMessage(R.string.theme_vip_tips)
                                .setCancelButton(R.string.got_it, null)
                                .setSureButton(R.string.open_up_membership, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        VipCenterActivity.launch(getContext(), 10);

                                    }
                                })
                                .create()
                                .show();

                        return;
                    }

                }


                final ArrayList<ThemeModel> customThemes = themeAdapter.getCustomThemes();

                if (customThemes != null) {
                    for (int i = 0; i < customThemes.size(); i++) {
                        ThemeModel item = customThemes.get(i);
                        item.setSelected(theme.getId() == item.getId());
                    }
                }

                final ArrayList<ThemeModel> solidColorThemes = themeAdapter.getSolidColorThemes();

                if (solidColorThemes != null) {
                    for (int i = 0; i < solidColorThemes.size(); i++) {
                        ThemeModel item = solidColorThemes.get(i);
                        item.setSelected(theme.getId() == item.getId());
                    }
                }


                themeAdapter.notifyDataSetChanged();


                ThemeModel previousTheme = ThemeHelper.getCurrentTheme();

                // 自定义主题进入预览界面
                if (theme.isCustomTheme()) {

                    PreviewThemeActivity.start(getContext(), theme);

                    return;
                }

                // 如果点击当前选中主题
                if (ThemeHelper.getCurrentTheme().getId() == theme.getId()) {
                    return;
                }

                AppPreferences.setUserOn(theme.getId() == UiMode.NIGHT.ordinal());
                AppPreferences.setUserFlag(false);

                // 播放主题切换动画
                if (previousTheme.getId() == UiMode.NIGHT.ordinal() || theme.getId() == UiMode.NIGHT.ordinal()) {
                    playThemeSwitchAnimation();
                }

                ThemeHelper.applyThemeModel(theme);

                saveThemeSelection(theme);

                ToastHelper.showMessageRes(R.string.theme_switch_success);
            }
        });

        themeAdapter.setGridSpacing(spanCount, edgeSpacing, innerSpacing);
        recyclerView.setAdapter(themeAdapter);

        // 加载主题列表
        loadThemes();

    }


    @Override
    protected void bindViews(View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);

        textView = rootView.findViewById(R.id.text);
        textView.setVisibility(View.GONE);

        updateLayoutSpacing();

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int itemViewType = themeAdapter.getItemViewType(position);

                return itemViewType == 2 ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // 重新计算布局间距
        if (recyclerView != null) {

            updateLayoutSpacing();

            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
                themeAdapter.setGridSpacing(spanCount, edgeSpacing, innerSpacing);
                themeAdapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }
}
