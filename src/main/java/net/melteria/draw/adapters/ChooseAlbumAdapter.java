/*
 * Feeds a RecyclerView grid of PaintAlbum items plus one trailing create entry, and tracks which
 * albums are chosen as a list of album ids. The caller sets the chosen ids with setSelectedIds and
 * reads them back as albums with getSelectedAlbums. Binding compares each album's id with that
 * list to pick its border. Cell sizes are recomputed on every bind from the screen width and
 * spanCount. setShowCreateLabel has to be called before holders are made, because each ViewHolder
 * reads the flag only once, in its constructor.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.RoundedRectTransform;
import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class ChooseAlbumAdapter extends BaseAdapter<PaintAlbum, ChooseAlbumAdapter.ViewHolder> {
    /**
     * Read only in the ViewHolder constructor to choose the create entry's label, so changing it
     * later leaves existing holders as they were.
     */
    private boolean showCreateLabel;
    /**
     * Ids of chosen albums, matched with contains against PaintAlbum.getId; a duplicate id does no
     * harm because getSelectedAlbums walks items, not this list.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private RequestOptions imageOptions;
    /**
     * The constructor always replaces this default, and onBindViewHolder divides by it, so it must
     * not be zero.
     */
    private int spanCount = 3;
    /**
     * Accent-colored 2 dp stroke on a transparent fill, set on contentView of each chosen album;
     * one instance is shared by every selected row.
     */
    Drawable selectedBackground = null;
    /**
     * Gray stroke whose width is 1 px, not 1 dp, given as background to bgPic of every holder.
     */
    Drawable normalBackground = null;

    public ChooseAlbumAdapter(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
        imageOptions = new RequestOptions()
                .transform(new RoundedRectTransform(4));
        selectedBackground = DrawableFactory.strokedRoundDrawable(
                DensityUtil.dpToPx(4),
                Color.TRANSPARENT,
                DensityUtil.dpToPx(2),
                ThemeHelper.getAccentColor(this.context)
        );
        normalBackground = DrawableFactory.strokedRoundDrawable(
                DensityUtil.dpToPx(4),
                Color.TRANSPARENT,
                1,
                ThemeUtils.resolveContextAttr(this.context, R.attr.all_line_gray).data
        );
    }

    @Override
    public List<PaintAlbum> getItems() {
        return items;
    }

    /**
     * Walks items in list order, so the result follows the adapter's order rather than selection
     * order, and ids with no matching album are dropped; with no items it returns an empty list,
     * not null.
     */
    public ArrayList<PaintAlbum> getSelectedAlbums() {
        ArrayList<PaintAlbum> selectedAlbums = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return selectedAlbums;
        }

        for (int i = 0; i < items.size(); i++) {
            PaintAlbum item = items.get(i);
            if (selectedIds.contains(item.getId())) {
                selectedAlbums.add(item);
            }
        }

        return selectedAlbums;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_choose_album, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holders are recycled, so both badges are hidden first and only the status branches below
        // turn one back on; otherwise a reused row would keep the previous album's badge.
        holder.privateIcon.setVisibility(View.GONE);
        holder.auditStatus.setVisibility(View.GONE);
        // The last position is the create entry added by getItemCount, so with an empty list only
        // that entry is bound and items.get is never reached.
        if (position != getItemCount() - 1) {

            holder.headImage.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.createNewView.setVisibility(View.GONE);

            PaintAlbum album = items.get(position);
            holder.titleText.setText(album.getAlbumName());
            try {
                // A GlideUtil failure is only logged, so the row still gets its title, border,
                // badge and count.
                GlideUtil.withContext(context).loadUrl(album.getPicUrl())
                        .apply(imageOptions)
                        .into(holder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            if (selectedIds.contains(album.getId())) {
                holder.contentView.setBackground(selectedBackground);
            } else {
                // Clearing the background matters for recycled rows that last showed a selected
                // album.
                holder.contentView.setBackground(null);
            }
            // Status 3 shows the private icon, 4 and 5 show the audit badge with their own text
            // and color, and any other value leaves both hidden.
            if (album.getStatus() == 3) {
                holder.privateIcon.setVisibility(View.VISIBLE);
            } else if(album.getStatus() == 4){

                holder.auditStatus.setText(StringCipher.decrypt("lc/PgsHIhdHD"));
                holder.auditStatus.setVisibility(View.VISIBLE);
                holder.auditStatus.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("UycoJlVAUw==")));
            } else if(album.getStatus() == 5){

                holder.auditStatus.setText(StringCipher.decrypt("lv3EjeHqidbp"));
                holder.auditStatus.setVisibility(View.VISIBLE);
                holder.auditStatus.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("UycrUFNAUQ==")));

            }

            // The work count is followed by a suffix picked by whether getType returns 2.
            holder.countText.setText(album.getWorkCount() + StringCipher.decrypt(album.getType() == 2 ? "l/XVjfr2" : "lNzygfLx"));
            // Every row, create entry included, gets the same clickListener and is told apart only
            // by this position tag.
            holder.itemView.setTag(position);

        } else {

            holder.headImage.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.createNewView.setVisibility(View.VISIBLE);
            holder.itemView.setTag(position);
            holder.contentView.setBackground(null);
        }

        // Example with a 1080 px screen where 20 dp is 60 px and spanCount 3: (1080 - 60 * 4) / 3
        // = 280 px wide, and 280 * 130 / 98 gives 371 px high after the int cast.
        int itemWidth = (AppState.screenWidth - ScreenUtils.dip2px(20) * (spanCount + 1)) / spanCount;
        int itemHeight = (int) (itemWidth * 130 * 1.f / 98);

        // 设置item的大小
        holder.contentView.getLayoutParams().height = itemHeight;
        ViewGroup.LayoutParams imageLayoutParams = holder.headImage.getLayoutParams();
        // The image is inset by 8 dp plus 2 px on each axis; with 8 dp as 24 px the example gives
        // 254 by 345 px.
        imageLayoutParams.width = itemWidth - ScreenUtils.dip2px(8) - 2;
        imageLayoutParams.height = itemHeight - ScreenUtils.dip2px(8) - 2;

        holder.itemView.setOnClickListener(clickListener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView titleText;
        RTextView auditStatus;
        View privateIcon;

        public View createNewView;
        public View contentView;

        public View rootView;

        TextView createText;
        TextView countText;
        View bgPic;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            headImage = view.findViewById(R.id.img_head);
            titleText = rootView.findViewById(R.id.tv_title);
            contentView = rootView.findViewById(R.id.content_view);
            createNewView = rootView.findViewById(R.id.create_new_album);
            auditStatus = rootView.findViewById(R.id.tv_audit_status);
            privateIcon = rootView.findViewById(R.id.iv_private);
            createText = rootView.findViewById(R.id.tv_create);
            countText = rootView.findViewById(R.id.tv_count);
            bgPic = rootView.findViewById(R.id.bg_pic);

            // The flag is read once per holder here, so only holders created after
            // setShowCreateLabel see a new value.
            createText.setText(StringCipher.decrypt(showCreateLabel ? "lvfegdrKhv3Vnfr2l8vl" : "lvfegdrKhv3Vnfr2"));
            Drawable drawable = DrawableFactory.strokedRoundDrawable(
                    DensityUtil.dpToPx(4),
                    Color.TRANSPARENT,
                    DensityUtil.dpToPx(2),
                    ThemeUtils.resolveContextAttr(context, R.attr.all_line_gray).data
            );
            createNewView.setBackground(drawable);
            bgPic.setBackground(normalBackground);
        }
    }

    /**
     * Copies the ids into the adapter's own list, so later changes to the caller's list have no
     * effect, and null just clears the selection. No refresh is sent, so bound rows keep their old
     * border until the caller refreshes the adapter.
     */
    public void setSelectedIds(ArrayList<Integer> selectedAlbumIds) {
        selectedIds.clear();
        if (selectedAlbumIds != null) {
            selectedIds.addAll(selectedAlbumIds);
        }
    }

    public void setShowCreateLabel(boolean showCreateLabel) {
        this.showCreateLabel = showCreateLabel;
    }

    @Override
    public int getItemCount() {
        // Null items give an empty grid with no create entry, while an empty list still shows the
        // create entry.
        if (items == null) {
            return 0;
        }
        // the extra last item is the "create new album" entry
        return items.size() + 1;
    }
}
