/*
 * Binds the conversation list held by ImSession into rows with avatar, name, summary, time and a
 * badge, reading that list on every call rather than keeping a copy. Each row's root view carries
 * its ConversationItem as a tag and sends taps to this adapter's onClick. In mode 1 a tap toggles
 * the item's selection; otherwise it opens the chat when signed in, or tells the listener when
 * not. Selection lives in the items, so it survives rebinding. A UI mode change rebinds every row.
 */
package net.melteria.draw.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import app.chat.message.ConversationItem;
import app.chat.util.TimeUtils;
import app.config2.ImSession;
import app.im.LoginManager;

import theme.ThemeUtils;
import theme.UiModeListener;

/**
 * The conversation list: one row per conversation of ImSession's list, in that list's order.
 * Mode 0 opens a chat on tap; mode 1 ticks rows for deleting several at once.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConViewHolder> implements View.OnClickListener, UiModeListener {

    public interface OnConversationClickListener {
        /** A tap while the chat service is not signed in. */
        void onConversationClick();
    }

    private final Context context;
    private final OnConversationClickListener listener;
    private int mode;

    public ConversationAdapter(Context context, OnConversationClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns ImSession's listeners list itself, so clearing it empties the shared list. It may be
     * null, and getItemCount then reports 0.
     */
    private List<ConversationItem> conversations() {
        return ImSession.getInstance().listeners;
    }

    public void clearConversations() {
        if (conversations() != null) {
            conversations().clear();
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        // Does not notify. Checkboxes show or hide only when rows are next bound.
        this.mode = mode;
    }

    @NonNull
    @Override
    public ConViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qq_item_conversation, parent, false);
        return new ConViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConViewHolder holder, int position) {
        ConversationItem item = conversations().get(position);

        // The old listener is detached first, so setChecked on a recycled holder cannot write into
        // the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isSelected());
        // Ticking writes straight to the item's selected flag.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelected(isChecked));

        String name = item.getName();
        // Falls back to the item's key when the name is empty.
        holder.nameText.setText(TextUtils.isEmpty(name) ? item.getKey() : name);

        // Per-item default avatar as placeholder and error image, circle crop, no animation.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(item.getDefaultAvatarRes())
                .error(item.getDefaultAvatarRes())
                .transform(new CircleCropTransform());
        try {
            GlideUtil.with(context).load(item.getConversation().getFaceUrl()).apply(options).into(holder.avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        item.getLastMessageItem();
        SpannableStringBuilder summary = new SpannableStringBuilder(item.getAtText());
        // At text first, then the summary. When there is no latest message, status 2 is passed.
        summary.append(item.buildSummary(item.latestMessage == null ? 2 : item.latestMessage.getStatus()));
        holder.lastMessageText.setText(summary);
        holder.timeText.setText(TimeUtils.formatTime(item.getSendTime()));

        // The badge count comes from getLastActiveTime, and its muted look from isRead.
        long count = item.getLastActiveTime();
        boolean notDisturb = item.isRead();
        // Gray when the flag is set, accent colour otherwise.
        int pointBack = notDisturb ? Color.LTGRAY : ThemeHelper.getAccentColor(context);
        // Count ≤ 0: a tinted ic_not_receive icon with no text when the flag is set; otherwise the
        // badge is hidden.
        if (count <= 0) {
            if (notDisturb) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setBackground(ThemeUtils.tintDrawable(context, R.mipmap.ic_not_receive, pointBack));
                holder.unreadBadge.setText("");
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
            }
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            // Below 10 uses point1, otherwise point2. Text is the number below 100, else
            // time_more, e.g. 7 → point1 "7", 42 → point2 "42", 120 → point2 with time_more.
            Drawable drawable = ThemeUtils.tintDrawable(context, count < 10 ? R.drawable.point1 : R.drawable.point2, pointBack);
            holder.unreadBadge.setBackground(drawable);
            holder.unreadBadge.setText(count < 100 ? String.valueOf(count) : context.getString(R.string.time_more));
        }

        // onClick reads this tag to find the row's item.
        holder.rootView.setTag(R.id.conversation_item, item);
    }

    @Override
    public int getItemCount() {
        return conversations() == null ? 0 : conversations().size();
    }

    @Override
    public long getItemId(int position) {
        // Hash of the item's display text.
        return conversations().get(position).getDisplayText().hashCode();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.conversation_item);
        // Views without a ConversationItem tag are ignored.
        if (!(tag instanceof ConversationItem)) {
            return;
        }
        ConversationItem item = (ConversationItem) tag;
        if (mode == 1) {
            item.setSelected(!item.isSelected());
            // Rebinds everything so the checkbox shows the new state.
            notifyDataSetChanged();
        } else if (LoginManager.getInstance().isLoggedIn()) {
            // Only while the chat service is logged in.
            item.render(context, false);
        } else if (listener != null) {
            listener.onConversationClick();
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int nightMode) {
        notifyDataSetChanged();
    }

    public class ConViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView timeText;
        final MaskImageView avatarView;
        final TextView lastMessageText;
        final TextView unreadBadge;
        final View rootView;
        final AppCompatCheckBox checkBox;

        ConViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = itemView.findViewById(R.id.checkBox_select);
            nameText = itemView.findViewById(R.id.name);
            avatarView = itemView.findViewById(R.id.dynamic_userIcon);
            lastMessageText = itemView.findViewById(R.id.last_message);
            timeText = itemView.findViewById(R.id.message_time);
            unreadBadge = itemView.findViewById(R.id.unread_num);
            // One listener, the adapter, serves every row; the tag tells the rows apart.
            rootView.setOnClickListener(ConversationAdapter.this);
            rootView.setLongClickable(true);
        }
    }
}
