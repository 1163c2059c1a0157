/*
 * Adapts a list of chat messages to a RecyclerView, binding each row's avatar, bubble background,
 * per-type click handling and content, which each message draws itself through bindContent. Image
 * messages are gathered into two parallel lists, image data and view data, that the full-screen
 * preview pages through by index. Avatar taps and long taps route through the adapter's own
 * listener methods using tags set while binding. Jump requests arrive through onMessageUpdate,
 * which scrolls to the target and stores its position. The next bind of that position then flashes
 * the row's background with a shared animator.
 */
package net.melteria.draw.im.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

import app.event.EventDispatcher;
import app.collect.UserActions;
import app.crypto.StringCipher;
import app.state.AppSession;
import com.bumptech.glide.request.RequestOptions;
import net.melteria.draw.R;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.im.model.BonusMessage;
import net.melteria.draw.im.model.EmojiMessage;
import net.melteria.draw.im.model.ProductLeaveMessage;
import net.melteria.draw.im.model.ImageMessageItem;
import net.melteria.draw.im.model.LeaveMessageItem;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.ReplyMessageItem;
import net.melteria.draw.im.model.ReplyQuoteItem;
import net.melteria.draw.im.ui.ChatActivity;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.MainThreadPoster;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.HeadPendantView;
import net.melteria.draw.view.RiskWarn;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import theme.DrawableFactory;

