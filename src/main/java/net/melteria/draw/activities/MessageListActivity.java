/*
 * Shows a paged list of notices of one kind, picked by the static messageType, and lets the user
 * reply to some of them in an overlay input. Pull-to-refresh and load-more call refreshMessages
 * and loadMessages, which fetch pages from MessageApi into an adapter chosen per type in initView.
 * For types 2 and 4 a reply click passes a permission check, then goes through replyToMessage to
 * showCommentInput, which opens the CommentChatInput inside inputParent. The KeyboardUtil
 * listener, the PanelSwitchHelper toggle, the comment callbacks and onWindowFocusChanged share the
 * keyboardShowing, editTextFocused and restoreFocusPending flags to decide when the overlay stays
 * open and when focus comes back. bindListener uses views found in initView, so initView has to
 * run first, and the EventBus registration made there is undone in onDestroy.
 */
package net.melteria.draw.activities;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.HHMessageResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;

import lifecycle.ActivityStateHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.event.IntHolder;
import app.event.RoomInfo;
import app.event.TextHolder;

import app.database.ApiClient;

import app.callback.AddCommentCallback;
import app.callback.VoidResultListener;

import app.api.MessageApi;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class MessageListActivity extends BaseActivity implements View.OnClickListener{
    // 消息列表的种类
    public static int messageType = 1;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private net.melteria.draw.view.emptyview.EmptyRecyclerView recyclerView;
    private net.melteria.draw.adapters.messageitem.BaseAdapter adapter;
    private net.melteria.draw.view.emptyview.NoDataAndErrorDataView emptyView;
    private net.melteria.draw.view.TopBar topBar;
    private RelativeLayout inputParent;
    private net.melteria.draw.comment.CommentChatInput chatInput;
    /**
     * Last keyboard state reported by the KeyboardUtil listener; onCommentEnd reads it to decide
     * whether focus must be restored.
     */
    private boolean keyboardShowing;
    /**
     * Window size at the last keyboard callback, used to tell a window resize apart from a real
     * keyboard change while the overlay is hidden.
     */
    private int lastWindowWidth, lastWindowHeight;

    /**
     * True while a panel such as the emoji panel stands in for the keyboard, so a keyboard-hidden
     * callback then does not close the overlay; showCommentInput sets it back to false.
     */
    private boolean editTextFocused;


    /**
     * Set when a comment finishes while the keyboard or overlay was up; it keeps the overlay open
     * when the keyboard drops and makes onWindowFocusChanged refocus the input.
     */
    private boolean restoreFocusPending;

    /**
     * Panel buttons whose selected state mirrors the open panel; selectTab walks this list.
     */
    private final ArrayList<View> tabViews = new ArrayList<>();

    private Handler mainHandler = new Handler();
    /**
     * Separate from mainHandler so onWindowFocusChanged can cancel its own pending refocus without
     * dropping other delayed steps; onDestroy clears both.
     */
    private Handler focusHandler = new Handler();

    /**
     * Handed to chatInput and compared with RoomInfo.remark so that picks tagged with this id
     * reach only this screen.
     */
    private String activityUuid;

    @Override
    protected void bindListener() {
        // A tap on the dimmed overlay area is handled in onClick and closes the input.
        inputParent.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Keeps one request in flight; both loadMessages callbacks clear the flag.
                if (loading) {
                    return;
                }
                loading = true;
                // Advanced before the request; loadMessages appends for any page above 1.
                pageNumber ++;
                loadMessages();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //重新加载数据
                refreshMessages();
            }
        });

        // A retry from the empty or error view does a full refresh from page 1.
        emptyView.setRetryHandler(this::retryRefresh);
        topBar.setNavigationClickListener(null);
    }

    @Override
    protected void initData(Bundle savedInstatnceState) {
        // Starts the refresh through the same listener as a pull, so the first page is loaded by
        // refreshMessages.
        refreshLayout.autoRefresh();
        String title = getTypeTitle(messageType);
        if (title != null) {
            topBar.setTitle(title);
        }
    }

    /** The title of a notice type's list (MessageFragment's rows use it too); null for other types. */
    public static String getTypeTitle(int type) {
        // Each listed type maps to a fixed decrypted label; type 7 and any other value fall
        // through to null, and initData then leaves the layout's title in place.
        if (type == 1) {
            return StringCipher.decrypt("mNTw");
        } else if (type == 2) {
            return StringCipher.decrypt("mM7qjM/K");
        } else if (type == 3) {
            return StringCipher.decrypt("l9PngNnt");
        } else if (type == 4) {
            return StringCipher.decrypt("MIfm9Ybq5Q==");
        } else if (type == 5) {
            return StringCipher.decrypt("l8XSg+jZ");
        } else if (type == 6) {
            return StringCipher.decrypt("meH0g/7V");
        } else if (type == 8) {
            return StringCipher.decrypt("lu/GjOzg");
        }
        return null;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        // A fresh id on each creation, so two instances of this screen never match each other's
        // events.
        activityUuid = IdGenerator.generate();

        // Seeded with the current screen size so the first keyboard callback has a baseline to
        // compare.
        lastWindowWidth = AppState.screenWidth;
        lastWindowHeight = AppState.screenHeight;

        rootView = findViewById(R.id.rootView);

        // 初始化下拉刷新控件
        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        // 初始化界面
        emptyView = findViewById(R.id.view_no_data);
        // 初始化列表
        recyclerView = findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's line color into typedValue.data for the divider below.
        getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);

        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(MessageListActivity.this)
                .color(typedValue.data)
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(divider);

        // 初始化顶部标题栏
        topBar = findViewById(R.id.rl_top_content);

        // Types 1, 2, 3, 4, 5 and 8 get their own adapters with the divider; every other value, 6
        // included, gets SystemAdapter with margins instead.
        if (messageType == 2) { //评论
            adapter = new net.melteria.draw.adapters.messageitem.CommentAdapter();
        } else if (messageType == 3) {
            adapter = new net.melteria.draw.adapters.messageitem.GuanZhuAdaper(); //关注
        } else if (messageType == 4) {
            adapter = new net.melteria.draw.adapters.messageitem.AtAdapter();
        } else if (messageType == 5) {
            adapter = new net.melteria.draw.adapters.messageitem.GiftAdapter();
        } else if (messageType == 1) {
            adapter = new net.melteria.draw.adapters.messageitem.ZanAdapter();
        } else if (messageType == 8) {
            adapter = new net.melteria.draw.adapters.messageitem.RecommendAdapter();
        } else {
            // 12dp on the left, top and right of each item; with no bottom offset, each item's top
            // margin also spaces it from the one above.
            final int marginValue = ScreenUtils.dpToPx(12.0F);
            this.rootView.setBackgroundColor(ThemeUtils.resolveContextAttr(this,R.attr.bg_color).data);
            // This branch spaces items with margins, so the divider added above is taken off
            // again.
            recyclerView.removeItemDecoration(divider);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = marginValue;
                    outRect.top = marginValue;
                    outRect.right = marginValue;
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new net.melteria.draw.adapters.messageitem.SystemAdapter(this);
        }

        // Only these two list types offer a reply button.
        if(messageType == 2 || messageType == 4){ //回复
            adapter.setReplyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores the bound HHMessage as the view tag; a view without one
                    // is ignored.
                    Object obj = v.getTag();
                    if(obj == null){
                        return;
                    }

                    final HHMessage tag = (HHMessage)obj;

                    // Message types 12 to 15 need a course; all others need a work whose status is
                    // not 2. Either failure shows the same toast and stops before the permission
                    // check.
                    if(tag.getMessageType() == 12 || tag.getMessageType() == 13 ||
                            tag.getMessageType() == 14  || tag.getMessageType() == 15    ){
                        if(tag.getCourse() == null){
                            ToastHelper.showToast(StringCipher.decrypt("mM7LgNzshPrvkdbClfjBh/3F"));
                            return;
                        }
                    }else {
                        net.melteria.draw.model.result.work.Work work = tag.getWork();
                        if (work == null || work.getStatus() == 2) {
                            ToastHelper.showToast(StringCipher.decrypt("mM7LgNzshPrvkdbClfjBh/3F"));
                            return;
                        }
                    }

                    WalletPayHelper walletPayHelper = new WalletPayHelper(MessageListActivity.this);
                    // The reply overlay opens only from the success callback of the comment
                    // permission check.
                    walletPayHelper.checkCommentPermission(
                            new VoidResultListener() {
                                @Override
                                public void onResultSuccess() {
                                    replyToMessage(tag);
                                }

                                @Override
                                public void onError() {

                                }
                            }
                    );
                }
            });
        }


        adapter.setActivity(this);
        recyclerView.setAdapter(adapter);
        // The recycler shows emptyView whenever the adapter has no items.
        recyclerView.setEmptyView(emptyView);

        inputParent = findViewById(R.id.input_parent);
        chatInput = findViewById(R.id.input_panel);
        chatInput.setActivityUUid(activityUuid);
        chatInput.getPanelRoot().setIgnoreRecommendHeight(false);
        // Registered after chatInput is found because the listener attaches to its panel root.
        registerKeyboardListener();

        // When a panel opens, focus leaves the edit text and the panel's button is selected; the
        // emoji view is reset only for the emoji button. When the panel closes, the keyboard comes
        // back and no button is selected.
        PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View panel, boolean shown) {
                editTextFocused = shown;
                if (shown) {
                    chatInput.setKeyboardShowing(false);
                    chatInput.getEditText().clearFocus();
                    if (panel.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                    }

                    selectTab(panel);
                } else {
                    chatInput.setKeyboardShowing(true);
                    chatInput.switchToPanel(false);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());

                    selectTab(null);
                }
            }
        }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotion()));
        // Only the emoji button is tracked, matching the single panel bound above.
        tabViews.add(chatInput.getBtnEmotion());
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_message_list);
    }

    /**
     * pageNumber starts at 1 and 1 means replace the list; pageIndex is the cursor the server
     * returns with each page and is reset on refresh.
     */
    private int pageNumber = 1, pageSize = 20; //pageNumber从1开始
    private String pageIndex = StringCipher.decrypt("XVA=");
    private boolean loading = false;


    /**
     * Passing null deselects every button.
     */
    private void selectTab(View btn) {
        for (View view : tabViews) {
            view.setSelected(view.equals(btn));
        }
    }


    private void registerKeyboardListener() {
        // The returned layout listener is kept so onWinSizeChanged can detach it before attaching
        // a new one.
        keyboardLayoutListener = KeyboardUtil.attach(this, chatInput.getPanelRoot(), new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                // The keyboard coming back while the activity is active means the pending refocus
                // has happened.
                if (shown && ActivityStateHelper.isActive(mActivity)) {
                    restoreFocusPending = false;
                }

                // The keyboard hid with no panel open, so the overlay closes, unless a refocus is
                // pending after a comment.
                if (!editTextFocused && !shown) {
                    if (restoreFocusPending) {
                        return;
                    }
                    hideInputPanel();
                }

                // 窗口尺寸变化时只记录新尺寸
                if (inputParent.getVisibility() != View.VISIBLE && AppState.screenWidth != lastWindowWidth &&
                        AppState.screenHeight != lastWindowHeight) {
                    // Both sides must differ and the overlay must be hidden; for example a turn
                    // from 1080x2340 to 2340x1080 only records the new size and skips the state
                    // update below.
                    lastWindowWidth = AppState.screenWidth;
                    lastWindowHeight = AppState.screenHeight;
                    return;
                }

                // The state is mirrored into chatInput so its own layout follows the keyboard.
                keyboardShowing = shown;
                if (chatInput != null) {
                    chatInput.setKeyboardShowing(keyboardShowing);
                }

                if (shown) {
                    // With the keyboard up no panel is open, so no button stays selected.
                    selectTab(null);
                }
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    // 加载消息数据
    private void loadMessages() {
        // The request carries the current user id, the list type, the page number and size, and
        // the cursor from the previous response.
        ApiClient.getInstance()
                .create(MessageApi.class)
                .getMessageByType(AppState.currentUser.getId(), messageType, pageNumber, pageSize, pageIndex)
                .enqueue(new ApiCallback<HHMessageResult>() {
                    @Override
                    public void onFailure(ApiCall<HHMessageResult> ApiCall, Throwable t) {
                        // Whichever indicator is running is stopped and the list shows its error
                        // state; loading is cleared so a new pull can run.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        recyclerView.setError();
                        loading = false;
                    }

                    @Override
                    public void onResponse(ApiCall<HHMessageResult> ApiCall, Response<HHMessageResult> response) {

                        // A null body leaves the list untouched but still ends the indicators
                        // below.
                        HHMessageResult res = response.body();

                        if (res != null) {
                            // Page 1 replaces the whole result; later pages are appended only when
                            // they hold at least one message.
                            if (pageNumber == 1) {
                                adapter.setMessageResult(res);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (res.getMessage() != null && res.getMessage().size() > 0) {
                                    adapter.appendMessages(res.getMessage());
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            //更新加载参数
                            pageIndex = res.getPageIndex();

                            //是否有下一页？
                            if (!res.isHasMore()) {
                                // Stops further load-more; refreshMessages lifts this again
                                // through setLoadmoreFinished(false).
                                refreshLayout.setNoMoreData(true);
                            }


                            // Posted after every non-null response, first page or later, with the
                            // list type as its value.
                            EventBus.getDefault().post(new IntHolder(messageType));
                        }

                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        loading = false;
                    }
                });
    }

    /**
     * Resets paging to page 1 and the initial cursor, re-enables load-more and clears the
     * recycler's empty or error state before loading.
     */
    private void refreshMessages() {
        if (loading) {
            return;
        }
        loading = true;
        pageNumber = 1;
        pageIndex = StringCipher.decrypt("XVA=");

        refreshLayout.setLoadmoreFinished(false);
        recyclerView.reset();
        loadMessages();
    }


    private void retryRefresh() {
        refreshMessages();
    }

    // 当前回复的目标 id
    private int targetId = 0;


    /**
     * Needs a sender and either a comment or a work. The target is the work id if there is a work,
     * else the course id, else the comment's target value. For example, with no work, course id 7
     * and comment id 55, targetId is 7, isCourse is true and the reply id is 55.
     */
    private void replyToMessage(final HHMessage message) {
        CommentBase commentBase = message.getComment();
        net.melteria.draw.model.result.work.Work work = message.getWork();
        BaseUser user = message.getSendUser();
        if ((commentBase == null && work == null) || user == null) {
            return;
        }
        // 0 when the notice carries no comment.
        long commentId = commentBase != null ? commentBase.getId() : 0;
        boolean isCourse = false;
        if (work != null) {
            targetId = (work.getId());
            isCourse = false;
        } else {
            if (message.getCourse() != null) {
                targetId = (message.getCourse().getId());
                isCourse = true;
            } else {
                targetId = (commentBase.getTargetValue());
                isCourse = false;
            }
        }
        AddCommentCallback listener = new AddCommentCallback() {
            @Override
            public void onCommentPosted(String replyUser) {
                ToastHelper.showToast(replyUser, ToastHelper.ToastType.NORMAL);
            }

            @Override
            public void onCommentAdded(int targetId, AddCommentResult result, String replyUser) {
                // The targetId field is overwritten by each new reply, so results for an earlier
                // target are dropped here.
                if (targetId != MessageListActivity.this.targetId) {
                    return;
                }

                ToastHelper.showToast(StringCipher.decrypt("lfrwgcX9h+H+kevv"), ToastHelper.ToastType.SUCCESS);

            }

            @Override
            public void onCommentStart() {
                // Waits 50 ms before hiding the keyboard so the input can finish starting the
                // send.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInput();
                    }
                }, 50);
            }

            @Override
            public void onCommentEnd() {
                // True if the keyboard was up or the overlay is still visible; the keyboard-hide
                // callback then keeps the overlay, and regaining window focus brings the keyboard
                // back.
                restoreFocusPending = keyboardShowing;
                if (!restoreFocusPending) {
                    restoreFocusPending = inputParent.getVisibility() == View.VISIBLE;
                }
            }

            @Override
            public void onDismiss() {
                hideInputPanel();
            }
        };

        // The hint is a fixed prefix followed by the sender's nickname.
        String hint = StringCipher.decrypt("lfrwgcX9") + message.getSendUser().getNick();
        // Without a work the owner id is -1, isWork is false and the work action is 1.
        showCommentInput(targetId, work != null ? work.getUserId() : -1, commentId, hint, work != null, isCourse, work != null ? work.isWork() : 1, listener);
    }

    public void hideInputPanel() {
        // -1 marks the overlay as having no target; showCommentInput stores the work id here.
        inputParent.setTag(-1);
        inputParent.setVisibility(View.GONE);

        if (chatInput != null) {
            chatInput.dismiss();
        }

        // The keyboard is hidden 50 ms later so the dismiss of chatInput is applied first.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50);

    }

    /**
     * Resets editTextFocused so a later keyboard hide closes the overlay, configures chatInput for
     * this target and shows it, then focuses the edit text 50 ms later so the visibility change
     * has been applied first.
     */
    public void showCommentInput(int workId, int workuserId, long replyId, String hint, boolean isWork, boolean isCourse, int workAction, AddCommentCallback listener) {
        editTextFocused = false;
        inputParent.setTag(workId);
        inputParent.setVisibility(View.VISIBLE);
        chatInput.setWorkId(workId)
                .setWorkUsreId(workuserId)
                .setReplayId(replyId)
                .setIsCourse(isCourse)
                .setHint(hint)
                .setIsComment(true)
                .setAddCommentListener(listener)
                .setWorkAction(10, 3, workAction)
                .show(this, isWork);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatInput.focus(mActivity);
            }
        }, 50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so chatInput can handle pickers it launched.
        if (chatInput != null) {
            chatInput.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo event) {
        // An event carrying a remark is taken only by the activity with that id; one without a
        // remark goes to every subscribed screen.
        if (chatInput != null) {
            if (!TextUtils.isEmpty(event.remark)) {
                if (event.remark.equals(activityUuid)) {
                    chatInput.addAtText(event.id, event.name, event.avatar);
                }
            } else {
                chatInput.addAtText(event.id, event.name, event.avatar);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply overlay and only finishes the activity when none is
        // shown.
        if (inputParent != null) {
            if (inputParent.getVisibility() == View.VISIBLE) {
                hideInputPanel();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.input_parent) {
            // Unlike hideInputPanel, this keeps the tag and also resets the input's content.
            KeyboardUtil.hideKeyboard(chatInput.getEditText());
            inputParent.setVisibility(View.GONE);

            if (chatInput != null) {
                chatInput.dismiss();
            }

            chatInput.reset();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed steps are dropped so they never run on a destroyed activity; the
        // unregister matches the register in initView.
        mainHandler.removeCallbacksAndMessages(null);
        focusHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysMsgFeedbackSuccessEvent(TextHolder event) {
        // Only the type 6 list reacts, and event.text is compared with a query parameter of each
        // message's click URL.
        if (messageType != 6 || event.text == null ) {
            return;
        }
        ArrayList<HHMessage> messages = adapter.getMessages();
        if (messages == null) {
            return;
        }

        for(int i = 0; i < messages.size(); i++) {
            HHMessage message = messages.get(i);
            String clickUrl = message.getClickUrl();
            if (!TextUtils.isEmpty(clickUrl)) {
                // One character is swapped before parsing so the query parameter can be read; the
                // stored URL itself is edited below.
                clickUrl = clickUrl.replace(StringCipher.decrypt("Uw=="), StringCipher.decrypt("Qg=="));
                try {
                    Uri uri = Uri.parse(clickUrl);
                    String feedbackId = uri.getQueryParameter(StringCipher.decrypt("HQQdFwAXBCAK"));
                    if (!TextUtils.isEmpty(feedbackId) && feedbackId.equals(event.text)) {
                        // The edit works on the unchanged stored URL, not on the copy parsed
                        // above.
                        String url = message.getClickUrl();

                        if (url.contains(StringCipher.decrypt("EREeAQAcXA=="))) {
                            String replaceStr = StringCipher.decrypt("EREeAQAcXA==");
                            StringBuilder stringBuilder = new StringBuilder(url);
                            // Only when the marker occurs exactly once does split give two parts;
                            // the URL is rebuilt as the first part, the marker, the replacement
                            // character, then the second part without its first character.
                            // Otherwise the builder still holds the original URL, so setClickUrl
                            // leaves it unchanged.
                            String[] split = url.split(replaceStr);
                            if (split.length == 2) {
                                stringBuilder.setLength(0);

                                stringBuilder
                                        .append(split[0])
                                        .append(replaceStr)
                                        .append(StringCipher.decrypt("Qg=="))
                                        .append(split[1].length() > 1 ? split[1].substring(1) : "");
                            }

                            message.setClickUrl(stringBuilder.toString());

                            adapter.notifyDataSetChanged();
                        }

                        // Stops at the first message whose parameter matches.
                        break;
                    }
                } catch (Exception e) {
                    // A URL that fails to parse is logged and the loop goes on to the next
                    // message.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (keyboardLayoutListener != null) {
            // The old listener is removed first so that only the one registered at the end stays
            // attached.
            KeyboardUtil.detach(this, keyboardLayoutListener);
        }
        if (ActivityStateHelper.isActive(mActivity)) {
            // If the overlay was open during the resize, the keyboard is brought back 50 ms later.
            if (inputParent.getVisibility() == View.VISIBLE) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatInput.setKeyboardShowing(true);
                        PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    }
                }, 50);
            }
        }
        registerKeyboardListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Refocuses after a comment once the window has focus again; earlier pending refocuses are
        // removed so only one runs.
        if (hasFocus && restoreFocusPending && ActivityStateHelper.isActive(mActivity)) {
            focusHandler.removeCallbacksAndMessages(null);
            focusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInput != null) {
                        chatInput.focus(mActivity);
                        PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    }
                }
            }, 50);
        }
    }

}
