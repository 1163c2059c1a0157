/*
 * Renders a list of comments on the shared item_comment layout, showing each comment's time,
 * content and author, with the praise count hidden. setComments swaps in a new list and refreshes
 * the whole view. Gift comments, marked by target type 3 or 5, use gift formatting; others go
 * through AtTextView's at-text handling. The adapter attaches no listeners of its own, so rows
 * only display data.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.HeadPendantView;

/**
 * 我的点评
 */
public class RatingMyCommentsAdatper extends RecyclerView.Adapter<RatingMyCommentsAdatper.MyViewHolder> {

    private Context context;
    private List<Comment> comments;

    /**
     * The context given here is used to inflate every row.
     */
    public RatingMyCommentsAdatper(Context context) {
        this.context = context;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the caller's list because it is the same
     * object, and sends no change notification.
     */
    public void clearComments() {
        if (comments != null) comments.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The comment list must be set before binding; a null entry leaves the row showing
        // whatever it displayed before.
        Comment c = comments.get(position);
        if (c != null) {
            holder.timeText.setText(c.getCreateTime());
            String content = c.getContent();
            // target types 3 and 5 are gift comments
            if (c.getTargetType() == 3 || c.getTargetType() == 5) {
                holder.contentText.setGiftText(content);
            } else {
                holder.contentText.setAtText(content, true, false, false, false, true);
            }
            BaseUser user = c.getUser();
            if (user != null) {
                holder.nameText.setText(user.getNick());
                holder.headLayout.setData(user, user.getHeadBox(), HeadPendantSize.COMMENT, true, false, 3);
                VipUtils.setVipIconOnText(holder.nameText, user.getVipId());
            } else {
                // With no user, the avatar gets no click listener.
                holder.headLayout.setOnClickListener(null);
            }
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty one.
        if (comments != null) {
            return comments.size();
        }
        return 0;
    }

    /**
     * Holds the row's views. The praise label is hidden once at creation because this list never
     * shows praise counts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public HeadPendantView headLayout;
        public TextView timeText;
        public TextView nameText;
        public AtTextView contentText;
        public TextView praiseText;
        public ViewGroup contentLayout;
        public View contentContainer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            headLayout = (HeadPendantView) itemView.findViewById(R.id.head_layout);
            timeText = (TextView) itemView.findViewById(R.id.textView_time);
            nameText = (TextView) itemView.findViewById(R.id.textView_name);
            contentText = (AtTextView) itemView.findViewById(R.id.textView_content);
            contentText.setLinkSource(VerifyLinkSource.COMMENT);
            //是否显示点赞数量
            praiseText = (TextView) itemView.findViewById(R.id.textView_com_praise);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.item_comment_content);
            contentContainer = itemView.findViewById(R.id.comment_content_layout);
            praiseText.setVisibility(View.GONE);
        }
    }

}
