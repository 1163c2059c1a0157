/*
 * Backs a selectable member list whose rows come either from app user results or from IM group
 * member records, each wrapped in a holder that carries a selection flag. The mode set through
 * setMode decides how a row is bound: mode 1001 reads the app user directly, and any other mode
 * looks up the IM profile for each row asynchronously. Tapping a row toggles its flag within a cap
 * of 20, and in mode 1003 that cap also counts existingMemberCount. Tapping the avatar reports a
 * numeric user ID to the MemberSelectListener, and getItems exposes the live list with its flags.
 */
package net.melteria.draw.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppSession;

import app.im.ImInfoManager;

import app.chat.message.GroupMemberHolder;

import static app.crypto.StringCipher.decrypt;

public class GroupInviteMembersAdapter extends RecyclerView.Adapter<GroupInviteMembersAdapter.MyViewHolder> {
    /**
     * Created by the first view holder and then shared by every row; each holder registers its
     * avatar with it. It is built from the context cast to Activity, so the adapter needs an
     * Activity context.
     */
    private ThemeSwitcher.ThemeBuilder themeMaskHelper;
    /**
     * Both add methods append here, so reloading needs clearItems first. Each holder carries
     * either a user or a group member record.
     */
    private ArrayList<GroupMemberHolder> items = new ArrayList<>();
    private Context context;
    private MemberSelectListener listener;
    /**
     * Binding reads getUser in mode 1001 and getMemberInfo in every other mode, so the mode must
     * match the add method that filled the list.
     */
    private int mode;
    /**
     * Read only in mode 1003, where it is added to the selected count before the limit of 20 is
     * checked.
     */
    private int existingMemberCount = 0;

