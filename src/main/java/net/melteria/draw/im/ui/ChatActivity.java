package net.melteria.draw.im.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.group.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.BonusSendActivity;
import net.melteria.draw.activities.ChooseBrushActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.activities.LocalImageActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.comment.CommentFaceLoader;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.BonusMessage;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.EmojiMessage;
import net.melteria.draw.im.model.FileMessage;
import net.melteria.draw.im.model.ImageMessageItem;
import net.melteria.draw.im.model.LeaveMessageItem;
import net.melteria.draw.im.model.ProductLeaveMessage;
import net.melteria.draw.im.model.ReplyMessageItem;
import net.melteria.draw.im.model.ReplyQuoteItem;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.model.TextMessageItem;
import net.melteria.draw.im.model.UnknownMessage;
import net.melteria.draw.im.model.VoiceMessage;
import net.melteria.draw.im.ui.group.manager.C2cChatSettingActivity;
import net.melteria.draw.im.ui.group.manager.GroupSettingActivity;
import net.melteria.draw.im.view.ChatInput;
import net.melteria.draw.im.view.VoiceSendingView;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.im.view.face.EmojiCategory;
import net.melteria.draw.im.view.face.EmojiManager;
import net.melteria.draw.model.CustomKPSwitchConflictModel;
import net.melteria.draw.model.LocalLeaveMessageData;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.RevokeMsgModel;
import net.melteria.draw.model.SendDraftBrushOpenModel;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.UserRiskTipsResult;
import net.melteria.draw.net.bean.BonusExtra;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ImageUtils2;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;
import net.melteria.draw.view.AtMemberBgView;
import net.melteria.draw.view.ChatAtEditText;
import net.melteria.draw.view.ContextMenuRecyclerView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.TopBar;

import app.log.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.util.BitmapUtils;
import app.util.FileUtils2;
import app.util.FolderManager;

import app.state.AppConstants;
import app.state.AppState;
import app.state.ResourceKeys;

import app.conversation.ChatMessagePresenter;

import app.im.ImGroupHelper;
import app.im.ImInfoManager;

import app.im.listener.ResultCallback;

import app.im.callback.ChatView;

import app.chat.message.BonusMessageManager;
import app.chat.message.BrushOpenMessage;
import net.melteria.draw.im.ui.ChatTarget;
import app.chat.message.MessageFactory;

import app.chat.util.AudioPlayer;
import app.chat.util.ChatMessageManager;
import app.chat.util.EmojiStore;
import app.chat.util.VoiceRecorder;

import app.callback.ProgressUpdateListener;
import app.callback.VoidResultListener;

import app.database.ApiClient;

import app.event.BoolText;
import app.event.BonusHolder;
import app.event.FlaggedText;
import app.event.ImMessageEntry;
import app.event.LogoutEvent;
import app.event.SharePayload;
import app.event.StringList;
import app.event.TextBox2;
import app.event.TextFlag;

import app.config2.ErrorCodes;

import app.gif.GifUtils;

import app.api.GroupApi;
import app.api.UserApi;

import app.crypto.StringCipher;

