/*
 * Shows the settings of a one-to-one chat for the user whose id, name and avatar arrive as intent
 * extras. initData loads the IM SDK conversation, fills the pin and do-not-receive switches from
 * it, and only then attaches this activity as their listener. onCheckedChanged sends each change
 * and flips the switch back on error. Clearing messages either removes the server history for the
 * user or deletes, one by one, the messages held in the shared AppConstants.imMessageList, which
 * this screen empties when the deletion ends and again on destroy.
 */
package net.melteria.draw.im.ui.group.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import app.crypto.StringCipher;
import app.chat.util.IMConversationManager;
import app.collect.UserActions;
import app.state.AppConstants;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.RequestOptions;

/**
 * 人人聊天设置
 */
public class C2cChatSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TopBar topBar;
    private MaskImageView avatarView;
    private TextView nameView;
    private View userView;
    private SwitchCompat topSwitch;
    private SwitchCompat notReceiveSwitch;
    private RelativeLayout reportLayout;
    private RelativeLayout clearCacheLayout;

    /**
     * Set only once the SDK lookup in initData succeeds; clearLocalMessages refuses to run while
     * it is null.
     */
    private V2TIMConversation conversation;// 会话
    private String userId;// 用户id
    private String userName;// 用户昵称
    private String avatarUrl;// 头像地址

    /**
     * Set by the dialog checkbox callback and reset each time the clear dialog is opened.
     */
    private boolean clearRequested = false;
    /**
     * Shared by the chained callbacks of deleteLocalMessages and reset to 0 before each local
     * clear.
     */
    private int deleteIndex = 0;// 循环删除本地消息的下标

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_c2c_chat_setting);

    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            // The three extras use keys built with StringCipher.decrypt from the same literals as
            // start; a key mismatch leaves the field null.
            userId = getIntent().getStringExtra(StringCipher.decrypt("BRILFigU"));
            userName = getIntent().getStringExtra(StringCipher.decrypt("HggNDw=="));
            avatarUrl = getIntent().getStringExtra(StringCipher.decrypt("ERcPEAAC"));
        }

        // A missing id only triggers an error toast here; later steps still use userId as it
        // stands.
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showWithType(StringCipher.decrypt("lv3EjO/HhOb4kenAl+TJiOzWlN7IiPXO"), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        avatarView = (MaskImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.name_tv);

        userView = findViewById(R.id.user_View);

        topSwitch = (SwitchCompat) findViewById(R.id.switch_top);
        notReceiveSwitch = (SwitchCompat) findViewById(R.id.switch_not_receive);

        reportLayout = (RelativeLayout) findViewById(R.id.report_RelativeLayout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_RelativeLayout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The conversation id is derived from the user id; on an error or a null conversation the
        // screen shows a toast and closes.
        V2TIMManager.getConversationManager().getConversation(IMConversationManager.getInstance().getC2cConversationId(userId), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(final V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation != null) {
                    conversation = v2TIMConversation;

                    // The switches are set before the listeners are attached, so loading the
                    // current state does not send pin or receive requests back to the SDK.
                    topSwitch.setChecked(v2TIMConversation.isPinned());
                    // Any receive option other than V2TIM_RECEIVE_MESSAGE counts as not receiving.
                    notReceiveSwitch.setChecked(v2TIMConversation.getRecvOpt() != V2TIMMessage.V2TIM_RECEIVE_MESSAGE);

                    topSwitch.setOnCheckedChangeListener(C2cChatSettingActivity.this);
                    notReceiveSwitch.setOnCheckedChangeListener(C2cChatSettingActivity.this);
                } else {
                    ToastHelper.showText(StringCipher.decrypt("lN30jM7thdbPkuDflfrBhtnclcXYhsDEn8zx"));
                    finish();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastHelper.showText(StringCipher.decrypt("lN30jM7thdbPkuDflfrBhtnclcXYhsDEn8zx") + code + StringCipher.decrypt("Sg==") + desc);
                finish();
            }
        });

        // A saved alias for the user is preferred over the name from the intent.
        nameView.setText(AliasManager.getInstance().getAliasOrDefault(userId, userName));

        try {
            // The default head image serves as placeholder and error image, and the avatar is
            // cropped to a circle; a GlideException is only logged.
            RequestOptions requestOptions = new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.mipmap.default_head_image)
                    .error(R.mipmap.default_head_image)
                    .transform(new CircleCropTransform());

            GlideUtil.with(mActivity)
                    .load(avatarUrl)
                    .apply(requestOptions.clone())
                    .into(avatarView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListener() {
        reportLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        userView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches act only on failure. The listener is removed while the switch is set back,
        // so the revert does not fire another request, then attached again. For example, if
        // turning pin on fails, the switch returns to off without an unpin call.
        if (buttonView.getId() == R.id.switch_top) {
            // Pinning uses the derived conversation id, while the receive option below is set with
            // the plain user id.
            IMConversationManager.getInstance().setConversationPinned(IMConversationManager.getInstance().getC2cConversationId(userId), isChecked, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {
                    topSwitch.setOnCheckedChangeListener(null);
                    ToastHelper.showText((isChecked ? StringCipher.decrypt("l9zAjcDGhM3fnNXVn8z6") : StringCipher.decrypt("le74gtf4htTAncDGldTQhtDEn93y")) + code + StringCipher.decrypt("Sg==") + desc);
                    topSwitch.setChecked(!isChecked);
                    topSwitch.setOnCheckedChangeListener(C2cChatSettingActivity.this);
                }
            });
        } else if (buttonView.getId() == R.id.switch_not_receive) {
            IMConversationManager.getInstance().setMessageNotReceive(userId, isChecked, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {
                    notReceiveSwitch.setOnCheckedChangeListener(null);
                    ToastHelper.showText(StringCipher.decrypt("mM/Qg9zehM3fnNXVn8z6") + code + StringCipher.decrypt("Sg==") + desc);
                    notReceiveSwitch.setChecked(!isChecked);
                    notReceiveSwitch.setOnCheckedChangeListener(C2cChatSettingActivity.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_View://用户信息
                // userId must be a decimal integer here, or Integer.valueOf throws
                // NumberFormatException; the report call below parses it the same way.
                UserActions.openUserCenter(mActivity, Integer.valueOf(userId));
                break;
            case R.id.report_RelativeLayout:// 举报
                ReportActivity.startReportDetailed(C2cChatSettingActivity.this, 2, userName, Integer.parseInt(userId), "", true, false, 0L);
                break;
            case R.id.clear_RelativeLayout:// 清空消息
                // Reset before the dialog opens, so a choice from an earlier dialog does not carry
                // over; only the checkbox callback sets it true.
                clearRequested = false;
                new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.group_setting_clear_cache_tips)
                        .setCancelButton(R.string.cancel, null)
                        .setCheckbox(R.string.del_wander_message, new Runnable() {
                            @Override
                            public void run() {
                                clearRequested = true;
                            }
                        })
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearLocalMessages();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 清空聊天消息【包括服务器和本地消息】
     */
    private void clearLocalMessages() {
        // The conversation is loaded asynchronously in initData; until it arrives, or after the
        // load failed, clearing is refused with a toast.
        if (null == conversation) {
            ToastHelper.showText(StringCipher.decrypt("lN30jM7thdbPkuDflfrBhtnclcXYhsDEn8z8icHTiPDhjOnOiNHFmfzMjeb9icb7m93x"));
            return;
        }

        // With the checkbox set, only the server-side history is cleared; otherwise only the
        // locally stored messages in the shared list are deleted.
        if (clearRequested) {// 删除漫游
            clearC2cHistory();
        } else {// 只删本地
            // Restarts the chain at the first message of the shared list.
            deleteIndex = 0;
            deleteLocalMessages(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    // Once every entry is processed, the shared list is emptied and set to null,
                    // the same cleanup onDestroy performs.
                    if (AppConstants.imMessageList != null) {
                        AppConstants.imMessageList.clear();
                        AppConstants.imMessageList = null;
                    }

                    dismissBaseLoadingDialog();
                    ToastHelper.showText(StringCipher.decrypt("lenOjfjUh+H+kevvn8zg"));
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }
    }

    /**
     * 删除漫游消息
     */
    private void clearC2cHistory() {
        // Reports the outcome only by toast; the shared list and the loading dialog are left
        // untouched.
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                ToastHelper.showText(String.format(ResourceHelper.getString(R.string.delete_failed), StringCipher.decrypt("n93i") + code + StringCipher.decrypt("Sg==") + desc));
            }

            @Override
            public void onSuccess() {
                ToastHelper.showText(StringCipher.decrypt("lenOjfjUh+H+kevvn8zg"));
            }
        });
    }

    /**
     * 删除本地消息
     */
    private void deleteLocalMessages(V2TIMCallback v2TIMCallback) {
        // Works through the shared list one message per SDK call. Each callback advances
        // deleteIndex and calls this method again, whether the delete succeeded or failed, and
        // null entries are skipped without a call. When the index reaches the end, or the list is
        // null, the given callback's onSuccess runs once. For example, three entries with the
        // middle one null give delete 0, skip 1, delete 2, then onSuccess at index 3; an empty
        // list reports success at once.
        if (AppConstants.imMessageList != null && deleteIndex < AppConstants.imMessageList.size()) {
            if (AppConstants.imMessageList.get(deleteIndex) != null && AppConstants.imMessageList.get(deleteIndex).getMessage() != null) {
                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(AppConstants.imMessageList.get(deleteIndex).getMessage(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        deleteIndex++;
                        deleteLocalMessages(v2TIMCallback);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        deleteIndex++;
                        deleteLocalMessages(v2TIMCallback);
                    }
                });
            } else {
                deleteIndex++;
                deleteLocalMessages(v2TIMCallback);
            }
        } else {
            // A null callback is allowed; the chain then simply ends.
            if (v2TIMCallback != null) {
                v2TIMCallback.onSuccess();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Empties the shared message list before leaving, whatever was done on this screen.
        if (AppConstants.imMessageList != null) {
            AppConstants.imMessageList.clear();
            AppConstants.imMessageList = null;
        }

        super.onDestroy();
    }

    /**
     * 启动入口
     */
    public static void start(Activity aty, String userId, String userName, String avatarUrl, int requestCode) {
        // Launched with startActivityForResult using the caller's requestCode; the extra keys must
        // match those read in init.
        Intent intent = new Intent(aty, C2cChatSettingActivity.class);
        intent.putExtra(StringCipher.decrypt("BRILFigU"), userId);
        intent.putExtra(StringCipher.decrypt("HggNDw=="), userName);
        intent.putExtra(StringCipher.decrypt("ERcPEAAC"), avatarUrl);
        aty.startActivityForResult(intent, requestCode);
    }
}