    public GroupInviteMembersAdapter(Context context, MemberSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not notify the view; the next addUsers or addGroupMembers call does.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the adapter's own list, so selection flags read from it reflect the user's taps.
     */
    public ArrayList<GroupMemberHolder> getItems() {
        return items;
    }

    public interface MemberSelectListener {
        void onMemberSelected(int userID);
    }

    public void setExistingMemberCount(int count) {
        this.existingMemberCount = count;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppCompatRadioButton radioButton;
        public MaskImageView avatarView;
        public TextView nameView;
        public MaskImageView vipIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            avatarView = itemView.findViewById(R.id.avatarIV);
            nameView = itemView.findViewById(R.id.nameTV);
            vipIcon = itemView.findViewById(R.id.user_vip);
            if (themeMaskHelper == null) {
                themeMaskHelper = new ThemeSwitcher.ThemeBuilder((Activity) context);
            }
            themeMaskHelper.addMaskImageView(avatarView);

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_group_invite_member, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Wraps each user in an unselected holder and appends it, but skips the signed-in user. For
     * example, three results that include the current user give two new rows.
     */
    public void addUsers(UserListResult user) {
        for (int i = 0; i < user.getUsers().size(); i++) {
            GroupMemberHolder holder = new GroupMemberHolder();
            holder.setSelected(false);
            holder.setUser(user.getUsers().get(i));
            if (user.getUsers().get(i).getId() != AppSession.currentUser.getId()) {
                items.add(holder);
            }
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Unlike addUsers, this appends every member without checking for the signed-in user.
     */
    public void addGroupMembers(List<V2TIMGroupMemberFullInfo> memberFullInfos) {
        for (int i = 0; i < memberFullInfos.size(); i++) {
            GroupMemberHolder holder = new GroupMemberHolder();
            holder.setSelected(false);
            holder.setMemberInfo(memberFullInfos.get(i));
            items.add(holder);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Selection lives in the holder object, not the view, so a recycled row shows the right
        // check state on every bind.
        final GroupMemberHolder member = items.get(position);
        // Hidden first because a recycled row may still show the icon from an earlier user.
        holder.vipIcon.setVisibility(View.GONE);
        holder.radioButton.setChecked(member.isSelected());
        // mode 1001 lists app users; other modes list IM group members
        if (mode == 1001) {
            BaseUser user = member.getUser();
            String alias = AliasManager.getInstance().getAliasById(user.getId());
            String nickName = user.getRealName();
            // With both a real name and an alias, the alias is appended between two decoded
            // delimiter strings. A blank real name gives empty text even when an alias exists.
            if (!TextUtils.isEmpty(nickName)) {
                if (!TextUtils.isEmpty(alias))
                    nickName = nickName + decrypt("WA==") + alias + decrypt("WQ==");
            } else {
                nickName = "";
            }
            holder.nameView.setText(nickName);
            int vipId = user.getVipId();
            VipUtils.setVipIconOnText(holder.nameView, vipId);
            // The icon appears only for positive values, and its selected state marks the value 1
            // apart from other positive values.
            if (user.getCertificationSig() > 0) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                holder.vipIcon.setSelected(user.getCertificationSig() == 1);
            }
            // A GlideException is only logged and the rest of the bind goes on.
            try {
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.default_head_image).error(R.mipmap.default_head_image).transform(new CircleCropTransform());
                GlideUtil
                        .with(context)
                        .load(user.getAvatar())
                        .apply(options)
                        .into(holder.avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        } else {
            V2TIMGroupMemberFullInfo info = member.getMemberInfo();
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(info.getUserID());
            // The lookup is asynchronous; the row is tagged with the member's ID and the reply is
            // applied only while the row still shows that member. The row starts blank.
            holder.itemView.setTag(info.getUserID());
            holder.nameView.setText("");
            holder.avatarView.setImageResource(R.mipmap.default_head_image);
            ImInfoManager.getInstance().fetchUsersInfo(userIds, new ImInfoManager.UserInfoCallback() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> userFullInfos) {
                    // The reply must be non-empty and the row tag must still equal the requested
                    // ID. If a row is rebound from member A to member B before A's reply arrives,
                    // the tag is B, so A's data is dropped.
                    if (userFullInfos.size() > 0 && userIds.get(0) != null && userIds.get(0).equals(holder.itemView.getTag())) {
                        V2TIMUserInfo info = userFullInfos.get(0);
                        holder.nameView.setText(info.getNickName());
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

                // Errors leave the blank name and default avatar set before the lookup.
                @Override
                public void onError(int code, String desc) {

                }
            });
        }
        // The handler captures the bind-time position and reads the list at click time. A user
        // entry reports its ID directly, while a group member's string ID is parsed to an int.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (items.get(position).getUser() != null) {
                        listener.onMemberSelected(items.get(position).getUser().getId());
                    } else if (items.get(position).getMemberInfo() != null) {
                        // A non-numeric ID throws, which is caught and logged, so the listener is
                        // not called.
                        try {
                            listener.onMemberSelected(Integer.parseInt(items.get(position).getMemberInfo().getUserID()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The limit is checked only when selecting; deselecting is always allowed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!member.isSelected()) {
                    // Counts every selected row across the whole list, not just the visible ones.
                    int count = 0;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) count++;
                    }
                    // mode 1003 picks group admins, limited together with the existing ones
                    if (mode == 1003) {
                        // With 18 existing admins and 1 selected, 18+1+1 = 20 is allowed; with 2
                        // selected the sum is 21 and the tap is refused with a toast.
                        if (existingMemberCount + count + 1 > 20) {
                            ToastHelper.show(String.format(ResourceHelper.getString(R.string.group_admin_max_count), 20));
                            return;
                        }
                    } else {
                        // In other modes 20 selections is the maximum, so with 20 already selected
                        // the next tap is refused.
                        if (count >= 20) {
                            ToastHelper.show(decrypt("lNnugs3Rh/XukcXqmfDoiO/IQlGN1t6G5NiW6dk="));
                            return;
                        }
                    }
                }
                member.setSelected(!member.isSelected());
                // A full refresh redraws every radio button from its holder's flag.
                notifyDataSetChanged();
            }
        });
    }
}
