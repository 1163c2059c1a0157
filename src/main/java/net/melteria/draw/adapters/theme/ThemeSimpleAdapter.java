/*
 * Shows each ThemeModel of the simple mode as a fixed-size tile with a colour swatch, an optional
 * mode icon, a name and a membership label. The constructor and onUiModeChange both resolve the
 * text colours and the selected-frame drawable from the Context, and onBindViewHolder reads those
 * cached values for every row. Each bound row stores its ThemeModel as the item view's tag.
 * onClick reads that tag back, clears the theme's custom flag and hands the theme to the
 * ThemeListener. The list is replaced only through setThemes.
 */
package net.melteria.draw.adapters.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RImageView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.theme.ThemeModel;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import app.callback.ThemeListener;

import theme.UiModeListener;
import theme.ThemeUtils;
import theme.DrawableFactory;

/****
 * 简约模式主题 view
 */
public class ThemeSimpleAdapter extends RecyclerView.Adapter<ThemeSimpleAdapter.ItemViewHolder>
        implements View.OnClickListener, UiModeListener {

    private ArrayList<ThemeModel> themes;

    private Context context;
    private ThemeListener listener;
    private int itemWidth;
    private int itemHeight;

    /**
     * Defaults from the app resources; the constructor replaces both with values resolved from the
     * given Context's theme.
     */
    private int timeTextColor = ResourceHelper.getColor(R.color.time_text_color);
    private int accentColor = ResourceHelper.getColor(R.color.colorAccent);
    private Drawable selectedBackground;
    private Drawable unselectedBackground;


    public ThemeSimpleAdapter(Context context, ThemeListener listener) {
        this.context = context;
        this.listener = listener;
        // Tile size is converted from dp once here and applied to each row's layout params in
        // onBindViewHolder.
        this.itemWidth = ScreenUtils.dpToPx(80);
        this.itemHeight = ScreenUtils.dpToPx(42);

        // Resolved from the Context's current theme attributes, so the colours follow the active
        // UI mode. Both frames below have 5.33dp corners, a 0 (transparent) fill and a 1.67dp
        // stroke: the selected one uses the accent colour and the unselected one a transparent
        // stroke.
        timeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
        accentColor = ThemeHelper.getAccentColor(context);
        //选中
        selectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(5.33f), 0, ScreenUtils.dpToPx(1.67f), ResourceHelper.getColor(R.color.colorAccent));
        //未选中
        unselectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(5.33f), 0, ScreenUtils.dpToPx(1.67f), Color.TRANSPARENT);
    }

    /**
     * RGB 欧式距离 的差异
     */
    private boolean isColorSimilar(int color1, int color2) {
        // Only red, green and blue are compared; alpha is ignored.
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        // The distance is truncated to int before the test. A difference of (6,6,6) gives
        // sqrt(108) ≈ 10.39, so 10, which counts as similar; (7,7,7) gives sqrt(147) ≈ 12.12, so
        // 12, which does not.
        int diff = (int) Math.sqrt(Math.pow((r2 - r1), 2) +
                Math.pow((g2 - g1), 2) +
                Math.pow((b2 - b1), 2));
        return diff < 11;
    }


    /**
     * Only swaps the reference and makes no notify call, so the caller refreshes the adapter;
     * getItemCount returns 0 while this is null.
     */
    public void setThemes(ArrayList<ThemeModel> themes) {
        this.themes = themes;
    }


    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {

        final ThemeModel theme = themes.get(position);
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.bgFrame.getLayoutParams().height = itemHeight;
        // parseColor throws IllegalArgumentException for a string it cannot parse, so each theme
        // colour must be in a form it accepts, such as "#RRGGBB".
        int color = Color.parseColor(theme.getColor());
        // 0 is a fully transparent stroke, so the swatch has no visible border. If its colour is
        // close to the item background resolved from item_clor, the gray line colour is used
        // instead so the swatch still stands out.
        int strokeColor = 0;

        //底色和主色接近
        if (isColorSimilar(color, ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data)) {
            //边框
            strokeColor = ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data;
        }
        Drawable drawable1 = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(4.5f), color, ScreenUtils.dpToPx(0.7f), strokeColor);
        holder.colorFrame.setBackground(drawable1);

        // Only the selected theme shows the accent frame; all others get no background at all.
        if (theme.isSelected()) {
            holder.bgFrame.setBackground(selectedBackground);
        } else {
            holder.bgFrame.setBackground(null);
        }


        // Hidden first because holders are reused and an icon from a previous bind would otherwise
        // remain; only the two modes matched by ordinal show one.
        holder.iconImage.setVisibility(View.GONE);

        if (theme.getId() == UiMode.DANQING.ordinal() || theme.getId() == UiMode.QIUHAO.ordinal()) {
            Drawable drawable = context.getResources().getDrawable(theme.getId() == UiMode.DANQING.ordinal() ? R.drawable.mine_danqing : R.drawable.mine_qiuhao);
            holder.iconImage.setImageDrawable(drawable);
            holder.iconImage.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(theme.getName());

        // vip 样式
        if (theme.getMinVipLevel() == 0) {
            holder.vipText.setText(ResourceHelper.getString(R.string.free));
            holder.vipText.setTextColor(timeTextColor);
        } else if (theme.getMinVipLevel() == 1) {
            holder.vipText.setText(ResourceHelper.getString(R.string.pendant_vip));
            holder.vipText.setTextColor(accentColor);
        } else if (theme.getMinVipLevel() == 2) {
            holder.vipText.setText(ResourceHelper.getString(R.string.pendant_year_vip));
            holder.vipText.setTextColor(accentColor);
        }

        holder.titleText.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.name_text_color).data);


        // onClick reads this tag back to know which theme was tapped.
        holder.itemView.setTag(theme);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personality_theme, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public void onClick(View v) {
        // Acts only on the view with this id whose tag is a ThemeModel. Without a listener nothing
        // happens, so the custom flag is cleared only when a listener is notified.
        if (v.getId() == R.id.item_personality_theme) {
            Object tag = v.getTag();
            if (tag instanceof ThemeModel) {
                ThemeModel theme = (ThemeModel) tag;
                if (listener != null) {
                    theme.setCustomTheme(false);
                    listener.onThemeSelected(theme);
                }
            }
        }
    }


    /**
     * Holds the row's views. The cover image is always hidden and the frame always shown, so every
     * row uses the colour-swatch layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RImageView coverImage;
        private FrameLayout bgFrame;
        private FrameLayout colorFrame;
        private TextView titleText;
        //vip类型
        private TextView vipText;
        private ImageView iconImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            bgFrame = itemView.findViewById(R.id.bg_simple);
            colorFrame = itemView.findViewById(R.id.simple_color);
            titleText = itemView.findViewById(R.id.tv_theme_title);
            vipText = itemView.findViewById(R.id.tv_vip_type);
            iconImage = itemView.findViewById(R.id.iv_theme_icon);

            // 显示逻辑
            bgFrame.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            // The adapter itself is the click listener for every row.
            itemView.setOnClickListener(ThemeSimpleAdapter.this);
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // Rebuilds the same cached values as the constructor from the Context. Rows already bound
        // keep their old colours and frame until they are bound again.
        timeTextColor = ThemeUtils.resolveContextAttr(context, R.attr.time_text_color).data;
        accentColor = ThemeHelper.getAccentColor(context);
        //选中
        selectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(5.33f), 0, ScreenUtils.dpToPx(1.67f), ResourceHelper.getColor(R.color.colorAccent));
        //未选中
        unselectedBackground = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(5.33f), 0, ScreenUtils.dpToPx(1.67f), Color.TRANSPARENT);
    }
}
