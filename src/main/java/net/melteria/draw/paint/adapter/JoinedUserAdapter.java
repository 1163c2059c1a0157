/*
 * Shows the users joined to a room as avatars in a RecyclerView, followed by one trailing
 * share-room item. A single click listener is attached to every holder when it is created. It can
 * tell rows apart by the tag on their root view: the JoinedUser for user rows and FOOTER_TAG for
 * the last row. setUsers and setCurrentUserId only store values, so the caller must request a
 * refresh for the list to redraw. The current user id decides which owner row gets the owner flag.
 */
package net.melteria.draw.paint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.crypto.StringCipher;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import theme.DrawableFactory;
import theme.ThemeUtils;
import transform.AvatarTransformation;

public class JoinedUserAdapter extends RecyclerView.Adapter<JoinedUserAdapter.JoinedUserViewHolder> {
    /**
     * Tag placed on the share-room row, as opposed to the JoinedUser tag that user rows carry.
     */
    public static final String FOOTER_TAG= StringCipher.decrypt("AwkPFgQvEwYBGQ==");
    private Context context;
    private ArrayList<JoinedUser> users;
    private int currentUserId;
    private View.OnClickListener itemClickListener;
    private RequestOptions avatarOptions;

    public JoinedUserAdapter(Context context,View.OnClickListener itemClickListener){
        this.context=context;
        this.itemClickListener=itemClickListener;
        // Placeholder and error both use the default head. This transformed set is applied only to
        // non-owner users, whose rows show the offline flag.
        avatarOptions=new RequestOptions().placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .centerCrop().transform(new AvatarTransformation(0.15f));
    }

    @NonNull
    @Override
    public JoinedUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.joined_user_item_layout,parent,false);
        JoinedUserViewHolder holder=new JoinedUserViewHolder(view);
        holder.itemView.setOnClickListener(itemClickListener);
        return holder;
    }

    public int getCurrentUserId() {
        return currentUserId;
    }

    @Override
    public void onBindViewHolder(@NonNull JoinedUserViewHolder holder, int position) {
        // The share-room item is always the last position. With 3 users the count is 4 and
        // position 3 is the footer. With users null the count is 1, so position 0 is the footer
        // and users is never read.
        if(position==getItemCount()-1){
            holder.shareRoom.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.GONE);
            holder.head.setVisibility(View.GONE);
            holder.itemView.setTag(FOOTER_TAG);
        }else {
            // Every branch sets each view's visibility because recycled holders keep the previous
            // row's state.
            holder.shareRoom.setVisibility(View.GONE);
            holder.flag.setVisibility(View.VISIBLE);
            holder.head.setVisibility(View.VISIBLE);
            boolean isNoBodDy;
            JoinedUser user=users.get(position);
            // An owner who is not the current user gets no flag and the default image options.
            // Every non-owner shows the offline flag and the transformed avatar. Only the current
            // user's own owner row shows the owner flag.
            if(user.owner && user.userId!=currentUserId){
                holder.flag.setVisibility(View.GONE);
                isNoBodDy=false;
            }else{
                holder.flag.setVisibility(View.VISIBLE);
                if (!user.owner) {//不是房主，处于离线状态时
                    holder.offlineFlag.setVisibility(View.VISIBLE);
                    holder.ownerFlag.setVisibility(View.GONE);
                    isNoBodDy=true;
                }else{//我是房主
                    holder.offlineFlag.setVisibility(View.GONE);
                    holder.ownerFlag.setVisibility(View.VISIBLE);
                    isNoBodDy=false;
                }
            }
            //头像
            try {
                GlideUtil.with(context).load(user.avatar)
                        .apply(isNoBodDy?avatarOptions: DrawApplication.defaultImageOptions).into(holder.head);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            holder.itemView.setTag(user);
        }
    }

    /**
     * Stores the list without notifying, so notifyDataSetChanged has to follow for the rows to
     * change.
     */
    public void setUsers(ArrayList<JoinedUser> users) {
        this.users = users;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    // One extra item at the end for the share-room entry.
    @Override
    public int getItemCount() {
        return (users==null?0:users.size())+1;
    }

    public static class JoinedUser{
        public int userId;
        public String nick;
        public String avatar;
        public int layerId;
        public int status;
        public boolean owner;
        public boolean offline;

        public JoinedUser(int userId,String nick,String avatar,int layerId,int status,boolean owner,boolean offline){
            this.userId=userId;
            this.nick=nick;
            this.avatar=avatar;
            this.layerId=layerId;
            this.status=status;
            this.owner=owner;
            this.offline=offline;
        }
    }

    class JoinedUserViewHolder extends RecyclerView.ViewHolder{
        public ImageView head;
        public View flag;
        public View ownerFlag;
        public View offlineFlag;
        public View shareRoom;
        public JoinedUserViewHolder(View itemView) {
            super(itemView);
            head=itemView.findViewById(R.id.head);
            flag=itemView.findViewById(R.id.flag);
            ownerFlag=itemView.findViewById(R.id.owner_flag);
            offlineFlag=itemView.findViewById(R.id.offline_flag);
            shareRoom=itemView.findViewById(R.id.share_room);
            // The flag background is a rounded solid shape with a 3dp radius, in the theme's
            // item_clor colour resolved through the adapter's context.
            flag.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(3), ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data));
        }
    }
}
