/*
 * A chat panel for one group conversation, built from its inflated children. onFinishInflate finds
 * the views, builds PaintChatAdapter, sets the folded starting state and binds listeners;
 * init(groupId) must follow, because the presenter it creates calls back into ChatView methods
 * that use mAdapter. The presenter delivers message batches through showMessages (older history,
 * inserted at the top) and single messages through showMessage (appended at the bottom), and both
 * paths keep only messages whose group id equals mGroupId. Pull-to-refresh asks for history older
 * than the top item. Holding the mic view records voice through a small flag state machine, and
 * the fold button animates the panel height. onDetachedFromWindow releases what init set up.
 */
package net.melteria.draw.paint;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.StringDecoder;
import net.melteria.draw.chat.conversation.registry.ChatRegistry;
import net.melteria.draw.chat.conversation.presenter.ChatPresenter;
import net.melteria.draw.chat.conversation.view.ChatView;
import net.melteria.draw.chat.group.GroupManager;
import net.melteria.draw.chat.audio.VoiceRecorder;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.events.GroupEvent;
import net.melteria.draw.im.model.ChatMessage;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.GroupTipMessage;
import net.melteria.draw.im.model.MessageConverter;
import net.melteria.draw.im.model.MessageWrapper;
import net.melteria.draw.im.model.RoomDescMessage;
import net.melteria.draw.im.model.TextMessage;
import net.melteria.draw.im.model.TipMessage;
import net.melteria.draw.im.model.VoiceMessage;
import net.melteria.draw.im.view.VoiceSendingView;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import theme.ThemeUtils;
import net.melteria.draw.utils.DialogHelper;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat context controller
 */

public class PaintChatView extends LinearLayout implements ChatView, View.OnClickListener, ChatRegistry.MessageListener {

    /**
     * One recorder is reused for every recording; bindListener gives it a listener that reports
     * the countdown and the maximum duration.
     */
    private VoiceRecorder recorder = new VoiceRecorder();
    private boolean isPlayFoldAnim1 = false;    // arrow rotation animation is running
    private boolean isPlayFoldAnim2 = false;    // height animation is running
    private boolean isSendVisible ;
    private boolean isHoldVoiceBtn;             // the voice record button is held down
    /**
     * Once set during a press, later moves and the release are ignored for that gesture.
     */
    private boolean isCancleVoice;              //cancel send voice message
    private boolean isAutoSendVoice;            // voice message was sent automatically when the time ran out
    private boolean isFold = false;             // the chat panel is folded

    /**
     * Pull-down refresh container; playFoldAnim sets its height to minHeight when folded and to
     * 171dp when unfolded.
     */
    private SmartRefreshLayout mRrefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView count_down_tv;
    private EditText mEditText;
    private ImageView mBtnVoice;
    private View content_layout;
    private View shadow_bottom;
    private View mBtnSend;
    private View mImgUp;

    private PaintChatAdapter mAdapter;

    private ChatPresenter mChatPresenter;
    /**
     * Anchor for older history: the V2TIMMessage of adapter item 0, the oldest shown, or null when
     * the list is empty.
     */
    private V2TIMMessage lastV2Message = null;

    /**
     * Unfolded height of content_layout. It is measured at inflation and again just before each
     * fold, so unfolding restores the height the panel had before it folded.
     */
    private int lastFullHeight;
    private View voiceSendingLayout;
    private VoiceSendingView voiceSendingView;
    private View recordMic;
    private View voicePanel;
    /**
     * Raw screen Y of the press on the mic view; each move compares against it to detect an upward
     * drag.
     */
    private float touchY;
    /**
     * Room info set by setRoomData; it is passed to the adapter, and a non-empty room description
     * becomes a RoomDescMessage after the room tip.
     */
    private WebSocketDataEntity.RoomInitData roomData;

