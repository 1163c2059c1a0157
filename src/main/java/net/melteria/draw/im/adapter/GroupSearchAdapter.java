/*
 * Lists group search results, each row showing the group's name, member count against its limit,
 * introduction and avatar. Each row also has an add button whose label reflects whether the group
 * is already joined. Click handlers are attached once per view holder and find their group through
 * the view tag that onBindViewHolder sets on each bind, so a recycled row reports the group it
 * currently shows. Row taps and add-button taps go to separate listener methods, and setGroups
 * replaces the whole list and redraws it.
 */
package net.melteria.draw.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.GroupDetailBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import theme.DrawableFactory;

import static app.crypto.StringCipher.decrypt;

public class GroupSearchAdapter extends RecyclerView.Adapter<GroupSearchAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until setGroups is called, and getItemCount treats null as empty.
     */
    private List<GroupDetailBean> groups;
    private OnGroupActionListener listener;

    public interface OnGroupActionListener {
        void onGroupItemClick(GroupDetailBean group);

        void onGroupAddClick(GroupDetailBean group);
    }

    public GroupSearchAdapter(Context context, OnGroupActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroups(List<GroupDetailBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private MaskImageView avatarView;
        private LinearLayout bgView;
        private TextView nameView;
        private TextView memberCountView;
        private TextView descView;
        private TextView addButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.group_avatar);
            bgView = itemView.findViewById(R.id.bg_view);
            nameView = itemView.findViewById(R.id.group_name_textview);
            memberCountView = itemView.findViewById(R.id.group_member_textview);
            addButton = itemView.findViewById(R.id.add_btn);
            // A 5dp rounded background in a fixed color parsed from a decoded string.
            addButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(5.0F),
                    Color.parseColor(decrypt("UyRaIlU2Jw=="))));
            descView = itemView.findViewById(R.id.group_desc_text_view);
            // Reads the group from the tag at click time rather than capturing a position, so
            // recycling cannot report a stale row; a missing tag does nothing.
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailBean group = (GroupDetailBean) v.getTag();
                    if (listener != null && group != null) {
                        listener.onGroupItemClick(group);
                    }
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is enabled on every bind, so taps on groups already joined are
                    // delivered here too.
                    GroupDetailBean group = (GroupDetailBean) v.getTag();
                    if (listener != null && group != null) {
                        listener.onGroupAddClick(group);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GroupDetailBean group = groups.get(position);
        holder.nameView.setText(group.getName());
        // Joins the member count and the limit with a decoded separator; for example, 12 and 500
        // give "12", the separator, then "500".
        holder.memberCountView.setText(group.getMemberCount() + decrypt("Xw==") + group.getMemberLimit());
        holder.descView.setText(group.getIntroduction());
        try {
            // Loading errors fall back to the group placeholder image, and a GlideException is
            // only logged.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.default_group_head_placeholder).error(R.mipmap.default_group_head_placeholder).transform(new CircleCropTransform());
            GlideUtil
                    .with(context)
                    .load(group.getFaceUrl())
                    .apply(options)
                    .into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // The label is reset to "add" and then chosen from the joined flag, so a recycled row
        // never keeps the previous group's label.
        holder.addButton.setText(ResourceHelper.getString(R.string.group_add_btn));
        holder.addButton.setEnabled(true);
        if (group.isJoined()) {
            holder.addButton.setText(ResourceHelper.getString(R.string.group_added_btn));
        } else {
            holder.addButton.setText(ResourceHelper.getString(R.string.group_add_btn));
        }
        // These tags are what the click handlers from the constructor read, so they must be set on
        // every bind.
        holder.bgView.setTag(group);
        holder.addButton.setTag(group);
    }


    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }
}
