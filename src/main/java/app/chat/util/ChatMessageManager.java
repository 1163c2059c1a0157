/*
 * Wraps the IM SDK's message and conversation managers for sending, looking up, paging and
 * inserting messages and for clearing unread counts. Most methods build the SDK request and then
 * forward onSuccess and onError to the caller's callback, which may be null and is then skipped. A
 * groupSend flag, or which id is non-empty, chooses between a single-chat and a group target.
 * Access goes through a lazily created, double-checked singleton that holds no state of its own.
 */
package app.chat.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import app.log.Logger;

import app.crypto.StringCipher;

import app.database.LocalDataStore;

public class ChatMessageManager {
   /**
    * volatile lets the double-checked lock in getInstance publish a fully built instance to other
    * threads.
    */
   private static volatile app.chat.util.ChatMessageManager instance;

   private ChatMessageManager() {
   }

   public static app.chat.util.ChatMessageManager getInstance() {
      if(instance == null) {
         synchronized(app.chat.util.ChatMessageManager.class) {
            if(instance == null) {
               instance = new app.chat.util.ChatMessageManager();
            }
         }
      }

      return instance;
   }

   /**
    * Sends at priority 0 by delegating to sendMessageWithPush, so these messages carry the same
    * offline push info.
    */
   public void sendMessage2(V2TIMMessage message, boolean groupSend, String userId, String groupId, boolean onlineUserOnly, final V2TIMSendCallback<V2TIMMessage> callback) {
      this.sendMessageWithPush(message, groupSend, userId, groupId, 0, onlineUserOnly, callback);
   }

   public void findMessages2(List<String> messageIdList, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
      V2TIMManager.getMessageManager().findMessages(messageIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
         public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
            if(callback != null) {
               callback.onSuccess(v2TIMMessages);
            }

         }

         public void onError(int code, String desc) {
            if(callback != null) {
               callback.onError(code, desc);
            }

         }
      });
   }

   public void getGroupHistory(String groupid, long lastMsgSeq, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
      V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
      // Gets exactly one message relative to lastMsgSeq.
      option.setCount(1);
      option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
      option.setLastMsgSeq(lastMsgSeq);
      option.setGroupID(groupid);
      V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
         public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
            if(callback != null) {
               callback.onSuccess(v2TIMMessages);
            }

         }

         public void onError(int code, String desc) {
            if(callback != null) {
               callback.onError(code, desc);
            }

         }
      });
   }

   /**
    * Stores the message in local storage under the given single-chat peer and sender, without
    * sending it.
    */
   public void insertC2CMessage(V2TIMMessage message, String sender, String userId, final V2TIMValueCallback<V2TIMMessage> callback) {
      V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, sender, userId, new V2TIMValueCallback<V2TIMMessage>() {
         public void onSuccess(V2TIMMessage v2TIMMessage) {
            if(callback != null) {
               callback.onSuccess(v2TIMMessage);
            }

         }

         public void onError(int code, String desc) {
            if(callback != null) {
               callback.onError(code, desc);
            }

         }
      });
   }

   /**
    * The callback goes straight to the SDK, with no null check here. An empty conversation id with
    * a zero timestamp and a zero sequence asks the SDK to clear unread counts in all
    * conversations.
    */
   public void clearAllUnread(V2TIMCallback callback) {
      V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("", 0L, 0L, callback);
   }

   /**
    * Pages the history of one conversation. id is a group id when groupSend is true and a user id
    * otherwise, and lastMsg is the anchor from which count messages are read in the chosen
    * direction.
    */
   public void getHistoryMessages(String id, boolean groupSend, int count, V2TIMMessage lastMsg, int getType, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
      Logger.log(StringCipher.decrypt("CAgA"),  StringCipher.decrypt("PQQdFwAXBDwaHQ0DUFANAQUFOAgaGhsTCT0VEh0FBhUtAB0A"));
      V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
      option.setCount(count);
      // Maps caller type 0 to V2TIM_GET_CLOUD_OLDER_MSG and 1 to V2TIM_GET_CLOUD_NEWER_MSG; any
      // other value keeps the option's default.
      if(getType == 0) {
         option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
      } else if(getType == 1) {
         option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG);
      }

      option.setLastMsg(lastMsg);
      if(groupSend) {
         option.setGroupID(id);
      } else {
         option.setUserID(id);
      }

      V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
         public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
            if(callback != null) {
               callback.onSuccess(v2TIMMessages);
            }

         }

         public void onError(int code, String desc) {
            if(callback != null) {
               callback.onError(code, desc);
            }

         }
      });
   }

   /**
    * Each non-empty id clears its own conversation. When both ids are given, the SDK is called
    * twice with the same callback, which can then run twice. When both are empty, nothing is
    * called and the callback never runs.
    */
   public void clearUnread(String userId, String groupId, final V2TIMCallback callback) {
      if(!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(groupId)) {
         if(!TextUtils.isEmpty(userId)) {
            // IMConversationManager turns the user id into the C2C conversation id form that the
            // conversation API takes; the group branch uses the group form.
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(IMConversationManager.getInstance().toC2CConvId(userId), 0L, 0L, callback);
         }

         if(!TextUtils.isEmpty(groupId)) {
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(IMConversationManager.getInstance().toGroupConvId(groupId), 0L, 0L, callback);
         }

      }
   }

   /**
    * Sends a message with offline push info to either a user or a group. The SDK takes one
    * receiver, so the unused id is passed as null according to groupSend.
    */
   public void sendMessageWithPush(V2TIMMessage message, boolean groupSend, String userId, String groupId, int priority, boolean onlineUserOnly, final V2TIMSendCallback<V2TIMMessage> callback) {
      V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
      // Gson serializes the decoded string as a JSON string literal, quotes included, and its
      // bytes become the push extension payload.
      info.setExt((new Gson().toJson(StringCipher.decrypt("luPGgv35hdHukvzRlubRiNLpluDG"))).getBytes());
      // The channel id is read from LocalDataStore.channelId at send time, so a later change
      // applies to the next send.
      info.setAndroidOPPOChannelID(LocalDataStore.channelId);
      V2TIMManager.getMessageManager().sendMessage(message, groupSend?null:userId, groupSend?groupId:null, priority, onlineUserOnly, info, new V2TIMSendCallback<V2TIMMessage>() {
         // Upload progress is ignored; only the final result is forwarded.
         public void onProgress(int progress) {
         }

         public void onSuccess(V2TIMMessage v2TIMMessage) {
            if(callback != null) {
               callback.onSuccess(v2TIMMessage);
            }

         }

         public void onError(int code, String desc) {
            if(callback != null) {
               callback.onError(code, desc);
            }

         }
      });
   }
}
