/*
 * Holds a group's members and a set of picked user IDs, and binds each member as a row with
 * avatar, display name and a radio button shown only in select mode. Outside select mode a tap
 * hands that one member to the listener at once. In select mode a tap toggles the member's ID, and
 * getSelectedMembers later turns the picked IDs into AtUser objects in list order. Picks are keyed
 * by ID, so setMembers and addMembers keep them.
 */
package net.melteria.draw.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.melteria.draw.R;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.view.ChatAtEditText;
import net.melteria.draw.view.CircleCropTransform;

/**
 * Members of a group to pick for an @ in the chat input (AtMemberBgView). A tap picks one member;
 * in select mode taps toggle members and the view hands over all picked ones.
 */
public class AtGroupMemberListAdapter extends RecyclerView.Adapter<AtGroupMemberListAdapter.MemberHolder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<ChatAtEditText.AtUser> atUsers);
    }

    private final Context context;
    private final OnSelectionChangedListener listener;
    private final List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
    /**
     * User IDs, not positions, so picks survive list reloads.
     */
    private final Set<String> selectedIds = new HashSet<>();
    private boolean selectMode;

    public AtGroupMemberListAdapter(Context context, OnSelectionChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list; null gives an empty list.
     */
    public void setMembers(List<V2TIMGroupMemberFullInfo> list) {
        members.clear();
        if (list != null) members.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends and notifies only the new range, e.g. 20 rows plus 10 inserts positions 20–29.
     */
    public void addMembers(List<V2TIMGroupMemberFullInfo> list) {
        if (list == null || list.isEmpty()) return;
        int start = members.size();
        members.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Drops all picks and leaves select mode.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectMode = false;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the picks; entering it keeps them.
        if (!selectMode) selectedIds.clear();
        notifyDataSetChanged();
    }

    /** The picked members in list order. */
    public ArrayList<ChatAtEditText.AtUser> getSelectedMembers() {
        ArrayList<ChatAtEditText.AtUser> users = new ArrayList<>();
        // Walks members rather than the ID set, so the result keeps list order and skips picked
        // IDs no longer in the list.
        for (V2TIMGroupMemberFullInfo info : members) {
            if (selectedIds.contains(info.getUserID())) users.add(toAtUser(info));
        }
        return users;
    }

    private ChatAtEditText.AtUser toAtUser(V2TIMGroupMemberFullInfo info) {
        // The group name card wins when non-empty; otherwise the nickname is used.
        String name = !TextUtils.isEmpty(info.getNameCard()) ? info.getNameCard() : info.getNickName();
        // "" when the member has no alias.
        String alias = AliasManager.getInstance().getAliasOrDefault(info.getUserID(), "");
        return new ChatAtEditText.AtUser(info.getUserID(), name, alias);
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_invite_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        V2TIMGroupMemberFullInfo info = members.get(position);
        ChatAtEditText.AtUser user = toAtUser(info);
        // Shows the AtUser's remark when it is non-empty, else its name.
        holder.nameView.setText(TextUtils.isEmpty(user.getRemark()) ? user.getName() : user.getRemark());
        // Null-checked because the layout lookup may find no view. The icon is always hidden here.
        if (holder.vipIcon != null) holder.vipIcon.setVisibility(View.GONE);
        holder.radioButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        holder.radioButton.setChecked(selectedIds.contains(info.getUserID()));
        // The avatar loads only when the view found is an ImageView.
        if (holder.avatarView instanceof ImageView) {
            try {
                // A circle crop, with the default head image as both placeholder and error image.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.default_head_image).error(R.mipmap.default_head_image).transform(new CircleCropTransform());
                GlideUtil
                        .with(context)
                        .load(info.getFaceUrl())
                        .apply(options)
                        .into((ImageView) holder.avatarView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the bound position can be stale.
                // NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                V2TIMGroupMemberFullInfo member = members.get(pos);
                if (selectMode) {
                    // remove returns false when the ID was absent, so the ID is then added; a tap
                    // toggles it.
                    if (!selectedIds.remove(member.getUserID())) selectedIds.add(member.getUserID());
                    notifyItemChanged(pos);
                } else if (listener != null) {
                    ArrayList<ChatAtEditText.AtUser> picked = new ArrayList<>();
                    picked.add(toAtUser(member));
                    listener.onSelectionChanged(picked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public long getItemId(int position) {
        // Hash of the user ID, or the position when the ID is null.
        return members.get(position).getUserID() == null ? position : members.get(position).getUserID().hashCode();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final AppCompatRadioButton radioButton;
        final View avatarView;
        final TextView nameView;
        final View vipIcon;

        MemberHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            avatarView = itemView.findViewById(R.id.avatarIV);
            nameView = itemView.findViewById(R.id.nameTV);
            vipIcon = itemView.findViewById(R.id.user_vip);
        }
    }
}
