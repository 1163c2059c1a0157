package net.melteria.draw.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import net.melteria.draw.im.adapter.ChatAdapter;

import app.chat.message.MessageFactory;

/**
 * A signal between the two sides of a chat that is not shown as a message: "typing", a tip,
 * or a silent update. Its data is a small JSON object naming the type, with an optional text.
 */
public class CustomMessage extends BaseChatMessage {

    public enum Type {
        TYPING,
        TIPS,
        SILENT,
        INVALID
    }

    private static final String KEY_TYPE = "userAction";
    private static final String KEY_TEXT = "actionParam";
    private static final String KEY_EXTRA = "actionExtra";

    private Type type = Type.INVALID;
    private String text;
    private String extra;

    public CustomMessage(V2TIMMessage message) {
        this.message = message;
        V2TIMCustomElem elem = message.getCustomElem();
        if (elem != null && elem.getData() != null) {
            parse(new String(elem.getData(), StandardCharsets.UTF_8));
        }
    }

    public CustomMessage(Type type, String text, String extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, type.name());
            if (text != null) {
                json.put(KEY_TEXT, text);
            }
            if (extra != null) {
                json.put(KEY_EXTRA, extra);
            }
        } catch (JSONException e) {
            // the keys are fixed, so this cannot happen
        }
        message = V2TIMManager.getMessageManager().createCustomMessage(json.toString().getBytes(StandardCharsets.UTF_8), "",
                MessageFactory.CUSTOM_KEY_3.getBytes(StandardCharsets.UTF_8));
    }

    private void parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            type = Type.valueOf(json.optString(KEY_TYPE, Type.INVALID.name()));
            text = json.optString(KEY_TEXT, null);
            extra = json.optString(KEY_EXTRA, null);
        } catch (JSONException | IllegalArgumentException e) {
            type = Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    public Type getMessageType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public SpannableStringBuilder getSummary(float textSize, boolean needTxtGift) {
        return new SpannableStringBuilder(type == Type.TIPS && text != null ? text : "");
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener longOnClickListener) {
        resetItemViews(holder);
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        if (type == Type.TIPS && text != null) {
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(text);
        } else {
            holder.systemMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSystemMessage() {
        return true;
    }
}
