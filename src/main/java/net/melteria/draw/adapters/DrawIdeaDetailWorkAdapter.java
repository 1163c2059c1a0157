/*
 * Turns a list of Work records into feed cards for a RecyclerView, each with a sized picture tile,
 * an optional risk note, a title, a description, the author and a like toggle. setWorks or
 * appendWorks fill the shared works list. onCreateViewHolder inflates a card and keeps a weak
 * handle on its picture so that clearImages can cancel Glide loads later. onBindViewHolder sizes
 * the tile from the first picture's dimensions and then loads it. A tap on the card goes to the
 * adapter's own onClick, which opens a detail list over the whole list, while taps on the like
 * area and the author area go to a WorkClickListener built for each bind.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.MaskRImageView;

import com.bumptech.glide.request.RequestOptions;

import app.collect.WorkActions;
import app.collect.LoginGuard;
import app.collect.UserActions;

import app.state.AppState;
import app.state.ScaleRoundedTransform;
import app.crypto.StringCipher;

/**
 * The adapter registers itself as the click listener for every card root, so onClick must tell
 * card taps apart from other views by their id.
 */
public class DrawIdeaDetailWorkAdapter extends RecyclerView.Adapter<DrawIdeaDetailWorkAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Stays null until setWorks or appendWorks runs; getItemCount reports 0 while it is null.
     */
    private ArrayList<Work> works;
    private int workType;
    // 是否显示风险原因
    private boolean showRiskFlag;
    private int pageType;

    /**
     * Created by the first MyViewHolder and then shared by every later holder, so all cards
     * register with one theme builder.
     */
    private ThemeSwitcher.ThemeBuilder themeApplier;
    /**
     * Gets one entry per created holder and is never pruned here, so references whose view has
     * been collected simply read null.
     */
    private List<WeakReference<ImageView>> imageRefs = new ArrayList<>();
    private Activity activity;
    /**
     * May stay null, in which case binding sets a null long-click listener on each card root.
     */
    private View.OnLongClickListener longClickListener = null;
    /**
     * Passed through to the detail screen and to each WorkClickListener. The tile width below is
     * computed for two tiles whatever this value is.
     */
    private int columnCount = 3;

    public DrawIdeaDetailWorkAdapter(Activity activity, int pageType, int workType, boolean showRiskFlag, int columnCount) {
        this.activity = activity;
        this.pageType = pageType;
        this.workType = workType;
        this.showRiskFlag = showRiskFlag;
        this.columnCount = columnCount;

    }

    /**
     * A null list argument changes nothing and sends no notification. Once setWorks has run, the
     * items are added into the caller's own list object, because setWorks keeps that reference.
     */
    public void appendWorks(ArrayList<Work> works) {
        if (this.works == null)
            this.works = new ArrayList<>();
        if (works != null) {
            this.works.addAll(works);
            notifyDataSetChanged();
        }
    }

    /**
     * Only holders whose picture view is still reachable get their Glide request cleared. Glide
     * errors are printed and the loop moves on to the next view.
     */
    public void clearImages() {
        for (WeakReference<ImageView> ref : imageRefs) {
            if (ref.get() != null) {
                ImageView imageView = ref.get();
                try {
                    GlideUtil.with(activity).clear(imageView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        final Work work = works.get(position);
        if (work == null)
            return;

        // 风险提示
        if (showRiskFlag && !TextUtils.isEmpty(work.getRiskFlag())) {
            holder.riskFlagText.setText(work.getRiskFlag());
            holder.riskFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.riskFlagText.setVisibility(View.GONE);
        }

        String imgPath = null;
        // Screen width minus six half-gaps, split across two tiles. On a 1080 px screen with a 12
        // px half-gap this gives (1080 - 72) / 2 = 504 px. The tile starts square.
        int imageViewWidth = (AppState.screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space) * 6) / 2;
        int imageViewHeight = imageViewWidth;

        // Only the multi-image and text-picture branches classify long images, so a single picture
        // leaves the long-image icon hidden.
        ImageUtils.LongImgType imgType = ImageUtils.LongImgType.NORMAL;
        Picture picture = work.getPic();
        ArrayList<TextWorkPic> textWorkPics = work.getPics();
        if (picture != null) {
            // A single picture scales to its full aspect ratio with no cap, and a zero width keeps
            // the tile square. A 400x600 picture on a 516 px tile gives a height of 774 px.
            if (picture.getWidth() > 0)
                imageViewHeight = (int) (imageViewWidth * 1.0F / picture.getWidth() * picture.getHeight());
            imgPath = picture.getImgPath();
        } else {
            // Used only when there is no single picture. Its first image decides the tile size,
            // and text-work pictures are tried only when this list is empty.
            ArrayList<Picture> pics = work.getMultiImages();
            if (pics != null && pics.size() > 0) {
                picture = pics.get(0);
                if (picture != null) {
                    imgPath = picture.getImgPath();
                    if (picture.getWidth() > 0 && picture.getHeight() > 0) {
                        imgType = ImageUtils.getLongImgType(picture.getWidth(), picture.getHeight());
                        // The height is capped at twice the width. A 300x1200 first image on a 504
                        // px tile would need 2016 px, which is capped to 1008. Either side being
                        // zero keeps the tile square.
                        imageViewHeight = (int) Math.min(imageViewWidth * 1.0F / picture.getWidth() * picture.getHeight(), imageViewWidth * 2);
                    }
                }
            } else if (textWorkPics != null && !textWorkPics.isEmpty()) {
                TextWorkPic textWorkPic = textWorkPics.get(0);
                if (textWorkPic != null) {
                    imgPath = textWorkPic.getImgPath();
                    if (textWorkPic.getWidth() > 0 && textWorkPic.getHeight() > 0) {
                        imgType = ImageUtils.getLongImgType(textWorkPic.getWidth(), textWorkPic.getHeight());
                        imageViewHeight = (int) Math.min(imageViewWidth * 1.0F / textWorkPic.getWidth() * textWorkPic.getHeight(), imageViewWidth * 2);
                    }
                }
            }
        }

        if (imgType != ImageUtils.LongImgType.NORMAL) {
            holder.longTypeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.longTypeIcon.setVisibility(View.GONE);
        }

        // The image and its container both get the computed size, so a recycled card never keeps
        // the previous work's height.
        holder.picImage.setLayoutParams(new FrameLayout.LayoutParams(
                imageViewWidth, imageViewHeight));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                imageViewWidth, imageViewHeight);
        holder.picContainer.setLayoutParams(layoutParams);

        if (imgPath != null) {
            // When the path lacks a marker substring, a fixed parameter is appended through
            // UriUtils before loading. A path that already has it is loaded as is.
            if (!imgPath.contains(StringCipher.decrypt("CEwBFxJdERsBFwQDAw=="))) {
                imgPath = UriUtils.appendParameter(imgPath, StringCipher.decrypt("CEwBFxJdERsBFwQDA00SGh0NFU4eAQYKLxMfFwsW"));
            }
            try {
                // The override makes Glide decode to the tile size computed above rather than to
                // the source size.
                RequestOptions options = new RequestOptions()
                        .override(imageViewWidth, imageViewHeight)
                        .transform(new ScaleRoundedTransform());
                GlideUtil.with(activity)
                        .load(imgPath)
                        .apply(options)
                        .into(holder.picImage);
            } catch (GlideUtil.GlideException gex) {
                gex.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(work.getRealTitle())) {
            holder.titleText.setText(work.getRealTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        // Target type 6 gets up to five description lines and a different last flag passed to
        // setAtText. Every other type is limited to two lines.
        if (work.getTargetType() == 6) {
            holder.descText.setMaxLines(5);
        } else {
            holder.descText.setMaxLines(2);
        }

        if (!TextUtils.isEmpty(work.getContent())) {
            holder.descText.setAtText(work.getContent(), false,
                    false, false, work.getTargetType() == 6, false);
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }

        // The video badge depends only on the single picture's video path, so works that have only
        // multi-images or text pictures never show it.
        if (work.getPic() != null
                && !TextUtils.isEmpty(work.getPic().getVideoPath())) {
            holder.videoFlag.setVisibility(View.VISIBLE);
        } else {
            holder.videoFlag.setVisibility(View.GONE);
        }
        BaseUser user = work.getUser();
        // A single listener per bind serves both the author area and the like area. The third
        // argument is the column count, which the listener stores in its position field.
        WorkClickListener listener = new WorkClickListener(holder, work, columnCount);
        if (user != null) {
            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .transform(new CircleCropTransform());
                GlideUtil.with(activity)
                        .load(user.getAvatar())
                        .apply(options)
                        .into(holder.avatar);
            } catch (GlideUtil.GlideException gex) {
                gex.printStackTrace();
            }
            holder.nameText.setText(user.getNick());
            holder.userInfoLayout.setOnClickListener(listener);

            // A certification value of 0 or below hides the badge. A value of 1 shows it selected,
            // and any other positive value shows it unselected.
            if (user.getCertificationSig() > 0) {
                holder.vipBadge.setVisibility(View.VISIBLE);
                holder.vipBadge.setSelected(user.getCertificationSig() == 1);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }
        }
        // Hidden first, so that a recycled card only shows the count when this work qualifies.
        holder.moreView.setVisibility(View.GONE);
        // The count appears for type 6 works whose status is not 2 and that have at least two
        // multi-images. For three images it shows "3".
        if (work.getTargetType() == 6 && work.getStatus() != 2) {
            ArrayList<Picture> pics = work.getMultiImages();
            if (pics != null && pics.size() > 1) {
                holder.countText.setText(pics.size() + "");
                holder.moreView.setVisibility(View.VISIBLE);
            }
        }

        // The plain tag holds the bound position that onClick reads back. The keyed tag set two
        // lines below carries the Work itself, so that a listener receiving only the view can
        // reach the item.
        holder.root.setTag(position);
        holder.root.setOnClickListener(this);
        holder.root.setTag(R.id.recommend_item, work);
        holder.root.setOnLongClickListener(longClickListener);
        holder.likeLayout.setOnClickListener(listener);
        // Only the value 1 counts as liked. Icon and count share the same selected state, so they
        // switch styles together.
        boolean isSelected = work.getIsLike() == 1;
        holder.likeIcon.setSelected(isSelected);
        holder.likeCountText.setSelected(isSelected);
        holder.likeCountText.setText(DeviceUtils.formatCount(work.getLikeCount()));
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated with the parent for layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        imageRefs.add(new WeakReference<>(holder.picImage));
        return holder;
    }

    /**
     * Removes only the first work whose id matches. An unknown id or a null list leaves the data
     * and the view untouched.
     */
    public void removeWork(int id) {
        if (works == null)
            return;
        int position = -1;
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).getId() == id) {
                position = i;
                break;
            }
        }
        if (position >= 0 && position < works.size()) {
            works.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The given list is stored by reference, so later appends and removals change the caller's
     * list, and a null argument empties the view.
     */
    public void setWorks(ArrayList<Work> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Updates the first work with a matching id in place and then redraws every card. A redraw
     * happens even when no id matches, but it is skipped when the list is empty. Exceptions are
     * swallowed without being reported.
     */
    public void updateLike(int id, int likeCount, int isLike) {
        try {
            if (getItemCount() > 0) {
                if (works != null) {
                    for (Work work : works) {
                        if (work.getId() == id) {
                            work.setLikeCount(likeCount);
                            work.setIsLike(isLike);
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can query the adapter before any data
        // arrives.
        return works == null ? 0 : works.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.recommend_item) {
            // The tag is the adapter position stored during binding, not the work's own id, and
            // the detail screen receives the whole works list together with it.
            int workId = (Integer) view.getTag();
            WorkActions.openWorkDetailList(activity, workId, null,
                    workType, 0, works, pageType, columnCount);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever works are removed or
        // inserted.
        return position;
    }

    /**
     * Static, so it holds the holder and the work it was built for rather than the adapter. A
     * rebind replaces it with a new instance.
     */
    private static class WorkClickListener implements View.OnClickListener {

        private MyViewHolder holder;
        private Work work;
        private int position;

        public WorkClickListener(MyViewHolder holder, Work work, int position) {
            this.holder = holder;
            this.work = work;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_like: {
                    if (LoginGuard.requireLogin((Activity) v.getContext())) {
                        return;
                    }
                    // 操作前状态 0.未操作 1.喜欢
                    int action = work.getIsLike();
                    // Flips the state that will be requested: 0 becomes 1 and 1 becomes 0. The
                    // local copy is applied only after the server call succeeds.
                    final int acting = 1 - action;
                    // The holder is updated in the callback, so if it has been rebound to another
                    // work by then, the new state is drawn onto that card.
                    WorkActions.likeWork(work, position, 1, work.isWork(), new WorkActions.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            work.setIsLike(acting);
                            holder.likeIcon.setSelected(work.getIsLike() == 1);
                            holder.likeCountText.setSelected(work.getIsLike() == 1);
                            // Only a new like sends an analytics event through TalkingDataSDK. An
                            // unlike just lowers the count.
                            if (work.getIsLike() == 1) {
                                Map<String, Object> args = new HashMap<>();
                                args.put(StringCipher.decrypt("Ew4bFhIVPg0LAAAZHC8RDwMELxUbDxcK"), StringCipher.decrypt("lu/GjOzghOH5nMDY"));
                                TalkingDataSDK.onEvent(v.getContext(), StringCipher.decrypt("Ew4bFhIVPg0LAAAZHC8RDwMELxUbDxcK"), 0, args);
                                work.setLikeCount(work.getLikeCount() + 1);
                            } else {
                                work.setLikeCount(work.getLikeCount() - 1);
                            }
                            // Keeps the count at zero or above when an unlike arrives for a work
                            // whose count is already 0.
                            if (work.getLikeCount() < 0)
                                work.setLikeCount(0);
                            holder.likeCountText.setText(DeviceUtils.formatCount(work.getLikeCount()));
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ToastHelper.show(errorMsg, ToastHelper.ToastType.ERROR);
                        }
                    });
                    break;
                }
                case R.id.rl_user_info: {
                    // Assumes the work has a user. This listener is attached to the author area
                    // only when the user is non-null.
                    UserActions.openUserCenter(v.getContext(), work.getUser().getId());
                    break;
                }
            }
        }
    }

    /**
     * Inner rather than static, because the constructor creates and uses the adapter's shared
     * theme builder and reads its activity.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final View root;
        private View moreView;
        private TextView countText;
        private TextView riskFlagText;

        public View userLayout;
        public RelativeLayout userInfoLayout;
        public MaskImageView vipBadge;
        public MaskRImageView picImage;
        public ImageView longTypeIcon;
        public ImageView topSigIcon;
        public MaskImageView avatar;
        public TextView titleText;
        public AtTextView descText;
        public TextView nameText;
        public View picContainer;
        public ImageView picFlag;
        public ImageView videoFlag;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView likeCountText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            // Created lazily here because the theme builder needs the adapter's activity, and the
            // first holder to be built is the one that sets it up.
            if (themeApplier == null) {
                themeApplier = new ThemeSwitcher.ThemeBuilder(activity);
            }
            userLayout = itemView.findViewById(R.id.layout_user);
            userInfoLayout = itemView.findViewById(R.id.rl_user_info);
            vipBadge = itemView.findViewById(R.id.user_vip);
            picImage = itemView.findViewById(R.id.imageView_pic);
            longTypeIcon = itemView.findViewById(R.id.longTypeIcon);
            topSigIcon = itemView.findViewById(R.id.TopSigIcon);
            avatar = itemView.findViewById(R.id.imageView_head);
            titleText = itemView.findViewById(R.id.textView_title);
            descText = itemView.findViewById(R.id.textView_des);
            descText.setLinkSource(VerifyLinkSource.RECOMMEND);
            nameText = itemView.findViewById(R.id.textView_name);
            picContainer = itemView.findViewById(R.id.imageView_pic_parent);
            picFlag = itemView.findViewById(R.id.pic_flag_iv);
            videoFlag = itemView.findViewById(R.id.video_flag_iv);
            likeLayout = itemView.findViewById(R.id.rl_like);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCountText = likeLayout.findViewById(R.id.likeCountTv);
            moreView = itemView.findViewById(R.id.view_more);
            countText = itemView.findViewById(R.id.tv_count);
            riskFlagText = itemView.findViewById(R.id.tv_riskFlag);

            // These markers start hidden. Binding later toggles only the long-image and video
            // ones, so picture and top markers stay hidden.
            picFlag.setVisibility(View.GONE);
            videoFlag.setVisibility(View.GONE);
            topSigIcon.setVisibility(View.GONE);
            longTypeIcon.setVisibility(View.GONE);


            // Each new card's background, texts and masked images are added to the shared builder,
            // so a theme change can restyle all of them.
            themeApplier.addView(itemView, R.attr.item_clor)
                    .addTextView(descText, R.attr.words_text_color)
                    .addTextView(titleText, R.attr.bold_text_color)
                    .addMaskRImageView(picImage)
                    .addMaskImageView(avatar)
                    .addMaskImageView(vipBadge);
        }
    }
}
