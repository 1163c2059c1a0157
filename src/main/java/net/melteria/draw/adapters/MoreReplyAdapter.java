/*
 * Feeds a RecyclerView of comment replies, optionally topped by a head comment that takes adapter
 * position 0 and shifts every list comment down by one. The host must inject the activity, comment
 * list and listeners through the setters before binding, since onBindViewHolder reads them
 * directly. Each bound row gets its text, praise count, author name, avatar and level icon, an
 * optional thumbnail sized by aspect, and an audit label. Praise and reply taps go to the injected
 * listeners. Avatar, image and see-work taps come back to this adapter's onClick, which opens a
 * user page, an image preview or the work or course detail.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.HeadPendantView;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import com.bumptech.glide.request.RequestOptions;

import app.collect.CourseNavigator;
import app.collect.UserActions;
import app.collect.WorkActions;

import app.state.AppState;
import app.state.RoundedRectTransform;

import theme.ThemeUtils;

import app.crypto.StringCipher;

/**
 * Acts as the click listener for avatar, thumbnail and see-work views, telling them apart by view
 * id in onClick.
 */
public class MoreReplyAdapter extends RecyclerView.Adapter<MoreReplyAdapter.ViewHolder>
        implements View.OnClickListener, AtTextView.OnAtSpanClickListener {

    /**
     * Starts null and is supplied by setComments; addComment and addComments mutate it in place,
     * so it must be set before either is called.
     */
    private List<Comment> comments;
    private View.OnClickListener praiseClickListener;
    private View.OnClickListener replyClickListener;
    private Activity activity;
    /**
     * When set, it is drawn as the first row with a theme-resolved background and the see-work
     * link; when null, positions map straight to comments.
     */
    private Comment headComment;
    /**
     * 作品信息添加
     */
    private Work work;
    /**
     * Consulted only when work is null, both to decide whether to show the see-work link and to
     * pick the detail page to open.
     */
    private CourseModel course;
    private boolean enableFlag;
    /**
     * Thumbnail width in pixels; onBindViewHolder derives the height from it according to the
     * image's aspect.
     */
    private int imageSize = ScreenUtils.dpToPx(80.0F);
    /**
     * Shared Glide options for comment thumbnails: a placeholder while loading, an error drawable
     * on failure, and 2dp rounded corners.
     */
    private RequestOptions imageOptions = new RequestOptions()
            .error(R.drawable.ic_img_load_error)
            .placeholder(R.drawable.ic_img_place_holder)
            .transform(new RoundedRectTransform(ScreenUtils.dpToPx(2.0F)));

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Sends no change notification, so the caller must notify the adapter before new rows appear.
     */
    public void addComments(List<Comment> comments) {
        this.comments.addAll(comments);
    }

    public void addComment(Comment comment) {
        this.comments.add(comment);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment c = null;
        // The head row exists only when a head comment is set; otherwise position 0 is an ordinary
        // list comment.
        if (position == 0 && headComment != null) {
            holder.itemView.setBackgroundColor(ThemeUtils.resolveContextAttr(activity, R.attr.item_clor).data);
            if (work != null || course != null) {
                holder.seeWorkView.setVisibility(View.VISIBLE);
            } else {
                holder.seeWorkView.setVisibility(View.GONE);
            }
            holder.seeWorkView.setOnClickListener(this);
            c = headComment;
        } else {
            // With a head comment, adapter position maps to comments index position - 1, so
            // getItemCount and this offset must change together.
            c = headComment == null ? comments.get(position) : comments.get(position - 1);
            // A recycled holder may have been the head row, so its background and link visibility
            // are reset explicitly.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.seeWorkView.setVisibility(View.GONE);
        }
        if (c != null) {
            holder.timeText.setText(c.getCreateTime());
            String content = c.getContent();
            // target types 3 and 5 are gift comments
            if (c.getTargetType() == 3 || c.getTargetType() == 5) {
                holder.contentText.setGiftText(content);
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                // The reply-to prefix is added only when the replied user differs from the
                // signed-in user; replies aimed at the current user show the bare content.
                // AppState.currentUser must be non-null when a replied user is present.
                if (c.getRepliedUser() != null && c.getRepliedUser().getId() != AppState.currentUser.getId()) {
                    BaseUser repliedUser = c.getRepliedUser();
                    // The prefix is assembled from cipher-decoded fragments around the replied
                    // user's id and nick, then passed to AtTextView together with the content and
                    // a different set of flags.
                    String reply = StringCipher.decrypt("MBpMDQVSWw==") + repliedUser.getId() + StringCipher.decrypt("XEMADQIbQ1NM") + repliedUser.getNick() + StringCipher.decrypt("Uhw=");
                    holder.contentText.setAtText(StringCipher.decrypt("lfrwgcX9QQ==") + reply + StringCipher.decrypt("UFtO") + content, true, false, true, false, true);
                    holder.contentText.setVisibility(View.VISIBLE);
                } else {
                    holder.contentText.setAtText(content, true, false, false, false, false);
                    // Null or empty content collapses the text view.
                    holder.contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                }
            }
            // The reply listener reads the comment from the plain tag and the rendered text from
            // the textView_content keyed tag; the text tag falls back to an empty string when
            // getText is null.
            holder.contentContainer.setOnClickListener(replyClickListener);
            holder.contentContainer.setTag(c);
            holder.contentContainer.setTag(R.id.textView_content, holder.contentText.getText() == null ? "" : holder.contentText.getText().toString());
            holder.praiseText.setSelected(c.getIsPraised());
            holder.praiseText.setTag(c);
            holder.praiseText.setOnClickListener(praiseClickListener);
            // A zero or negative count shows a blank label instead of a number.
            if (c.getPraiseCount() > 0) {
                holder.praiseText.setText(String.valueOf(c.getPraiseCount()));
            } else {
                holder.praiseText.setText("");
            }

            BaseUser user = c.getUser();
            if (user != null) {
                holder.nameText.setText(user.getNick());
                try {
                    // The level icon skips the disk cache and falls back to the level-0 icon on
                    // error.
                    RequestOptions avatarOptions = new RequestOptions()
                            .error(R.mipmap.ic_level_0)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    GlideUtil.with(activity).loadIcon(LevelUtils.getLevelIcon(user.getLevel())).apply(avatarOptions).into(holder.levelIcon);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                holder.headLayout.setData(user, user.getHeadBox(), HeadPendantSize.COMMENT, true, 3);
                // onClick reads the comment back from this keyed tag to resolve which user to
                // open.
                holder.headLayout.setTag(R.id.dynamic_userIcon, c);
                holder.headLayout.setOnClickListener(this);
                VipUtils.setVipIconOnText(holder.nameText, user.getVipId());
            } else {
                // Without a user, the avatar is not clickable.
                holder.headLayout.setOnClickListener(null);
            }
        }
        // The image and audit label are hidden first so a recycled row never shows a previous
        // comment's picture; they are shown again below only when this comment has them.
        holder.picView.setVisibility(View.GONE);
        holder.auditStatusText.setVisibility(View.GONE);
        if (c != null) {
            CommentImageInfo imageInfo = c.getImageInfo();
            if (c.getImageInfo() != null) {
                int imageWidth = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();
                ViewGroup.LayoutParams layoutParams = holder.picView.getLayoutParams();
                layoutParams.width = imageSize;
                // Landscape images get a box 3/4 as tall as it is wide. Portrait, square and
                // unknown sizes get one 4/3 as tall. For example, with imageSize at 240 px,
                // landscape is 180 px high and portrait is 320 px.
                if (imageWidth > 0 && imageHeight > 0) {
                    if (imageWidth > imageHeight) {
                        layoutParams.height = imageSize * 3 / 4;
                    } else {
                        layoutParams.height = imageSize * 4 / 3;
                    }
                } else {
                    layoutParams.height = imageSize * 4 / 3;
                }
                holder.picView.setLayoutParams(layoutParams);
                String previewUrl = imageInfo.getPreviewUrl();
                // Falls back to the full image URL when there is no preview URL.
                if (TextUtils.isEmpty(previewUrl)) {
                    previewUrl = imageInfo.getImageUrl();
                }
                try {
                    // The tag carries the image info to onClick; if loading throws, the thumbnail
                    // stays hidden.
                    holder.picView.setTag(imageInfo);
                    holder.picView.setOnClickListener(this);
                    GlideUtil.with(activity).loadUrl(previewUrl).apply(imageOptions).into(holder.picView);
                    holder.picView.setVisibility(View.VISIBLE);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

            }
            // status 4: comment is under audit
            if (c.getStatus() == 4) {
                holder.auditStatusText.setVisibility(View.VISIBLE);
                // Comments under audit keep their thumbnail but lose its click handler and tag, so
                // onClick's instanceof check stops any preview.
                holder.picView.setOnClickListener(null);
                holder.picView.setTag(null);
            } else {
                holder.auditStatusText.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Removes the first element equal to the argument and sends no change notification.
     */
    public void removeComment(Comment comment) {
        this.comments.remove(comment);
    }

    public void setCourse(CourseModel course) {
        this.course = course;
    }

    /**
     * Keeps a reference to the caller's list, so later add and remove calls change that same list.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setEnableFlag(boolean enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setHeadComment(Comment headComment) {
        this.headComment = headComment;
    }

    public void setReplyClickListener(View.OnClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPraiseClickListener(View.OnClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    /**
     * A null list with a head comment still yields a count of 1, so the head row can show before
     * replies load.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (comments != null) {
            count += comments.size();
        }
        if (headComment != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击作品信息跳转到作品详情
            case R.id.see_work_tv:
                if (work != null) {
                    WorkActions.openWorkDetail(activity, work, 1, 11);
                } else if (course != null) {
                    CourseNavigator.openCourseDetail(activity, course.getId(), true);
                }
                break;
            case R.id.iv_comment_pic:
                if (v.getTag() instanceof CommentImageInfo) {
                    CommentImageInfo info = (CommentImageInfo) v.getTag();
                    String full = info.getImageUrl();
                    // The preview prefers the full image URL and falls back to the preview URL
                    // when it is empty.
                    String normal = TextUtils.isEmpty(full) ? info.getPreviewUrl() : full;
                    ArrayList<ImageData> list = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.path = normal;
                    list.add(imageData);
                    Rect mRect = new Rect();
                    //单个viewData
                    ArrayList<ViewData> imageInfoList = new ArrayList<>();
                    ViewData viewData = new ViewData();
                    viewData.left = mRect.left;
                    viewData.top = mRect.top;
                    viewData.position = 0;
                    viewData.width = mRect.width();
                    viewData.height = mRect.height();
                    imageInfoList.add(viewData);
                    if (activity != null) {
                        // Opens a non-looping preview of the single image, starting at index 0
                        // with no restore animation, and only when an activity has been injected.
                        ImagePreviewBuilder.create()
                                .setMaxSize(81)
                                .setImageDataList(list)
                                .setStartPosition(0)
                                .setLoop(false)
                                .setRestoreStyle(RestoreStyle.NONE)
                                .setViewDataList(imageInfoList)
                                .setFullScreen(false)
                                .showWithAnim(activity, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.NORMAL);
                    }
                }
                break;
            case R.id.head_layout:
                Comment comment = (Comment) v.getTag(R.id.dynamic_userIcon);
                int userId = comment.getUserId();
                // Falls back to the embedded user's id when the comment's userId is zero or
                // negative; if there is no embedded user, the non-positive id is passed on as is.
                if (userId <= 0 && comment.getUser() != null) {
                    userId = comment.getUser().getId();
                }
                UserActions.openUserCenter(activity, userId);
                break;
        }
    }

    /**
     * Looks up the row's views once per inflation and configures the AtTextView for comment links
     * and faces. The thumbnail listener set here can be cleared during binding for comments under
     * audit.
     */
    public class ViewHolder extends WorkDetailViewHolder {
        public HeadPendantView headLayout;
        public TextView timeText;
        public TextView nameText;
        public AtTextView contentText;
        public TextView praiseText;
        public ImageView levelIcon;
        public View contentContainer;
        public View root;
        public ViewGroup contentLayout;
        public ImageView picView;
        public View seeWorkView;
        public TextView auditStatusText;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            headLayout = (HeadPendantView) itemView.findViewById(R.id.head_layout);
            timeText = (TextView) itemView.findViewById(R.id.textView_time);
            nameText = (TextView) itemView.findViewById(R.id.textView_name);
            contentText = (AtTextView) itemView.findViewById(R.id.textView_content);
            contentText.setLinkSource(VerifyLinkSource.COMMENT);
            contentText.setPatternCommentFace(true);
            contentText.setIsWorkComment(true);
            praiseText = (TextView) itemView.findViewById(R.id.textView_com_praise);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.item_comment_content);
            contentContainer = itemView.findViewById(R.id.comment_content_layout);
            seeWorkView = itemView.findViewById(R.id.see_work_tv);
            levelIcon = (ImageView) itemView.findViewById(R.id.member_real_level);
            auditStatusText = (TextView) itemView.findViewById(R.id.tv_audit_status);
            picView = itemView.findViewById(R.id.iv_comment_pic);
            picView.setOnClickListener(MoreReplyAdapter.this);
        }
    }
}