    /**
     * Folded height shared by the refresh layout and content_layout, 80dp in pixels; for example
     * 240px on a density-3 screen.
     */
    private int minHeight = DensityUtil.dp2px(80);
    private String mGroupId = null;//The default is no connection message group
    /**
     * Makes init run once per view; a later call with another group id returns at once and changes
     * nothing.
     */
    private boolean mInit = false;
    /**
     * Keeps the room tip, and its optional description, to at most one insertion across
     * setRoomData and showMessage.
     */
    private boolean mAddRoomTips = false;

    /**
     * isMove, mIndex, mTop and mMoveToTop are shared by moveToPosition and the scroll listener: a
     * pending correction, its target position, an extra pixel offset and a request to put the
     * target at the top edge.
     */
    private boolean isMove = false;
    private boolean mMoveToTop = false;
    private int mIndex;
    private int mTop;

    public PaintChatView(Context context) {
        super(context);
    }

    public PaintChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaintChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creating the presenter starts an asynchronous setup. Only its success callback registers
     * this view with ChatRegistry and starts the presenter, so nothing reaches this view through
     * the registry before that. EventBus registration, by contrast, happens at once, whatever the
     * callback reports.
     */
    public void init(String groupId) {

        if (mInit) {
            return;
        }

        mInit = true;
        mGroupId = groupId;


        if (mChatPresenter != null) {
            mChatPresenter.destroy();
        }
        mChatPresenter = new ChatPresenter(getContext(), this, groupId, V2TIMConversation.V2TIM_GROUP,new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ChatRegistry.getInstance().register(PaintChatView.this);
                mChatPresenter.start();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the code and description are shown in a toast joined by fixed decoded
                // text; the view is then neither registered nor started.
                ToastHelper.show(StringDecoder.decode("levOjNzNhM3fnNXVn8zg") + code + StringDecoder.decode("Sg==") + desc);
            }
        });
        // Paired with the unregister in onDetachedFromWindow; the mInit guard keeps this from
        // running twice, which EventBus rejects for the same subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * Wires the refresh header, the scroll correction, the mic touch handling, the three buttons
     * and the recorder callbacks. It needs every view found, so onFinishInflate calls it last.
     */
    private void bindListener() {

        mRrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // History batches are inserted at index 0, so item 0 is the oldest shown message;
                // a null anchor asks for the newest messages.
                lastV2Message = mAdapter.getItemCount() > 0 ? mAdapter.getItem(0).getV2TIMMessage() : null;

                // Neither callback adds messages. Both only stop the refresh header, so its
                // spinner ends whether the fetch succeeds or fails.
                mChatPresenter.fetchHistory(lastV2Message, 0, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (mRrefreshLayout != null) {
                            mRrefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (mRrefreshLayout != null) {
                            mRrefreshLayout.finishRefresh();
                        }
                    }
                });
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Second half of moveToPosition. scrollToPosition only brings the target into
                // view, so after that scroll this pass finds the target's child and scrolls by its
                // top. For example, with mIndex 10 and first visible item 7, n is 3; if that
                // child's top is 120px and mTop is 0, scrollBy(0, 120) brings item 10 to the top
                // edge.
                if (!isMove) {
                    return;
                }
                // Cleared before scrolling, so the onScrolled call caused by scrollBy below does
                // not run the correction again.
                isMove = false;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                // When the target is not among the laid-out children, nothing is adjusted and the
                // pending request is dropped.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    if (mMoveToTop) {
                        recyclerView.scrollBy(0, top);
                        mMoveToTop = false;
                    } else {
                        // The offset is used once and then reset.
                        recyclerView.scrollBy(0, top + mTop);
                        mTop = 0;
                    }
                }
            }
        });
        recordMic.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gesture handling for voice recording. A press starts it, an upward drag cancels
                // it and a release sends it. updateVoiceView picks the action from the flags set
                // here.
                switch (event.getAction()) {
                    // Resets all three flags, so updateVoiceView takes its hold branch and starts
                    // recording.
                    case MotionEvent.ACTION_DOWN:
                        isHoldVoiceBtn = true;
                        isCancleVoice = false;
                        isAutoSendVoice = false;
                        touchY = event.getRawY();
                        updateVoiceView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isCancleVoice) {
                            break;
                        }
                        float y = event.getRawY();
                        // Raw Y grows downward, so a positive distance means the finger moved up
                        // from where it pressed.
                        float distanceY = touchY - y;
                        // Dragging upward more than DensityUtil.dp2px(60) from the press point
                        // cancels the recording. Once it is cancelled, further moves are ignored.
                        if (distanceY > DensityUtil.dp2px(60)) {
                            isCancleVoice = true;
                            updateVoiceView();
                        }
                        break;
                    // If the gesture was not cancelled, hold is now false, so updateVoiceView ends
                    // and sends. If the recorder already auto-sent, it only clears the countdown
                    // and marks the gesture cancelled.
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        if (isCancleVoice) {
                            break;
                        }
                        updateVoiceView();
                        break;
                }
                // Consuming every event keeps the move and up events coming to this view after the
                // down.
                return true;
            }
        });
        mBtnSend.setOnClickListener(this);
        mBtnVoice.setOnClickListener(this);
        mImgUp.setOnClickListener(this);
        // Sets isAutoSendVoice before endSendVoice, so the later finger release goes through the
        // auto-send branch of updateVoiceView and does not send a second message.
        recorder.setListener(new VoiceRecorder.VoiceRecorderListener() {
            @Override
            public void onMaxDuration() {
                isAutoSendVoice = true;
                count_down_tv.setText("");
                endSendVoice();
            }

            @Override
            public void onCountDown(int time) {
                // Fills the remaining time into a string resource and shows it under the mic.
                String content = String.format(ResourceHelper.getString(R.string.count_down_finish_record), time);
                count_down_tv.setText(content);
            }
        });
    }

    /**
     * Order of checks matters: auto-send first, then cancel, then hold. A press gives
     * startSendVoice, a long upward drag gives cancelSendVoice and a release gives endSendVoice. A
     * release after auto-send only clears the countdown and sets the cancel flag.
     */
    private void updateVoiceView() {
        if (isAutoSendVoice) {
            count_down_tv.setText("");
            isCancleVoice = true;
        } else if (isCancleVoice) {
            cancelSendVoice();
        } else if (isHoldVoiceBtn) {
            startSendVoice();
        } else {
            endSendVoice();
        }
    }

    /**
     * Three cases, shown with first visible 5 and last visible 12. Position 3 uses
     * scrollToPosition, which puts it at the top. Position 8 is on screen, so the view scrolls by
     * the top of child 8-5=3. Position 20 uses scrollToPosition, which only brings it to the
     * bottom edge, so mMoveToTop asks the scroll listener to finish moving it to the top.
     */
    private void moveToPosition(int position, int offset) {
        mIndex = position;
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Gets the first item in the screen
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // Gets the last item in the screen
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();


        // Then it needs to be judged according to the situation
        isMove = true;
        // Every branch leaves isMove set, so the next onScrolled applies the target's top plus
        // mTop.
        mTop = offset;
        mMoveToTop = false;
        if (position <= firstItem) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child indexes count from the first visible item, not from the adapter start.
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(position);
            mMoveToTop = true;
        }
    }


    /**
     * Lists arrive newest first, and each kept message is inserted at index 0. For [m3, m2, m1],
     * m3 is inserted, then m2 above it, then m1, giving [m1, m2, m3]. Each message's previous
     * message is the next list element: m3 gets m2, m2 gets m1, and m1, the last, gets null.
     */
    private void operateShowMessages(List<ChatMessage> chatMessages, List<V2TIMMessage> v2TIMMessages) {


        int listCount = 0;
        boolean isImMessage = false;
        // Prepared ChatMessages win when non-empty; otherwise raw V2TIMMessages are converted one
        // by one. If both are null or empty, the loop is skipped and the list scrolls to position
        // 0.
        if (chatMessages != null && chatMessages.size() > 0) {
            isImMessage = false;
            listCount = chatMessages.size();
        } else if (v2TIMMessages != null && v2TIMMessages.size() > 0) {
            isImMessage = true;
            listCount = v2TIMMessages.size();
        }


        int position = 0;
        for (int i = 0; i < listCount; i++) {
            ChatMessage chatMessage = null;
            if (isImMessage) {
                chatMessage = MessageConverter.convert(v2TIMMessages.get(i));
            } else {
                chatMessage = chatMessages.get(i);
            }



            // Status comes from whichever list is in use, so deleted raw messages are skipped
            // before display.
            int status = isImMessage ? v2TIMMessages.get(i).getStatus() : chatMessages.get(i).getStatus();

            /**
             * deleted messages are not displayed
             */
            if (chatMessage != null && status != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                /**
                 * custom messages of these types are not displayed in the message list
                 */


                if (chatMessage instanceof CustomMessage
                        && (((CustomMessage) chatMessage).getCustomType() == CustomMessage.Type.TYPE_FIRST
                        || ((CustomMessage) chatMessage).getCustomType() == CustomMessage.Type.TYPE_SECOND)) {
                    // Skipped custom messages are not counted in position.
                    continue;
                }
                // Counted before the group check, so a message of another group still adds to
                // position even though it is not inserted.
                position++;
                /**
                 * the first one directly appeared at the first position
                 */
                if (i != listCount - 1) {
                    /**
                     * find the previous message from the next one, because the order received is in the reverse order
                     */
                    if (chatMessage.getGroupId() != null && chatMessage.getGroupId().equals(mGroupId)) {
                        // The previous message is the raw element at i+1, even when that element
                        // is itself skipped as deleted or custom.
                        if (isImMessage) {
                            chatMessage.setPreviousMessage(v2TIMMessages.get(i + 1));
                        } else {
                            chatMessage.setPreviousMessage(chatMessages.get(i + 1).getV2TIMMessage());
                        }
                        mAdapter.insertMessage(0, chatMessage);
                    }
                } else {
                    // The last element is the oldest of the batch, so it has no previous message
                    // within it.
                    if (chatMessage.getGroupId() != null && chatMessage.getGroupId().equals(mGroupId)) {
                        chatMessage.setPreviousMessage(null);
                        mAdapter.insertMessage(0, chatMessage);
                    }
                }
            }
        }
        // With k counted messages, index k-1 is the newest of the new batch, just above the rows
        // shown before; when all k were inserted, this keeps the reader at that boundary. For
        // example, 3 inserted messages scroll to index 2; an empty batch clamps to 0.
        moveToPosition(position - 1 < 0 ? 0 : position - 1, 0);
        // One full refresh after the whole batch has been inserted.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is released and the registry and EventBus subscriptions end together
        // here. init registers them; the presenter exists only if init has run.
        if (mChatPresenter != null) {
            mChatPresenter.destroy();
        }
        ChatRegistry.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }



    public void showToast(String toast) {

    }

    @Override
    public void sendDraft() {

    }

    @Override
    public void sending() {

    }

    @Override
    public void sendImage() {

    }

    @Override
    public void sendPhoto() {

    }

    public void sendVideo(String path) {

    }

    @Override
    public void showRevokeMessage(String name) {
    }

    @Override
    public void clearAllMessage() {

    }

    @Override
    public void sendBrush() {

    }

    @Override
    public void sendBonus() {

    }

    @Override
    public void sendCustomFace(Emoji emoji) {

    }

    public void onSendMessageSuccess(V2TIMMessage msg) {

    }

    @Override
    public void onSendMessageFail(int code, String desc, V2TIMMessage msg) {

    }

    /**
     * Returns null until onFinishInflate has created the adapter.
     */
    @Override
    public List<ChatMessage> getMsgList() {
        if (mAdapter != null) {
            return mAdapter.getMessages();
        }
        return null;
    }

    @Override
    public void showDraft(String draftText) {

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Accepts null, V2TIMMessage, MessageWrapper or ChatMessage; any other type leaves msg null
     * and is ignored. Only messages of mGroupId are prepared and then appended at the bottom.
     */
    @Override
    public void showMessage(Object data) {

        if (data == null) {
            /**
             * after inserting the message at the end of the refresh is complete, the data may not have been prepared
             */
            mAdapter.notifyDataSetChanged();
        } else {
            ChatMessage msg = null;
            if (data instanceof V2TIMMessage) {
                msg = MessageConverter.convert((V2TIMMessage) data);
            } else if (data instanceof MessageWrapper){
                if (mChatPresenter != null) {
                    // With no presenter, the shouldShow filter is skipped.
                    if (!mChatPresenter.shouldShow(((MessageWrapper) data).getMessage())) {
                        return;
                    }
                }
                msg = MessageConverter.convert(((MessageWrapper) data).getMessage());
            } else  if ( data instanceof ChatMessage){
                msg = (ChatMessage) data;
            }

            if (msg != null) {
                List<ChatMessage> list = new ArrayList<>();
                list.add(msg);
                // Messages of other groups are dropped here, before any preparation.
                if (msg.getGroupId() != null && msg.getGroupId().equals(mGroupId)) {
                    mChatPresenter.prepareMessages(list, new V2TIMValueCallback<List<ChatMessage>>() {
                        @Override
                        public void onSuccess(List<ChatMessage> msgs) {
                            if (msgs != null && msgs.size() > 0) {
                                ChatMessage msg = msgs.get(0);
                                // Custom messages coming back from preparation are not added to
                                // the list by this callback.
                                if (msg instanceof CustomMessage) {
                                    CustomMessage.Type customType = ((CustomMessage) msg).getCustomType();
                                    switch (customType) {
                                        case TYPE_FIRST:
                                            break;
                                        default:

                                            break;
                                    }
                                } else {
                                    // The new message's previous message is the current last item,
                                    // or null when the list is empty.
                                    if (mAdapter.getItemCount() == 0) {
                                        msg.setPreviousMessage(null);
                                    } else {
                                        msg.setPreviousMessage(mAdapter.getItem(mAdapter.getItemCount() - 1).getV2TIMMessage());
                                    }
                                    mAdapter.addMessage(msg);

                                    // The mAddRoomTips guard keeps the tip pair to a single
                                    // insertion across this path and setRoomData.
                                    if (!mAddRoomTips && roomData != null && roomData.getRoom() != null) {
                                        mAddRoomTips = true;
                                        TipMessage tip = new TipMessage(ResourceHelper.getString(R.string.room_tips));
                                        mAdapter.addMessage(tip);
                                        if (!TextUtils.isEmpty(roomData.getRoom().getDesc())) {
                                            RoomDescMessage descMessage = new RoomDescMessage(roomData.getRoom().getDesc());
                                            mAdapter.addMessage(descMessage);
                                        }
                                    }
                                    // Scrolls to the last item; with 4 items that is index 3, and
                                    // an empty list clamps to 0.
                                    moveToPosition(mAdapter.getItemCount() - 1 < 0 ? 0 : mAdapter.getItemCount() - 1, 0);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Preparation errors show only the description.
                            ToastHelper.show(desc);
                        }
                    });
                }
            }
        }
    }

    /**
     * Prepares the batch, inserts it at the top through operateShowMessages, and only then reports
     * success to done. On failure, done gets the same code and description after the toast.
     */
    @Override
    public void showMessages(List<ChatMessage> msgs, final V2TIMCallback done) {
        mChatPresenter.prepareMessages(msgs, new V2TIMValueCallback<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                operateShowMessages(chatMessages, null);
                if (done != null) {
                    done.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastHelper.show(desc);
                if (done != null) {
                    done.onError(code, desc);
                }
            }
        });
    }

    @Override
    public void onAutoRefresh() {

        // Same anchor rule as the pull-to-refresh handler: the oldest shown message, or null to
        // load the newest.
        V2TIMMessage lastMessage = (mAdapter.getItemCount() > 0) ? mAdapter.getItem(0).getV2TIMMessage() : null;

        mChatPresenter.fetchHistory(lastMessage, 0, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (mRrefreshLayout != null) {
                    mRrefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (mRrefreshLayout != null) {
                    mRrefreshLayout.finishRefresh();
                }
                // The error toast appears only when nothing was shown yet, so a failed fetch of
                // older pages just stops the header. The message combines code and description
                // through a format resource.
                if (lastMessage == null) {
                    ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason), i + StringDecoder.decode("Sg==") + s));
                }
            }
        });
    }

    /**
     * Appended at the bottom with no previous message set and no scroll.
     */
    @Override
    public void onAddSystemTipMessage(ChatMessage msg) {
        mAdapter.addMessage(msg);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Ignored when called before inflation has created the adapter.
     */
    public void setNickDic(ArrayList<NickEntry> list) {
        if (mAdapter != null) {
            mAdapter.setNickEntries(list);
        }
    }

    /**
     * Uses mAdapter directly, so it must not be called before onFinishInflate.
     */
    public void setOwnerId(int owner_id) {
        mAdapter.setOwnerId(owner_id);
    }

    /**
     * Stores roomData for the adapter and showMessage, adds the room tip once, plus a description
     * only when one is present, and then scrolls to the end. A null roomData still gets the tip
     * but no description.
     */
    public void setRoomData(WebSocketDataEntity.RoomInitData roomData) {
        this.roomData = roomData;
        mAdapter.setRoomData(roomData);
        if (!mAddRoomTips) {
            mAddRoomTips = true;
            TipMessage tip = new TipMessage(ResourceHelper.getString(R.string.room_tips));
            mAdapter.addMessage(tip);
            if (roomData != null && roomData.getRoom() != null && !TextUtils.isEmpty(roomData.getRoom().getDesc())) {
                RoomDescMessage descMessage = new RoomDescMessage(roomData.getRoom().getDesc());
                mAdapter.addMessage(descMessage);
            }
        }
        moveToPosition(mAdapter.getItemCount() - 1 < 0 ? 0 : mAdapter.getItemCount() - 1, 0);
        mAdapter.notifyDataSetChanged();
    }

    //send the text message
    @Override
    public void sendText() {
        // The check uses the raw text, so whitespace-only input passes and is sent.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastHelper.show(StringDecoder.decode("mM7ZjN/jhOzLkvf3ld32"));
            return;
        }
        // The input is cleared right after the message is handed to the presenter, without waiting
        // for the send result.
        ChatMessage message = new TextMessage(mEditText.getText());
        mChatPresenter.sendMessage(message);
        mEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send:
                sendText();
                break;
            case R.id.btn_voice:
                // Only acts while not recording. A visible mic panel is hidden; otherwise the soft
                // keyboard is hidden and record permission is requested before the panel shows.
                if (!recorder.isRecording()) {
                    if (recordMic.getVisibility() == VISIBLE) {
                        recordMic.setVisibility(GONE);
                    } else {
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).hideSoftInput();
                        }
                        // The cast requires the view's context to be an Activity; any other
                        // context throws ClassCastException.
                        readyToSendAudio((Activity) getContext());
                    }
                }
                break;
            case R.id.img_up:
                // Each tap asks for the opposite of the current fold state.
                playFoldAnim(!isFold);
                break;
        }
    }

    /**
     * Runs two 200ms animators side by side, one on the arrow and one on the content height, and
     * ignores taps while either runs. doOnEnd sets the refresh layout height and the shadow: when
     * unfolding it runs at the start, so the list has room while the content grows; when folding
     * it runs at the end or on cancel.
     */
    private void playFoldAnim(boolean fold) {
        if (isPlayFoldAnim1 || isPlayFoldAnim2) {
            return;
        }
        // Stored before animating, so the next accepted tap toggles from the new state.
        isFold = fold;
        if (fold) {
            Context context = getContext();
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hideSoftInput();
            }
        }
        Runnable doOnEnd = new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mRrefreshLayout.getLayoutParams();
                if (fold) {
                    lp.height = minHeight;
                    shadow_bottom.setVisibility(View.VISIBLE);
                } else {
                    lp.height = DensityUtil.dp2px(171);
                    shadow_bottom.setVisibility(View.GONE);
                }
            }
        };
        isPlayFoldAnim1 = true;

        // Start and end values for the arrow's animated float property: -180 to 0 when folding, 0
        // to -180 when unfolding.
        float arg1 = fold ? -180 : 0;
        float arg2 = fold ? 0 : -180;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mImgUp, StringDecoder.decode("Ag4aBRUZDgc="), arg1, arg2);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Clearing on both end and cancel lets the next tap start again.
                PaintChatView.this.isPlayFoldAnim1 = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                PaintChatView.this.isPlayFoldAnim1 = false;
            }
        });
        anim.setDuration(200);
        anim.start();

        isPlayFoldAnim2 = true;
        // When folding, the current measured height is saved into lastFullHeight and used as the
        // start. For example, with a 600px panel and a 240px minHeight, folding goes 600 to 240
        // and unfolding goes 240 back to 600.
        int startInt = fold ? lastFullHeight = content_layout.getMeasuredHeight() : minHeight;
        int endInt = fold ? minHeight : lastFullHeight;
        ValueAnimator anim2 = ValueAnimator.ofInt(startInt, endInt);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int value = (Integer) anim.getAnimatedValue();
                // Each frame writes the height and requests layout so the panel resizes as it
                // animates.
                content_layout.getLayoutParams().height = value;
                content_layout.requestLayout();
            }
        });
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!fold)
                    doOnEnd.run();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PaintChatView.this.isPlayFoldAnim2 = false;
                if (fold)
                    doOnEnd.run();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PaintChatView.this.isPlayFoldAnim2 = false;
                if (fold)
                    doOnEnd.run();
            }
        });
        anim2.setDuration(200);
        anim2.start();
    }


    /**
     * Finds the child views, sets up the list and refresh header, and starts in the folded state
     * before binding listeners.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content_layout = findViewById(R.id.content_layout);
        // A spec of 0 is UNSPECIFIED, so this measures the layout's natural height before any
        // height is forced onto it.
        content_layout.measure(0, 0);
        lastFullHeight = content_layout.getMeasuredHeight();
        shadow_bottom = findViewById(R.id.chat_shadow_bottom);
        mEditText = (EditText) findViewById(R.id.input);

        // Color.WHITE is 0xFFFFFFFF, so subtracting 0x101010 gives 0xFFEFEFEF, an opaque light
        // grey, with 5dp corners.
        mEditText.setBackground(ThemeUtils.getRoundBackground(DensityUtil.dp2px(5), Color.WHITE - 0x101010));

        mBtnSend = findViewById(R.id.btn_send);

        count_down_tv = (TextView) findViewById(R.id.count_down_tv);
        mBtnVoice = (ImageView) findViewById(R.id.btn_voice);

        mBtnVoice.setImageDrawable(ThemeUtils.getTintedDrawable(getContext(), R.drawable.ic_voice));
        mImgUp = findViewById(R.id.img_up);
        voicePanel = findViewById(R.id.voicePanel);
        recordMic = findViewById(R.id.recordMic);
        voiceSendingLayout = findViewById(R.id.voice_sending_layout);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mAdapter = new PaintChatAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Zero vertical offsets leave no gap between rows.
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });

        mRrefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The header does not move the content, the drag rate is 0.8, and load-more is off, so
        // only the pull-down gesture fetches history.
        mRrefreshLayout.setRefreshHeader(new WaterDropHeader(getContext()));
        mRrefreshLayout.setEnableHeaderTranslationContent(false);
        mRrefreshLayout.setDragRate(0.8f);
        mRrefreshLayout.setEnableLoadMore(false);

        // Folded start: both heights are minHeight, the shadow shows, isFold is true, and the
        // arrow is at 0, the fold animation's end value.
        mRrefreshLayout.getLayoutParams().height = minHeight;
        content_layout.getLayoutParams().height = minHeight;
        shadow_bottom.setVisibility(View.VISIBLE);
        isFold = true;
        mImgUp.setRotation(0);

        // The clicked row's tag holds its message. The message is removed from the list and passed
        // to sendMessage again.
        mAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessage chatMessage = (ChatMessage) v.getTag();
                if (chatMessage != null) {
                    mAdapter.removeMessage(chatMessage);
                    mChatPresenter.sendMessage(chatMessage);
                }
            }
        });
        bindListener();
    }


    /**
     * A pair of strings handed to the adapter through setNickDic.
     */
    public static class NickEntry {
        public String nick;
        public String value;

        public NickEntry(String nick, String value) {
            this.nick = nick;
            this.value = value;
        }
    }



    /**
     * Asks for record-audio permission. If granted, the mic panel is shown; if denied, an
     * explanation dialog appears instead.
     */
    private void readyToSendAudio(final Activity activity) {

        PermissionUtils.request(activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                showVoiceRecordView();
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                DialogHelper.showDialog(activity, ResourceHelper.getString(R.string.send_voice_permission_rational), 11004, null);
            }
        }, PermissionUtils.RECORD_AUDIO_PERMISSIONS);
    }

    public void showVoiceRecordView() {
        recordMic.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, which keeps the panel's space, while the voice button hides it with GONE.
     */
    public void hideVoiceRecordView() {
        recordMic.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the recording overlay before starting the recorder, on the press from updateVoiceView.
     */
    @Override
    public void startSendVoice() {
        voiceSendingLayout.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.start();
    }

    /**
     * stops recording and sends the voice message if its length is valid
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingLayout.setVisibility(View.GONE);
        // The recorder is stopped before its duration and file path are read.
        recorder.stop();

        // Durations below 1 or above 60, in the recorder's units, are rejected with a warning
        // toast. For example, 0 is too short and 30 is sent as a VoiceMessage.
        if (recorder.getDuration() < 1) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.chat_audio_too_short), ToastHelper.ToastType.WARNING);
        } else if (recorder.getDuration() > 60) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.chat_audio_too_long), ToastHelper.ToastType.WARNING);
        } else {
            VoiceMessage voiceMessage = new VoiceMessage(recorder.getDuration(), recorder.getFilePath());
            mChatPresenter.sendMessage(voiceMessage);
        }
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingLayout.setVisibility(View.GONE);
        recorder.stop();
        // A cancelled recording's file is deleted, so nothing is sent.
        com.vondear.rxtools.RxFileTool.deleteFile(recorder.getFilePath());
        ToastHelper.showToast(ResourceHelper.getString(R.string.cancel_send_msg), ToastHelper.ToastType.INFO);
    }

    //receiving realtime message to handle
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivetimGroupEvent(GroupEvent event) {
        if (mAdapter != null) {
            mAdapter.addMessage(new GroupTipMessage(event.text));
            mAdapter.notifyDataSetChanged();
        }
    }

    public void quitGroup() {
        // Does nothing before init has set mGroupId.
        if (mGroupId != null) {
            GroupManager.quit(mGroupId, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

}
