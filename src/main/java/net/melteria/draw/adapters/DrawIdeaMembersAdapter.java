package net.melteria.draw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaMemberData;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

/**
 * Members of a drawing idea. {@link #getDataList()} holds every member loaded so far; the rows
 * shown are laid out by the screen from it (section titles are rows with a title and no user), or
 * are the search results themselves.
 */
public class DrawIdeaMembersAdapter extends BaseAdapter<DrawIdeaMemberData, DrawIdeaMembersAdapter.ViewHolder> {

    /**
     * Only rows with a user, each kept once, and never the owner while showOwner is false. This
     * list outlives clearData(), so the sections can be laid out again from it.
     */
    private final List<DrawIdeaMemberData> dataList = new ArrayList<>();
    private DrawIdeaDetailResult.DrawIdeaDetail ideaDetail;
    private boolean showHeader = true;
    private boolean showFooter = false;
    private boolean showOwner = true;
    private boolean clickable = true;

    public DrawIdeaMembersAdapter(Context context) {
        super(context, R.layout.item_topic_detail_member);
        items = new ArrayList<>();
    }

    public void setIdeaDetail(DrawIdeaDetailResult.DrawIdeaDetail ideaDetail) {
        this.ideaDetail = ideaDetail;
    }

    /** Whether section title rows are shown. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /** Whether the idea's owner is listed among the search results. */
    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public List<DrawIdeaMemberData> getDataList() {
        return dataList;
    }

    /** A first page: the loaded members and the rows both become this list. */
    public void setDataList(List<DrawIdeaMemberData> list) {
        dataList.clear();
        items.clear();
        addDataList(list);
    }

    /** Appends rows; members not loaded before are remembered as loaded too. */
    public void addDataList(List<DrawIdeaMemberData> list) {
        if (list == null) {
            return;
        }
        for (DrawIdeaMemberData member : list) {
            // The owner is dropped from both the loaded members and the rows. isOwner() is false
            // until setIdeaDetail() has been called, so the detail must be set before loading for
            // this filter to work.
            if (!showOwner && member.getUser() != null && isOwner(member.getUser())) {
                continue;
            }
            // Title rows (no user) go into the rows but never into the loaded members. contains()
            // relies on the member's equals(), so a member sent again on a later page is not
            // stored twice.
            if (!dataList.contains(member) && member.getUser() != null) {
                dataList.add(member);
            }
            items.add(member);
        }
    }

    private boolean isOwner(BaseUser user) {
        // The owner is matched by user id. Without an idea detail or idea, no one counts as owner.
        return ideaDetail != null && ideaDetail.getIdea() != null && ideaDetail.getIdea().getUserId() == user.getId();
    }

    /** Clears the rows shown, keeping the loaded members, before the sections are laid out again. */
    public void clearData() {
        items.clear();
    }

    public void addItem(DrawIdeaMemberData row) {
        items.add(row);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawIdeaMemberData member = items.get(position);
        final BaseUser user = member.getUser();
        // A title row. When showHeader is false it stays in the list as a gone view, so positions
        // do not shift. The click listener is cleared because the holder may have shown a member
        // before.
        if (user == null) {
            holder.avatarView.setVisibility(View.GONE);
            holder.nameView.setText(TextUtils.isEmpty(member.getTitle()) ? "" : member.getTitle());
            holder.itemView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // A recycled holder may have been a hidden title row, so visibility is set back every
        // time.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.avatarView.setVisibility(View.VISIBLE);
        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.small_default_head)
                    .error(R.drawable.small_default_head)
                    .transform(new CircleCropTransform());
            // A failed or missing avatar falls back to the default head. A GlideException is only
            // logged, so the name is still bound.
            GlideUtil.with(context).load(user.getAvatar()).apply(options).into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.nameView.setText(user.getNick());
        // With clickable false the listener is removed, since recycled holders could still carry
        // one from a clickable bind.
        holder.itemView.setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActions.openUserCenter(context, user.getId());
            }
        } : null);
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
