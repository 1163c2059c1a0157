/*
 * Lists the selectable gifts of a gift table, each row showing picture, name, price and hot value,
 * and tracks which gift the user has picked. Hidden gifts are dropped once in the constructor, so
 * positions index only the visible ones. A click on a row's content view reads the gift stored in
 * its tag, makes it the selection and rebinds every row so only that row is drawn selected. Until
 * the first click the first gift counts as selected. The unlocked flag decides whether paid gifts
 * are drawn dimmed.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;

import util.common.DensityUtil;

import theme.DrawableFactory;

public class GiftTableItemAdapter extends RecyclerView.Adapter<GiftTableItemAdapter.GiftItemViewHolder> implements View.OnClickListener {
    private ArrayList<GiftsTable.GiftItem> gifts = new ArrayList<>();
    private Context context;
    private GiftsTable.GiftItem selectedGift;
    private boolean unlocked;

    /**
     * Copies only non-hidden gifts into the adapter's own list; the caller's list itself is not
     * kept.
     */
    public GiftTableItemAdapter(Context context, ArrayList<GiftsTable.GiftItem> gifts, boolean unlocked) {
        for(GiftsTable.GiftItem gift: gifts) {
            if(!gift.isHidden()) {
                this.gifts.add(gift);
            }
        }

        this.context = context;
        this.unlocked = unlocked;
    }

    /**
     * Rebinds all rows so the dimming of paid gifts follows the new state at once.
     */
    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;

        notifyDataSetChanged();
    }

    /**
     * Falls back to the first gift when nothing was clicked yet, so a non-empty table always
     * yields a gift; null comes back only when no visible gift exists.
     */
    public GiftsTable.GiftItem getSelectedGift() {
        if(selectedGift != null) {
            return selectedGift;
        } else {
            if(gifts != null && !gifts.isEmpty()) {
                return gifts.get(0);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GiftItemViewHolder holder, int position) {
        GiftsTable.GiftItem gift = gifts.get(position);

        try {
            GlideUtil.with(context).
                    load(gift.getPicSmallUrl()).into(holder.giftImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.nameText.setText(gift.getName());

        // A price of zero or less shows the free label; any positive price fills the world-coin
        // format string.
        holder.priceText.setText(gift.getWorldCoin() <= 0? ResourceHelper.getString(R.string.free) :
                String.format(ResourceHelper.getString(R.string.world_coin_count), gift.getWorldCoin()));
        holder.hotText.setText(String.format(ResourceHelper.getString(R.string.hot_gain),
                gift.getHot() ));

        // Compared with equals against getSelectedGift, so before any click the first row is the
        // highlighted one.
        if(gift.equals(getSelectedGift())) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        //用户未拥有礼物时，收费礼物暗显。
        float lockAlpha = !unlocked && gift.getWorldCoin() > 0 ? 0.3f : 1f;

        // The tag carries the gift to onClick, which reads it back as the new selection.
        holder.contentView.setTag(gift);

        // For example, a gift costing 5 while locked gets alpha 0.3 on all four views; a free gift
        // stays at 1 whether locked or not.
        holder.giftImage.setAlpha(lockAlpha);
        holder.nameText.setAlpha(lockAlpha);
        holder.priceText.setAlpha(lockAlpha);
        holder.hotText.setAlpha(lockAlpha);
    }

    @NonNull
    @Override
    public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.gift_item_layout, parent, false);

        GiftItemViewHolder holder = new GiftItemViewHolder(v);
        // One listener, the adapter itself, serves every row; which gift was hit comes from the
        // content view's tag.
        holder.contentView.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 :gifts.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_item_content:
                // The rebind below clears the old row's highlight and sets the new one.
                selectedGift = (GiftsTable.GiftItem)view.getTag();

                notifyDataSetChanged();
                break;
        }
    }

    public static class GiftItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;
        private TextView hotText;
        private View contentView;

        public GiftItemViewHolder(View v) {
            super(v);


            contentView = v.findViewById(R.id.gift_item_content);
            // This state drawable follows the selected state set on itemView in onBindViewHolder,
            // which a ViewGroup passes down to its children.
            contentView.setBackground(DrawableFactory.strokeStateDrawable(v.getContext(),
                    DensityUtil.dp2px(2.0f), DensityUtil.dp2px(4.0f)));
            giftImage = (ImageView)v.findViewById(R.id.gift_iv);
            priceText = (TextView)v.findViewById(R.id.gift_price_tv);
            hotText = (TextView)v.findViewById(R.id.gift_hot_tv);
            nameText = (TextView)v.findViewById(R.id.gift_name_tv);
        }
    }
}
