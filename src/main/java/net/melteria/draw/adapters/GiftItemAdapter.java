/*
 * Shows up to four gift pictures in a RecyclerView, one image per row, taken from a list that
 * callers fill through getGifts. Each row's gift id is looked up in the shared Dictionary to get
 * its gift table entry, and that entry's small picture URL is loaded with GlideUtil. setContext
 * must be called before rows are created or bound, because both inflation and image loading use
 * that context.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.model.GiftItem;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.utils.GlideUtil;

public class GiftItemAdapter extends RecyclerView.Adapter<GiftItemAdapter.ViewHolder> {
    private ArrayList<GiftItem> gifts = new ArrayList<>();
    /**
     * Caps the rows: with six gifts getItemCount reports 4, with three it reports 3.
     */
    private final int maxDisplayCount = 4;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy, so whatever callers put in it is what the next
     * layout shows.
     */
    public ArrayList<GiftItem> getGifts() {
        return gifts;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            GiftItem gift = gifts.get(position);

        GiftsTable.GiftItem giftItem = Dictionary.instance.getGiftItem(gift.getGiftId());
        // A gift id with no table entry leaves the row's image untouched.
        if(giftItem != null) {
            try {
                GlideUtil.with(context).load(giftItem.getPicSmallUrl()).into(holder.pictureView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if(gifts == null) {
          return 0;
        } else {
            return gifts.size() <= maxDisplayCount ? gifts.size() : maxDisplayCount;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;

        public ViewHolder(View v) {
            super(v);

            pictureView = (ImageView) v.findViewById(R.id.imageView);
        }
    }
}
