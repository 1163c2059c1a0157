/*
 * Shows a strip of image thumbnails loaded through Glide, one row per SelImgThumbNailItem, and
 * draws a highlight frame on the item whose id equals selectedPosition. Items are Parcelable, so
 * the list can travel in a Bundle or an Intent. Callers change the data through setItems,
 * setSelectedPosition and updateItemPath, and each of these redraws every row. A shared click
 * listener reads the item back from the row's tag.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class SelImgThumbNailAdapter extends RecyclerView.Adapter<SelImgThumbNailAdapter.SelImgThumbNailViewHolder> {

    private Context context;
    private RequestOptions glideOptions;
    private ArrayList<SelImgThumbNailItem> items;
    private int selectedPosition;
    private View.OnClickListener itemClickListener;

    /**
     * Holds an image path, its id and an optional thumbnail path; when thumbnailPath is null, the
     * original path is loaded instead.
     */
    public static class SelImgThumbNailItem implements Parcelable {
        public String path;
        public int id;
        public String thumbnailPath;

        public SelImgThumbNailItem(String path, int id, String thumbnailPath) {
            this.path = path;
            this.id = id;
            this.thumbnailPath = thumbnailPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order path, id, thumbnailPath must match the read order in the Parcel
            // constructor, or the values land in the wrong fields.
            dest.writeString(this.path);
            dest.writeInt(this.id);
            dest.writeString(this.thumbnailPath);
        }


        public static final Creator<SelImgThumbNailItem> CREATOR = new Creator<SelImgThumbNailItem>() {
            @Override
            public SelImgThumbNailItem createFromParcel(Parcel source) {
                return new SelImgThumbNailItem(source);
            }

            @Override
            public SelImgThumbNailItem[] newArray(int size) {
                return new SelImgThumbNailItem[size];
            }
        };

        public SelImgThumbNailItem(Parcel in) {
            this.path = in.readString();
            this.id = in.readInt();
            this.thumbnailPath = in.readString();
        }
    }

    public static class SelImgThumbNailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View rect;

        public SelImgThumbNailViewHolder(View itemView, Context context) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.sel_img_thumbnail);
            this.rect = itemView.findViewById(R.id.sel_img_rect);
            // The frame gets a 2dp stroke state drawable, and setSelected in onBindViewHolder
            // switches it between its states.
            this.rect.setBackground(DrawableFactory.strokeStateDrawable(context, DensityUtil.dpToPx(2.0f), 0.0f));
        }
    }

    public SelImgThumbNailAdapter(Context context, ArrayList<SelImgThumbNailItem> items, int selectedPosition, View.OnClickListener listener) {
        this.context = context;
        // Thumbnails are decoded at 50dp square with centerCrop, and no disk cache is used for
        // them.
        int size = DensityUtil.dpToPx(50.0f);
        this.glideOptions = new RequestOptions()
                .override(size, size).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        this.items = items;
        // Despite its name, this holds an item id: onBindViewHolder compares it with item.id, not
        // with the row index.
        this.selectedPosition = selectedPosition;
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public SelImgThumbNailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.selimg_thumbnail_item, parent, false);
        // A null listener leaves rows without a click handler; otherwise the listener receives the
        // row view, whose tag holds its item.
        if (this.itemClickListener != null) {
            view.setOnClickListener(this.itemClickListener);
        }
        return new SelImgThumbNailViewHolder(view, this.context);
    }

    /**
     * Only the first item whose path equals originPath is changed. If none match, nothing is
     * redrawn, and a null list is a no-op.
     */
    public void updateItemPath(String originPath, String newThumbNailPath) {
        if (this.items != null) {
            for (SelImgThumbNailItem item : this.items) {
                if (item.path.equals(originPath)) {
                    item.thumbnailPath = newThumbNailPath;
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * A linear scan that returns the row of the first item with this id, or -1 if no item matches
     * or the list is null; it turns an id such as selectedPosition into a row index.
     */
    public int indexOfItemId(int id) {
        if (this.items == null) {
            return -1;
        } else {
            int index = 0;
            for (SelImgThumbNailItem item : this.items) {
                if (item.id == id) {
                    return index;
                }
                index++;
            }
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SelImgThumbNailViewHolder holder, int position) {
        SelImgThumbNailItem item = this.items.get(position);
        try {
            // The load string is a fixed prefix from StringCipher followed by thumbnailPath, or by
            // path when there is no thumbnail.
            GlideUtil.with(this.context).load(StringCipher.decrypt("FggCAVtfTg==") + (item.thumbnailPath == null ? item.path : item.thumbnailPath))
                    .apply(this.glideOptions).into(holder.thumbnail);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // For example, with selectedPosition 7, only the row whose item id is 7 shows the selected
        // frame.
        holder.rect.setSelected(item.id == this.selectedPosition);
        holder.itemView.setTag(item);
    }

    public void setItems(ArrayList<SelImgThumbNailItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id changes whenever it moves in the
        // list.
        return position;
    }
}
