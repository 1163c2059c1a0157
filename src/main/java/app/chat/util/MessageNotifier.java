/*
 * Shows a system notification for incoming chat messages while no chat session is active. The
 * instance registers itself as an observer of app.im2.MessageNotifier when it is created, so
 * getInstance must be called before messages are published. update filters by youth mode, mute
 * setting and payload type. processMessage then looks up the conversation asynchronously and
 * checks its receive option and type. showNotification applies the remaining checks and posts one
 * fixed-id notification, which each new message replaces and cancelNotification removes.
 */
package app.chat.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Observable;
import java.util.Observer;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.model.PushData;
import net.melteria.draw.utils.PermissionUtils;

import app.crypto.StringCipher;

import app.database.LocalDataStore;
import app.database.NotificationSettings;


import app.im.GroupHelper;

import app.chat.message.MessageFactory;
import app.chat.message.MessageHolder;

import session.ChatSession;

import app.state.AppState;

public class MessageNotifier implements Observer {
   private static final String TAG = app.chat.util.MessageNotifier.class.getSimpleName();
   private static int notifyCount = 0;
   private static app.chat.util.MessageNotifier instance = null;

   private MessageNotifier() {
      app.im2.MessageNotifier.getInstance().addObserver(this);
   }

   private void showNotification(V2TIMMessage msg) {
      if(!PermissionUtils.areNotificationsEnabled2(DrawApplication.getInstance().getApplicationContext())) {
      } else {
         // Nothing is posted while ChatSession reports an active session, for a message with
         // neither a group id nor a user id, or for a message sent by this account.
         if (msg != null && !ChatSession.getInstance().isActive()) {
            if (!TextUtils.isEmpty(msg.getGroupID()) || !TextUtils.isEmpty(msg.getUserID())) {
               if (!msg.isSelf()) {
                  // Custom messages are never notified. createMessage is called again on the next
                  // line to build the message that is shown.
                  if (MessageFactory.createMessage(msg) instanceof CustomMessage) {
                     return;
                  }
                  BaseChatMessage imMsg = MessageFactory.createMessage(msg);

                  // The title is the sender's display name, and the text is the summary built by
                  // getSummary.
                  String title = BaseChatMessage.getSenderDisplayName(msg);
                  SpannableStringBuilder trimString = imMsg.getSummary(1.0F, true);
                  // wrap the push counters before they reach 100
                  ++LocalDataStore.pushPriority;
                  // Starting from 99, the increment gives 100. That resets both counters to 1 and
                  // then lifts pushPriority to 2.
                  if (LocalDataStore.pushPriority >= 100) {
                     LocalDataStore.pushPriority = 1;
                     LocalDataStore.soundPriority = 1;
                     ++LocalDataStore.pushPriority;
                  }

                  PushData data = new PushData();
                  // The PushData extra with type 100 travels on the intent that MainActivity
                  // receives when the notification is tapped.
                  data.setType(100);
                  Intent intent = new Intent(DrawApplication.getInstance(), MainActivity.class);
                  intent.putExtra(StringCipher.decrypt("OyQ3Oyw5Pjk7JykvNDE1Lw=="), data);
                  // An existing MainActivity is reused rather than stacked.
                  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  // From API 31 on a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
                  // used there in place of FLAG_UPDATE_CURRENT.
                  int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                     flag = PendingIntent.FLAG_IMMUTABLE;
                  }

                  // Request code 0 and the same target activity mean every notification maps to
                  // one PendingIntent, whose intent carries identical extras each time.
                  PendingIntent pIntent = PendingIntent.getActivity(DrawApplication.getInstance(), 0, intent, flag);
                  NotificationManager mNotificationManager = (NotificationManager)DrawApplication.getInstance().getSystemService(StringCipher.decrypt("Hg4aDQcZAggaHQ4e"));
                  NotificationCompat.Builder builder;
                  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     String channelName = StringCipher.decrypt("EwkPCg8VDVs=");
                     String channelDescription = StringCipher.decrypt("EwkPCg8VDVs=");
                     NotificationChannel channel = null;
                     String channelId = StringCipher.decrypt("Qg==");
                     // The channel is looked up first so that it is created only once; later calls
                     // reuse it with its original settings, since Android keeps a channel's
                     // importance fixed after creation.
                     channel = mNotificationManager.getNotificationChannel(channelId);
                     if (channel == null) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        channel = new NotificationChannel(channelId, channelName, importance);
                        channel.setDescription(channelDescription);
                        channel.enableVibration(true);
                        channel.setShowBadge(true);
                        channel.enableLights(true);
                        // -65536 is 0xFFFF0000, opaque red.
                        channel.setLightColor(-65536);
                        mNotificationManager.createNotificationChannel(channel);
                     }

                     builder = new NotificationCompat.Builder(DrawApplication.getInstance(), channelId);
                  } else {
                     // Channels do not exist before Android O, so this builder is made without a
                     // channel id.
                     builder = new NotificationCompat.Builder(DrawApplication.getInstance());
                  }

                  // DEFAULT_ALL is sound, vibration and lights. Because the id
                  // stays fixed, setOnlyAlertOnce makes updates to a notification that is still
                  // shown arrive silently.
                  builder.setContentTitle(title).setContentText(trimString).setContentIntent(pIntent).setTicker(title + StringCipher.decrypt("Sg==") + trimString).setWhen(System.currentTimeMillis()).setDefaults(NotificationCompat.DEFAULT_ALL).setOnlyAlertOnce(true).setSmallIcon(R.mipmap.ic_launcher).setOngoing(true);
                  Notification notification = builder.build();
                  // Tapping the notification dismisses it even though
                  // it was marked ongoing.
                  notification.flags |= Notification.FLAG_AUTO_CANCEL;
                  // The fixed id 666 makes each new notification replace the previous one, and
                  // cancelNotification cancels the same id.
                  mNotificationManager.notify(666, notification);
               }
            }
         }
      }
   }

   /**
    * Only unread messages go on. A conversation id is built only when exactly one of the group id
    * and the user id is set; otherwise the message is dropped.
    */
   private void processMessage(V2TIMMessage msg) {
      if(!msg.isRead()) {
         String conversationId = null;
         if (!TextUtils.isEmpty(msg.getGroupID()) && TextUtils.isEmpty(msg.getUserID())) {
            conversationId = IMConversationManager.getInstance().toGroupConvId(msg.getGroupID());
         } else if (TextUtils.isEmpty(msg.getGroupID()) && !TextUtils.isEmpty(msg.getUserID())) {
            conversationId = IMConversationManager.getInstance().toC2CConvId(msg.getUserID());
         }

         if(conversationId != null) {
            // The lookup is asynchronous. An error or a null conversation is ignored, so no
            // notification is shown.
            V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
               public void onSuccess(V2TIMConversation v2TIMConversation) {
                  if(v2TIMConversation == null) {
                  } else {
                     // only notify for conversations that receive messages normally
                     if(v2TIMConversation.getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_MESSAGE) {
                        if(v2TIMConversation.getType() == V2TIMConversation.V2TIM_C2C) {
                           MessageNotifier.this.showNotification(msg);
                        } else if(v2TIMConversation.getType() == V2TIMConversation.V2TIM_GROUP && GroupHelper.GroupConfig.keyThird.equals(v2TIMConversation.getGroupType())) {
                           MessageNotifier.this.showNotification(msg);
                        }
                     }
                  }
               }

               public void onError(int code, String desc) {
               }
            });
         }
      }
   }

   /**
    * Double-checked creation; the first call also registers the observer through the constructor.
    */
   public static app.chat.util.MessageNotifier getInstance() {
      if(app.chat.util.MessageNotifier.instance == null) {
         synchronized(app.chat.util.MessageNotifier.class) {
            if(app.chat.util.MessageNotifier.instance == null) {
               app.chat.util.MessageNotifier.instance = new app.chat.util.MessageNotifier();
            }
         }
      }

      return app.chat.util.MessageNotifier.instance;
   }

   public void cancelNotification() {
      NotificationManager mNotificationManager = (NotificationManager)DrawApplication.getInstance().getSystemService(StringCipher.decrypt("Hg4aDQcZAggaHQ4e"));
      mNotificationManager.cancel(666);
   }

   /**
    * Called by the observed app.im2.MessageNotifier. data may be a raw V2TIMMessage or a
    * MessageHolder wrapping one; any other payload is ignored.
    */
   public void update(Observable observable, Object data) {
      // Any exception from the checks or from processing is swallowed by the empty catch, so a
      // failure on one message never reaches the observable.
      try {
         if(AppState.currentUser.checkYouthClosed()) {
            if (!NotificationSettings.isMuted()) {
               if (observable instanceof app.im2.MessageNotifier) {
                  if (data instanceof V2TIMMessage) {
                     V2TIMMessage msg = (V2TIMMessage) data;
                     this.processMessage(msg);
                  } else if (data instanceof MessageHolder) {
                     MessageHolder message = (MessageHolder) data;
                     V2TIMMessage msg = message.getMessage();
                     this.processMessage(msg);
                  }

               }
            }
         }
      } catch (Exception e) {
      }

   }
}
