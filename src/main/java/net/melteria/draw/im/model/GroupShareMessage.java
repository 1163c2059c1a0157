package net.melteria.draw.im.model;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.GroupShareData;
import net.melteria.draw.net.bean.GroupShareExtra;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;
import app.im.ImGroupHelper;

public class GroupShareMessage extends BaseChatMessage{

    private GroupShareData group;



    public GroupShareMessage(V2TIMMessage message) {
        this.message = message;
        parseGroup(message.getCustomElem().getData());
    }


    public GroupShareMessage(GroupShareExtra group) {
        Gson gson = new Gson();
        String json = gson.toJson(group);
        this.message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(), ResourceHelper.getString(R.string.summary_group_share), StringCipher.decrypt("").getBytes());
        parseGroup(json.getBytes());
    }

    private void parseGroup(byte[] data) {
        try {
            Gson gson = new Gson();
            String json = new String(data, StringCipher.decrypt(""));
            group = gson.fromJson(json, GroupShareData.class);
        }catch (IOException e){
            Log.e(StringCipher.decrypt(""),StringCipher.decrypt(""));
        }
    }


    @Override
    public SpannableStringBuilder getSummary(float emojiScale, boolean shouldHideEmojis) {
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_group_share));
    }



    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        resetItemViews(holder);
        if(!applyRevokedState(holder)) {

            if (null != group) {
                View blindRoot = LayoutInflater.from(context).inflate(R.layout.msg_item_share_group, bindMessageLayout(holder), false);

                RelativeLayout msgItemLayout = bindMessageLayout(holder);
                msgItemLayout.addView(blindRoot);
                msgItemLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (context instanceof Activity)
                       {
                           ImGroupHelper.showJoinGroupDialog((Activity) context, group, null);
                       }
                   }
               });

                TextView tv_share_group = blindRoot.findViewById(R.id.share_group_name);

                tv_share_group.setText(group.getGroupName());

                bindStatusView(holder, listener);
            }
        }
    }
}
