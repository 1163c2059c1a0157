package net.melteria.draw.adapters.messageitem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MoreReplyActivity;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.CommentMessage;
import net.melteria.draw.model.HHMessage;
import net.melteria.draw.model.ProductCommentMessage;
import net.melteria.draw.model.ProductMessage;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.HHMessageResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorkCover;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CircleCropTransform;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;
import app.collect.UserActions;
import app.collect.WorkActions;

import app.state.AppState;
import app.state.ResourceKeys;

import app.database.DeepLinkRouter;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    protected HHMessageResult messageResult = null;
    protected Activity activity = null;
    protected String placeholderText = "";

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public int viewType;
    protected Editable draftText;
    protected boolean highlightEnabled = false;
    protected boolean showDivider = false;

    private boolean isGiftWork(Work work) {
        return null != work && work.getTargetType() == 6;
    }

    protected View.OnClickListener replyListener;

    public void appendMessages(List<HHMessage> messages){
        if(messageResult == null){
            messageResult = new HHMessageResult();
            ArrayList<HHMessage> list = new ArrayList<>();
            messageResult.setMessage(list);
        }else if(messageResult.getMessage() == null){
            ArrayList<HHMessage> list = new ArrayList<>();
            messageResult.setMessage(list);
        }
        messageResult.getMessage().addAll(messages);
    }

    public ArrayList<HHMessage> getMessages(){
        if(messageResult != null && messageResult.getMessage() != null){
            return messageResult.getMessage();
        }else
            return new ArrayList<>();
    }

    public void setMessageResult(HHMessageResult messageResult) {
        this.messageResult = messageResult;
    }

    public void setReplyListener(View.OnClickListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getItemCount() {
        if (messageResult != null && messageResult.getMessage() != null)
            return messageResult.getMessage().size();
        else
            return 0;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HHMessage message = messageResult.getMessage().get(position);
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) viewHolder;
            BaseUser sendUser = message.getSendUser();
            if (sendUser != null) {
                holder.userNameView.setText(sendUser.getNick());
                try {
                    RequestOptions options = new RequestOptions
                            ().centerCrop().placeholder(R.drawable.small_default_head).error(R.drawable.small_default_head);
                    options = options.transform(new CircleCropTransform());
                    GlideUtil.with(activity).load(sendUser.getAvatar()).apply(options).into(holder.userIcon);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                if (sendUser.getCertificationSig() > 0) {
                    holder.vipBadge.setVisibility(View.VISIBLE);
                    holder.vipBadge.setSelected(sendUser.getCertificationSig() == 1);
                } else {
                    holder.vipBadge.setVisibility(View.GONE);
                }
            }
            if (message.getMessageType() == 7) {
                holder.talkingText.setVisibility(View.GONE);
                holder.systemMsgView.setVisibility(View.VISIBLE);
            } else {
                holder.talkingText.setVisibility(View.VISIBLE);
                holder.systemMsgView.setVisibility(View.GONE);
            }

            if (message.getMessageType() == 12 || message.getMessageType() == 13
                    || message.getMessageType() == 14 || message.getMessageType() == 15) {
                bindCourseCover(message.getCourse(), holder);
                CommentMessage comment = message.getComment();
                CommentMessage commentMessage = comment != null ? comment.getRepliedComment() : null;
                bindReplyComment(commentMessage, holder);
                if (message.getMessageType() != 5) {
                    bindReplyComment(commentMessage, holder);
                } else {
                    holder.repliedCommentView.setVisibility(View.GONE);
                }
                holder.talkingText.setAtText(placeholderText, true, highlightEnabled, false, false, true);
                if (this.draftText != null) {
                    holder.systemMsgView.setText(this.draftText);
                }
                holder.timeView.setText(message.getCreateTime());
                holder.rootView.setTag(message);
                holder.rootView.setOnClickListener(this);
                holder.systemMsgView.setTag(message);
                holder.systemMsgView.setOnClickListener(this);
                holder.userIcon.setTag(R.id.dynamic_userIcon, sendUser);
                holder.userIcon.setOnClickListener(this);
                holder.userNameView.setTag(R.id.userName, sendUser);
                holder.userNameView.setOnClickListener(this);
            } else {
                Work work = message.getWork();
                CommentMessage comment = message.getComment();
                CommentMessage commentMessage = comment != null ? comment.getRepliedComment() : null;
                if (message.getMessageType() != 18 && message.getMessageType() != 19) {
                    bindWorkCover(work, holder);
                    bindReplyComment(commentMessage, holder);
                    if (message.getMessageType() != 5) {
                        bindReplyComment(commentMessage, holder);
                    } else {
                        holder.repliedCommentView.setVisibility(View.GONE);
                    }
                } else {
                    ProductMessage productMessage = message.getProduct();
                    bindProductCover(productMessage, holder);
                    ProductCommentMessage productComment = message.getProductComment();
                    holder.repliedCommentView.setVisibility(View.GONE);
                    if (message.getMessageType() == 19) {
                        if (productComment != null && productComment.getStatus() != 2) {
                            bindProductComment(productComment, message.getSendUser(), holder);
                        }
                    }
                }
                holder.talkingText.setAtText(placeholderText, true, highlightEnabled, false, isGiftWork(work) && comment == null && commentMessage == null, true);
                if (this.draftText != null) {
                    holder.systemMsgView.setText(this.draftText);
                }
                holder.timeView.setText(message.getCreateTime());
                holder.rootView.setTag(message);
                holder.rootView.setOnClickListener(this);
                holder.systemMsgView.setTag(message);
                holder.systemMsgView.setOnClickListener(this);
                holder.userIcon.setTag(R.id.dynamic_userIcon, sendUser);
                holder.userIcon.setOnClickListener(this);
                holder.userNameView.setTag(R.id.userName, sendUser);
                holder.userNameView.setOnClickListener(this);
            }
        }
    }

    /**
     * 加载图片封面
     */
    private void bindWorkCover(Work work, MessageViewHolder holder) {
        holder.coverLayout.setVisibility(View.GONE);
        boolean success = false;
        if (work != null) {
            WorkCover cover = work.getCover();
            if (cover != null) {
                String imgPath = cover.getImgPath();
                if (imgPath != null && imgPath.startsWith(StringCipher.decrypt(""))) {
                    try {
                        if (!imgPath.contains(StringCipher.decrypt(""))) {
                            imgPath = UriUtils.appendParameter(imgPath, StringCipher.decrypt(""));
                        }
                        GlideUtil.with(activity).load(imgPath).into(holder.coverImage);
                        holder.coverImage.setVisibility(View.VISIBLE);
                        holder.coverText.setVisibility(View.GONE);
                        holder.coverLayout.setVisibility(View.VISIBLE);
                        success = true;
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!success) {
                String content = work.getContent();
                if (content != null) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.coverText.setAtText(content.trim(), false, false, false, isGiftWork(work), true);
                    holder.coverLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindProductCover(ProductMessage work, MessageViewHolder holder) {
        if (work != null) {
            holder.coverLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(work.getCoverUrl())) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverText.setVisibility(View.GONE);
                try {
                    GlideUtil.with(activity).load(work.getCoverUrl()).into(holder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            } else {
                String title = work.getTitle();
                if (title != null) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.coverText.setAtText(title.trim(), false, false, false, false, true);
                } else {
                    holder.coverLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.coverLayout.setVisibility(View.GONE);
        }

    }

    private void bindCourseCover(CourseModel workCover, MessageViewHolder holder) {
        if (workCover != null) {
            holder.coverLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(workCover.getCoverUrl())) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverText.setVisibility(View.GONE);
                try {
                    GlideUtil.with(activity).load(workCover.getCoverUrl()).into(holder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            } else {
                String title = workCover.getName();
                if (title != null) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.coverText.setVisibility(View.VISIBLE);
                    holder.coverText.setAtText(title.trim(), false, false, false, false, true);
                } else {
                    holder.coverLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.coverLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 绑定作品评论
     */
    private void bindReplyComment(CommentMessage comment, MessageViewHolder commentController) {
        if (null != comment) {
            commentController.repliedCommentView.setVisibility(View.VISIBLE);
            if (comment.getStatus() == 2) {
                commentController.repliedCommentView.setAtText(StringCipher.decrypt(""), true, false, false, false, true);
            } else {
                if (null != comment.getContent()) {
                    if (comment.getTargetType() == 3 || comment.getTargetType() == 5) {
                        BaseUser user = comment.getUser();
                        if (user != null) {
                            commentController.repliedCommentView.setGiftText(comment.getContent(), user.getNick(), user.getId());
                        } else {
                            commentController.repliedCommentView.setGiftText(comment.getContent());
                        }

                    } else {
                        BaseUser user = comment.getUser();
                        if (user != null) {
                            String userNick = AppState.buildRequestKey(user.getId(), user.getNick());
                            commentController.repliedCommentView.setAtText(userNick + StringCipher.decrypt("") + comment.getContent(), true, false, true, false, true);
                        } else {
                            commentController.repliedCommentView.setAtText(comment.getContent(), true, false, false, false, true);
                        }
                    }
                } else {
                    commentController.repliedCommentView.setVisibility(View.GONE);
                }
            }
        } else
            commentController.repliedCommentView.setVisibility(View.GONE);
    }

    /**
     * 绑定商品评论
     */
    private void bindProductComment(ProductCommentMessage productComment, BaseUser targetUser, MessageViewHolder holder) {
        if (null != productComment) {
            holder.repliedCommentView.setVisibility(View.VISIBLE);
            if (productComment.getStatus() == 2) {
                holder.repliedCommentView.setAtText(TextUtils.isEmpty(productComment.getContent()) ? StringCipher.decrypt("") : productComment.getContent(), true, false, false, false, true);
            } else {
                if (null != productComment.getContent()) {
                    if (targetUser != null) {
                        String userNick = AppState.buildRequestKey(AppState.currentUser.getId(), AppState.currentUser.getNick());
                        holder.repliedCommentView.setAtText(userNick + StringCipher.decrypt("") + productComment.getContent(), true, false, true, false, true);
                    } else {
                        holder.repliedCommentView.setAtText(productComment.getContent(), true, false, true, false, true);
                    }
                } else {
                    holder.repliedCommentView.setVisibility(View.GONE);
                }
            }
        } else
            holder.repliedCommentView.setVisibility(View.GONE);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dynamic_userIcon:
            case R.id.userName:
                // 进入用户个人中心
                BaseUser user = (BaseUser) view.getTag(R.id.dynamic_userIcon);
                if (user == null) {
                    user = (BaseUser) view.getTag(R.id.userName);
                }
                if (user != null) {
                    if (user.getId() > 0) {
                        UserActions.openUserCenter(activity, user.getId());
                    }
                }
                return;
            case R.id.tv_system_msg:
                if (view.getTag(R.id.tv_system_msg) instanceof Boolean) {
                    if ((Boolean) view.getTag(R.id.tv_system_msg)) {
                        view.setTag(R.id.tv_system_msg, false);
                        return;
                    }
                }
                break;
        }
        final HHMessage message = (HHMessage) view.getTag();
        if (null == message) {
            return;
        }
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                if (message.getMessageType() == 7) {
                    String clickUrl = message.getClickUrl();

                    if (!TextUtils.isEmpty(clickUrl)) {
                        try {
                            clickUrl = clickUrl.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
                            Uri uri = Uri.parse(clickUrl);
                            boolean isAppeal = false;
                            String scheme = uri.getScheme();
                            if (StringCipher.decrypt("").equals(scheme) || StringCipher.decrypt("").equals(scheme)) {
                                isAppeal = true;
                            }
                            if (isAppeal) {
                                String appealId = uri.getQueryParameter(StringCipher.decrypt(""));
                                if (!TextUtils.isEmpty(appealId)) {
                                    int id = Integer.parseInt(appealId);
                                    if (id > 0) {
                                        if (id == 1) {
                                            DeepLinkRouter.parseAndHandleLink(activity, message.getClickUrl(), null, false, VerifyLinkSource.DEFAULT, 10);
                                        } else {
                                            ToastHelper.show(R.string.has_appeal);

                                        }
                                        return;
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (!TextUtils.isEmpty(message.getClickUrl())) {
                    DeepLinkRouter.parseAndHandleLink(activity, message.getClickUrl(), null, false, VerifyLinkSource.DEFAULT, 10);
                    return;
                }


                if (message.getMessageType() <= 19) {
                    if (null != message.getWork()) {
                        switch (message.getMessageType()) {
                            case 1:
                                WorkActions.openWorkDetail(activity, message.getWork(), 3, 10);
                                break;
                            case 5:
                                WorkActions.openWorkDetail(activity, message.getWork(), 0, 10);
                                break;
                            case 6:
                                WorkActions.openWorkDetail(activity, message.getWork(), 2, 10);
                                break;
                            case 2:
                            case 3:
                            case 8:
                                WorkActions.openWorkDetail(activity, message.getWork(), 1, 10);
                                break;
                        }
                    } else if (null != message.getCourse()) {
                        switch (message.getMessageType()) {
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                CourseNavigator.openCourseDetail(activity, message.getCourse().getId(), true);
                                break;
                        }
                    }

                } else {
                    ToastHelper.show(R.string.please_update_app);
                }
            }
        };
        int messageType = message.getMessageType();
        if (messageType == 2 || messageType == 3
                || messageType == 5
                || messageType == 14
                || messageType == 15
                || messageType == 18
                || messageType == 19
        ) {
            // 进入「查看作品」，「查看对话」，「回复评论」弹出框
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.comment_opt_dialog_layout, null);
            TextView checkWorkView = (TextView) dialogView.findViewById(R.id.checkWork);
            final TextView checkConversationView = (TextView) dialogView.findViewById(R.id.checkConversation);
            final TextView replyCommentView = (TextView) dialogView.findViewById(R.id.replyComment);
            CommentMessage comment = message.getComment();
            if (null != comment && comment.getStatus() == 2) {
                checkConversationView.setVisibility(View.GONE);
                replyCommentView.setVisibility(View.GONE);
            } else {
                checkConversationView.setVisibility(View.VISIBLE);
                replyCommentView.setVisibility(View.VISIBLE);
                if (null != comment && comment.getStatus() == 4 && comment.getImageInfo() != null) {
                    replyCommentView.setVisibility(View.GONE);
                }
            }
            if (messageType == 5) {
                checkConversationView.setText(StringCipher.decrypt(""));
                replyCommentView.setText(StringCipher.decrypt(""));
            } else if (messageType == 19 || messageType == 18) {
                replyCommentView.setVisibility(View.GONE);
            }
            final CommonDialog dialog = dialogBuilder.setMessageView(dialogView).setContentPadded(false).create();

            if ((messageType == 2 || messageType == 5)) {
                if (message.getWork() == null) {
                    ToastHelper.showText(StringCipher.decrypt(""));
                    return;
                }
            }


            dialog.show();
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View optionView) {
                    switch (optionView.getId()) {
                        case R.id.checkWork:
                            if (messageType == 18 || messageType == 19) {
                                if (null != message.getProduct())
                                    WebViewActivity.start(activity, "", ResourceKeys.getBasePath() + message.getProduct().getId(), VerifyLinkSource.DEFAULT);
                            } else action.run();
                            break;// 查看作品
                        case R.id.checkConversation:// 查看对话
                            if (messageType == 18 || messageType == 19) {
                                action.run();
                                break;
                            }
                            CommentBase comment = message.getComment();
                            if (null != comment) {
                                // 查看作品
                                if (null != message.getWork()) {
                                    Intent intent = new Intent(activity, MoreReplyActivity.class);
                                    intent.putExtra(StringCipher.decrypt(""), comment.getTargetValue());
                                    long commentId = 0;
                                    if (comment.getMainFloorId() == 0) {// 主评论
                                        commentId = comment.getId();
                                    } else {// 子评论
                                        commentId = comment.getMainFloorId();
                                    }
                                    intent.putExtra(StringCipher.decrypt(""), commentId);
                                    intent.putExtra(StringCipher.decrypt(""), message.getWork().getId());
                                    intent.putExtra(StringCipher.decrypt(""), message.getWork().getUserId());
                                    intent.putExtra(StringCipher.decrypt(""), message.getWork());
                                    intent.putExtra(StringCipher.decrypt(""), false);
                                    activity.startActivity(intent);
                                } else if (null != message.getCourse()) {// 查看课程
                                    Intent intent = new Intent(activity, MoreReplyActivity.class);
                                    intent.putExtra(StringCipher.decrypt(""), comment.getTargetValue());
                                    long commentId = 0;
                                    if (comment.getMainFloorId() == 0) {// 主评论
                                        commentId = comment.getId();
                                    } else {// 子评论
                                        commentId = comment.getMainFloorId();
                                    }
                                    intent.putExtra(StringCipher.decrypt(""), commentId);
                                    intent.putExtra(StringCipher.decrypt(""), message.getCourse().getId());
                                    intent.putExtra(StringCipher.decrypt(""), message.getCourse().getUserId());
                                    intent.putExtra(StringCipher.decrypt(""), message.getCourse());
                                    intent.putExtra(StringCipher.decrypt(""), true);
                                    activity.startActivity(intent);
                                } else {
                                    action.run();
                                }
                            } else {
                                action.run();
                            }
                            break;
                        case R.id.replyComment:
                            // 回复评论
                            if (replyListener != null) {
                                replyListener.onClick(view);
                            }
                            break;
                    }
                    dialog.dismiss();
                }
            };
            checkWorkView.setOnClickListener(clickListener);
            checkConversationView.setOnClickListener(clickListener);
            replyCommentView.setOnClickListener(clickListener);
        } else {
            action.run();
        }
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {
        public View rootView; // 根视图

        public TextView replyView; // 回复控件

        public ImageView userIcon; // 用户头像
        public View vipBadge;
        public TextView userNameView; // 用户名称

        public TextView timeView; // 评论时间
        public AtTextView talkingText; // 评论内容
        public TextView systemMsgView;


        public AtTextView repliedCommentView; // 被回复的评论
        //作品封面
        public View coverLayout;

        public ImageView coverImage;

        public AtTextView coverText;

        public MessageViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.userIcon = (ImageView) rootView.findViewById(R.id.dynamic_userIcon);
            this.vipBadge = rootView.findViewById(R.id.user_vip);
            this.userNameView = (TextView) rootView.findViewById(R.id.userName);
            this.timeView = (TextView) rootView.findViewById(R.id.time);
            this.talkingText = rootView.findViewById(R.id.talking);
            talkingText.setLinkSource(VerifyLinkSource.MESSAGE);
            this.systemMsgView = rootView.findViewById(R.id.tv_system_msg);
            systemMsgView.setMovementMethod(LinkMovementMethod.getInstance());

            talkingText.setFACE_HEIGHT(ScreenUtils.dpToPx(20f));
            repliedCommentView = (AtTextView) rootView.findViewById(R.id.replied_comment);
            repliedCommentView.setLinkSource(VerifyLinkSource.MESSAGE);
            GradientDrawable gradientDrawable = (GradientDrawable) repliedCommentView.getBackground();
            gradientDrawable.setColor(ThemeUtils.resolveContextAttr(activity, R.attr.replied_comment_bg).data);
            gradientDrawable.setStroke(1, ThemeUtils.resolveContextAttr(activity, R.attr.all_line_gray).data);
            repliedCommentView.setBackgroundDrawable(gradientDrawable);
            coverLayout = rootView.findViewById(R.id.cover_layout);
            coverImage = rootView.findViewById(R.id.img_cover);
            coverText = rootView.findViewById(R.id.txt_cover);
            coverText.setLinkSource(VerifyLinkSource.MESSAGE);
            replyView = rootView.findViewById(R.id.tv_reply);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        LinearLayout buttonsLayout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            buttonsLayout = (LinearLayout) itemView.findViewById(R.id.buttons);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from
                (viewGroup.getContext()).inflate(getItemLayoutId(), viewGroup, false);
        if (viewType == 8) {
            return new TitleViewHolder(view);
        } else {
            return new MessageViewHolder(view);
        }

    }

    public int getItemLayoutId() {
        return R.layout.item_message_list;
    }
}