import app.im2.MessageNotifier;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import imagecheck.ImageChecker;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.event.EventDispatcher;
import session.ChatSession;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class ChatActivity extends BaseActivity
    implements ChatView, ImInfoManager.RefreshListener, EasyPermissions.PermissionCallbacks,
    ResultCallback, ProgressUpdateListener {
  private final List<BaseChatMessage> msgList = new ArrayList<>();
  private boolean isForResult = false;
  private final VoiceRecorder voiceRecorder = new VoiceRecorder();
  private View voiceSendingLayout;
  private VoiceSendingView voiceSendingView;
  private ChatInput chatInput;
  private ContextMenuRecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;
  private LinearLayoutManager layoutManager;

  private String chatId;
  private int chatType = 1;
  private TopBar topBar;
  private final Handler uiHandler = new Handler();
  private boolean needScrollToTarget = false;
  private int scrollOffset;
  private boolean scrollToBottomOnLoad = false;
  private int scrollTargetPosition;

  ChatMessagePresenter chatManager;
  private ChatAdapter chatAdapter;

  private boolean keyboardShowing;

  private LoginUser toUser;
  private WalletPayHelper walletHelper;
  private int pendingImageIndex = 0;
  private boolean sendingImages = false;
  private final ArrayList<View> tabViews = new ArrayList<>();
  private final ArrayList<String> pendingImagePaths = new ArrayList<>();
  private boolean isOriginalImage = false;
  private boolean finished = false;
  private int unreadCount = 0;
  private BaseChatMessage pendingMsg = null;
  private TextView newMsgCountView;
  private ChatTarget chatTarget;
  private boolean riskTipsLoaded = false;
  private RiskTipsView riskTipsView;
  private boolean sendingFlag;
  private boolean imageCompressed;
  private CustomKPSwitchConflictModel kpSwitchModel;
  public int msgSource = 1;
  private long lastLeaveTime = -1;
  private BonusMessageManager bonusManager;
  private Handler handler =
      new Handler(
          new Handler.Callback() {
            @Override public boolean handleMessage(@NonNull Message msg) {
              if (msg.what == 800) {
                if (chatType == 1 && !riskTipsLoaded) {
                  loadRiskTips();
                }
              }
              return true;
            }
          });
  //群成员信息
  private final List<V2TIMGroupMemberFullInfo> groupMembers = new ArrayList<>();
  private AtMemberBgView atMemberBgView;
  private ShadowLayout jumpMessageLayout;
  private boolean jumpAtShowing;
  private TextView jumpMessageContent;
  private LinearLayout jumpBgView;
  private ImageView arrowIcon;
  public static ArrayList<String> revokedMsgIds = new ArrayList<>();//已撤回消息的id列表

  private final ImagePickerHelper photoPicker = new ImagePickerHelper();

  private boolean atJumpPending;
  private boolean jumpDisplayed;
  private boolean finishOnDenied;
  private boolean tipsToastAllowed;

  @Override protected void setActiContentView() {
    setContentView(R.layout.activity_chat);
    EventDispatcher.getDefault().register(this);
  }

  private boolean isSelfInMembers() {
    final String selfId = String.valueOf(AppState.currentUser.getId());
    for (V2TIMGroupMemberFullInfo member : groupMembers) {
      if (member != null && selfId.equals(member.getUserID())) {
        return true;
      }
    }
    // 兜底使用群主判定
    return chatTarget != null
        && selfId.equals(chatTarget.getOwner());
  }

  private void loadRiskTips() {
    if (riskTipsLoaded) return;
    if (TextUtils.isEmpty(chatId)) return;
    ApiClient.getInstance()
        .create(UserApi.class)
        .getRiskTips(chatId)
        .enqueue(
            new ApiCallback<UserRiskTipsResult>() {
              @Override
              public void onFailure(ApiCall<UserRiskTipsResult> call, Throwable t) {
                riskTipsView.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(800, 10000);
              }

              @Override
              public void onResponse(
                  ApiCall<UserRiskTipsResult> call, Response<UserRiskTipsResult> response) {
                if (isDestroyed() || isFinishing()) return;
                riskTipsLoaded = true;
                if (response.body() == null) return;
                UserRiskTipsResult result = response.body();
                if (result.getData() == null) return;
                UserRiskTipsResult.UserRiskTipsModel model = result.getData();
                ArrayList<TipsModel> normals = model.getTips();
                if (model.isAllowChat()) {
                  if (normals != null && normals.size() > 0) {
                    ArrayList<TipsModel> shown = new ArrayList<>();
                    for (TipsModel t : normals) {
                      if (t.getType() == 1) {
                        shown.add(t);
                        break;
                      }
                    }
                    riskTipsView
                        .setCorner(0)
                        .setShowFirstSpaceView(false)
                        .setDatas(shown, chatId);
                    if (shown.size() > 0) {
                      riskTipsView.setVisibility(View.VISIBLE);
                    } else {
                      riskTipsView.setVisibility(View.GONE);
                    }
                  } else {
                    riskTipsView.setVisibility(View.GONE);
                  }
                } else if (!finishOnDenied) {
                  String tips =
                      StringCipher.decrypt(
                          "");
                  if (tipsToastAllowed) {
                    chatInput.setCantChatTips(tips);
                    if (kpSwitchModel != null) {
                      kpSwitchModel.setCanClick(true);
                      kpSwitchModel.setToastTips(tips);
                    }
                  } else {
                    ToastHelper.show(tips);
                    finish();
                  }
                }
              }
            });
  }

  private boolean isChatNotReady() {
    if (chatManager == null || chatInput == null) {
      ToastHelper.show(
          StringCipher.decrypt(
              ""));
      return true;
    } else {
      return false;
    }
  }

  // 单聊时检测已发送的图片，全部发送完后上报
  final void checkSentImage(final String path) {
    if (chatManager.getConversation2().getType() == V2TIMConversation.V2TIM_C2C) {
      if (!imageCompressed) {
        BackgroundExecutor.instance.execute(
            new Runnable() {
              @Override public void run() {
                try {
                  ImageChecker.check(
                      Integer.parseInt(chatManager.getUserId()),
                      BitmapUtils.decodeSampledFile(path, 1080, 1080),
                      new ImageChecker.CheckCallback() {
                        @Override public void onChecked(int code, boolean flagged) {
                          imageCompressed = flagged;
                          if (imageCompressed) {
                            uiHandler.post(
                                new Runnable() {
                                  @Override public void run() {
                                    if (!isDestroyed()
                                        && !isFinishing()
                                        && pendingImageIndex >= pendingImagePaths.size()) {
                                      pendingImageIndex = 0;
                                      pendingImagePaths.clear();
                                      reportChatRead();
                                    }
                                  }
                                });
                          }
                        }
                      });
                } catch (Exception e) {
                }
              }
            });
      } else if (pendingImageIndex >= pendingImagePaths.size()) {
        pendingImageIndex = 0;
        pendingImagePaths.clear();
        reportChatRead();
      }
    }
  }

  private String compressImageIfNeeded(String path, boolean original, int width, int height) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String newPath =
          FileHelper.getTempDir()
              + File.separator
              + System.currentTimeMillis()
              + StringCipher.decrypt("");
      int maxPixels = original ? 6250000 : 3686400;
      int target = width * height;
      if (target > maxPixels) {
        float scale = (float) Math.sqrt((maxPixels * 1.0f) / target);
        width = (int) (width * scale);
        height = (int) (height * scale);
      }
      Bitmap bitmap = BitmapUtils.decodeSampledFile(path, width, height);
      if (BitmapUtils.saveBitmapToPath(
          bitmap,
          newPath,
          Bitmap.CompressFormat.PNG)) {
        return newPath;
      }
    }
    return path;
  }


  private void parseIntent(Intent intent) {
    chatId = intent.getStringExtra(StringCipher.decrypt(""));
    isForResult = intent.getBooleanExtra(StringCipher.decrypt(""), false);
    chatType = intent.getIntExtra((StringCipher.decrypt("")), 1);
    finishOnDenied = intent.getBooleanExtra(
        StringCipher.decrypt(""), false);
    tipsToastAllowed = intent.getBooleanExtra(
        StringCipher.decrypt(""), false);

    topBar.setRightIconDrawable(R.mipmap.more);
    topBar.getImageView_right().setVisibility(View.VISIBLE);
    topBar.setRightIconClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {

            if (AppConstants.imMessageList == null) {
              AppConstants.imMessageList = new ArrayList<>();
            }
            AppConstants.imMessageList.clear();
            if (msgList.size() < 300) {
              AppConstants.imMessageList.addAll(msgList);
            } else {
              AppConstants.imMessageList.addAll(msgList.subList(0, 300));
            }
            if (chatType == 2) {
              GroupSettingActivity.start(
                  mActivity, chatId, 700);
            } else {
              if (chatTarget != null
                  && !TextUtils.isEmpty(chatTarget.getName())
                  && !TextUtils.isEmpty(chatTarget.getFaceUrl())) {
                C2cChatSettingActivity.start(
                    mActivity,
                    chatId,
                    chatTarget.getName(),
                    chatTarget.getFaceUrl(), 700);
              }
            }
          }
        });

    loadChatInfo(chatType);
  }

  private void loadChatInfo(int chatType) {
    if (chatType == 1) {
      handler.sendEmptyMessage(800);
      ImInfoManager.getInstance()
          .fetchUserInfo(
              chatId,
              new ImInfoManager.UserInfoCallback() {
                @Override public void onSuccess(List<V2TIMUserFullInfo> stringObjectMap) {
                  if (stringObjectMap != null && stringObjectMap.size() > 0) {
                    V2TIMUserFullInfo user = stringObjectMap.get(0);
                    if (user != null) {
                      chatTarget =
                          new ChatTarget(
                              user.getFaceUrl(),
                              user.getNickName(),
                              user.getNickName(),
                              user.getFaceUrl(),
                              null,
                              false,
                              GroupMemberInfo.MEMBER_ROLE_MEMBER);
                      initChatManager();
                      if (chatInput != null) {
                        chatInput.setAllMuted(false);
                      }
                    }
                  }
                }

                @Override public void onError(final int code, final String desc) {
                }
              });
    } else if (chatType == 2) {
      topBar.getImageView_right().setVisibility(View.GONE);

      final String key = StringCipher.decrypt("");
      ImGroupHelper.getInstance()
          .getGroupAttributes(
              chatId,
              key,
              new V2TIMValueCallback<Map<String, String>>() {
                @Override public void onError(final int code, final String desc) {
                }

                @Override public void onSuccess(Map<String, String> stringStringMap) {
                  int type = 1;
                  if (stringStringMap != null && stringStringMap.containsKey(key)) {
                    String app = stringStringMap.get(key);
                    if (!TextUtils.isEmpty(app)) {
                      if (StringCipher.decrypt("").equals(app)) {
                        type = 0;
                      }
                    }
                  }
                  if (isDestroyed()
                      || isFinishing()
                      || topBar == null
                      || topBar.getImageView_right() == null) {
                    return;
                  }
                  topBar.getImageView_right().setVisibility(type == 0 ? View.GONE : View.VISIBLE);
                }
              });

      // 加载完群信息后，再加载群成员信息
      final Runnable loadGroupInfo =
          new Runnable() {
            @Override public void run() {
              ImInfoManager.getInstance()
                  .fetchGroupInfo(
                      chatId,
                      new ImInfoManager.GroupInfoCallback() {
                        @Override
                        public void onResult(
                            List<V2TIMGroupInfoResult> groupInfoResult,
                            int errorCode,
                            String errorMsg) {
                          if (groupInfoResult != null && groupInfoResult.size() > 0) {
                            V2TIMGroupInfoResult group = groupInfoResult.get(0);
                            if (group != null && group.getGroupInfo() != null) {
                              V2TIMGroupInfo info = group.getGroupInfo();
                              String title =
                                  info.getGroupName()
                                      + StringCipher.decrypt("")
                                      + info.getMemberCount()
                                      + StringCipher.decrypt("");
                              chatTarget =
                                  new ChatTarget(
                                      info.getFaceUrl(),
                                      title,
                                      title,
                                      info.getFaceUrl(),
                                      info.getOwner(),
                                      info.isAllMuted(),
                                      info.getRole());
                            }
                            initChatManager();
                            boolean muted =
                                null != chatTarget
                                    && chatTarget.getRole()
                                    == GroupMemberInfo.MEMBER_ROLE_MEMBER
                                    && chatTarget.isAllMuted();
                            if (chatInput != null) {
                              chatInput.setAllMuted(muted);
                            }
                            if (kpSwitchModel != null) {
                              kpSwitchModel.setCanClick(!muted);
                            }
                            if (!TextUtils.isEmpty(errorMsg)) {
                              ToastHelper.showWithType(
                                  errorCode + StringCipher.decrypt("") + errorMsg,
                                  ToastHelper.ToastType.ERROR);
                            }
                          }
                        }
                      });
              loadGroupMembers(0);
            }
          };

      // 特定错误码时清理会话并退出页面
      ImGroupHelper.getInstance()
          .getGroupMembers(
              chatId,
              V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN,
              0,
              new ImGroupHelper.MemberListCallback() {
                @Override public void onError(int code, String desc) {
                  if (code == 10010 || code == 10015) {
                    ChatMessageManager.getInstance().clearUnread(null, chatId, null);
                    EventDispatcher.getDefault().post(new TextFlag(chatId, true));
                    finish();
                  } else {
                    loadGroupInfo.run();
                  }
                }

                @Override public void onSuccess(
                    long nextSeq, List<V2TIMGroupMemberFullInfo> members) {
                  loadGroupInfo.run();
                }
              });
    }
  }

  private void loadGroupMembers(final long nextSeq) {
    // 首次加载时先清空群成员缓存
    if (nextSeq == 0) {
      groupMembers.clear();
    }
    ImGroupHelper.getInstance()
        .getGroupMembers(
            chatId,
            V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN,
            nextSeq,
            new ImGroupHelper.MemberListCallback() {
              @Override public void onError(int code, String desc) {
              }

              @Override public void onSuccess(long nextSeq, List<V2TIMGroupMemberFullInfo> members) {
                groupMembers.addAll(members);
                if (nextSeq != 0) {
                  loadGroupMembers(nextSeq);
                }
              }
            });
  }

  private void initChatManager() {
    if (chatTarget == null) {
      finish();
      return;
    }
    if (chatManager != null) {
      chatManager.onPause();
    }

    // Init chat manager
    chatManager =
        new ChatMessagePresenter(
            this,
            this,
            chatId,
            chatType,
            new V2TIMCallback() {
              @Override public void onSuccess() {
                chatManager.markConversationRead();
                bonusManager = new BonusMessageManager(mActivity);
                msgList.clear();
                refreshMessageList();
                if (chatType == 1 || chatType == 2) {
                  titleRefresher.run();
                }
                chatManager.onResume();
              }

              @Override public void onError(int code, String desc) {
                ToastHelper.show(
                    StringCipher.decrypt("")
                        + code
                        + StringCipher.decrypt("")
                        + desc);
                finish();
              }
            });
  }

  private void refreshMessageList() {
    listRefresher.run();
  }

  public static void startChat(Context ctx, String id, int chatType, boolean isGroup) {
    final Intent intent = new Intent(ctx, ChatActivity.class);
    intent.putExtra(StringCipher.decrypt(""), id);
    intent.putExtra(StringCipher.decrypt(""), chatType);
    intent.putExtra(StringCipher.decrypt(""), false);
    intent.putExtra(StringCipher.decrypt(""), isGroup);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    ctx.startActivity(intent);
  }

  public static void startChatForResult(
      Activity activity, String id, int chatType, boolean isGroup, int requestCode) {
    final Intent intent = new Intent(activity, ChatActivity.class);
    intent.putExtra(StringCipher.decrypt(""), id);
    intent.putExtra(StringCipher.decrypt(""), chatType);
    intent.putExtra(StringCipher.decrypt(""), isGroup);
    intent.putExtra(StringCipher.decrypt(""), true);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivityForResult(intent, requestCode);
  }

  private void appendMessages(List<BaseChatMessage> messages, List<V2TIMMessage> messages2) {
    int msgSize = 0;
    int source = 0;
    if (messages != null && messages.size() > 0) {
      msgSize = messages.size();
    } else if (messages2 != null && messages2.size() > 0) {
      source = 1;
      msgSize = messages2.size();
    }

    int suitableMsgSize = 0;
    for (int i = 0; i < msgSize; i++) {
      BaseChatMessage baseChatMessage = null;
      if (source == 0) {
        baseChatMessage = messages.get(i);
      } else {
        baseChatMessage = MessageFactory.createMessage(messages2.get(i));
      }

      if (baseChatMessage == null) {
        continue;
      }

      if (baseChatMessage.message == null) {
        continue;
      }

      boolean isSuitableGroup = chatManager.isSameConversation(baseChatMessage.message);
      boolean isLoadedMsg = false;
      if (source == 0) {
        isLoadedMsg = messages.get(i).getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
      } else {
        isLoadedMsg = messages2.get(i).getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
      }

      if (!isLoadedMsg || !isSuitableGroup) {
        continue;
      }

      if (baseChatMessage instanceof CustomMessage) {
        CustomMessage msg = (CustomMessage) baseChatMessage;
        if (msg.getType() == CustomMessage.Type.TYPING
            || msg.getType() == CustomMessage.Type.TIPS) {
          continue;
        }
      }

      suitableMsgSize++;
      if (i != msgSize - 1) {
        if (source == 0) {
          baseChatMessage.setShowTime(messages.get(i + 1).getMessage());
        } else {
          baseChatMessage.setShowTime(messages2.get(i + 1));
        }

        msgList.add(0, baseChatMessage);
      } else {
        baseChatMessage.setShowTime(null);
        msgList.add(0, baseChatMessage);
      }
    }

    scrollToMsg(Math.max(suitableMsgSize - 1, 0), 0, chatManager.isLocatingMessage());
    bonusManager.loadBonusStatus(
        msgList,
        new BonusMessageManager.SuccessCallback() {
          @Override public void onSuccess() {
            refreshMessageList();
          }
        });
    refreshMessageList();
  }

  private void scrollToPosition(int position, int offset) {
    scrollToMsg(position, offset, false);
  }

  private void scrollToMsg(int position, int offset, boolean isTargetPosition) {
    position = Math.min(position, msgList.size() - 1);
    scrollOffset = offset;
    scrollTargetPosition = position;
    int first = layoutManager.findFirstVisibleItemPosition();
    int last = layoutManager.findLastVisibleItemPosition();
    needScrollToTarget = true;
    scrollToBottomOnLoad = false;
    if (position <= first) {
      if (isTargetPosition) {
        recyclerView.smoothScrollToPosition(position);
      } else {
        recyclerView.scrollToPosition(position);
      }
    } else if (position <= last) {
      int target = position - first;
      final View view = recyclerView.getChildAt(target);
      int y = view.getTop();
      if (isTargetPosition) {
        recyclerView.scrollBy(0, y);
      } else {
        recyclerView.smoothScrollBy(0, y);
      }
    } else {
      if (isTargetPosition) {
        recyclerView.smoothScrollToPosition(position);
      } else {
        recyclerView.scrollToPosition(position);
      }
      scrollToBottomOnLoad = true;
    }
  }

  private boolean isSelfId(String userId) {
    if (TextUtils.isEmpty(userId)) userId = StringCipher.decrypt("");
    if (null != chatTarget && userId.equals(chatTarget.getOwner())) {
      return true;
    } else {
      return false;
    }
  }

  @Override protected void bindListener() {

    refreshLayout.setOnRefreshListener(
        new OnRefreshListener() {
          @Override public void onRefresh(RefreshLayout layout) {
            if (chatManager == null || msgList == null) {
              return;
            }
            V2TIMMessage firstMsg = null;
            if (msgList.size() > 0) {
              firstMsg = msgList.get(0).getMessage();
            }
            final V2TIMMessage firstMessage = firstMsg;
            chatManager.loadHistory(
                firstMsg,
                0,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                  @Override public void onSuccess(List<V2TIMMessage> msgs) {
                    if (isDestroyed() || isFinishing()) {
                      return;
                    }

                    if (refreshLayout != null) {
                      refreshLayout.finishRefresh();
                    }

                    if (null == firstMessage) {
                      refreshAtMessage();
                    }
                  }

                  @Override public void onError(int code, String desc) {
                    if (refreshLayout != null) {
                      refreshLayout.finishRefresh();
                    }

                    if (null == firstMessage) {
                      ToastHelper.show(
                          String.format(
                              ResourceHelper.getString(R.string.load_fail_with_reason),
                              code + StringCipher.decrypt("") + desc));
                    }
                  }
                });
          }
        });

    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
          }

          @Override
          public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (needScrollToTarget) {
              needScrollToTarget = false;

              int index = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
              if (index >= 0 && index < view.getChildCount()) {
                int y = view.getChildAt(index).getTop();

                if (scrollToBottomOnLoad) {
                  view.scrollBy(0, y);
                  scrollToBottomOnLoad = false;
                } else {
                  view.scrollBy(0, y + scrollOffset);
                  scrollOffset = 0;
                }
              }
            }

            if (isAtBottom(view)) {
              unreadCount = 0;
              newMsgCountView.setText(String.valueOf(0));
              newMsgCountView.setVisibility(View.GONE);
            }
          }
        });

    recyclerView.setOnTouchListener(
        (v, event) -> {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PanelSwitchHelper.hidePanelAndKeyboard(chatInput.getPanelRoot());
            selectPanelView(null);
          }
          return false;
        });

    chatInput.setLayoutChangeCallBack(
        new ChatInput.LayoutChangeListener() {
          private int lastTop = -1;

          @Override
          public void onLayoutTopChanged(int top) {
            if (lastTop != -1) {
              final int offset = lastTop - top;
              if (offset > 0) {
                uiHandler.post(
                    () -> {
                      needScrollToTarget = false;
                      recyclerView.scrollBy(0, offset);
                    });
              } else if (offset < 0) {
                needScrollToTarget = false;
                // 滚动期间暂时禁用刷新
                refreshLayout.setEnableRefresh(false);
                recyclerView.scrollBy(0, offset);
                refreshLayout.setEnableRefresh(true);
              }
            }
            lastTop = top;
          }
        });
    newMsgCountView.setOnClickListener(
        v -> {
          scrollToMsg(Math.max(chatAdapter.getItemCount() - 1, 0), 0, true);
        });
    voiceRecorder
        .setListener(
            new VoiceRecorder.RecordListener() {
              @Override public void onTick(int seconds) {
                chatInput.setCountDown(seconds);
              }

              @Override public void onFinished() {
                chatInput.setAutoSendVoice();
                endSendVoice();
              }
            });
    chatInput.setAtUserListener(
        new ChatAtEditText.AtUserListener() {
          @Override public void showUsersView() {
            if (chatManager.getConversation2().getType()
                == V2TIMConversation.V2TIM_GROUP) {
              chatInput.clearAtList();
              atMemberBgView.setVisibility(View.VISIBLE);
              atMemberBgView.show(chatId);
            }
          }

          @Override public void onDeleteReply() {
          }
        });
    chatInput.addOnLayoutChangeListener(
        new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(
              View v,
              int left,
              int top,
              int right,
              int bottom,
              int oldLeft,
              int oldTop,
              int oldRight,
              int oldBottom) {
            if (oldBottom != 0
                && bottom != 0
                && oldBottom != bottom
                && atMemberBgView != null
                && atMemberBgView.getVisibility() == View.VISIBLE) {
              atMemberBgView.notifyAdapter();
            }
          }
        });
    atMemberBgView.setMoveListener(
        new AtMemberBgView.MoveListener() {
          @Override public void onMembersSelected(ArrayList<ChatAtEditText.AtUser> users) {
            if (chatInput != null) {
              chatInput.addAtUsers(users);
            }
          }

          @Override public void onDismiss() {
            atMemberBgView.setVisibility(View.GONE);
          }
        });
  }

  @Override public void cancelSendVoice() {
    if (isChatNotReady()) return;

    voiceSendingView.release();
    voiceSendingLayout.setVisibility(View.GONE);
    voiceRecorder.stopRecording();
    FileUtils2.deleteFile(voiceRecorder.getFilePath());
    ToastHelper.showWithType(
        ResourceHelper.getString(R.string.cancel_send_msg), ToastHelper.ToastType.WARNING);
  }

  @Override public void clearAllMessage() {
    if (isChatNotReady()) return;
    msgList.clear();
    refreshMessageList();
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (chatInput != null) {
        if (chatInput.isHoldVoiceBtn()) {
          return true;
        }
        if (chatInput.getPanelRoot() != null
            && chatInput.getPanelRoot().getVisibility() == View.VISIBLE) {
          PanelSwitchHelper.hidePanelAndKeyboard(chatInput.getPanelRoot());
          selectPanelView(null);
          return true;
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override public void endSendVoice() {
    if (isChatNotReady()) return;

    voiceSendingView.release();
    voiceSendingLayout.setVisibility(View.GONE);
    voiceRecorder.stopRecording();
    if (voiceRecorder.getDuration() < 1) {
      ToastHelper.showWithType(
          ResourceHelper.getString(R.string.chat_audio_too_short), ToastHelper.ToastType.ERROR);
    } else if (voiceRecorder.getDuration() > 62) {
      ToastHelper.showWithType(
          ResourceHelper.getString(R.string.chat_audio_too_long), ToastHelper.ToastType.ERROR);
    } else {
      VoiceMessage msg = new VoiceMessage(voiceRecorder.getDuration(),
          voiceRecorder.getFilePath());
      chatManager.sendMessage(msg);
    }
  }

  @Override public void finish() {
    super.finish();

    handler.removeCallbacksAndMessages(null);

    if (chatManager != null) {
      chatManager.onPause();
    }
    finished = true;

    KeyboardUtil.hideKeyboard(chatInput.getEditText());
  }

  @Override public RecyclerView.Adapter getAdapter() {
    return chatAdapter;
  }

  @Override public List<BaseChatMessage> getMsgList() {
    return msgList;
  }

  @Override protected void initData(Bundle savedInstanceState) {
    walletHelper = new WalletPayHelper(mActivity);
    parseIntent(getIntent());
  }

  private void refreshAtMessage() {
    if (chatManager != null) {
      final List<V2TIMGroupAtInfo> atInfoList = chatManager.getGroupAtInfoList();
      if (atInfoList != null && atInfoList.size() > 0) {
        final V2TIMGroupAtInfo atInfo = atInfoList.get(0);
        if (atInfo != null) {
          if (atInfo.getAtType() == 0) {
            jumpAtShowing = false;
            hideJumpBar();
          } else {
            jumpAtShowing = true;
            jumpMessageLayout.setVisibility(View.VISIBLE);
            if (atInfo.getAtType() == V2TIMGroupAtInfo.AT_ALL) {
              jumpMessageContent.setText(
                  ResourceHelper.getString(R.string.back_to_atmessage_all));
            } else {
              jumpMessageContent.setText(
                  ResourceHelper.getString(R.string.back_to_atmessage_me));
            }

            jumpMessageLayout.setOnClickListener(
                new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    // 标记正在由点击 atlayout 事件触发跳转消息
                    atJumpPending = true;
                    chatManager.locateMessageBySeq(
                        atInfo.getSeq(),
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                          @Override public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            jumpAtShowing = false;
                            hideJumpBar();
                          }

                          @Override public void onError(int code, String desc) {
                            jumpAtShowing = false;
                            hideJumpBar();
                          }
                        });
                  }
                });
          }
        } else {
          jumpAtShowing = false;
          hideJumpBar();
        }
      } else {
        jumpAtShowing = false;
        hideJumpBar();
      }
    } else {
      jumpAtShowing = false;
      hideJumpBar();
    }
  }

  @Override protected void initView() {
    MessageFactory.setListener(this);
    ImInfoManager.getInstance().addListener(this);

    // Load emoji
    if (EmojiManager.getEmojis().isEmpty()) {
      new Thread(
          new Runnable() {
            @Override public void run() {
              CommentFaceLoader.getInstance().load();
              EmojiManager.loadCategories();
              EmojiManager.loadEmojis();
            }
          })
          .start();
    }
    atMemberBgView = findViewById(R.id.atUserView);
    chatInput = findViewById(R.id.input_panel);
    chatInput.setChatView(this);
    riskTipsView = findViewById(R.id.risk_tips_view);
    recyclerView = findViewById(R.id.list);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(null);
    chatAdapter =
        new ChatAdapter(
            this, R.layout.qq_item_message, msgList, revokedMsgIds, recyclerView);
    chatAdapter.setHasStableIds(true);
    chatAdapter.setBubbleClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (FolderManager.isFastClick(1000)) {
              return;
            }
            BaseChatMessage msg = (BaseChatMessage) v.getTag();
            int status = msg.getMessage().getStatus();
            if (V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC != status
                && V2TIMMessage.V2TIM_MSG_STATUS_SENDING != status //消息已发送成功 || 消息在发送中，点击不发
                && !msg.hideStatus) {
              chatAdapter.removeMessage(msg);
              chatManager.sendMessage(msg);
            }
          }
        });
    chatAdapter.setFileClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (v.getTag() instanceof Integer) {
              boolean hasPid = true;
              if (v.getTag(R.id.product_name_tv) instanceof Boolean) {
                hasPid = (Boolean) v.getTag(R.id.product_name_tv);
              }
              int pid = (Integer) v.getTag();
              if (pid > 0) {
                if (isForResult && hasPid) { // 将PID回传给调用方
                  Intent intent = new Intent();
                  intent.putExtra(
                      StringCipher.decrypt(""), pid);
                  setResult(Activity.RESULT_OK, intent);
                  finish();
                } else {// 打开详情页
                  WebViewActivity.startWithContext(
                      mActivity,
                      "",
                      ResourceKeys.getBasePath() + pid,
                      VerifyLinkSource.DEFAULT);
                }
              }
            }
          }
        });

    chatAdapter.setVoiceClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Object o = v.getTag();
            if (o instanceof LocalLeaveMessageData) {
              LocalLeaveMessageData data = (LocalLeaveMessageData) o;
              if (data != null) {
                resendLeaveMessage(data);
              }
            }
          }
        });

    chatAdapter.setLongClickListener(
        new View.OnLongClickListener() {
          @Override public boolean onLongClick(View v) {
            Object o = v.getTag();
            if (o instanceof BaseChatMessage) {
              BaseChatMessage msg = (BaseChatMessage) o;
              if (msg != null) {
                if (chatInput != null) {
                  ChatAtEditText.AtUser user =
                      new ChatAtEditText.AtUser(
                          msg.getSender(),
                          msg.getNickName2(),
                          ChatAdapter.trimRepeatedSuffix(msg.getMessage().getFaceUrl()));
                  chatInput.addAtUser(user, false);
                }
              }
            }
            return true;
          }
        });

    chatAdapter.setSystemClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Object o = v.getTag();
            chatManager.locateMessage((String) o, null);
          }
        });

    recyclerView.setAdapter(chatAdapter);
    recyclerView.setContextMenuType(1);
    registerForContextMenu(recyclerView);

    topBar = findViewById(R.id.rl_top_content);
    topBar.setNavigationClickListener(null);
    voiceSendingLayout = findViewById(R.id.voice_sending_layout);
    voiceSendingView = findViewById(R.id.voice_sending);

    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setRefreshHeader(new WaterDropHeader(this));
    refreshLayout.setEnableHeaderTranslationContent(false);
    refreshLayout.setDragRate(0.8f);
    refreshLayout.setEnableLoadMore(false);

    chatInput.getPanelRoot().setIgnoreRecommendHeight(false);
    KeyboardUtil.attach(
        this,
        chatInput.getPanelRoot(),
        new KeyboardUtil.OnKeyboardShowingListener() {
          @Override public void onKeyboardShowing(boolean isShowing) {
            keyboardShowing = isShowing;
            if (isShowing) {
              selectPanelView(null);
            }
          }
        });

    kpSwitchModel = new CustomKPSwitchConflictModel(true, null);

    PanelSwitchHelper.bindPanelsWithModel(
        chatInput.getPanelRoot(),
        chatInput.getEditText(),
        new PanelSwitchHelper.OnPanelToggleListener() {
          @Override public void onPanelToggled(View panelView, final boolean visible) {
            walletHelper.loadWalletThen(
                new VoidResultListener() {
                  @Override public void onError() {
                  }

                  @Override public void onResultSuccess() {
                    if (isChatNotReady()) return;

                    if (visible) {
                      chatInput.getEditText().clearFocus();
                      if (panelView.equals(chatInput.getBtnVoice())) {
                        chatInput.readyToSendAudio(ChatActivity.this);
                      }
                      if (panelView.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                      }
                      selectPanelView(panelView);
                    } else {
                      selectPanelView(null);
                    }
                  }
                });
          }
        },
        kpSwitchModel,
        new PanelSwitchHelper.ViewPair(
            chatInput.getMorePanel(), chatInput.getBtnAdd()),
        new PanelSwitchHelper.ViewPair(
            chatInput.getEmojiPanel(), chatInput.getBtnEmotion()),
        new PanelSwitchHelper.ViewPair(
            chatInput.getVoicePanel(), chatInput.getBtnVoice()));
    tabViews.add(chatInput.getBtnAdd());
    tabViews.add(chatInput.getBtnEmotion());
    tabViews.add(chatInput.getBtnVoice());

    mColorful =
        new ThemeSwitcher.ThemeBuilder(ChatActivity.this)
            .build();

    newMsgCountView = findViewById(R.id.textview_newMsg_count);
    newMsgCountView.setBackground(
        DrawableFactory.roundRectDrawable(this, DensityUtil.dpToPx(15.0f)));
    newMsgCountView.setVisibility(View.GONE);

    jumpMessageLayout = findViewById(R.id.jump_message_layout);
    jumpMessageContent = findViewById(R.id.jump_message_content);
    jumpBgView = findViewById(R.id.jump_bg_view);
    arrowIcon = findViewById(R.id.arrow_icon);
    jumpBgView.setBackground(
        DrawableFactory.strokedRoundDrawable(
            ScreenUtils.dpToPx(4.0f),
            Color.TRANSPARENT,
            ScreenUtils.dpToPx(1.0f),
            ThemeUtils.resolveContextAttr(mActivity, R.attr.all_line_gray).data));

    jumpDisplayed = false;
    hideJumpBar();
  }

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    setHasRequestStoragePermission(perms, true);
    String tips = null;
    switch (requestCode) {
      case 11000:
        tips = ResourceHelper.getString(R.string.take_photo_permission_ratinal);
        break;

      case 11001:
        tips = ResourceHelper.getString(R.string.send_image_permission_rational);
        break;

      case 11004:
        tips = ResourceHelper.getString(R.string.send_voice_permission_rational);
        PanelSwitchHelper.hidePanelAndKeyboard(chatInput.getPanelRoot());
        selectPanelView(null);
        break;

      default:
        break;
    }
    if (tips != null) {
      PermissionDialogs.requestPermissions(this, perms, tips);
    }
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
    EventDispatcher.getDefault().post(new StringList(perms));
    switch (requestCode) {
      case 11000:
        chatInput.sendPhoto();
        break;

      case 11001:
        chatInput.sendImage();
        break;

      case 11002:
        chatInput.sendDraft();
        break;

      case 11003:
        chatInput.sendBrush();
        break;

      case 11004:
        chatInput.setVoiceTouchListenr();
        break;

      default:
        break;
    }
  }

  private void selectPanelView(View panelView) {
    for (View view : tabViews) {
      view.setSelected(view.equals(panelView) ? true : false);
    }
  }

  public boolean isKeyboardShowing() {
    return keyboardShowing;
  }

  public void hideJumpBar() {
    jumpMessageLayout.setVisibility(View.GONE);
    if (chatManager != null) {
      chatManager.setLocatingMessage(false);
    }
  }

  public boolean isAtBottom(RecyclerView recyclerView) {
    if (recyclerView == null) {
      return false;
    }
    return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
        >= recyclerView.computeVerticalScrollRange() - DensityUtil.dpToPx(70.0f);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (isChatNotReady()) return;

    if (resultCode == RESULT_OK) {

      if (requestCode == 200) {
        // 是否发送原图
        isOriginalImage = data.getBooleanExtra(StringCipher.decrypt(""), false);
        ArrayList<String> pickedImages =
            data.getStringArrayListExtra(
                StringCipher.decrypt(""));
        int maxImages =
            data.getIntExtra(
                StringCipher.decrypt(""),
                0);

        if (pickedImages != null && pickedImages.size() > 0) {
          if (maxImages > 0 && maxImages > pickedImages.size()) {
            ToastHelper.show(
                StringCipher.decrypt(
                    ""));
          }
          pendingImageIndex = 0;
          pendingImagePaths.clear();
          pendingImagePaths.addAll(pickedImages);

          if (!sendingImages) {
            imageCompressed = false;
            sendingFlag = false;
            if (pendingImagePaths.size() == 1) {
              pendingImageIndex = 1;
              String imgPath = pendingImagePaths.get(0);
              if (!TextUtils.isEmpty(imgPath)) {
                boolean isGif = GifUtils.isGifFile(new File(imgPath));
                sendImageFile(isOriginalImage, imgPath, isGif, null);
              } else {
                ToastHelper.show(
                    StringCipher.decrypt(
                        ""));
              }
              pendingImagePaths.clear();
            } else {
              sendNextPendingImage();
            }
          }
        } else {
          if (maxImages > 0) {
            ToastHelper.show(
                StringCipher.decrypt(
                    ""));
          }
        }
      } else if (requestCode == 500) {
        sendFileDialog(
            data.getStringExtra(StringCipher.decrypt("")),
            StringCipher.decrypt(""));
      } else if (requestCode == 600) {
        sendFileDialog(
            data.getStringExtra(StringCipher.decrypt("")),
            StringCipher.decrypt(""));
      } else if (requestCode == 201) {
        return;
      } else if (requestCode == 700) {
        // 从设置页返回后清空消息列表
        msgList.clear();
        refreshMessageList();
      }
    }

    photoPicker.handleActivityResult(requestCode, resultCode, data);
  }

  @Override public void onAutoRefresh() {
    if (isChatNotReady()) return;

    V2TIMMessage firstMsg = null;
    if (msgList.size() > 0) {
      firstMsg = msgList.get(0).getMessage();
    }
    final V2TIMMessage firstMessage = firstMsg;
    chatManager.loadHistory(
        firstMsg,
        0,
        new V2TIMValueCallback<List<V2TIMMessage>>() {
          @Override public void onSuccess(List<V2TIMMessage> msgs) {
            if (isDestroyed() || isFinishing()) {
              return;
            }

            if (refreshLayout != null) {
              refreshLayout.finishRefresh();
            }

            if (null == firstMessage) {
              refreshAtMessage();
            }
          }

          @Override public void onError(int code, String desc) {
            if (refreshLayout != null) {
              refreshLayout.finishRefresh();
            }

            if (null == firstMessage) {
              ToastHelper.show(
                  String.format(
                      ResourceHelper.getString(R.string.load_fail_with_reason),
                      code + StringCipher.decrypt("") + desc));
            }
          }
        });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBonusMsgEvent(BonusMessage bonus) {
    bonusManager.onBonusClicked(bonus);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBonusOpenEvent(BonusHolder evt) {
    BonusMessage bonusMsg = new BonusMessage(evt.bonus);
    chatManager.sendMessage(bonusMsg);
  }

  @Override public boolean onContextItemSelected(MenuItem item) {
    ContextMenuRecyclerView.RecyclerContextMenuInfo menuInfo =
        (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
    if (menuInfo != null) {
      if (menuInfo.position < msgList.size()) {
        final BaseChatMessage msg = msgList.get(menuInfo.position);
        switch (item.getItemId()) {
          case 1: // Delete local
            new CommonDialog.Builder(this)
                .setMessageGravity(Gravity.CENTER)
                .setMessage(R.string.sure_del_msg)
                .setSureButton(
                    R.string.sure,
                    new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        msg.deleteLocal();
                        msgList.remove(menuInfo.position);
                        refreshMessageList();
                      }
                    })
                .setCancelButton(R.string.cancel, (View.OnClickListener) null)
                .create()
                .show();
            break;

          case 2: // Resend
            msgList.remove(msg);
            refreshMessageList();
            this.chatManager.sendMessage(msg);
            break;

          case 4: // Revoke
            new CommonDialog.Builder(this)
                .setMessageGravity(Gravity.CENTER)
                .setMessage(R.string.sure_revoke_msg)
                .setSureButton(
                    R.string.sure,
                    new View.OnClickListener() {
                      @Override public void onClick(View v) {
                        chatManager.revokeMessage2(msg.getMessage());
                      }
                    })
                .setCancelButton(R.string.cancel, (View.OnClickListener) null)
                .create()
                .show();
            break;

          case 5: // Copy
            SpannableStringBuilder str = new SpannableStringBuilder();
            boolean canCopy = true;
            if (msg instanceof TextMessageContent) {
              str = ((TextMessageContent) msg).buildSpannableFromMessage(this, true);
            } else if (msg instanceof TextMessageItem) {
              str = ((TextMessageItem) msg).buildText(this, true);
            } else if (msg instanceof ReplyQuoteItem) {
              str = ((ReplyQuoteItem) msg).buildContentSpannable(this, true);
            } else if (msg instanceof ReplyMessageItem) {
              str = ((ReplyMessageItem) msg).buildMessageText(this, true);
            } else {
              canCopy = false;
            }
            if (canCopy) {
              ClipboardManager clipboard =
                  (ClipboardManager)
                      getSystemService(StringCipher.decrypt(""));
              ClipData clip =
                  ClipData.newPlainText(
                      StringCipher.decrypt(""), str);
              clipboard.setPrimaryClip(clip);
              ToastHelper.showWithType(
                  getString(R.string.copy_to_clipboard), ToastHelper.ToastType.SUCCESS);
            }
            break;
          case 6: // 添加表情
            if (msg instanceof ImageMessageItem) {
              ImageMessageItem imageMessageItem = (ImageMessageItem) msg;
              List<V2TIMImageElem.V2TIMImage> imageList =
                  imageMessageItem.getMessage().getImageElem().getImageList();

              for (V2TIMImageElem.V2TIMImage image : imageList) {
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                  EmojiStore.saveEmoji(this, image, new EmojiStore.EmojiSaveCallback() {
                    @Override public void onSaved(Emoji emoji) {
                      List<EmojiCategory> categories = EmojiManager.getCategories();
                      for (EmojiCategory emojiCategory : categories) {
                        if (emojiCategory.getId() == 100) {
                          emojiCategory.getEmojis().add(emoji);
                        }
                      }

                      ToastHelper.show(
                          StringCipher.decrypt(
                              ""));
                    }

                    @Override public void onError(String message) {
                      ToastHelper.show(message);
                    }
                  });
                }
              }
            }
            break;
          case 7: // Reply
            if (chatInput != null && msg != null) {
              chatInput.setReplyContent(msg);
              if (!String.valueOf(AppState.currentUser.getId())
                  .equals(msg.getSender())) { // 不能是自己
                ChatAtEditText.AtUser user =
                    new ChatAtEditText.AtUser(
                        msg.getSender(),
                        msg.getNickName2(),
                        ChatAdapter.trimRepeatedSuffix(msg.getMessage().getFaceUrl()));
                chatInput.addAtUser(user, true);
                // 打开键盘
                chatInput.focus();
                uiHandler.postDelayed(
                    new Runnable() {
                      @Override public void run() {
                        PanelSwitchHelper.switchToKeyboard(
                            chatInput.getPanelRoot(), chatInput.getEditText());
                      }
                    },
                    250);
              }
            }
            break;
        }
      }
    }

    return super.onContextItemSelected(item);
  }

  @Override public void onCreateContextMenu(
      ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    Logger.d(StringCipher.decrypt(""),
        StringCipher.decrypt(""));
    ContextMenuRecyclerView.RecyclerContextMenuInfo contextInfo =
        (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
    if (contextInfo != null) {
      if (contextInfo.position < msgList.size()) {
        final BaseChatMessage msg = msgList.get(contextInfo.position);
        if (msg instanceof UnknownMessage) {
          return;
        }
        if (msg instanceof TextMessageContent
            || msg instanceof ReplyQuoteItem
            || msg instanceof TextMessageItem
            || msg instanceof ReplyMessageItem) {
          menu.add(
              Menu.NONE,
              5,
              Menu.NONE,
              getString(R.string.copy));
        }

        boolean isSuitableGroup = true;
        boolean showResendRevoke = true;
        if (msg.isSendFailed()) {
          menu.add(
              Menu.NONE,
              2,
              Menu.NONE,
              getString(R.string.chat_resend));
          showResendRevoke = false;
          isSuitableGroup = false;
        } else {
          if (msg.getMessage().isSelf()) {
            if (msg instanceof BonusMessage) {
              showResendRevoke = false;
            }
          } else {
            if (msg instanceof BonusMessage
                || (!isSelfId(String.valueOf(AppState.currentUser.getId())))
                && (!isSelfInMembers() || isSelfId(msg.getSender()))) {
              showResendRevoke = false;
            }
          }
        }

        if (showResendRevoke) { // 在两分钟内的消息 显示撤回
          final V2TIMMessage v2TIMMessage = msg.getMessage();
          if (v2TIMMessage != null) {
            long timeInterval =
                (System.currentTimeMillis()) / 1000 - v2TIMMessage.getTimestamp();
            if (timeInterval < 120) {
              menu.add(
                  Menu.NONE,
                  4,
                  Menu.NONE,
                  getString(R.string.chat_pullback));
            }
          }
        }
        if (isSuitableGroup) {
          menu.add(
              Menu.NONE,
              7,
              Menu.NONE,
              getString(R.string.chat_reply));
        }
        if (ErrorCodes.enabled && msg instanceof ImageMessageItem) {
          List<V2TIMImageElem.V2TIMImage> imageList =
              msg.getMessage().getImageElem().getImageList();
          for (V2TIMImageElem.V2TIMImage image : imageList) {
            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
              if (image.getWidth() < 300 && image.getHeight() < 300) { // 尺寸小于300时可添加为表情
                menu.add(
                    Menu.NONE,
                    6,
                    Menu.NONE,
                    getString(R.string.chat_save_face));
              }
              break;
            }
          }
        }
        menu.add(
            Menu.NONE,
            1,
            Menu.NONE,
            getString(R.string.delete));
      }
    }
  }

  @Override public void onSendMessageFail(int code, String desc, V2TIMMessage msg) {
    if (isChatNotReady()) return;

    final String id = msg.getMsgID();
    for (BaseChatMessage baseChatMessage : msgList) {
      if (baseChatMessage.getMessage().getMsgID().equals(id)) {
        if (80001 == code) {
          baseChatMessage.setNotice(getString(R.string.chat_content_bad));
          refreshMessageList();
        }
      }
    }
    if (120001 == code) {
      ToastHelper.show(desc);
    } else {
      ToastHelper.show(code + StringCipher.decrypt("") + desc);
    }

    refreshMessageList();
  }

  @Override public void sendBonus() {
    if (isChatNotReady()) return;

    if (chatType == 2) {
      ToastHelper.showResId(R.string.group_not_support_bonus);
    } else {
      try {
        final int toId = Integer.parseInt(chatId);
        final Intent intent = new Intent(this, BonusSendActivity.class);
        intent.putExtra(
            StringCipher.decrypt(""),
            toId);
        if (toUser == null || toUser.getId() != toId) {
          ApiClient.getInstance()
              .create(UserApi.class)
              .getPersonBasic(toId, AppState.currentUser.getId(), 0)
              .enqueue(
                  new ApiCallback<LoginUser>() {
                    @Override
                    public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                      startActivityForResult(intent, 201);
                    }

                    @Override
                    public void onResponse(
                        ApiCall<LoginUser> call, Response<LoginUser> response) {
                      LoginUser u = response.body();
                      if (u != null) {
                        toUser = u;
                        if (toUser.getCanReceiveFunds() == 1) {
                          startActivityForResult(intent, 201);
                        } else {
                          ToastHelper.showResId(R.string.toUser_cant_get_bonus);
                        }
                      } else {
                        startActivityForResult(intent, 201);
                      }
                    }
                  });
        } else {
          // 已拉取过对方用户信息则直接判断
          if (toUser.getCanReceiveFunds() == 1) {
            startActivityForResult(intent, 201);
          } else {
            ToastHelper.showResId(R.string.toUser_cant_get_bonus);
          }
        }
      } catch (NumberFormatException nfe) {
        ToastHelper.show(
            StringCipher.decrypt(
                ""));
        nfe.printStackTrace();
      }
    }
  }

  @Override public void sendBrush() {
    if (isChatNotReady()) return;

    ChooseBrushActivity.startFromChat(this, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void sendBrushDraftOpenMessage(ImMessageEntry evt) {
    if (msgSource != 1) {
      return;
    }

    if (chatManager.getConversation2() == null
        || chatManager.getConversation2().getType() == V2TIMConversation.V2TIM_GROUP) {
      // Ignore group conversation
      return;
    }

    // 去重
    boolean exist = false;
    for (int i = 0; i < msgList.size(); i++) {
      if (!(msgList.get(i) instanceof BrushOpenMessage)) {
        continue;
      }
      BrushOpenMessage brushMsg = (BrushOpenMessage) msgList.get(i);
      SendDraftBrushOpenModel model = brushMsg.draftModel;
      if (model != null && model.getType() == evt.code) {
        if (!TextUtils.isEmpty(model.getName()) && model.getName().equals(evt.text)) {
          exist = true;
          break;
        }
      }
    }
    if (!exist) {
      // 发送打开草稿/画笔消息至对方
      if (evt.message != null) {
        SendDraftBrushOpenModel model = new SendDraftBrushOpenModel();
        model.setName(evt.text);
        model.setType(evt.code);
        model.setSendId(evt.message.getSender());
        model.setSendName(evt.message.getNickName());
        model.setReceiveId(String.valueOf(AppState.currentUser.getId()));
        model.setReceiveName(AppState.currentUser.getNick());

        BrushOpenMessage msg = new BrushOpenMessage(model);
        chatManager.sendMessage(msg);
      }
    }
  }

  @Override public void sendCustomFace(Emoji emoji) {
    if (isChatNotReady()) return;

    EmojiMessage msg = new EmojiMessage(emoji);
    chatManager.sendMessage(msg);
  }

  @Override public void sendDraft() {
    if (isChatNotReady()) return;

    DraftActivity.start(this, 1, 1);
  }

  @Override public void sendImage() {
    if (isChatNotReady()) return;
    Intent intent = new Intent(this, LocalImageActivity.class);
    intent.putExtra(
        StringCipher.decrypt(""),
        2);
    intent.putExtra(StringCipher.decrypt(""), true);
    intent.putExtra(StringCipher.decrypt(""), 9);
    startActivityForResult(intent, 200);
  }

  @Override public void sendPhoto() {
    if (isChatNotReady()) return;

    ImagePickerHelper.CropConfig config = new ImagePickerHelper.CropConfig();
    config.fileName = String.valueOf(System.currentTimeMillis());
    photoPicker.initialize(this, FileHelper.getTempDir(), DeviceUtils.getAppPath(), config);
    photoPicker.setListener(
        new ImagePickerHelper.ImageResultListener() {
          @Override public void onFileCaptured(File photoFile) {
            pendingImagePaths.clear();
            pendingImageIndex = 1;
            imageCompressed = false;
            sendingFlag = false;
            sendImageFile(false, photoFile.getPath(), false, null);
          }

          @Override public void onImageSelected(String imagePath) {
          }
        });
    photoPicker.openCameraForFile();
  }

  @Override public void sendText() {
    walletHelper.loadWalletThen(
        new VoidResultListener() {
          @Override public void onResultSuccess() {
            if (isChatNotReady()) {
              return;
            }
            //准备发送文本消息
            BaseChatMessage msg = null;
            if (chatInput.getReplyPreviewBean() != null) {//消息回复
              if (chatType == 2 //群聊回复消息
                  && chatInput.getAtList() != null
                  && chatInput.getAtList().size() > 0) {
                msg =
                    new ReplyMessageItem(
                        chatInput.getText(),
                        chatInput.getAtList(),
                        chatInput.getReplyPreviewBean());
              } else {
                msg =
                    new ReplyQuoteItem(
                        chatInput.getText(), chatInput.getReplyPreviewBean());
              }
            } else {
              if (chatInput.getAtList() != null && chatInput.getAtList().size() > 0) {
                msg =
                    new TextMessageItem(chatInput.getText(), chatInput.getAtList());
              } else {
                msg = new TextMessageContent(chatInput.getText());
              }
            }
            chatManager.sendMessage(msg);
            chatInput.setText("");
            chatInput.clearAtList();
            chatInput.cleatReply();
          }

          @Override public void onError() {
          }
        });
  }

  @Override public void sending() {
    if (chatType == 1) {
      if (isChatNotReady()) return;

      BaseChatMessage msg = new CustomMessage(CustomMessage.Type.TYPING, null, null);
      chatManager.sendMessageDirect(msg.getMessage());
    }
  }

  @Override public void showDraft(String info) {
    if (isChatNotReady()) return;

    if (!TextUtils.isEmpty(info)) {
      String infoPost = info;
      if (null != chatTarget
          && chatTarget.getRole() == GroupMemberInfo.MEMBER_ROLE_MEMBER
          && chatTarget.isAllMuted()) {
        infoPost = "";
      }
      chatInput.getEditText().setAtText(new SpannableStringBuilder(infoPost));
    }
  }

  @Override public void showMessage(final Object msg) {
    if (isChatNotReady()) return;

    if (msg == null) {
      refreshMessageList(); // UI refresh
    } else {
      BaseChatMessage message = null;
      if (msg instanceof V2TIMMessage) {
        if (chatManager != null && !chatManager.isSameConversation((V2TIMMessage) msg)) {
          return;
        }
        message = MessageFactory.createMessage((V2TIMMessage) msg);
      } else if (msg instanceof BaseChatMessage) {
        message = (BaseChatMessage) msg;
      }

      if (message != null) {
        List<BaseChatMessage> messages = new ArrayList<>();
        messages.add(message);
        boolean isCurrentGroup = false;
        final V2TIMMessage imMsg = message.getMessage();
        // 收到的消息是否是当前会话
        if (imMsg != null) {
          if (chatType == 1) {
            isCurrentGroup =
                !TextUtils.isEmpty(imMsg.getUserID()) && imMsg.getUserID().equals(chatId);
          } else if (chatType == 2) {
            isCurrentGroup =
                !TextUtils.isEmpty(imMsg.getGroupID()) && imMsg.getGroupID().equals(chatId);
          } else {
            isCurrentGroup = true;
          }
        } else {
          isCurrentGroup = true;
        }
        if (!isCurrentGroup) {
          return;
        }
        chatManager.loadMessageDetails(
            messages,
            new V2TIMValueCallback<List<BaseChatMessage>>() {
              @Override public void onSuccess(List<BaseChatMessage> baseChatMessages) {
                if (isDestroyed() || isFinishing()) {
                  return;
                }

                if (null == baseChatMessages || baseChatMessages.size() <= 0) {
                  return;
                }
                BaseChatMessage baseChatMessage = baseChatMessages.get(0);
                if (baseChatMessage instanceof CustomMessage) {
                  CustomMessage cMsg = (CustomMessage) baseChatMessage;

                  String newChatId = "";
                  if (baseChatMessage.getMessage() != null) {
                    newChatId = baseChatMessage.getMessage().getUserID();
                  }
                  if (newChatId != null && newChatId.equals(chatId)) {
                    switch (cMsg.getType()) {
                      case TYPING:
                        topBar.setTitle(getString(R.string.chat_typing));

                        uiHandler.removeCallbacks(titleRefresher);
                        uiHandler.postDelayed(titleRefresher, 2000);
                        break;

                      default:
                        break;
                    }
                  }
                } else {
                  if (msgList.size() == 0) {
                    baseChatMessage.setShowTime(null);
                  } else {
                    baseChatMessage.setShowTime(msgList.get(msgList.size() - 1).getMessage());
                  }
                  msgList.add(baseChatMessage);

                  if (baseChatMessage instanceof BonusMessage) {
                    BonusMessage bonusMsg = (BonusMessage) baseChatMessage;
                    BonusExtra extra = bonusMsg.getBonusExtra();
                    if (extra != null && extra.msgType == 1) {
                      bonusManager.markBonusClaimed(msgList, bonusMsg.getBonusExtra().bonusId);
                    }
                  }

                  if (baseChatMessage.isSelf()) {
                    scrollToPosition(Math.max(chatAdapter.getItemCount() - 1, 0), 0);
                  } else {
                    if (isAtBottom(recyclerView)) {
                      scrollToPosition(Math.max(chatAdapter.getItemCount() - 1, 0), 0);
                    } else {
                      unreadCount++;
                      if (unreadCount <= 99) {
                        newMsgCountView.setText(String.valueOf(unreadCount));
                      } else {
                        newMsgCountView.setText(StringCipher.decrypt(""));
                      }
                      newMsgCountView.setVisibility(View.VISIBLE);
                    }
                  }
                  refreshMessageList();
                }
              }

              @Override public void onError(int code, String desc) {
                ToastHelper.show(desc);
              }
            });
      }
    }
  }

  @Override public void showMessages(
      final List<BaseChatMessage> updateMessage, final V2TIMCallback callback) {
    if (isChatNotReady()) return;

    chatManager.loadMessageDetails(
        updateMessage,
        new V2TIMValueCallback<List<BaseChatMessage>>() {
          @Override public void onSuccess(List<BaseChatMessage> baseChatMessages) {
            appendMessages(baseChatMessages, null);

            if (callback != null) {
              callback.onSuccess();
            }
          }

          @Override public void onError(int code, String desc) {
            ToastHelper.show(desc);
            if (callback != null) {
              callback.onError(code, desc);
            }
          }
        });
  }

  @Override public void showRevokeMessage(String msgId) {
    if (isChatNotReady()) return;

    if (!TextUtils.isEmpty(msgId)) {
      for (BaseChatMessage baseChatMessage : msgList) {
        if (msgId.equals(baseChatMessage.getMessage().getMsgID())) {
          revokedMsgIds.add(msgId);
          refreshMessageList();
        }
      }
    }
  }

  @Override public void startSendVoice() {
    if (isChatNotReady()) return;

    voiceSendingLayout.setVisibility(View.VISIBLE);
    voiceSendingView.showRecording();
    voiceRecorder.startRecording();
  }

  @Override public void showRevokeMessage(RevokeMsgModel data) {
    if (isChatNotReady()) return;
    if (data == null) {
      return;
    }
    if (TextUtils.isEmpty(data.msgID)) {
      return;
    }
    String msgId = data.msgID;
    if (!TextUtils.isEmpty(msgId)) {
      for (BaseChatMessage msg : msgList) {
        if (msgId.equals(msg.getMessage().getMsgID())) {
          msg.setUserFullInfo(data.operateUser);
          revokedMsgIds.add(msgId);
          refreshMessageList();
        }
      }
    }
  }

  @Override public void onRefresh() {
    loadChatInfo(chatType);
    titleRefresher.run();
    refreshMessageList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginOut(LogoutEvent evt) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void quitGroupSuccess(TextBox2 evt) {
    if (!TextUtils.isEmpty(chatId) && chatId.equals(evt.passportID)) {
      finish();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    if (intent.hasExtra(StringCipher.decrypt(""))) {
      String nextChatId = intent.getStringExtra(StringCipher.decrypt(""));
      if (chatId == null || !chatId.equals(nextChatId)) {
        if (kpSwitchModel != null) {
          kpSwitchModel.setCanClick(true);
          kpSwitchModel.setToastTips(null);
        }
        if (chatInput != null) {
          chatInput.setCantChatTips(null);
        }
        // 新会话，允许加载风控条
        riskTipsLoaded = false;
      }
      parseIntent(intent);
    } else {
      if (kpSwitchModel != null) {
        kpSwitchModel.setCanClick(true);
        kpSwitchModel.setToastTips(null);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    ChatSession.getInstance().setActive(true);
  }

  @Override protected void onPause() {
    super.onPause();
    ChatSession.getInstance().setActive(false);
    if (chatManager != null) {
      if (chatInput.getText().length() > 0) {
        chatManager.saveDraft(chatInput.getText());
      } else {
        chatManager.saveDraft(null);
      }

      chatManager.markConversationRead();
      chatManager.setLocatingMessage(false);
    }
    AudioPlayer.getInstance().stop();
  }

  @Override protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    if (imageCompressed) {
      reportChatRead();
    }
    kpSwitchModel = null;
    super.onDestroy();

    ImInfoManager.getInstance().removeListener(this);
    MessageFactory.setListener(null);
    EventDispatcher.getDefault().unregister(this);

    if (!finished) {
      if (chatManager != null) {
        chatManager.onPause();
      }
      finished = true;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDownloadEvent(FlaggedText evt) {
    MessageNotifier.getInstance().notifyMessageChanged(null);
  }

  @Override protected void onStop() {
    super.onStop();
    if (chatManager != null) {
      chatManager.setLocatingMessage(false);
    }
  }

  private void resendLeaveMessage(LocalLeaveMessageData data) {
    if (isChatNotReady()) return;

    ProductLeaveMessage msg = new ProductLeaveMessage(data);
    if (chatManager.getConversation2() != null) {
      chatManager.sendMessageWhenLoggedIn(
          msg,
          new ResultCallback() {
            @Override public void onResult(int code, String desc) {
              ToastHelper.showWithType("2131822376" + desc,
                  ToastHelper.ToastType.ERROR);
            }

            @Override public void onFinish() {
              if (msgList == null || msgList.size() <= 0) {
                return;
              }
              for (int i = 0; i < msgList.size(); i++) {
                BaseChatMessage msg = msgList.get(i);
                if (msg instanceof LeaveMessageItem) {
                  final LeaveMessageItem item = (LeaveMessageItem) msg;
                  if (item.leaveMessageData.getLeaveTime() == (data.getLeaveTime())) {
                    item.deleteLocal();
                    msgList.remove(i);
                    break;
                  }
                }
              }
              refreshMessageList();
            }
          });
    }
  }

  @Override public void onResult(int code, String desc) {
    pendingImageIndex++;
    sendNextPendingImage();
  }

  @Override public void onFinish() {
    pendingImageIndex++;
    sendNextPendingImage();
  }

  private void postImageSend(final boolean original,
      final String filePath, final ResultCallback callback, final boolean onceUrl) {
    Runnable r =
        () -> {
          if (chatManager != null) {
            chatManager.sendImageMessage(original, filePath, callback, onceUrl);
            checkSentImage(filePath);
          }
        };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
    } else {
      runOnUiThread(r);
    }
  }

  @Override public void onProgressUpdate(final int count, long size) {
    if (size > lastLeaveTime) {
      msgSource = count;
    }
    lastLeaveTime = size;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGroupInfoUpdateEvent(SharePayload evt) {
    if (chatType == 2) {
      if (evt.title != null && evt.title.equals(chatId) && chatTarget != null) {
        final String title =
            evt.url + StringCipher.decrypt("") + evt.origin + StringCipher.decrypt("");
        chatTarget.setName(title);
        chatTarget.setRemark(title);
        topBar.setTitle(title);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGroupMuteEvent(BoolText evt) {
    if (chatType == 2) {
      if (evt.text != null && evt.text.equals(chatId)) {
        boolean muteTmp = false;
        if (chatTarget != null) {
          chatTarget.setAllMuted(evt.flag);
          muteTmp =
              chatTarget.getRole() == GroupMemberInfo.MEMBER_ROLE_MEMBER && evt.flag;
        }
        final boolean mute = muteTmp;
        chatInput.setAllMuted(mute);
        if (kpSwitchModel != null) {
          kpSwitchModel.setCanClick(!mute);
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void QuitChatAndDelConversationEvent(TextFlag evt) {
    if (evt.value != null
        && chatManager != null
        && chatManager.getGroupId() != null
        && chatManager.getGroupId().equals(evt.value)) {
      if (chatManager != null) {
        chatManager.onPause();
      }
      ToastHelper.show(
          StringCipher.decrypt(
              ""));
      finish();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    hidePermissionAlert();
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  private void sendImageFile(final boolean originUrl,
      final String fileName, final boolean isGif, final ResultCallback callback) {
    String imagePath = fileName;
    File file = new File(fileName);
    if (file.exists()) {

      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;// 只读边,不读内容
      BitmapFactory.decodeFile(fileName, options);
      if (file.length() == 0 || options.outWidth == 0) {
        ToastHelper.showWithType(
            ResourceHelper.getString(R.string.chat_file_not_exist),
            ToastHelper.ToastType.ERROR);
        if (callback != null) {
          callback.onFinish();
        }
        return;
      }

      if (file.length() > 104857600L) {
        if (callback != null) {
          callback.onFinish();
        }
        ToastHelper.showWithType(
            ResourceHelper.getString(R.string.chat_file_too_large),
            ToastHelper.ToastType.ERROR);
      } else {
        final String imageFilePath =
            FileHelper.getTempDir() + File.separator + System.currentTimeMillis();
        if (!originUrl) {
          if (isGif) {
            showBaseLoadingDialog(false, true, StringCipher.decrypt(""));
            new Thread(
                () -> {
                  try {
                    FileInputStream fis = new FileInputStream(fileName);
                    long totalBytes = fis.available();
                    if (GifUtils.compressGifToFile(
                        fis,
                        totalBytes,
                        10485760L,
                        options.outWidth * options.outHeight, // 宽和高
                        250000L,
                        imageFilePath)) {
                      postImageSend(false, imageFilePath, callback, true);
                    } else {
                      postImageSend(false, fileName, callback, true);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  } finally {
                    runOnUiThread(this::dismissBaseLoadingDialog);
                  }
                })
                .start();
          } else {
            final String mineType = options.outMimeType;
            if (mineType != null
                && (mineType.contains(StringCipher.decrypt(""))
                || mineType.contains(StringCipher.decrypt("")))) {
              imagePath =
                  compressImageIfNeeded(
                      fileName, originUrl, options.outWidth, options.outHeight);
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                  && imagePath.equals(fileName)) {
                ToastHelper.showWithType(
                    ResourceHelper.getString(R.string.unsupported_image_type),
                    ToastHelper.ToastType.ERROR);
                if (callback != null) {
                  callback.onFinish();
                }
                return;
              }
            }
            File compressFile =
                ImageUtils2.compressImageToFile(
                    imagePath, 720f, 1280f, 95, imageFilePath);
            if (compressFile == null) {
              ToastHelper.showWithType(
                  ResourceHelper.getString(R.string.unsupported_image_type),
                  ToastHelper.ToastType.ERROR);
              if (callback != null) {
                callback.onFinish();
              }
              return;
            }

            if (compressFile.length() > 29360128L) {
              ToastHelper.showWithType(
                  ResourceHelper.getString(R.string.chat_image_too_large),
                  ToastHelper.ToastType.ERROR);
              if (callback != null) {
                callback.onFinish();
              }
              return;
            }
            // 发送
            postImageSend(false, compressFile.getAbsolutePath(), callback, false);
          }

          // 删除压缩的临时文件
          if (imagePath.contains(FileHelper.getTempDir())) {
            FileUtils2.deleteFile(imagePath);
          }
        } else {
          // 需要发送原图
          if (StringCipher.decrypt("").equals(options.outMimeType)) {
            File compressFile =
                ImageUtils2.compressImageToFile(
                    fileName, 1080f, 1920f, 100, imageFilePath);
            if (compressFile != null) {
              imagePath = compressFile.getAbsolutePath();
            }
          } else {
            final String mineType = options.outMimeType;
            if (mineType != null
                && (mineType.contains(StringCipher.decrypt(""))
                || mineType.contains(StringCipher.decrypt("")))) {
              imagePath =
                  compressImageIfNeeded(
                      fileName, originUrl, options.outWidth, options.outHeight);
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                  && imagePath.equals(fileName)) {
                ToastHelper.showWithType(
                    ResourceHelper.getString(R.string.unsupported_image_type),
                    ToastHelper.ToastType.ERROR);
                if (callback != null) {
                  callback.onFinish();
                }
                return;
              }
            }
          }

          if (new File(imagePath).length() >= 29360128L) {
            ToastHelper.showWithType(
                ResourceHelper.getString(R.string.chat_image_too_large),
                ToastHelper.ToastType.ERROR);
            if (callback != null) {
              callback.onFinish();
            }
            return;
          }
          postImageSend(true, imagePath, callback, isGif);
        }
      }
    } else {
      if (callback != null) {
        callback.onFinish();
      }
      ToastHelper.showWithType(
          ResourceHelper.getString(R.string.chat_file_not_exist),
          ToastHelper.ToastType.ERROR);
    }
  }

  private void sendNextPendingImage() {
    boolean sendingTmp = false;
    if (pendingImageIndex < pendingImagePaths.size() && !finished) {
      final String path = pendingImagePaths.get(pendingImageIndex);
      if (path != null) {
        sendingTmp = true;
        boolean isGif = GifUtils.isGifFile(new File(path));
        sendImageFile(
            isOriginalImage,
            path,
            isGif,
            ChatActivity.this);
      }
    }
    sendingImages = sendingTmp;
  }

  /*
   * 发送文件
   */
  private void sendFileDialog(final String filePath, final String fileType) {
    if (filePath == null) {
      return;
    }

    File file = new File(filePath);
    if (!file.exists()) {
      ToastHelper.showWithType(
          ResourceHelper.getString(R.string.chat_file_not_exist),
          ToastHelper.ToastType.ERROR);
    } else {
      final long fileSize = file.length();
      if (fileSize > 104857600L) {
        FileUtils2.deleteFile(filePath);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false)
            .setTitle(ResourceHelper.getString(R.string.hint))
            .setMessage(
                String.format(
                    ResourceHelper.getString(R.string.draft_file_too_large),
                    FileHelper.formatFileSize(fileSize)))
            .setMiddleButton(
                ResourceHelper.getString(R.string.ok),
                (View.OnClickListener) null);
        builder.create().show();
      } else {
        View dialogView =
            LayoutInflater.from(ChatActivity.this).inflate(
                R.layout.layout_send_file, null);
        TextView messageTV = dialogView.findViewById(R.id.msg_tv);
        messageTV.setText(
            String.format(
                ResourceHelper.getString(R.string.draft_size_sure_send),
                FileHelper.formatFileSize(file.length())));
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false)
            .setTitle(ResourceHelper.getString(R.string.hint))
            .setMessageView(dialogView)
            .setSureButton(
                ResourceHelper.getString(R.string.sure),
                new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    FileMessage msg = new FileMessage(filePath, fileType);
                    chatManager.sendMessage(msg);
                  }
                })
            .setCancelButton(
                ResourceHelper.getString(R.string.cancel),
                new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    FileUtils2.deleteFile(filePath);
                  }
                });
        builder.create().show();
      }
    }
  }

  private void reportChatRead() {
    if (chatManager != null
        && chatManager.getConversation2() != null
        && chatManager.getConversation2().getType() == V2TIMConversation.V2TIM_C2C
        && !isDestroyed()
        && !isFinishing()
        && !sendingFlag) {
      sendingFlag = true;
      ApiClient.getInstance()
          .create(GroupApi.class)
          .sendRiskWarning(
              AppState.currentUser.getId(), Integer.parseInt(chatManager.getUserId()))
          .enqueue(
              new ApiCallback<ResultBase>() {
                @Override
                public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                }

                @Override
                public void onResponse(
                    ApiCall<ResultBase> call, Response<ResultBase> response) {
                }
              });
    }
  }

  private final Runnable titleRefresher =
      new Runnable() {
        @Override public void run() {
          if (chatTarget == null || TextUtils.isEmpty(chatTarget.getName())) {
            topBar.setTitle(chatId);
          } else {
            String name =
                AliasManager.getInstance()
                    .getAliasOrDefault(chatId, chatTarget.getName());
            topBar.setTitle(name);
          }
        }
      };

  private Runnable listRefresher =
      new Runnable() {
        @Override public void run() {
          if (recyclerView != null && chatAdapter != null) {
            if (recyclerView.isComputingLayout()
                || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
              uiHandler.post(this);
            } else {
              chatAdapter.notifyDataSetChanged();
            }
          }
        }
      };
}
