/*
 * Lays out topic entries as square cells, each with a cover image and a title of up to two lines,
 * and opens the topic detail screen when a cell is tapped. Context and the list both come in
 * through setters. Context has to be set before onCreateViewHolder runs, because inflation and
 * image loading use it.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.utils.GlideUtil;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

public class FactionItemAdapter extends RecyclerView.Adapter<FactionItemAdapter.ViewHolder> {

	private Context context;
	/**
	 * getItemViewType always returns normalType, and both view types inflate item_fraction.
	 */
	private final int normalType = 1,extraType = 2;
	private List<TopicBean.DataBean> beans;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list without copying it or notifying the adapter.
	 */
	public void setBeans(List<TopicBean.DataBean> beans) {
		this.beans = beans;
	}

	private void openTopic(TopicBean.DataBean dataBean, View view){
		// Passes the tapped bean and 0 to the detail screen's launcher.
		TopicDetailActivity.launch(context,dataBean, 0);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		if(pos == normalType){
			View v = LayoutInflater.from(context).inflate(R.layout.item_fraction,parent,false);
			return new ViewHolder(v);
		}else {
			View v = LayoutInflater.from(context).inflate(R.layout.item_fraction,parent,false);
			return new ViewHolder(v);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each cell and its cover are squares one fifth of the screen width; on a 1080 px screen
		// that is 216 px.
		int parentWidth = (int) (AppState.screenWidth / 5.0F);

		ViewGroup.LayoutParams layoutParams = holder.itemRoot.getLayoutParams();
		layoutParams.width = layoutParams.height = parentWidth;

		layoutParams = holder.coverImage.getLayoutParams();
		layoutParams.width = layoutParams.height = (int) (AppState.screenWidth / 5.0F);

		int type=getItemViewType(position);
		if(type != extraType){
			// A null bean keeps its cell size but gets no image, title or click listener.
			TopicBean.DataBean dataBean = beans.get(position);

			if(dataBean != null){
				RequestOptions options = new RequestOptions()
						.centerCrop();

				try {
					GlideUtil.with(context).load(dataBean.getCoverUrl()).apply(options).into(holder.coverImage);
				}catch (GlideUtil.GlideException e){
					// A Glide failure is only logged; the title is still bound.
					e.printStackTrace();
				}

				//标题
				holder.titleText.setMaxLines(2);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(dataBean.getName());

				//点击事件
				holder.itemRoot.setOnClickListener(view -> openTopic(dataBean,view));
			}
		}
	}
	@Override
	public int getItemCount() {
		// Null and empty lists both give zero rows.
		if (beans==null||beans.size()==0){
			return 0;
		}else {
			return beans.size();
		}
	}
	@Override
	public int getItemViewType(int position) {
		return normalType;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		private View itemRoot;
		private ImageView coverImage;
		private TextView titleText;
		public ViewHolder(View v) {
			super(v);
			itemRoot = v;
			coverImage = itemRoot.findViewById(R.id.imageView_head);
			titleText = itemRoot.findViewById(R.id.textView_title);
		}
	}
}
