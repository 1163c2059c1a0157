package app.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import app.crypto.StringCipher;
import app.state.AppSession;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.model.SendDraftBrushOpenModel;

public class BrushOpenMessage extends BaseChatMessage {
    public SendDraftBrushOpenModel draftModel;
    private String description;

    public BrushOpenMessage(V2TIMMessage message){
        this.message = message;
        V2TIMCustomElem customElem;
        customElem = message.getCustomElem();
        this.description = customElem.getDescription();
        parseModel(customElem.getData());
    }

    public BrushOpenMessage(SendDraftBrushOpenModel model){
        Gson gson = new Gson();
        String data = gson.toJson(model);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), "", StringCipher.decrypt("").getBytes());
        this.message = message;
        parseModel(data.getBytes());
        this.description = "";
    }

    private void parseModel(byte[] data){

        try {
            Gson gson = new Gson();
            draftModel = gson.fromJson(new String(data, StringCipher.decrypt("")), SendDraftBrushOpenModel.class);
        }catch (IOException e){
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    }


    @Override
    public SpannableStringBuilder getSummary(float density, boolean detail) {
        StringBuffer sb = new StringBuffer();
        if (message.isSelf()){
            sb.append(StringCipher.decrypt(""));
            sb.append(StringCipher.decrypt(""));
            sb.append(draftModel.getSendName());
            sb.append(
                    StringCipher.decrypt(
                            draftModel.getType()==0?"":""
                    ));
        } else {
            if (String.valueOf(AppSession.currentUser.getId()).equals(draftModel.getSendId())){
                sb.append(draftModel.getReceiveName());
                sb.append(StringCipher.decrypt(""));
                sb.append(draftModel.getType()==0?StringCipher.decrypt(""):StringCipher.decrypt(""));
            } else {
                sb.append(draftModel.getReceiveName());
                sb.append(StringCipher.decrypt(""));
                sb.append(draftModel.getSendName());
                sb.append(StringCipher.decrypt(""));
                sb.append(draftModel.getType()==0?StringCipher.decrypt(""):StringCipher.decrypt(""));
            }
        }
        description = sb.toString();
        return new SpannableStringBuilder(description);
    }

    @Override
    public void bindContent(final ChatAdapter.ViewHolder holder, Context context, final View.OnClickListener clickListener) {
        resetItemViews(holder);
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.leaveMsgView.setVisibility(View.GONE);
        holder.riskWarn.setVisibility(View.GONE);

        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary(1.0f, false));
    }
}
