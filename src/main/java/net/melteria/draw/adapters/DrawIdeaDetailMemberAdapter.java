/*
 * Shows the members of a draw idea, each with a circular avatar loaded by Glide and a nickname.
 * Tapping a row opens that user's center through UserActions. Members without a user are not
 * bound.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.idea.DrawIdeaMemberData;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

public class DrawIdeaDetailMemberAdapter extends BaseAdapter<DrawIdeaMemberData, DrawIdeaDetailMemberAdapter.ViewHolder> {

    public DrawIdeaDetailMemberAdapter(Context context) {
        super(context, R.layout.item_topic_detail_member);
    }

    @Override
    protected DrawIdeaDetailMemberAdapter.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bound only when the member has a user; otherwise nothing in the row is set or cleared.
        final BaseUser user = items.get(position).getUser();
        if (user != null) {
            try {
                // The same default head is used while loading and on failure. The image is
                // center-cropped, then cut to a circle.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .centerCrop()
                        .transform(new CircleCropTransform());
                GlideUtil.with(context)
                        .load(user.getAvatar())
                        .apply(options)
                        .into(holder.avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            holder.nameView.setText(user.getNick());
            // A fresh listener is set on each bind, capturing this row's user so that recycled
            // rows open the right profile.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActions.openUserCenter(context, user.getId());
                }
            });
        }
    }

    /**
     * Holds the name and avatar views looked up once per inflated row.
     */
    protected class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public View rootView;
        TextView nameView;
        ImageView avatarView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;

            nameView = (TextView) view.findViewById(R.id.tv_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_head);
        }


    }
}
