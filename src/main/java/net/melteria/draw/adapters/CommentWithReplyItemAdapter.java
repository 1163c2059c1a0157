package net.melteria.draw.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.MoreReplyActivity;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.WorkDetailFragment;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.CommentBase;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.HeadPendantView;
import net.melteria.draw.view.ReplyView;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import com.bumptech.glide.request.RequestOptions;

import app.collect.UserActions;

import app.state.RoundedRectTransform;

import app.event.CommentEntry;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import theme.ThemeUtils;

public class CommentWithReplyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<Comment> comments;
    private Context context;
    private WorkDetailFragment fragment;
    private int sortType;
    private int listMode = 0;
    private int commentCount = 0;
    private OrderChangeListener orderListener;
    private int floorId = -1;
    private int replyId = -1;
    private int replyIndex;
    private View.OnClickListener clickListener;
    private RequestOptions imageOptions = new RequestOptions().error(R.drawable.ic_img_load_error).placeholder(R.drawable.ic_img_place_holder).transform(new RoundedRectTransform(ScreenUtils.dpToPx(2.0F)));
    private int previewSize = ScreenUtils.dpToPx(80.0F); //预览图的尺寸

    public class TitleHolder extends RecyclerView.ViewHolder {
        public View orderLayout;
        public TextView orderTypeText;
        public TextView commentsText;

        public TitleHolder(View view) {
            super(view);
            commentsText = (TextView) view.findViewById(R.id.textView_comments);
            orderLayout = view.findViewById(R.id.changeOrderLayout);
            orderTypeText = (TextView) view.findViewById(R.id.tv_changeOrderType);
            orderLayout.setOnClickListener(CommentWithReplyItemAdapter.this);
        }
    }

    public class ViewHolder extends WorkDetailViewHolder {
        public ImageView topImage;
        public HeadPendantView headView;
        public TextView nameText;
        public AtTextView contentText;
        public TextView timeText;
        public ReplyView replyView;
        public TextView praiseText;
        public ViewGroup contentContainer;
        public View contentLayout;
        public TextView replyCountText;
        public FrameLayout replyLayout;
        public AppCompatImageView levelImage;
        public ImageView picImage;
        public TextView auditStatusText;

        public ViewHolder(View view) {
            super(view);
            replyView = (ReplyView) view.findViewById(R.id.reply_view);
            headView = (HeadPendantView) view.findViewById(R.id.head_layout);
            topImage = (ImageView) view.findViewById(R.id.img_top);
            topImage.setImageDrawable(ThemeUtils.tintDrawable(context, R.drawable.ic_top, ThemeHelper.getAccentColor(context)));
            timeText = (TextView) view.findViewById(R.id.textView_time);
            nameText = (TextView) view.findViewById(R.id.textView_name);
            contentText = (AtTextView) view.findViewById(R.id.textView_content);
            contentText.setLinkSource(VerifyLinkSource.WORK_COMMENT);
            contentText.setPatternCommentFace(true);
            contentText.setIsWorkComment(true);
            praiseText = (TextView) view.findViewById(R.id.textView_com_praise);
            contentContainer = (ViewGroup) view.findViewById(R.id.item_comment_content);
            contentLayout = view.findViewById(R.id.comment_content_layout);
            replyCountText = (TextView) view.findViewById(R.id.tv_count);
            replyLayout = (FrameLayout) view.findViewById(R.id.fl_reply);
            levelImage = (AppCompatImageView) view.findViewById(R.id.member_real_level);
            picImage = (ImageView) view.findViewById(R.id.iv_comment_pic);
            auditStatusText = (TextView) view.findViewById(R.id.tv_audit_status);
        }
    }

    public interface OrderChangeListener {
        void onOrderChanged(int type);
    }

    public void setOrderListener(OrderChangeListener listener) {
        orderListener = listener;
    }

    public void setFloorAndReplyId(int floorId, int replyId) {
        this.floorId = floorId;
        this.replyId = replyId;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addReply(CommentBase reply) {
        for (Comment comment : comments) {
            if (comment.getId() == reply.getMainFloorId()) {
                if (comment.getChildren() == null) {
                    comment.setChildren(new ArrayList<>());
                }
                comment.getChildren().add(reply);
                comment.setRepliedCount(comment.getRepliedCount() + 1);
                break;
            }
        }
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public CommentWithReplyItemAdapter(Context context, WorkDetailFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""), 1);
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public CommentWithReplyItemAdapter(Context context, int listMode) {
        this.context = context;
        this.listMode = listMode;
        if (listMode == 0) {
            sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""), 1);
        } else if (listMode == 1) {
            sortType = AppPreferences.getIntByKey(StringCipher.decrypt(""), 1);
        }
    }

    @Override
    public int getItemCount() {
        if (comments == null || comments.size() == 0) {
            return 0;
        } else {
            return comments.size() + 1;
        }
    }

    public void setCommentCount(int count) {
        commentCount = count;
    }

    public void addComment(Comment comment, int order) {
        if (comments == null) {
            comments = new ArrayList<>();
            comments.add(comment);
            return;
        }
        if (order == 2 || order == 3) {
            int index = 0;
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i)!=null && comments.get(i).getTopSeq()>0) {
                    index = i + 1;
                } else {
                    break;
                }
            }
            if (index < comments.size()) {
                comments.add(index, comment);
            } else {
                comments.add(comment);
            }
        } else {
            comments.add(comment);
        }
    }

    public void addComments(List<Comment> comment) {
        comments.addAll(comment);
    }

    public void removeReply(long commentId, CommentBase comment) {
        for (Comment comment1 : comments) {
            if (comment1.getId() == commentId) {
                comment1.setRepliedCount(comment1.getRepliedCount() - 1);
            }
            if (comment1.getChildren() == null) {
                continue;
            }
            for (CommentBase base : comment1.getChildren()) {
                if (base.getId() == comment.getId()) {
                    // The floor's count was lowered above; the reply only leaves the preview.
                    comment1.getChildren().remove(base);
                    return;
                }
            }
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.itemView.setOnClickListener(this);
            if (sortType == 1) {
                titleHolder.orderTypeText.setText(R.string.order_by_time);
            } else if (sortType == 3) {
                titleHolder.orderTypeText.setText(R.string.order_by_time_desc);
            } else if (sortType == 2) {
                titleHolder.orderTypeText.setText(R.string.order_by_hot);
            }
            String text = String.format(ResourceHelper.getString(R.string.comment_count), commentCount);
            titleHolder.commentsText.setText(text);
        } else if (holder instanceof ViewHolder) {
            final Comment comment = comments.get(position - 1);
            if (comment == null) {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.timeText.setText(comment.getCreateTime());
            viewHolder.picImage.setVisibility(View.GONE);
            viewHolder.auditStatusText.setVisibility(View.GONE);
            viewHolder.picImage.setOnClickListener(null);
            if (comment.getTargetType() == 3 || comment.getTargetType() == 5) {
                viewHolder.contentText.setGiftText(comment.getContent());
                viewHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                String text = comment.getContent();
                if (TextUtils.isEmpty(text)) {
                    viewHolder.contentText.setVisibility(View.GONE);
                } else {
                    viewHolder.contentText.setAtText(text, true, false, false, false, false);
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                }
                if (comment.getImageInfo() != null) {
                    CommentImageInfo info = comment.getImageInfo();
                    int w = info.getWidth();
                    int h = info.getHeight();
                    ViewGroup.LayoutParams layoutParams = viewHolder.picImage.getLayoutParams();
                    layoutParams.width = previewSize;
                    if (w > 0 && h > 0) {
                        if (w > h) {
                            layoutParams.height = previewSize * 3 / 4;
                        } else {
                            layoutParams.height = previewSize * 4 / 3;
                        }
                    } else {
                        layoutParams.height = previewSize * 4 / 3;
                    }
                    viewHolder.picImage.setLayoutParams(layoutParams);
                    String url = info.getPreviewUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = info.getImageUrl();
                    }
                    try {
                        viewHolder.picImage.setTag(info);
                        viewHolder.picImage.setOnClickListener(this);
                        GlideUtil.with(context).load(url).apply(imageOptions).into(viewHolder.picImage);
                        viewHolder.picImage.setVisibility(View.VISIBLE);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    if (comment.getStatus() == 4) {
                        viewHolder.auditStatusText.setVisibility(View.VISIBLE);
                        viewHolder.picImage.setOnClickListener(null);
                        viewHolder.picImage.setTag(null);
                    }
                }
            }
            viewHolder.contentLayout.setOnClickListener(this);
            viewHolder.contentLayout.setTag(comment);
            viewHolder.contentLayout.setTag(R.id.layout_tag, viewHolder.contentText);
            viewHolder.praiseText.setTag(comment);
            viewHolder.praiseText.setOnClickListener(clickListener);
            viewHolder.praiseText.setSelected(comment.getIsPraised());
            if (comment.getPraiseCount() > 0) {
                viewHolder.praiseText.setText(String.valueOf(comment.getPraiseCount()));
            } else {
                viewHolder.praiseText.setText("");
            }
            if (comment.getTopSeq() > 0) {
                viewHolder.topImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topImage.setVisibility(View.GONE);
            }
            final BaseUser user = comment.getUser();
            if (user != null) {
                viewHolder.nameText.setText(user.getNick());
                try {
                    RequestOptions options = new RequestOptions().dontAnimate().error(R.mipmap.ic_level_0).diskCacheStrategy(DiskCacheStrategy.NONE);
                    GlideUtil.with(context).load(LevelUtils.getLevelIcon(user.getLevel())).apply(options).into(viewHolder.levelImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                viewHolder.headView.setData(user, user.getHeadBox(), HeadPendantSize.SMALL, true, 3);
                viewHolder.headView.setTag(R.id.dynamic_userIcon, comment);
                viewHolder.headView.setOnClickListener(this);
                VipUtils.setVipIconOnText(viewHolder.nameText, user.getVipId());
            } else {
                viewHolder.headView.setOnClickListener(null);
            }
            viewHolder.replyView.removeAllViews();
            viewHolder.replyView.setPicClickListener(null);
            viewHolder.replyView.setId(-1, -1, listMode == 1);
            if (comment.getChildren() != null && comment.getChildren().size() > 0) {
                viewHolder.replyLayout.setVisibility(View.VISIBLE);
                viewHolder.replyLayout.setTag(comment);
                viewHolder.replyLayout.setOnClickListener(this);
                viewHolder.replyView.setPicClickListener(this);
                viewHolder.replyView.setReplyView(comment);
                viewHolder.replyView.setId(floorId, replyId, listMode == 1);
            } else {
                viewHolder.replyLayout.setVisibility(View.GONE);
            }
            if (comment.getChildren() != null && comment.getRepliedCount() > comment.getChildren().size()) {
                viewHolder.replyCountText.setText(String.format(ResourceHelper.getString(R.string.reply_count), comment.getRepliedCount()));
                viewHolder.replyCountText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyCountText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (fragment != null && fragment.handleBackPress()) {
            return;
        }
        int vId = v.getId();
        switch (vId) {
            case R.id.head_layout:
                Comment comment = (Comment) v.getTag(R.id.dynamic_userIcon);
                int uId = comment.getUserId();
                if (uId <= 0 && comment.getUser() != null) {
                    uId = comment.getUser().getId();
                }
                UserActions.openUserCenter(context, uId);
                break;

            case R.id.comment_content_layout:
                AtTextView contentText = (AtTextView) v.getTag(R.id.layout_tag);
                Comment co = (Comment) v.getTag();
                EventBus.getDefault().post(new CommentEntry(floorId, co, contentText.getText().toString(), listMode == 1));
                break;
            case R.id.iv_comment_pic:
                if (v.getTag() instanceof CommentImageInfo) {
                    CommentImageInfo info = (CommentImageInfo) v.getTag();
                    String url = info.getImageUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = info.getPreviewUrl();
                    }
                    ArrayList<ImageData> listData = new ArrayList<>();
                    ImageData data = new ImageData();
                    data.path = url;
                    listData.add(data);
                    Rect rect = new Rect();

                    ArrayList<ViewData> viewList = new ArrayList<ViewData>();
                    ViewData viewData = new ViewData();
                    viewData.left = rect.left;//view 的左上坐标和view的宽高
                    viewData.top = rect.top;
                    viewData.position = 0;
                    viewData.width = rect.width();
                    viewData.height = rect.height();
                    viewList.add(viewData);
                    if (context != null) {
                        ImagePreviewBuilder.create().setMaxSize(81).setImageDataList(listData)//图片数据集合
                                .setStartPosition(0)//开始位置
                                .setLoop(false)//是否允许循环预览
                                .setRestoreStyle(RestoreStyle.FADE)
                                .setViewDataList(viewList)
                                .setFullScreen(false).showWithAnim(context, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.TRANSFORM);
                    }

                }
                break;
            case R.id.changeOrderLayout:
                PermissionDialogs.showCommentOrderPopup(context, sortType, v, new PermissionDialogs.CommentOrderListener() {
                    @Override
                    public void onTimeDescClick() {
                        sortType = 3;
                        orderListener.onOrderChanged(3);
                    }

                    @Override
                    public void onHotClick() {
                        sortType = 2;
                        orderListener.onOrderChanged(2);
                    }

                    @Override
                    public void onTimeClick() {
                        sortType = 1;
                        orderListener.onOrderChanged(1);
                    }
                });
                break;
            case R.id.fl_reply:
                Comment comment1 = (Comment) v.getTag();
                if (comment1 != null) {
                    Intent intent = new Intent(context, MoreReplyActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), comment1.getTargetValue());
                    intent.putExtra(StringCipher.decrypt(""), comment1.getId());
                    intent.putExtra(StringCipher.decrypt(""), floorId);
                    intent.putExtra(StringCipher.decrypt(""), replyId);
                    intent.putExtra(StringCipher.decrypt(""), listMode == 1);
                    intent.putExtra(StringCipher.decrypt(""), replyIndex);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_order_button, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_with_reply, parent, false);
            return new ViewHolder(view);
        }
    }
}
