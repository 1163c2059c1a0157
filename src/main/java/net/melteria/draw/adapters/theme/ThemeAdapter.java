package net.melteria.draw.adapters.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.NightThemeActivity;
import net.melteria.draw.model.result.ThemeResult;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import app.callback.ThemeListener;

import theme.UiModeListener;
import theme.ThemeUtils;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThemeListener, UiModeListener, View.OnClickListener {
    private static final int TYPE_SIMPLE = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CUSTOM = 2;

    private Context context;
    private ThemeResult.ThemeData themeData;
    private ThemeSimpleAdapter simpleAdapter;
    private ThemeListener themeListener;
    private int timeTextColor = ResourceHelper.getColor(R.color.time_text_color);
    private int accentColor = ResourceHelper.getColor(R.color.colorAccent);
    private ThemeSwitcher.ThemeBuilder themeBinder;
    private boolean scrollPending = true;
    private int columnCount;
    private int edgeSpacing;
    private int itemSpacing;
    private RequestOptions coverOptions = new RequestOptions()
            .transform(new RoundedRectTransform(ScreenUtils.dpToPx(4.0F)));

    public ThemeAdapter(Fragment fragment, ThemeListener listener) {
        context = fragment.getContext();
        themeListener = listener;
        themeBinder = new ThemeSwitcher.ThemeBuilder(fragment);
        timeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
        accentColor = ThemeHelper.getAccentColor(context);
    }

    @Override
    public void onThemeSelected(ThemeModel theme) {
        if (themeListener != null) {
            themeListener.onThemeSelected(theme);
        }
    }

    public ArrayList<ThemeModel> getCustomThemes() {
        if (themeData != null) {
            return themeData.getCustomThemes();
        }
        return null;
    }

    public ArrayList<ThemeModel> getSolidColorThemes() {
        if (themeData != null) {
            return themeData.getSolidColorThemes();
        }
        return null;
    }

    public void setThemeData(ThemeResult.ThemeData themeData) {
        this.themeData = themeData;
    }

    public void setGridSpacing(int spanCount, int edgeSpacing, int itemSpacing) {
        this.columnCount = spanCount;
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    @Override
    public int getItemCount() {
        if (themeData == null) {
            return 0;
        }
        return themeData.getCustomThemes() != null ? themeData.getCustomThemes().size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SIMPLE;
        } else if (position == 1) {
            return TYPE_TITLE;
        } else {
            return TYPE_CUSTOM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SIMPLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_simple_theme, parent, false);
            return new SimpleThemeHolder(itemView);
        } else if (viewType == TYPE_TITLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_personality_theme_title, parent, false);
            return new TitleHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_personality_theme, parent, false);
            return new CustomThemeHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SimpleThemeHolder) {
            SimpleThemeHolder simple = (SimpleThemeHolder) holder;
            ArrayList<ThemeModel> themes = themeData.getSolidColorThemes();
            simpleAdapter.setThemes(themes);
            simpleAdapter.notifyDataSetChanged();
            if (themes != null && scrollPending) {
                int selected = 0;
                for (int i = 0; i < themes.size(); i++) {
                    ThemeModel theme = themes.get(i);
                    if (theme.isSelected()) {
                        selected = i;
                        break;
                    }
                }
                simple.simpleList.scrollToPosition(selected);
                scrollPending = false;
            }
            simple.simpleTitle.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.name_text_color).data);
            simple.nightSettingView.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
            simple.divider.setBackgroundColor(ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
        } else if (holder instanceof TitleHolder) {
            TitleHolder title = (TitleHolder) holder;
            title.simpleTitle.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.name_text_color).data);
        } else if (holder instanceof CustomThemeHolder) {
            CustomThemeHolder theme = (CustomThemeHolder) holder;
            ThemeModel model = themeData.getCustomThemes().get(position - 2);
            int width = (AppState.screenWidth - edgeSpacing * 2 - (columnCount - 1) * itemSpacing) / columnCount;
            // covers keep a 170:200 width to height ratio
            int height = width * 200 / 170;
            theme.cover.getLayoutParams().height = height;
            try {
                GlideUtil.with(context).load(model.getCover()).apply(coverOptions).into(theme.cover);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            theme.titleView.setText(model.getName());
            if (model.getMinVipLevel() == 0) {
                theme.vipTypeView.setText(ResourceHelper.getString(R.string.free));
                theme.vipTypeView.setTextColor(timeTextColor);
            } else if (model.getMinVipLevel() == 1) {
                theme.vipTypeView.setText(ResourceHelper.getString(R.string.pendant_vip));
                theme.vipTypeView.setTextColor(accentColor);
            } else if (model.getMinVipLevel() == 2) {
                theme.vipTypeView.setText(ResourceHelper.getString(R.string.pendant_year_vip));
                theme.vipTypeView.setTextColor(accentColor);
            }
            theme.itemView.setTag(model);
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        timeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
        accentColor = ThemeHelper.getAccentColor(context);
        if (themeBinder != null) {
            ThemeSwitcher themeSwitcher = themeBinder.build();
            themeSwitcher.applyUiMode(uiMode);
        }
        ArrayList<ThemeModel> themes = themeData.getSolidColorThemes();
        if (themes != null) {
            for (ThemeModel model : themes) {
                model.setSelected(uiMode == model.getId());
            }
        }
        themes = themeData.getCustomThemes();
        if (themes != null) {
            for (ThemeModel model : themes) {
                model.setSelected(uiMode == model.getId());
            }
        }
        if (simpleAdapter != null) {
            simpleAdapter.onUiModeChange(theme, uiMode);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_personality_theme:
                if (v.getTag() instanceof ThemeModel && themeListener != null) {
                    themeListener.onThemeSelected((ThemeModel) v.getTag());
                }
                break;
            case R.id.tv_night_setting:
                NightThemeActivity.start(context);
                break;
            default:
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView simpleTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            simpleTitle = itemView.findViewById(R.id.tv_simple_theme);
            themeBinder.addTextViews(R.attr.name_text_color, simpleTitle);
        }
    }

    private class SimpleThemeHolder extends RecyclerView.ViewHolder {
        private TextView simpleTitle;
        private TextView nightSettingView;
        private RecyclerView simpleList;
        private View divider;
        private ItemDecoration decoration;

        public SimpleThemeHolder(@NonNull View itemView) {
            super(itemView);
            simpleTitle = itemView.findViewById(R.id.tv_simple_theme);
            nightSettingView = itemView.findViewById(R.id.tv_night_setting);
            divider = itemView.findViewById(R.id.line);
            simpleList = itemView.findViewById(R.id.recyclerView_simple);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            simpleList.setLayoutManager(layoutManager);
            nightSettingView.setOnClickListener(ThemeAdapter.this);
            if (decoration != null) {
                simpleList.removeItemDecoration(decoration);
            }
            if (simpleAdapter == null) {
                simpleAdapter = new ThemeSimpleAdapter(context, ThemeAdapter.this);
            }
            simpleList.setAdapter(simpleAdapter);
            decoration = new ItemDecoration(simpleAdapter);
            simpleList.addItemDecoration(decoration);
            themeBinder
                    .addTextViews(R.attr.name_text_color, simpleTitle)
                    .addTextViews(R.attr.normal_text_color, nightSettingView)
                    .addViews(R.attr.all_line_gray, divider);
        }
    }

    private class CustomThemeHolder extends RecyclerView.ViewHolder {
        private FrameLayout simpleBg;
        private FrameLayout simpleColor;
        private RImageView cover;
        private TextView titleView;
        private TextView vipTypeView;

        public CustomThemeHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            simpleBg = itemView.findViewById(R.id.bg_simple);
            simpleColor = itemView.findViewById(R.id.simple_color);
            titleView = itemView.findViewById(R.id.tv_theme_title);
            vipTypeView = itemView.findViewById(R.id.tv_vip_type);
            simpleBg.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
            themeBinder.addTextViews(R.attr.name_text_color, titleView);
            itemView.setOnClickListener(ThemeAdapter.this);
        }
    }

    public class ItemDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.Adapter adapter;

        public ItemDecoration(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int count = adapter.getItemCount() - 1;
            if (position == 0) {
                outRect.left = edgeSpacing;
            } else {
                outRect.left = itemSpacing;
            }
            if (position == count) {
                outRect.right = edgeSpacing;
            }
        }
    }
}
