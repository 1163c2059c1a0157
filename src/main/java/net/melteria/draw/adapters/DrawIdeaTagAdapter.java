/*
 * Shows draw ideas as selectable tags and collects the selected ones. A tap toggles the idea's own
 * selected flag and rebinds every tag. The state-list background and text colours built in
 * ViewHolder render that flag through setSelected. A mode above zero makes the list read-only and
 * shows a toast instead.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

/** 创意标签列表适配器 */
public class DrawIdeaTagAdapter extends RecyclerView.Adapter<DrawIdeaTagAdapter.ViewHolder> {

	private Context context;
	/**
	 * Zero allows toggling; any positive value blocks it.
	 */
	private int mode = 0;

	public DrawIdeaTagAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	private ArrayList<DrawIdea> tags;

	/**
	 * Returns a new list holding the selected ideas in list order; it is empty when no tags have
	 * been set.
	 */
	public ArrayList<DrawIdea> getSelectedIdeas() {
		if(tags == null) return new ArrayList<>();

		ArrayList<DrawIdea> selectedList = new ArrayList<>();
		for(DrawIdea idea : tags){
			if(idea.isSelected()){
				selectedList.add(idea);
			}
		}
		return selectedList;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.tagText.setVisibility(View.VISIBLE);
		DrawIdea idea = tags.get(position);

		holder.tagText.setText(idea.getShowName());
		// Setting the selected state is what swaps the background and text colour defined in
		// ViewHolder.
		holder.itemRoot.setSelected(idea.isSelected());
		holder.itemRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mode > 0){
					ToastHelper.showToast(R.string.idea_template_cant_edit);  //创意标签样板的不可修改
				} else {
					tags.get(position).setSelected(!tags.get(position).isSelected());
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_tag, parent, false);
		return new ViewHolder(v);
	}

	/**
	 * Copies the given ideas into the adapter's own list; a null argument keeps the current tags
	 * but still rebinds.
	 */
	public void setTags(ArrayList<DrawIdea> tags){
		if(this.tags == null){
			this.tags = new ArrayList<>();
		}
		if(tags != null){
			this.tags.clear();
			this.tags.addAll(tags);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return tags == null ? 0 : tags.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tagText;
		View itemRoot;

		public ViewHolder(View v) {
			super(v);
			itemRoot = v;
			StateListDrawable drawable = new StateListDrawable();
			// Selected tags get a 4 dp rounded fill in the theme accent colour. The empty state
			// set matches every state, so it comes after the selected entry and acts as the
			// fallback.
			drawable.addState(new int[]{android.R.attr.state_selected}, DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F),
					ThemeHelper.getAccentColor(context)));
			drawable.addState(new int[]{}, DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F),0xfff7f8fa));
			itemRoot.setBackground(drawable);

			tagText = v.findViewById(R.id.textView_tag);
			// Text is white when selected and grey otherwise, pairing with the backgrounds above.
			tagText.setTextColor(ThemeUtils.createColorStateList(new int[]{0xffffffff, 0xff646466}, new int[]{android.R.attr.state_selected}, new int[]{}));
		}
	}
}
