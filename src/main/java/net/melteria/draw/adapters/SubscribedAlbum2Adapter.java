/*
 * Shows subscribed albums in a grid followed by one footer row whose height is matched to the
 * bottom bar. Item count and view type both treat position albums.size() as the footer,
 * onCreateViewHolder inflates to match, and onViewAttachedToWindow stretches that footer across
 * all staggered-grid columns. Tapping an album marks it in the shared AlbumUpdateMap, hides its
 * update badge, logs an analytics event and opens the group or reader screen. Album holders
 * register their views with a theme builder, so onUiModeChange can restyle them before rebinding
 * everything.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.album.model.AlbumUpdateMap;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import theme.UiModeListener;

import app.crypto.StringCipher;

// all albums subscribed
public class SubscribedAlbum2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UiModeListener {

    /**
     * Rounds the cover corners; built once and reused for every Glide load.
     */
    private RequestOptions requestOptions;

    private List<PaintAlbum> albums;

    /**
     * Collects the views of each created album holder so a UI mode change can restyle them.
     */
    private ThemeSwitcher.ThemeBuilder themeManager;

    private Activity activity;

    public SubscribedAlbum2Adapter(Activity activity){
        this.activity = activity;
        requestOptions = new RequestOptions()
                .transform(new RoundedRectTransform(4));

        if(themeManager == null) {
            themeManager = new ThemeSwitcher.ThemeBuilder(activity);
        }
    }

    /**
     * Keeps the caller's list itself, so later addAlbums calls append into that same list.
     */
    public void setAlbums(List<PaintAlbum> albums){
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, and a missing list is created first so that albums can be
     * added before any setAlbums call.
     */
    public void addAlbums(List<PaintAlbum> albums){
        if(albums == null || albums.size() == 0)
            return;

        if(this.albums == null)
            this.albums = new ArrayList<>();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A nonempty list gets one extra slot for the footer: 4 albums give 5 items, with
        // positions 0 to 3 as albums and 4 as the footer. An empty list shows no footer either.
        if(albums == null || albums.size() == 0)
            return 0;
        else
            return albums.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 marks the footer position and type 2 every album; onCreateViewHolder relies on
        // these values.
        if(albums != null && albums.size() > 0 && position == albums.size())
            return 3;
        else
            return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, which matches the view type chosen for the position.
        if(holder instanceof AlbumViewHolder) {
            final PaintAlbum album = albums.get(position);
            final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;

            albumHolder.titleView.setText(album.getAlbumName());
            albumHolder.descView.setText(album.getUser() == null ? "" : album.getUser().getNick());
            albumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumUpdateMap.getInstance().add(album);
                    AlbumUpdateMap.getInstance().save();
                    // The badge is hidden right away instead of waiting for a rebind.
                    albumHolder.updateView.setVisibility(View.GONE);

                    TalkingDataSDK.onEvent(v.getContext(),StringCipher.decrypt("AxQMFwICCBkaHQ4eLxENDBEMLwgdCxk+ExwZAgU="), 0, null);
                    // The album comes from the tag set on every bind. Type 2 opens the group
                    // screen, and any other type opens the reader.
                    PaintAlbum taggedAlbum = (PaintAlbum) v.getTag(R.id.paint_album_cover);
                    if(taggedAlbum.getType() == 2) {
                        PaintAlbumGroupActivity.start(activity, taggedAlbum);
                    } else {
                        ReadAlbumActivity.start(activity, taggedAlbum);
                    }
                }
            });
            albumHolder.itemView.setTag(R.id.paint_album_cover, album);
            try {
                GlideUtil.withActivity(activity)
                        .load(album.getPicUrl())
                        .apply(requestOptions)
                        .into(albumHolder.coverView);
            } catch (GlideUtil.GlideException e){
                e.printStackTrace();
            }
            // Whether the badge shows depends on AlbumUpdateMap comparing its stored record with
            // the album's last update time.
            if(AlbumUpdateMap.getInstance().hasUpdate(album.getId(), album.getLastUpdateTime())){
                albumHolder.updateView.setVisibility(View.VISIBLE);
            } else {
                albumHolder.updateView.setVisibility(View.GONE);
            }
            // The group label shows for every type except 1.
            albumHolder.groupView.setVisibility(album.getType() == 1 ? View.GONE : View.VISIBLE);
        } else if (holder instanceof SubscribedAlbum2Adapter.EmptyViewHolder) {
            // The footer only needs its height adjusted for the bottom bar.
            ThemeHelper.adjustBottomBarHeight(((EmptyViewHolder) holder).itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_tab_height_view, parent, false);
            return new SubscribedAlbum2Adapter.EmptyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_subscribed_album, parent, false);
            return new AlbumViewHolder(itemView);
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if(themeManager != null) {
            // Restyles the registered views for the new mode, then rebinds all rows so the badges
            // and footer are recomputed.
            themeManager.build().applyUiMode(mode);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the footer position spans the full width, while album cells keep a single column;
        // with 4 albums, the holder at position 4 is full span.
        if(albums != null && albums.size() > 0){
            if(lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(holder.getLayoutPosition() == albums.size());
            }
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public MaskImageView coverView;
        public TextView titleView, descView, updateView;
        public TextView groupView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            coverView = (MaskImageView) itemView.findViewById(R.id.img_head);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            descView = (TextView) root.findViewById(R.id.tv_desc);
            updateView = (TextView) root.findViewById(R.id.tv_update);
            groupView = (TextView) root.findViewById(R.id.tv_group);

            // Registers this holder's cover and texts so later mode changes recolor them with the
            // given theme attributes.
            if(themeManager != null) {
                themeManager.addMaskImageView(coverView)
                        .addTextViews(R.attr.bold_text_color, titleView)
                        .addTextViews(R.attr.time_text_color, descView);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected HeaderViewHolder(){
            super(null);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
