/*
 * Feeds the blend-mode list: one RecyclerView row for each entry of an int array. An entry of -1
 * is a divider, and any other entry is an index into the fragment's blendModeNames. Item rows read
 * the fragment's selectedBlendIndex to place the check mark, and they store their index as a tag
 * for the click listener. That listener writes the new index back to the fragment and calls
 * notifyDataSetChanged here.
 */
package net.melteria.draw.view;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

class LayerSettingView$BlendModeAdapter extends RecyclerView.Adapter {

    /**
     * Row model in display order; -1 entries mark dividers, and the other entries are name indices
     * that may appear in any order.
     */
    final int[] items;
    final LayerSettingView layerSettingView;

    LayerSettingView$BlendModeAdapter(LayerSettingView layerSettingView1, int[] ai) {
        super();
        layerSettingView = layerSettingView1;
        items = ai;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a divider and 1 is an item; for {0, -1, 4}, positions 0 and 2 are items
        // and position 1 is a divider.
        return items[position] != -1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows carry no data, so binding them only performs the cast.
        if(getItemViewType(position) == 0){
            LayerSettingView.DividerViewHolder vh = (LayerSettingView.DividerViewHolder)holder;
        }else{
            LayerSettingView.ItemViewHolder vh = (LayerSettingView.ItemViewHolder) holder;
            vh.nameText.setText(layerSettingView.blendModeNames[items[position]]);
            // Only the row whose index equals the fragment's selectedBlendIndex shows its flag.
            // INVISIBLE rather than GONE keeps the same width on every row.
            if (items[position] == layerSettingView.selectedBlendIndex) {
                vh.selectFlag.setVisibility(View.VISIBLE);
            } else {
                vh.selectFlag.setVisibility(View.INVISIBLE);
            }
            // The listener reads the tag, not the adapter position, so divider positions never
            // need to be subtracted.
            vh.rootView.setTag(items[position]);
            // A new listener is attached on every bind, which replaces the one left on a recycled
            // view.
            vh.rootView.setOnClickListener(new LayerSettingView$BlendModeAdapter$BlendModeClickListener(this));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(layerSettingView.getContext()).inflate(R.layout.blend_mode_divider, parent, false);
            return new LayerSettingView.DividerViewHolder(view);
        } else {
            View view = LayoutInflater.from(layerSettingView.getContext()).inflate(R.layout.spinner_drop_down_item, parent, false);
            // The item background is a StateListDrawable. It uses the first entry whose state set
            // matches the view's state: the first entry draws a 4dp rounded fill in the theme's
            // replied_comment_bg colour, and the second draws nothing.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{
                    0x10100a1
            }, DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), ThemeUtils.resolveContextAttr(layerSettingView.getContext(),R.attr.replied_comment_bg).data));
            stateListDrawable.addState(new int[]{
                    -16842913
            }, null);
            view.setBackground(stateListDrawable);
            return new LayerSettingView.ItemViewHolder(view);
        }
    }

}
