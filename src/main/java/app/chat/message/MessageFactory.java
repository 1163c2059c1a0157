package app.chat.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.BonusMessage;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.CommodityShareMessage;
import net.melteria.draw.im.model.CustomTypeMessage;
import net.melteria.draw.im.model.EmojiMessage;
import net.melteria.draw.im.model.FileMessage;
import net.melteria.draw.im.model.GroupShareMessage;
import net.melteria.draw.im.model.ImageMessageItem;
import net.melteria.draw.im.model.LeaveMessageItem;
import net.melteria.draw.im.model.ProductLeaveMessage;
import net.melteria.draw.im.model.ProductShareMessage;
import net.melteria.draw.im.model.ProductWarnMessage;
import net.melteria.draw.im.model.ReplyMessageItem;
import net.melteria.draw.im.model.ReplyQuoteItem;
import net.melteria.draw.im.model.RiskMessage;
import net.melteria.draw.im.model.RoomShareMessage;
import net.melteria.draw.im.model.ShareBaseColorsMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.model.UnknownMessage;
import net.melteria.draw.im.model.UserShareMessage;
import net.melteria.draw.im.model.VideoMessage;
import net.melteria.draw.im.model.VoiceMessage;
import net.melteria.draw.im.model.WorkShareMessage;
import net.melteria.draw.model.ImFileCustomElemModel;
import net.melteria.draw.model.ReplyPreviewBean;

import app.callback.ProgressUpdateListener;

import app.crypto.StringCipher;

public class MessageFactory {

    public static final String REPLY_KEY = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_2 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_3 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_4 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_5 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_6 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_7 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_8 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_9 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_10 = StringCipher.decrypt("");
    public static final String CUSTOM_KEY_11 = StringCipher.decrypt("");
    public final static String CUSTOM_KEY_12 = StringCipher.decrypt("");
    public final static String CUSTOM_KEY_13 = StringCipher.decrypt("");
    public final static String CUSTOM_KEY_14 = StringCipher.decrypt("");
    public final static String CUSTOM_KEY_15 = StringCipher.decrypt("");
    public final static String CUSTOM_KEY_16 = StringCipher.decrypt("");


