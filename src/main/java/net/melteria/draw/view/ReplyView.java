package net.melteria.draw.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MoreReplyActivity;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import theme.ThemeUtils;

import app.collect.UserActions;

import app.state.AppState;
import app.state.RoundedRectTransform;

import app.crypto.StringCipher;

public class ReplyView extends LinearLayout {
    private String TAG = getClass().getName();
    Comment comment;
    ReplyItemCreator controller = new ReplyItemCreator();
    private int mWorkId = -1;
    private int mWorkUserId = -1; // 作品对应的用户id
    private boolean isCourse = false;
    private int picWidth = ScreenUtils.dpToPx(80);
    private RequestOptions options = new RequestOptions().error(R.drawable.ic_img_load_error).placeholder(R.drawable.ic_img_place_holder)
            .transform(new RoundedRectTransform(ScreenUtils.dpToPx(2)));
    private View.OnClickListener clickListener;

    public ReplyView(Context context) {
        super(context);
    }

    public void setId(int workId, int workUserId, boolean isCourse) {
        this.mWorkId = workId;
        this.mWorkUserId = workUserId;
        this.isCourse = isCourse;
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPicClickListener(View.OnClickListener listener){
        this.clickListener=listener;
    }

    public void setReplyView(Comment comment) {
        this.comment = comment;
        List<CommentBase> data = comment.getChildren();
        for (int i = 0; i < data.size(); i++) {
            View view = controller.createView(data.get(i));
            addView(view);
        }
    }

    public class ReplyItemCreator {
        public View itemView;
        public ImageView picView;
        public AtTextView contentView;
        public TextView auditStatusView;

        public View createView(CommentBase data) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(R.layout.item_reply, null);
            picView = itemView.findViewById(R.id.iv_comment_pic);
            picView.setOnClickListener(clickListener);
            auditStatusView = itemView.findViewById(R.id.tv_audit_status);
            contentView = itemView.findViewById(R.id.tv_content);
            contentView.setLinkSource(VerifyLinkSource.COMMENT);
            contentView.setPatternCommentFace(true);
            contentView.setLineSpacing(DensityUtil.dpToPx(2), 1f);
            contentView.setIsWorkComment(true);
            BaseUser reported_user = data.getRepliedUser();
            SpannableStringBuilder replyUserName = new SpannableStringBuilder();
            if (reported_user == null || reported_user.getId() == AppState.currentUser.getId()) {
                SpannableStringBuilder publishUserSB = new SpannableStringBuilder(data.getUser().getNick() + StringCipher.decrypt(""));
                ReplyLinkSpan publishUserSpan = new ReplyLinkSpan(getContext(), 1);
                publishUserSpan.setUserId(data.getUser().getId());
                publishUserSB.setSpan(publishUserSpan, 0, publishUserSB.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                replyUserName.append(publishUserSB);
            } else {
                SpannableStringBuilder publishUserSB = new SpannableStringBuilder(data.getUser().getNick());
                ReplyLinkSpan publishUserSpan = new ReplyLinkSpan(getContext(), 1);
                publishUserSpan.setUserId(data.getUser().getId());
                publishUserSB.setSpan(publishUserSpan, 0, publishUserSB.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                replyUserName.append(publishUserSB);

                replyUserName.append(new SpannableStringBuilder(StringCipher.decrypt("")));

                ReplyLinkSpan replyUserSpan = new ReplyLinkSpan(getContext(), 1);
                replyUserSpan.setUserId(data.getRepliedUser().getId());
                SpannableStringBuilder replyUserSB = new SpannableStringBuilder(reported_user.getNick() + StringCipher.decrypt(""));
                replyUserSB.setSpan(replyUserSpan, 0, replyUserSB.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                replyUserName.append(replyUserSB);
            }

            contentView.setAtText(data.getContent(), true, replyUserName, false, true);

            //图片显示
            picView.setVisibility(View.GONE);
            auditStatusView.setVisibility(View.GONE);
            if (data.getImageInfo() != null) {
                CommentImageInfo imageInfo = data.getImageInfo();
                int imageWidth = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.width = picWidth;
                if (imageWidth > 0 && imageHeight > 0) {
                    if (imageWidth > imageHeight) {
                        layoutParams.height = picWidth * 3 / 4;
                    } else {
                        layoutParams.height = picWidth * 4 / 3;
                    }
                } else {
                    layoutParams.height = picWidth * 4 / 3;
                }
                picView.setLayoutParams(layoutParams);
                String picPath = imageInfo.getPreviewUrl();
                if (TextUtils.isEmpty(picPath)) {
                    picPath = imageInfo.getImageUrl();
                }
                try {
                    picView.setTag(imageInfo);
                    GlideUtil.with(getContext()).load(picPath).apply(options).into(picView);
                    picView.setVisibility(View.VISIBLE);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }

            if (data.getStatus() == 4) {
                auditStatusView.setVisibility(View.VISIBLE);
                picView.setOnClickListener(null);
                picView.setTag(null);
            } else {
                auditStatusView.setVisibility(View.GONE);
            }

            return itemView;
        }
    }

    private class ReplyLinkSpan extends ClickableSpan {

        Context context;
        private int mode = 0;
        private int userId = 0;

        public ReplyLinkSpan(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        public void setUserId(int id) {
            userId = id;
        }

        @Override
        public void onClick(View widget) {
            if (mode == 1) {
                UserActions.openUserCenter(context, userId);
            } else if (mode == 2) {
                Intent intent = new Intent(context, MoreReplyActivity.class);
                intent.putExtra(StringCipher.decrypt(""), comment.getTargetValue());
                intent.putExtra(StringCipher.decrypt(""), comment.getId());
                intent.putExtra(StringCipher.decrypt(""), mWorkId);
                intent.putExtra(StringCipher.decrypt(""), mWorkUserId);
                intent.putExtra(StringCipher.decrypt(""), isCourse);
                this.context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = ThemeUtils.resolveContextAttr(ReplyView.this.getContext(), R.attr.at_txt_color).data;
            if (mode == 0) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            } else if (mode == 1) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }
    }
}
