/*
 * Shows a group's member grid in which certain user IDs are placeholders rather than people. One
 * placeholder ID renders an empty cell, two others render add and remove buttons, and every other
 * entry shows an avatar and name fetched asynchronously from the IM profile service. The member
 * list is held by reference and swapped through setMembers, which refreshes all rows. A tap on any
 * cell with a non-empty ID is passed to the MemberClickListener as the raw ID string, so
 * placeholder entries are delivered the same way as real members.
 */
package net.melteria.draw.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.im.ImInfoManager;

import theme.ThemeUtils;
import theme.DrawableFactory;

import static app.crypto.StringCipher.decrypt;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ConViewHolder> {
    /**
     * Created by the first view holder and then shared; each holder registers its avatar. It casts
     * the context to Activity, so the adapter needs an Activity context.
     */
    private ThemeSwitcher.ThemeBuilder themeMaskHelper;
    private Context context;
    /**
     * Kept as given rather than copied; setMembers replaces it, and null gives an empty list.
     */
    private List<V2TIMGroupMemberFullInfo> members;
    private MemberClickListener listener;

    public interface MemberClickListener {
        void onMemberClick(String userId);
    }

    public GroupMemberAdapter(Context context, List<V2TIMGroupMemberFullInfo> list, MemberClickListener listener) {
        this.context = context;
        this.members = list;
        this.listener = listener;
    }

    public class ConViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout bgView;
        private MaskImageView avatarView;
        private TextView nameView;
        private RelativeLayout addDelLayout;
        private MaskImageView addDelImage;

        public ConViewHolder(@NonNull View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.bg_view);
            avatarView = itemView.findViewById(R.id.avatar_imageview);
            nameView = itemView.findViewById(R.id.name_textview);
            addDelLayout = itemView.findViewById(R.id.add_del_member_relativelaout);
            // Gives the add/remove cell a rounded background with a 50dp radius, colored from a
            // theme attribute of the context.
            addDelLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(50.0F),
                    ThemeUtils.resolveContextAttr(context, R.attr.im_group_search_bgcolor).data));
            addDelImage = itemView.findViewById(R.id.add_del_imageview);
            if (themeMaskHelper == null) {
                themeMaskHelper = new ThemeSwitcher.ThemeBuilder((Activity) context);
            }
            themeMaskHelper.addMaskImageView(avatarView);
        }
    }

    @NonNull
    @Override
    public ConViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        return new ConViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConViewHolder holder, int position) {
        V2TIMGroupMemberFullInfo info = members.get(position);
        // All three parts start hidden so a recycled row keeps nothing from its last use, and each
        // branch reveals only what it needs. The first special ID reveals nothing, which leaves an
        // empty cell.
        holder.avatarView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.addDelLayout.setVisibility(View.GONE);
        // special user IDs stand for the add / remove member buttons
        if (!decrypt("QA==").equals(info.getUserID())) {
            if (info.getUserID().equals(decrypt("XVA="))) {
                holder.addDelLayout.setVisibility(View.VISIBLE);
                holder.addDelImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_group_member));
            } else if (info.getUserID().equals(decrypt("XVM="))) {
                holder.addDelLayout.setVisibility(View.VISIBLE);
                holder.addDelImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.del_group_member));
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                ArrayList<String> userIds = new ArrayList<>();
                userIds.add(info.getUserID());
                final String memberId = info.getUserID();
                // The tag records which member this bind asked for, so the async reply can tell
                // whether the row still shows that member.
                holder.nameView.setTag(memberId);
                holder.nameView.setText("");
                holder.avatarView.setImageResource(R.mipmap.default_head_image);
                // Asynchronous fetch per bind; a reply is ignored once the row shows another
                // member, and errors leave the cleared content.
                ImInfoManager.getInstance().fetchUsersInfo(userIds, new ImInfoManager.UserInfoCallback() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> userFullInfos) {
                        // A stale reply for a row now bound to another member is dropped here.
                        if (!memberId.equals(holder.nameView.getTag())) {
                            return;
                        }
                        if (userFullInfos.size() > 0) {
                            V2TIMUserInfo info = userFullInfos.get(0);
                            // The name text comes from AliasManager, given the user ID and the IM
                            // nickname.
                            holder.nameView.setText(AliasManager.getInstance().getAliasOrDefault(info.getUserID(), info.getNickName()));
                            try {
                                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.default_head_image).error(R.mipmap.default_head_image).transform(new CircleCropTransform());
                                GlideUtil
                                        .with(context)
                                        .load(info.getFaceUrl())
                                        .apply(options)
                                        .into(holder.avatarView);
                            } catch (GlideUtil.GlideException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }
        }
        // Uses the bind-time position and reads the list at click time. TextUtils.isEmpty is true
        // for null as well as empty IDs, so neither reaches the listener.
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(members.get(position).getUserID()))
                        listener.onMemberClick(members.get(position).getUserID());
                }
            }
        });
    }

    /**
     * Swaps the whole list and redraws every row; null is accepted and shows nothing.
     */
    public void setMembers(List<V2TIMGroupMemberFullInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