    public static BaseChatMessage createMessage(V2TIMMessage message) {

        // 优先解析回复消息
        BaseChatMessage replyMessage = parseReplyMessage(message);
        if (replyMessage != null) {
            return replyMessage;
        }

        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return new TextMessageContent(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
            //文字的表情也用文字逻辑显示
            V2TIMFaceElem faceElem = message.getFaceElem();
            if (faceElem.getIndex() > 0 && faceElem.getIndex() < 1000 || faceElem.getIndex() > 3000 && faceElem.getIndex() < 4000) {
                return new TextMessageContent(message);
            }
            return new EmojiMessage(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return new ImageMessageItem(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            return new VoiceMessage(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            return new VideoMessage(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            return new GroupTipsSummary(message);
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            V2TIMElem fileElem = message.getFileElem();

            int percentage = 1;
            if (fileElem.getNextElem() != null) {
                if (fileElem.getNextElem() instanceof V2TIMCustomElem) {
                    V2TIMCustomElem v2TIMCustomElem = (V2TIMCustomElem) fileElem.getNextElem();
                    if (v2TIMCustomElem != null) {
                        if (v2TIMCustomElem.getExtension() != null) {
                            String fileType = new String(v2TIMCustomElem.getExtension());
                            if (v2TIMCustomElem.getData() != null) {
                                Gson gson = new Gson();
                                try {
                                    String s = new String(v2TIMCustomElem.getData(), StringCipher.decrypt(""));
                                    if (!TextUtils.isEmpty(s)) {
                                        ImFileCustomElemModel imFileCustomElemModel = gson.fromJson(s, ImFileCustomElemModel.class);
                                        if (imFileCustomElemModel != null) {
                                            percentage = imFileCustomElemModel.getIsNotify();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (StringCipher.decrypt("").equals(fileType) || StringCipher.decrypt("").equals(fileType) || StringCipher.decrypt("").equals(fileType)) {
                                if (listener != null) {
                                    listener.onProgressUpdate(percentage, message.getTimestamp());
                                }
                                return new FileMessage(message, 1);
                            }
                        }
                    }

                    return new FileMessage(message, 2);
                }

            }
            return new UnknownMessage(message, 1);

        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            String key = null;

            byte[] extension = message.getCustomElem().getExtension();
            if (extension != null) {
                key = new String(extension);
            }
            if (!TextUtils.isEmpty(key)) {
                if (CUSTOM_KEY_3.equals(key)) {
                    return new CustomMessage(message);
                } else if (CUSTOM_KEY_2.equals(key)) {
                    return new BonusMessage(message);
                }
                else if (CUSTOM_KEY_4.equals(key)) {
                    return new WorkShareMessage(message);
                } else if (CUSTOM_KEY_5.equals(key)) {
                    return new RoomShareMessage(message);
                } else if (CUSTOM_KEY_6.equals(key)) {
                    return new CommodityShareMessage(message);
                } else if (CUSTOM_KEY_7.equals(key)) {
                    return new RiskMessage(message);
                } else if (CUSTOM_KEY_8.equals(key)) {
                    return new GroupShareMessage(message);
                } else if (CUSTOM_KEY_9.equals(key)) {
                    return new ProductLeaveMessage(message);
                } else if (CUSTOM_KEY_11.equals(key)) {
                    return new ProductWarnMessage(message);
                } else if (CUSTOM_KEY_10.equals(key)) {
                    return new CustomTypeMessage(message);
                } else if (CUSTOM_KEY_12.equals(key)) {
                    return new LeaveMessageItem(message);
                } else if (CUSTOM_KEY_13.equals(key)) {
                    return new ShareBaseColorsMessage(message);
                } else if (CUSTOM_KEY_15.equals(key)) {
                    return new UserShareMessage(message);
                } else if (CUSTOM_KEY_16.equals(key)) {
                    return new ProductShareMessage(message);
                }
            }

            String data = null;
            if (message.getCustomElem().getData() != null) {
                data = new String(message.getCustomElem().getData());
            } else {
                data = "";
            }
            if (data.contains(StringCipher.decrypt(""))) {
                return new CustomMessage(message);
            }
            return new UnknownMessage(message);
        } else {
            return new UnknownMessage(message);
        }
    }

    public static BaseChatMessage parseReplyMessage(V2TIMMessage message) {
        if (message == null) {
            return null;
        }

        String customExt = message.getCloudCustomData();
        if (TextUtils.isEmpty(customExt)) return null;

        BaseChatMessage cloudMessage = null;
        try {
            Gson gson = new Gson();
            HashMap cloudJson = gson.fromJson(customExt, HashMap.class);
            if (cloudJson != null) {
                ReplyPreviewBean replyPreviewBean = null;
                Object replyMessage = cloudJson.get(CUSTOM_KEY_14);
                if (replyMessage instanceof Map) {
                    replyPreviewBean = gson.fromJson(gson.toJson(replyMessage), ReplyPreviewBean.class);
                }
                if (replyPreviewBean != null) {
                    replyPreviewBean.setContentMessageBean(message);
                    if (message.getGroupAtUserList() != null && message.getGroupAtUserList().size() > 0) {
                        cloudMessage = new ReplyMessageItem(message, replyPreviewBean);
                    } else {
                        cloudMessage = new ReplyQuoteItem(message, replyPreviewBean);
                    }
                }
            }
        } catch (JsonSyntaxException e) {
        }
        return cloudMessage;
    }

    private static ProgressUpdateListener listener;

    public static void setListener(ProgressUpdateListener listener) {
        MessageFactory.listener = listener;
    }
}
