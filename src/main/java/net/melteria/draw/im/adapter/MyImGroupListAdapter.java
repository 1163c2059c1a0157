package net.melteria.draw.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;

import com.bumptech.glide.request.RequestOptions;

import app.log.Logger;

import app.im.LoginManager;

import app.chat.message.ConversationItem;
import app.chat.message.SortableChatItem;

import app.chat.util.IMConversationManager;
import app.chat.util.TimeUtils;

import theme.UiModeListener;
import theme.ThemeUtils;

import app.crypto.StringCipher;

public class MyImGroupListAdapter extends RecyclerView.Adapter<MyImGroupListAdapter.ConViewHolder> implements View.OnClickListener, UiModeListener {

    private List<PtwGroupDetailInfoModel> conversations;
    private Context context;

    private ConversationListener listener;

    private ThemeSwitcher.ThemeBuilder themeHelper;


    public MyImGroupListAdapter(Context context, List<PtwGroupDetailInfoModel> conversations, ConversationListener listener) {
        this.conversations = conversations;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull ConViewHolder holder, int position) {

        PtwGroupDetailInfoModel infoModel = conversations.get(position);

            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setOnCheckedChangeListener(null);

        if (infoModel != null){


            V2TIMManager.getConversationManager().getConversation(IMConversationManager.getInstance().toGroupConvId(infoModel.getName()), new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {

                    if (v2TIMConversation != null){

                        ConversationItem conversationItem = new ConversationItem(v2TIMConversation);

                        try {

                            RequestOptions options = new RequestOptions().dontAnimate()
                                    .error(context.getResources().getDrawable(R.mipmap.default_group_head_placeholder))
                                    .transform(new CircleCropTransform());

                            RequestBuilder<Drawable> placeholderRequest = GlideUtil.with(context).load(R.mipmap.default_group_head_placeholder)
                                    .apply(options.clone());

                            String url = infoModel.getNotice();
                            if (url != null && !url.startsWith(StringCipher.decrypt(""))) {
                                String head = AppPreferences.getString(StringCipher.decrypt(""), "");
                                url = head + url;
                            }

                            GlideUtil.with(context).
                                    load(url)
                                    .apply(options)
                                    .thumbnail(placeholderRequest)
                                    .into(holder.avatarView);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }

                        holder.nameText.setText(infoModel.getAvatar());

                        BaseChatMessage baseChatMessage = conversationItem.getLastMessageItem();

                        int state = 2;
                        if (baseChatMessage != null){
                            state = baseChatMessage.getStatus();
                        }

                        holder.lastMessageText.setText(conversationItem.buildSummary(state));

                        long time = conversationItem.getSendTime();

                        String timeStr = TimeUtils.formatTime(time);
                        holder.timeText.setText(timeStr);

                        long count = conversationItem.getLastActiveTime();

                        long countInt = 0;

                        countInt = count;
                        boolean isNotRead = conversationItem.isRead();

                        int pointBack = isNotRead ? Color.LTGRAY :ThemeHelper.getAccentColor(context);

                        if (countInt <= 0){

                            if (isNotRead){
                                holder.unreadBadge.setVisibility(View.VISIBLE);
                                Drawable drawable = ThemeUtils.tintDrawable(context, R.mipmap.ic_not_receive,pointBack);
                                holder.unreadBadge.setBackground(drawable);
                                holder.unreadBadge.setText("");
                            }else {

                                holder.unreadBadge.setVisibility(View.GONE);
                            }

                        }else {

                            holder.unreadBadge.setVisibility(View.VISIBLE);
                            String str = String.valueOf(countInt);

                            if (countInt < 10){

                                Drawable drawable = ThemeUtils.tintDrawable(context,R.drawable.point1,pointBack);
                                holder.unreadBadge.setBackground(drawable);

                            }else if (countInt < 100){

                                Drawable drawable = ThemeUtils.tintDrawable(context,R.drawable.point2,pointBack);
                                holder.unreadBadge.setBackground(drawable);

                            }else if (countInt >= 100){

                                Drawable drawable = ThemeUtils.tintDrawable(context,R.drawable.point2,pointBack);
                                holder.unreadBadge.setBackground(drawable);

                                str = context.getString(R.string.time_more);
                            }
                            holder.unreadBadge.setText(str);
                        }

                        holder.avatarView.setTag(R.id.imageView_tag, conversationItem.getName());
                        holder.avatarView.setTag(R.id.conversation_item, conversationItem);

                        holder.rootView.setTag(R.id.conversation_item, conversationItem);
                    }

                }

                @Override
                public void onError(int code, String desc) {

                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") +
                            code + StringCipher.decrypt("") + desc);
                }
            });


        }

        holder.rootView.setTag(infoModel);



    }

    @NonNull
    @Override
    public ConViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.qq_item_conversation, parent, false);

        return new ConViewHolder(view);

    }

    public class ConViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TextView timeText;

        public MaskImageView avatarView;

        public TextView lastMessageText;

        public TextView unreadBadge;

        public View rootView;

        private AppCompatCheckBox checkBox;

        public ConViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            checkBox = itemView.findViewById(R.id.checkBox_select);
            nameText = itemView.findViewById(R.id.name);
            avatarView = itemView.findViewById(R.id.dynamic_userIcon);
            lastMessageText = itemView.findViewById(R.id.last_message);
            timeText = itemView.findViewById(R.id.message_time);
            unreadBadge = itemView.findViewById(R.id.unread_num);


            rootView.setOnClickListener(MyImGroupListAdapter.this);

            rootView.setLongClickable(true);

            if (themeHelper == null) {
                themeHelper = new ThemeSwitcher.ThemeBuilder((Activity) context);
            }

            themeHelper.addView(rootView, R.attr.item_clor);
            themeHelper.addTextView(nameText, R.attr.name_text_color);
            themeHelper.addTextView(lastMessageText, R.attr.normal_text_color);
            themeHelper.addTextView(timeText, R.attr.time_text_color);
            themeHelper.addMaskImageView(avatarView);
        }
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public void onClick(View v) {

        if (v.getTag() == null) return;


        if (v.getId() == R.id.conversation_item) {

            if ((v.getTag(R.id.conversation_item) instanceof ConversationItem)) {

                ConversationItem conversationItem = (ConversationItem) v.getTag(R.id.conversation_item);

                if (LoginManager.getInstance().isLoggedIn()) {

                    if (listener != null) {

                        listener.onItemClick(conversationItem);
                    }
                } else {

                    if (listener != null) {

                        listener.onItemLongClick(conversationItem);
                    }
                }
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    /*
    会话item 点击监听
     */
    public interface ConversationListener {

        void onItemClick(SortableChatItem conversationItem);
        void onItemLongClick(SortableChatItem conversationItem);

    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int nightMode) {

        if (themeHelper != null) {

            themeHelper.build().applyUiMode(nightMode);
        }
    }
}
