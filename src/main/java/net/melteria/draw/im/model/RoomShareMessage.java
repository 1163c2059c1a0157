package net.melteria.draw.im.model;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import app.crypto.StringCipher;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.model.MultiRoomShareData;
import net.melteria.draw.utils.ResourceHelper;

public class RoomShareMessage extends BaseChatMessage {
    private MultiRoomShareData roomShare;

    public RoomShareMessage(V2TIMMessage message) {
        this.message = message;
        parseRoomShare(message.getCustomElem().getData());

    }

    public RoomShareMessage(MultiRoomShareData roomShare) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(roomShare);

        message = V2TIMManager.getMessageManager().createCustomMessage(
                jsonString.getBytes(),
                ResourceHelper.getString(R.string.summary_room_share),
                StringCipher.decrypt("").getBytes());

        parseRoomShare(jsonString.getBytes());
    }

    private void parseRoomShare(byte[] data){
        try {
            Gson gson = new Gson();
            String jsonString = new String(data, StringCipher.decrypt(""));
            roomShare = gson.fromJson(jsonString, MultiRoomShareData.class);
        }catch (IOException e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }

    @Override
    public SpannableStringBuilder getSummary(float maxFaceSize, boolean scaleLargeFace) {
        return new SpannableStringBuilder(ResourceHelper.getString(R.string.summary_room_share));
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, final Context context, View.OnClickListener onClickListener) {
        resetItemViews(holder);
        if (applyRevokedState(holder)) {
            return;
        }

        if (roomShare == null) {
            return;
        }
        View other = LayoutInflater.from(context).inflate(R.layout.msg_item_share_room, bindMessageLayout(holder), false);
        RelativeLayout containerLayout = bindMessageLayout(holder);
        containerLayout.addView(other);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StringCipher.decrypt(""));
                intent.putExtra(StringCipher.decrypt(""), roomShare);
                DrawApplication.getInstance().sendBroadcast(intent);
            }
        });
        bindStatusView(holder, onClickListener);
    }
}
