/*
 * Lists subscribed albums in one of two layouts chosen by fullLayout; in the full layout, cover
 * sizes come from the screen width and column count. Whenever items are set or added, albums not
 * yet known to the shared AlbumUpdateMap are registered and the map is saved. Binding then shows
 * an update badge only for albums that the map reports as updated and that have works. Tapping an
 * album records it, hides its badge and opens the group or reader screen, and holder views are
 * registered with a theme builder that onUiModeChange applies.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.album.model.AlbumUpdateMap;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.UiModeListener;
import theme.DrawableFactory;
import theme.ThemeUtils;

public class SubscribedAlbumAdapter extends BaseAdapter<PaintAlbum, RecyclerView.ViewHolder> implements UiModeListener {

    private final RequestOptions requestOptions;
    private final ThemeSwitcher.ThemeBuilder themeManager;
    private final boolean fullLayout;
    /**
     * Column count, used only by the full-layout cover width calculation.
     */
    private int columns = 3;

    public SubscribedAlbumAdapter(Context context, boolean fullLayout, int columns) {
        super(context);
        this.fullLayout = fullLayout;
        this.columns = columns;
        requestOptions = new RequestOptions()
                .transform(new RoundedRectTransform(4));
        // The context must be an Activity, because the theme builder is created from it by cast.
        themeManager = new ThemeSwitcher.ThemeBuilder((Activity) context);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return null;
    }

    /**
     * Adds only albums the map does not already contain, so existing entries keep their stored
     * state, then saves once for the whole batch.
     */
    private void recordAlbums(List<PaintAlbum> albums){
        for(PaintAlbum album: albums){
            if(!AlbumUpdateMap.getInstance().contains(album))
                AlbumUpdateMap.getInstance().add(album);
        }
        AlbumUpdateMap.getInstance().save();
    }

    @Override
    public void addItems(List<PaintAlbum> items) {
        // The base adapter updates its list first, and then the same batch is recorded.
        super.addItems(items);
        recordAlbums(items);
    }

    @Override
    public void setItems(List<PaintAlbum> items) {
        super.setItems(items);
        recordAlbums(items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PaintAlbum album = items.get(position);
        final ViewHolder viewHolder = ((ViewHolder) holder);

        viewHolder.titleView.setText(album.getAlbumName());
        viewHolder.descView.setText(album.getUser() == null ? "" : album.getUser().getNick());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumUpdateMap.getInstance().add(album);
                    AlbumUpdateMap.getInstance().save();
                    viewHolder.updateView.setVisibility(View.GONE);

                    // Type 2 opens the group screen; every other type opens the reader with a true
                    // flag.
                    if(album.getType() == 2) {
                        PaintAlbumGroupActivity.start(context, album);
                    } else {
                        ReadAlbumActivity.launch(context, album, true);
                    }
                }
            });
        try {
            GlideUtil.with(context)
                    .load(album.getPicUrl())
                    .apply(requestOptions)
                    .into(viewHolder.coverView);
        } catch (GlideUtil.GlideException e){
            e.printStackTrace();
        }
        // Both conditions must hold, so an album with zero works never shows the badge, even when
        // the map reports an update.
        if(AlbumUpdateMap.getInstance().hasUpdate(album.getId(), album.getLastUpdateTime()) &&
                album.getWorkCount() > 0) {
            viewHolder.updateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.updateView.setVisibility(View.GONE);
        }

        if(fullLayout) {
            ViewGroup.LayoutParams lp = viewHolder.coverView.getLayoutParams();
            // Each column gets the screen width minus a 20dp gap at both edges and between
            // columns, less 2px, and the height keeps a 98:130 ratio. For example, at a width of
            // 1080 where 20dp is 60px and there are 3 columns: (1080 - 240) / 3 - 2 = 278 wide,
            // and 278 * 130 / 98 = 368 high.
            int w = (AppState.screenWidth - ScreenUtils.dpToPx(20) * (columns + 1)) / columns - 2;
            lp.width = w;
            lp.height = (int) ((1.0f * w * 130) / 98);
        }
        viewHolder.groupView.setVisibility(album.getType() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fullLayout picks the grid item layout, otherwise the other layout is used; the view type
        // plays no part.
        int layout = fullLayout ? R.layout.item_all_subscribed_album: R.layout.item_subscribed_album;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        // Only restyles the registered views; rows are not rebound here.
        if(themeManager != null) {
            themeManager.build().applyUiMode(mode);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View root, backgroundView;
        public MaskImageView coverView;
        public TextView titleView, descView, updateView;
        public TextView groupView;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            coverView = (MaskImageView) itemView.findViewById(R.id.img_head);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            descView = (TextView) root.findViewById(R.id.tv_desc);
            updateView = (TextView) root.findViewById(R.id.tv_update);
            groupView = (TextView) root.findViewById(R.id.tv_group);
            backgroundView = root.findViewById(R.id.bg_pic);
            // Both layouts must contain bg_pic, which gets a rounded stroked background with 4dp
            // corners, colored from the all_line_gray theme attribute.
            Drawable background = DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(4), 0, 1, ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data);
            backgroundView.setBackground(background);
            // Registered once per created holder, so the views of every recycled holder follow
            // later mode changes.
            themeManager.addTextView(titleView, R.attr.bold_text_color)
                    .addTextView(descView, R.attr.time_text_color)
                    .addMaskImageView(coverView);
        }
    }
}
