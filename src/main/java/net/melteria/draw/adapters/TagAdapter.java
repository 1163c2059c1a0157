/*
 * Shows a list of topic tags as selectable chips and keeps the selection state on the DataBean
 * objects themselves, so the adapter, the click listener and the callback all see the same flags.
 * bindTopic or appendData fills the list, and onBindViewHolder gives each row a TagClickListener.
 * That listener either toggles a single-select item directly (mode 1) or asks PermissionDialogs
 * first, and ToggleCallback flips the flag once the check passes. Each change is posted as a
 * TopicItem carrying the adapter's mode through EventDispatcher.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicBean.DataBean;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import app.event.TopicItem;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.event.EventDispatcher;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder>{
    /**
     * Read directly by TagClickListener for dialogs and permission checks, and by the inner
     * ViewHolder to resolve the accent colour.
     */
    Context context;
    TopicBean topic;
    /**
     * Mode 1 gives single selection in TagClickListener; any other value routes taps through the
     * level permission check and allows several selections. The value is also copied into every
     * posted TopicItem.
     */
    int mode;
    /**
     * When true, TagClickListener refuses every toggle, so the item chosen in bindTopic stays
     * fixed.
     */
    boolean preselect;
    String preselectName;
    boolean vipMode;

    public TagAdapter(Context context, int mode, boolean vipMode){
        this.context = context;
        this.mode = mode;
        this.vipMode = vipMode;
    }

    /**
     * Creates the backing TopicBean on first use and otherwise extends its list in place. A null
     * or empty argument changes nothing. No redraw is triggered here.
     */
    public void appendData(ArrayList<TopicBean.DataBean> topics) {
        if(topics != null && topics.size() > 0) {
            if (topic == null || topic.getData() == null) {
                topic = new TopicBean();
                topic.setData(topics);
            } else {
                topic.getData().addAll(topics);
            }
        }
    }

    /**
     * Returns the first course entry in list order, or null when there is none or no data is
     * bound.
     */
    public DataBean findCourseItem() {
        if(topic != null && topic.getData() != null) {
            for(DataBean data : this.topic.getData()) {
                if(data.isCourse()) {
                    return data;
                }
            }
        }
        return null;
    }

    public TopicBean getTopic() {
        return this.topic;
    }

    /**
     * Keeps the first selected, non-course bean for each id. For example, selected beans with ids
     * 5, 5 and 7 plus a selected course bean give two results: the first id-5 bean and the id-7
     * bean. The result is never null.
     */
    public ArrayList<DataBean> getSelectedItems() {
        if(topic != null && topic.getData() != null) {
            ArrayList<DataBean> selectItems = new ArrayList<>();
            ArrayList<Integer> duplete = new ArrayList<>();
            for(DataBean data : topic.getData()) {
                if(data.isSelected() && !duplete.contains(data.getId()) && !data.isCourse()){
                    duplete.add(data.getId());
                    selectItems.add(data);
                }
            }
            return selectItems;
        }
        return new ArrayList<DataBean>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.view_tag, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tagText.setVisibility(View.VISIBLE);
        DataBean topic = this.topic.getData().get(position);
        viewHolder.tagText.setText(topic.getName());
        // The root's selected state drives both the background selector and the text colour list
        // built in ViewHolder.
        viewHolder.root.setSelected(topic.isSelected());
        // A new listener per bind keeps the click tied to the bean now shown in this recycled row.
        viewHolder.root.setOnClickListener(new TagClickListener(this, topic));
    }

    /**
     * Replaces the data outright. With preselect on, only the first bean whose name matches is
     * marked and announced, because of the break. The refresh at the end runs even when nothing
     * matched.
     */
    public void bindTopic(TopicBean topic, boolean preselect, String preselectName) {
        this.topic = topic;
        this.preselect = preselect;
        this.preselectName = preselectName;
        if(preselect && !TextUtils.isEmpty(preselectName) && topic != null && topic.getData() != null) {
            for(DataBean dataBean : topic.getData()) {
                if(dataBean.getName().equals(preselectName)) {
                    dataBean.setSelected(true);
                    EventDispatcher.getInstance().post(new TopicItem(dataBean, this.mode));
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.topic != null && this.topic.getData() != null ? this.topic.getData().size() : 0;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        View root;
        TextView tagText;
        public ViewHolder(View v) {
            super(v);
            root = v;
            StateListDrawable selector = new StateListDrawable();
            // The selected state is added first because a StateListDrawable uses the first
            // matching entry. The empty state set added next matches every state, so putting it
            // first would hide the accent look.
            selector.addState(new int[]{android.R.attr.state_selected},  DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), ThemeHelper.getAccentColor(context)));
            selector.addState(new int[]{}, DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), 0xFFF7F8FA));
            root.setBackground(selector);

            tagText = (TextView) v.findViewById(R.id.textView_tag);
            // Pairs white with the selected state and grey with the default state, in the same
            // order as the background selector.
            ColorStateList colors = ThemeUtils.createColorStateList(
                    new int[]{0xFFFFFFFF, 0xFF646466},
                    new int[]{android.R.attr.state_selected},
                    new int[]{});
            tagText.setTextColor(colors);
        }
    }
}
