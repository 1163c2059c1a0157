/*
 * Binds a list of users to rows with a circular avatar and a nickname, each opening that user's
 * centre when tapped. Layout inflation and holder creation go through BaseAdapter, which calls
 * createViewHolder with the inflated item view.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

public class TopicDetailMemberAdapter extends BaseAdapter<BaseUser, TopicDetailMemberAdapter.ViewHolder> {

    public TopicDetailMemberAdapter(Context context) {
        super(context, R.layout.item_topic_detail_member);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseUser user = this.items.get(position);
        // A null entry leaves the row exactly as the holder already had it.
        if(user != null) {
            try {
                // The same default head is used while loading and on error. The image is
                // centre-cropped before the circle transform, so the circle is cut from a filled
                // square.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .centerCrop()
                        .transform(new CircleCropTransform());

                GlideUtil.with(this.context)
                        .load(user.getAvatar())
                        .apply(requestOptions)
                        .into(holder.avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            holder.nameText.setText(user.getNick());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click captures the user bound now, so a recycled row opens the right
                    // profile after its next bind.
                    UserActions.openUserCenter(context, user.getId());
                }
            });
        }
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        ImageView avatarView;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
