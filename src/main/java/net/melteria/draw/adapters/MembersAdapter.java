package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

/**
 * Members of a topic. {@link #getData()} holds every member loaded so far; the rows shown are
 * built by the screen from it (section titles are rows with a title and no user), or, in search
 * mode, are the search results themselves.
 */
public class MembersAdapter extends BaseAdapter<TopicMemberBean.DataBean, MembersAdapter.ViewHolder> {

    /**
     * Members with a user id above zero, plus whatever replaceData() was given. This list outlives
     * rebuildItems().
     */
    private final List<TopicMemberBean.DataBean> data = new ArrayList<>();
    private TopicBean.DataBean topic;
    private boolean headerVisible = false;
    private boolean searchMode = false;

    public MembersAdapter(Context context) {
        super(context, R.layout.item_topic_detail_member);
        items = new ArrayList<>();
    }

    public void setTopic(TopicBean.DataBean topic) {
        this.topic = topic;
    }

    /** Whether section title rows are shown. */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public List<TopicMemberBean.DataBean> getData() {
        return data;
    }

    /** A first page: the loaded members and the rows both become this list. */
    public void replaceData(List<TopicMemberBean.DataBean> list) {
        data.clear();
        items.clear();
        if (list != null) {
            // Unlike addData(), every row is kept here, title rows and repeats included.
            data.addAll(list);
            items.addAll(list);
        }
    }

    /**
     * Same as replaceData().
     */
    public void setData(List<TopicMemberBean.DataBean> list) {
        replaceData(list);
    }

    /** Appends rows; members not loaded before are remembered as loaded too. */
    public void addData(List<TopicMemberBean.DataBean> list) {
        if (list == null) {
            return;
        }
        for (TopicMemberBean.DataBean bean : list) {
            if (!data.contains(bean) && bean.getUser() != null && bean.getUser().getId() > 0) {
                data.add(bean);
            }
            items.add(bean);
        }
    }

    /** Clears the rows shown, keeping the loaded members, before the sections are laid out again. */
    public void rebuildItems() {
        // Does not notify; the caller refreshes once the sections are added back.
        items.clear();
    }

    public void addItem(TopicMemberBean.DataBean row) {
        items.add(row);
    }

    /**
     * The only mutator here that notifies by itself. The others leave that to the caller.
     */
    public void clear() {
        data.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicMemberBean.DataBean bean = items.get(position);
        final BaseUser user = bean.getUser();
        // A user with id 0 or below counts as a non-member row, the same as no user at all.
        if (user == null || user.getId() <= 0) {
            // A section title, or the stand-in row of a section without members.
            holder.avatarView.setVisibility(View.GONE);
            boolean title = !TextUtils.isEmpty(bean.getTitle());
            holder.nameView.setText(title ? bean.getTitle() : "");
            holder.itemView.setVisibility(title && (headerVisible || searchMode) || !title ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Reset in case this holder last showed a hidden title row.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.avatarView.setVisibility(View.VISIBLE);
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.small_default_head)
                    .error(R.drawable.small_default_head)
                    .transform(new CircleCropTransform());
            GlideUtil.with(context).load(user.getAvatar()).apply(options).into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.nameView.setText(user.getNick());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActions.openUserCenter(context, user.getId());
            }
        });
    }

    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            avatarView = view.findViewById(R.id.iv_head);
        }
    }
}