/**
 * Acts as the click and long-click listener for every row's avatars, so one instance handles the
 * whole list.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Looks up every child view once per inflated row; both left and right sets exist in each row
     * and message content decides which side is shown.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public TextView senderText;
        public ProgressBar sendingProgress;
        public ImageView sendError;
        public HeadPendantView leftAvatar;
        public HeadPendantView rightAvatar;
        public ImageView downloadErrorLeft;
        public ImageView downloadErrorRight;

        public LinearLayout leftPanel;
        public LinearLayout rightPanel;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leaveMsgView;
        public TextView rightDesc;
        public TextView systemMessage;
        public RiskWarn riskWarn;
        public RelativeLayout bgContent;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(0);
            leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
            leaveMsgView = itemView.findViewById(R.id.leave_msg_view);
            leftPanel = (LinearLayout) itemView.findViewById(R.id.leftPanel);
            rightPanel = (LinearLayout) itemView.findViewById(R.id.rightPanel);
            sendingProgress = (ProgressBar) itemView.findViewById(R.id.sending);
            sendError = (ImageView) itemView.findViewById(R.id.sendError);
            senderText = (TextView) itemView.findViewById(R.id.sender);
            rightDesc = itemView.findViewById(R.id.rightDesc);
            systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
            leftAvatar = (HeadPendantView) itemView.findViewById(R.id.leftAvatar);
            rightAvatar = (HeadPendantView) itemView.findViewById(R.id.rightAvatar);
            riskWarn = itemView.findViewById(R.id.risk_warn);
            bgContent = itemView.findViewById(R.id.bg_content);
            downloadErrorLeft = itemView.findViewById(R.id.downloadErrorLeft);
            downloadErrorRight = itemView.findViewById(R.id.downloadErrorRight);

            // Clicks on both avatars land in the adapter's onClick, which opens the profile stored
            // under the imageView_tag key; only the left avatar forwards long clicks.
            leftAvatar.setOnClickListener(ChatAdapter.this);
            leftAvatar.setOnLongClickListener(ChatAdapter.this);
            rightAvatar.setOnClickListener(ChatAdapter.this);

            leftMessage.setLongClickable(true);
            rightMessage.setLongClickable(true);

            // Each message container carries its row view under this key, so handlers given only
            // the bubble can reach the whole row.
            leftMessage.setTag(R.id.qq_item_message, itemView);
            rightMessage.setTag(R.id.qq_item_message, itemView);

        }
    }

    private RecyclerView recyclerView;

    private int layoutResId;
    /**
     * When the marker occurs more than once, cuts marker length plus one characters from the end.
     * For example, a 60-character URL with a 20-character marker becomes its first 39 characters.
     * With one or no occurrence, or a null URL, the input is returned unchanged.
     */
    public static String trimRepeatedSuffix(String url) {
        String marker = StringCipher.decrypt("CEwBFxJdERsBFwQDA00SGh0NFU4eAQYKLxMfFwsWPh0EDQ==");
        // indexOf and lastIndexOf differ exactly when the marker appears at least twice.
        if (url != null && url.indexOf(marker)
                != url.lastIndexOf(marker)) {
            try {
                // If the substring bounds fail, the exception is swallowed and the untrimmed URL
                // is returned.
                url = url.substring(0, url.length() - marker.length() - 1);
            } catch (IndexOutOfBoundsException e) {

            }
        }
        return url;
    }

    /**
     * Builds a throwaway user from the message itself rather than loading a profile: avatar from
     * the trimmed face URL, frame id from one of its query parameters, and id from the sender
     * string.
     */
    private void bindAvatar(BaseChatMessage m, HeadPendantView view) {
        if (m == null || m.getMessage() == null) {
            // A missing message still resets the view, so a recycled row does not keep the
            // previous sender's avatar.
            view.setData(null, 0, HeadPendantSize.SMALL, false, 3);
        } else {
            String faceUrl = trimRepeatedSuffix(m.getMessage().getFaceUrl());
            int boxId = 0;
            try {
                // A missing or non-numeric parameter leaves the frame id at 0.
                String box = Uri.parse(faceUrl).getQueryParameter(StringCipher.decrypt("GAQPACMfGQ=="));
                if (!TextUtils.isEmpty(box)) {
                    boxId = Integer.parseInt(box);
                }
            } catch (Exception e) { e.printStackTrace(); }
            BaseUser user = new BaseUser();
            user.setAvatar(faceUrl);
            String uid = m.getMessage().getSender();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    // A non-numeric sender leaves the user's id unset, and the avatar is drawn
                    // without it.
                    int id = Integer.parseInt(uid);
                    user.setId(id);
                } catch (Exception ignored) {}
            }
            view.setData(user, boxId, HeadPendantSize.SMALL, false, 3);
        }
    }

    /**
     * The context must be a ChatActivity because of the cast below. The position indexes
     * imageDataList, which must already have been filled by collectImages.
     */
    private void openImagePreview(ImageView startView, int position) {

        ImagePreviewBuilder.create()
                .setMaxSize(81)
                .setImageDataList(imageDataList)
                .setStartPosition(position)
                .setRestoreStyle(RestoreStyle.ZOOM)
                //viewDataList中的数据和imageDataList中的序号需要对应
                .setViewDataList(viewDataList)
                .setUseBitmapCache(!((ChatActivity)context).isKeyboardShowing())
                .fromView(startView)
                .show(context);
    }


    //预览原图
    public void addImageMessage(BaseChatMessage messageView) {
        // Only image messages with a non-empty image list add an entry, and each such message adds
        // to both lists at once so their indices stay aligned.
        if (messageView instanceof ImageMessageItem) {
            ImageData imageData = new ImageData();

            //非自己发送的缩略图 用服务端下发
            V2TIMImageElem elem = messageView.getMessage().getImageElem();
            List<V2TIMImageElem.V2TIMImage> images = elem.getImageList();

            if (images != null && !images.isEmpty()) {
                for(V2TIMImageElem.V2TIMImage image : images) {
                    // The original image supplies the path and size, and the thumbnail URL becomes
                    // the cache key for the preview's cover. If several images share a type, the
                    // last one wins.
                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                        imageData.path = image.getUrl();
                        imageData.width = image.getWidth();
                        imageData.height = image.getHeight();
                        imageData.decodeDirectly = false;
                    }
                    //缩略图做封面
                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                        imageData.cacheKey = image.getUrl();
                    }

                }


                // When no original URL exists, only the sender's own message can fall back to the
                // local file. A zero dimension from the size probe becomes 200, so a 0x480 result
                // is stored as 200x480.
                if (TextUtils.isEmpty(imageData.path)) {
                    String path =  elem.getPath();
                    if (messageView.isSelf() && !TextUtils.isEmpty(path)) {
                        int[] sized = ImageUtils.getImageSize(path);
                        imageData.path = path;
                        imageData.width = sized[0] == 0 ? 200 : sized[0];
                        imageData.height = sized[1] == 0 ? 200 : sized[1];
                        imageData.decodeDirectly = true;
                    }
                }

                // An entry is still added with an empty path when there is neither an original URL
                // nor a usable local file.
                imageData.author = null;
                imageData.showProgress = true;
                imageDataList.add(imageData);

                //具体图片ImageView在屏幕中的位置
                ViewData viewData = new ViewData();
                viewDataList.add(viewData);
                // The source rectangle is fixed at the origin with the image's own size, not the
                // on-screen position of the thumbnail.
                viewData.left = 0;
                viewData.top = 0;
                viewData.width = imageData.width;
                viewData.height = imageData.height;
                viewData.position = viewDataList.size() - 1;//这个position要和dataList中数据的index对应

            }
        }
    }

    /**
     * Rebuilds both preview lists from scratch in message order, skipping messages revoked locally
     * or listed in ChatActivity.revokedMsgIds, so preview indices exclude revoked images.
     */
    public void collectImages() {
        imageDataList.clear();
        viewDataList.clear();
        for(BaseChatMessage messageView : messages) {
            if (messageView.getMessage().getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED &&
                    !ChatActivity.revokedMsgIds.contains(messageView.getMessage().getMsgID())) {
                addImageMessage(messageView);
            }
        }
    }


    private Context context;
    private List<BaseChatMessage> messages;
    /**
     * Stored by the constructor but not read anywhere in this adapter.
     */
    private ArrayList<String> selectedIds;

    private View.OnClickListener fileClickListener;
    private View.OnClickListener voiceClickListener;
    private View.OnClickListener systemClickListener;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener bubbleClickListener;

    /**
     * Holds only the most recently inflated row.
     */
    private View inflatedView;
    private ArrayList<ViewData> viewDataList = new ArrayList<>();
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    //当前被高亮的message
    private ViewHolder highlightedHolder;
    private RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.small_default_head)
            .error(R.drawable.small_default_head)
            .transform(new CircleCropTransform());


    /**
     * Created lazily on the first highlight and reused afterwards.
     */
    private ValueAnimator highlightAnimator;

    /**
     * Adapter position waiting to be highlighted on its next bind; -1 means none.
     */
    private int pendingHighlightPosition = -1;

    public ChatAdapter(Context context, int layoutResId, List<BaseChatMessage> messages, ArrayList<String> selectedIds, RecyclerView recyclerView) {
        super();
        this.layoutResId = layoutResId;
        this.context = context;
        this.messages = messages;
        this.selectedIds = selectedIds;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int holder) {
        // Every row uses the same layout regardless of view type.
        inflatedView = LayoutInflater.from(context).inflate(layoutResId,viewGroup, false);
        return new ViewHolder(inflatedView);
    }


    /**
     * Only removes from the shared list; the caller must notify the adapter.
     */
    public void removeMessage(BaseChatMessage view) {
        if (messages != null && view != null) {
            messages.remove(view);
        }
    }

    public void scrollToBottom() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = getItemCount();
        // Jumps to the last item with a very large negative offset so the list settles at its
        // bottom edge; nothing happens for an empty list or another layout manager type.
        if (manager instanceof LinearLayoutManager && count> 0) {
            ((LinearLayoutManager)manager).scrollToPositionWithOffset(count - 1, -999999);
        }
    }

    /**
     * Resets the background of the last highlighted holder, which may since have been rebound to
     * another message.
     */
    public void clearHighlight() {
        if (highlightedHolder != null) {
            highlightedHolder.bgContent.setBackgroundColor(0);
        }
    }

    public void setHighlightColor(int color) {
        if (highlightedHolder != null) {
            highlightedHolder.bgContent.setBackgroundColor(color);
        }
    }
    /**
     * The two colours are read on every call but only applied when the animator is first built.
     * Three 300 ms passes result: dark to light, light to dark, dark to light, about 900 ms in
     * all. The background is cleared on end or cancel. Calling start again while it runs restarts
     * it from the beginning.
     */
    public void startHighlight() {
        final int darkColor = ResourceHelper.getColor(R.color.chat_message_bubble_high_light_dark_color);
        final int transparentColor = ResourceHelper.getColor(R.color.chat_message_bubble_high_light_light_color);
        if (highlightAnimator == null) {
            ArgbEvaluator evaluator = new ArgbEvaluator();
            highlightAnimator = new ValueAnimator();

            highlightAnimator.setIntValues(darkColor, transparentColor);
            // Each animation frame pushes the interpolated colour to whichever holder is currently
            // highlighted.
            highlightAnimator.addUpdateListener((animators) -> {
                Integer color = (Integer) animators.getAnimatedValue();
                setHighlightColor(color);
            });

            highlightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearHighlight();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearHighlight();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            // Without ArgbEvaluator the int values would be interpolated as plain numbers instead
            // of per colour channel.
            highlightAnimator.setEvaluator(evaluator);
            highlightAnimator.setRepeatCount(2);
            highlightAnimator.setDuration(300);
            highlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        highlightAnimator.start();

    }

    /**
     * Returns the last position whose message id matches. It also returns 0 when the list is empty
     * or nothing matches, so a missing message looks like the first one. For ids [a, b, a] and
     * target a, the result is 2.
     */
    public int indexOfMessage(BaseChatMessage m) {
        if (messages == null || messages.isEmpty()) {
            return 0;
        }
        int find = 0;
        // 取最后一个匹配的位置
        for(int i = 0; i < messages.size(); i ++) {
            if (TextUtils.equals(messages.get(i).getMsgId(), m.getMsgId())) {
                find = i;
            }
        }
        return  find;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Guards against a stale position after the list shrank without a matching notification.
        if (position >= getItemCount()) {
            return;
        }
        BaseChatMessage  message = messages.get(position);
        // The right side always shows the signed-in user from AppSession rather than the message's
        // own sender data.
        if (message.isSelf()){
            holder.rightAvatar.setData(AppSession.currentUser, AppSession.currentUser.getHeadBox(), HeadPendantSize.SMALL, false, 3);
            holder.rightAvatar.setTag(R.id.imageView_tag, AppSession.currentUser.getId());
        }else{
            bindAvatar(message, holder.leftAvatar);
            String id = message.getSender();
            try {
                holder.leftAvatar.setTag(message);
                // A non-numeric sender throws here, and the catch clears both tags. onClick then
                // ignores taps on that avatar.
                int uid = Integer.valueOf(id);
                holder.leftAvatar.setTag(R.id.imageView_tag, uid);
            } catch (NumberFormatException e) {
                // Clears both the plain tag and the imageView_tag key.
                holder.leftAvatar.setTag(null);
                holder.leftAvatar.setTag(R.id.imageView_tag, null);
            }
        }
        if (message instanceof ImageMessageItem) {
            // Click listeners are reassigned on every bind, and the final branch clears them, so a
            // recycled row never keeps a handler meant for another type.
            message.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rebuilds the preview lists on each tap, so revoked or newly added images
                        // are reflected.
                        collectImages();
                        int index = 0;//当前的下标
                        // Finds this message's entry, first by local path for self-sent images,
                        // then by original URL. The index stays 0 if nothing matches.
                        for (int i = 0; i < imageDataList.size(); i++) {
                            ImageData d = imageDataList.get(i);

                            V2TIMImageElem elem = message.getMessage().getImageElem();
                            //如果是自己发的消息，直接取本地路径进行比较
                            if (message.getMessage().isSelf() && !TextUtils.isEmpty(elem.getPath()) && elem.getPath() != null && elem.getPath().equals(d.path)) {
                                index = i;
                                break;
                            }

                            List<V2TIMImageElem.V2TIMImage> images = elem.getImageList();
                            if (images != null && !images.isEmpty()) {
                                for (V2TIMImageElem.V2TIMImage image : images) {
                                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN &&
                                            image.getUrl() != null &&
                                            image.getUrl().equals(d.path)) {
                                        index = i;
                                        // This break leaves only the inner loop; the outer search
                                        // continues and a later matching entry can overwrite the
                                        // index.
                                        break;
                                    }
                                }
                            }
                        }

                        // The tapped view must be an ImageView; any failure is caught and the
                        // preview is not opened.
                        openImagePreview((ImageView) v, index);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            });
        } else if (message instanceof BonusMessage) {
            message.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bonus messages are broadcast as events instead of being handled locally.
                    EventDispatcher.getInstance().post(message);
                }
            });
        } else if (message instanceof ProductLeaveMessage) {
            message.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) {
                        fileClickListener.onClick(v);
                    }
                }
            });
        } else if (message instanceof LeaveMessageItem) {
            message.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voiceClickListener != null) {
                        voiceClickListener.onClick(v);
                    }
                }
            });
        } else if (message instanceof ReplyQuoteItem || message instanceof ReplyMessageItem) {
            message.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (systemClickListener != null) {
                        systemClickListener.onClick(v);
                    }
                }
            });
        } else {
            message.setClickListener(null);
        }


        //不区分左右
        holder.sendError.setTag(message);

        // Self messages draw on the right with the theme accent border, others on the left with
        // white. Emoji messages get no border.
        RelativeLayout bg = message.isSelf() ? holder.rightMessage : holder.leftMessage;
        int borderColor = message.isSelf() ? ThemeHelper.getAccentColor(context) : Color.WHITE;
        if (message instanceof EmojiMessage) {
            borderColor = 0;
        }
        bg.setBackground(DrawableFactory.roundRectStateDrawable(context, 8, borderColor));


        // The message renders its own content into the holder; the bubble listener is passed
        // through for it to attach.
        message.bindContent(holder, context, bubbleClickListener);

        // The highlight fires once, on the first bind of the pending position after
        // onMessageUpdate set it, and is then cleared.
        if (position == pendingHighlightPosition) {
            highlightedHolder = holder;
            startHighlight();
            pendingHighlightPosition = -1;//highlight一次之后就清除
        }

    }

    @Override
    public long getItemId(int position){
        // Ids are just positions, so they change whenever messages are inserted or removed.
        return position;
    }

    public void setFileClickListener(View.OnClickListener listener) {
        fileClickListener = listener;
    }

    public void setVoiceClickListener(View.OnClickListener listener) {
        voiceClickListener= listener;
    }

    public void setSystemClickListener(View.OnClickListener listener) {
        systemClickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setBubbleClickListener(View.OnClickListener listener) {
        bubbleClickListener = listener;
    }

    @Override
    public int getItemCount() {

        return messages == null?0:messages.size();
    }

    @Override
    public void onClick(View v) {
        // Only avatar taps are acted on. A missing id tag, for example after a non-numeric sender,
        // makes the tap a no-op.
        int id  = v.getId();
        if (id == R.id.leftAvatar || id == R.id.rightAvatar) {
            if(v.getTag(R.id.imageView_tag) == null) {
                return;
            }
            int uid = (int) v.getTag(R.id.imageView_tag);
            UserActions.openUserCenter(context, uid, true);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes long clicks on the left avatar even when no listener is set, so nothing else
        // handles them.
        if (v.getId() == R.id.leftAvatar) {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the main thread because adapter notifications and scrolling must happen there. Each
     * handled key resolves the message to a position with indexOfMessage and stores it as pending
     * before that row is bound again. Other key values do nothing.
     */
    public  void onMessageUpdate(int updateKey, BaseChatMessage message) {
        MainThreadPoster poster = MainThreadPoster.getInstance();
        poster.post(new Runnable() {
            @Override
            public void run() {

                // Refreshes everything, jumps without animation and then marks the position. The
                // highlight fires when the refreshed row is next bound.
                if (updateKey == 7) {
                    //这里需要滚动到message的位置
                    ChatAdapter.this.notifyDataSetChanged();
                    int index = indexOfMessage(message);
                    recyclerView.scrollToPosition(index);
                    pendingHighlightPosition = index;

                } else if (updateKey == 9) {
                    // The position is marked before notifyItemChanged so the rebind of that one
                    // row starts the highlight.
                    int index = indexOfMessage(message);
                    pendingHighlightPosition = index;
                    recyclerView.smoothScrollToPosition(index);
                    ChatAdapter.this.notifyItemChanged(index);
                } else if (updateKey == 10) {
                    // Refreshes, jumps to the bottom and then smooth-scrolls back up to the
                    // target, whose rebind triggers the highlight.
                    ChatAdapter.this.notifyDataSetChanged();
                    int index = indexOfMessage(message);
                    pendingHighlightPosition = index;
                    scrollToBottom();
                    recyclerView.smoothScrollToPosition(index);
                    ChatAdapter.this.notifyItemChanged(index);

                }

            }
        });

    }
}
