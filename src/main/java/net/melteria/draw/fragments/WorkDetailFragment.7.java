package net.melteria.draw.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;
import com.tendcloud.tenddata.TalkingDataSDK;
import java.util.ArrayList;
import java.util.Arrays;
import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CommentWithReplyItemAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Recommend;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.TopicsView;
import net.melteria.draw.view.AppRequestOptions;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import imageloader.ImageLoader;

import display.DensityUtil;

import app.state.AppState;
import app.state.RoundedRectTransform;
import app.state.WebpRequestListener;
import theme.DrawableFactory;
import theme.ThemeUtils;

import app.crypto.StringCipher;

import imaging.GlideRequestOptions;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.Callback, AudioManager.OnAudioFocusChangeListener {

    private TextView tv_like;
    private TextView tv_share;
    private TextView tv_gift;
    private TextView ratingTextView;
    private Button recommendButton;
    private NoDataAndErrorDataView emptyDataView;
    private WorkDetailNewActivity activity;
    private ImageView bannerView;
    private View headView;
    private Work work;
    private CommentWithReplyItemAdapter commentAdapter;
    private LinearLayout actionLayout;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private CourseView courseView;
    private int pendingCount = 0;
    private RRelativeLayout cardLayout;
    private MaskImageView cardImageView;
    private TextView cardTitleView;
    private TextView cardDesView;
    private TextView cardTagView;
    private ViewStub cardStub;

    /**
     * Refreshes the gift, comment and like labels and their text sizes from the current work. A
     * zero or negative count shows a fixed placeholder label instead of a number. tv_share shows
     * the comment count here.
     */
    private void updateCountViews() {
        // 更新点赞、赠送、评论数
        tv_gift.setText(work.getGiftCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getGiftCount()) : StringCipher.decrypt("l8XSg+jZ"));
        tv_share.setText(work.getCommentCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getCommentCount()) : StringCipher.decrypt("mM7qjM/K"));
        tv_like.setText(work.getLikeCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getLikeCount()) : StringCipher.decrypt("lffygs3S"));
        int text1Size = 13, text2Size = 12;
        // If any one count goes over 1,000,000, all labels shrink by 1sp together, so the row
        // stays the same size. For example, a like count of 1,000,001 drops all three counts to
        // 11sp and the rating to 12sp.
        if (work.getGiftCount() > 1000000 || work.getCommentCount() > 1000000 || work.getLikeCount() > 1000000) {
            text1Size = 12;
            text2Size = 11;
        }
        tv_gift.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        tv_share.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        tv_like.setTextSize(TypedValue.COMPLEX_UNIT_SP, text2Size);
        ratingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text1Size);
    }

    /**
     * The adapter gets the count passed in, but the label is always read back from work. The two
     * can differ if work has not been updated first.
     */
    private void refreshCommentList(int commentCount) {
        if (commentAdapter != null) {
            commentAdapter.setCommentCount(commentCount);
            commentAdapter.notifyDataSetChanged();
        }
        tv_share.setText(work.getCommentCount() > 0 ? NumberFormatUtils.formatTenThousands(work.getCommentCount()) : StringCipher.decrypt("mM7qjM/K"));
    }

    /**
     * Sets the recommend button's text, enabled state and style from the recommend info. The
     * banner is hidden on every call and shown again only by the self-review branches. Nothing
     * else changes when work is null, or when recommend is null and force is false.
     */
    private void updateRecommendButton(Recommend recommend, boolean force) {
        bannerView.setVisibility(View.GONE);
        if (work != null) {
            if (recommend != null || force) {
                // A work with no picture, or fewer than 300 lines in it, cannot be recommended.
                // This check runs before any recommend state is looked at, and returns early.
                if (work.getPic() == null
                        || work.getPic().getTotalLineCount() < 300) {
                    recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not));
                    recommendButton.setEnabled(false);
                    updateRecommendStyle(0);

                    return;
                }
                // A non-negative style together with a type other than -1 marks the work as
                // reviewable. Any other combination falls through to the owner and rating-period
                // check at the bottom.
                if (recommend != null && recommend.getRecommendStyle() >= 0 && recommend.getRecommendType()!=-1) {//可以评审
                    if (recommend.getRecommendState() >= 0 && recommend.getRecommendState() <= 2) {
                        // State 0 on a work whose status is not 1 counts as an error. The owner
                        // sees the self-review banner only when the style is 1.
                        boolean isError = recommend.getRecommendState() == 0  && work.getStatus() != 1;
                        if (isError) {
                            if (work.getUserId() == AppState.currentUser.getId()
                                    && 1 == recommend.getRecommendStyle()) {//未发布，自评
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_finish));
                                bannerView.setVisibility(View.VISIBLE);
                            } else {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                            }
                            recommendButton.setEnabled(false);
                            updateRecommendStyle(0);
                        } else if (recommend.isHasRecommended()==true) {//改过分了
                            if (work.getUserId() == AppState.currentUser.getId() &&
                                    recommend.getRecommendStyle() == 0) {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_self_already));
                            } else {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_by_me));
                            }
                            recommendButton.setEnabled(false);
                            updateRecommendStyle(2);
                        } else if (0 == recommend.getRecommendStyle()) {
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                recommendButton.setText(ResourceHelper.getString(R.string.recommend_self_already));
                                recommendButton.setEnabled(false);
                                updateRecommendStyle(2);
                            } else {
                                updateRecommendStyle(1);
                            }
                        }
                        else {
                            if (work.getUserId() == AppState.currentUser.getId()) {
                                recommendButton.setText(ResourceHelper.getString(R.string.opened_recommend));
                            }
                            updateRecommendStyle(1);
                        }
                    } else if (recommend.getRecommendState() >= 3 && recommend.getRecommendState() <= 7) {
                        if (recommend.getRecommendState() == 3 || recommend.getRecommendState() == 4) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            updateRecommendStyle(0);
                        } else {
                            recommendButton.setText(String.format(ResourceHelper.getString(R.string.recommend_to_area), recommend.getRecommendTypeName()));
                            updateRecommendStyle(5);
                        }
                        recommendButton.setEnabled(false);
                    } else if (recommend.getRecommendState() == 8) {//去重新评审
                        if (work.getUserId() == AppState.currentUser.getId()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_call_revote));
                            recommendButton.setEnabled(true);
                            updateRecommendStyle(3);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            recommendButton.setEnabled(false);
                            updateRecommendStyle(0);
                        }
                    } else if (recommend.getRecommendState() == 9) {//等待重新评审
                        if (work.getUserId() == AppState.currentUser.getId()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_wait_revote));
                            updateRecommendStyle(4);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_rate_over));
                            updateRecommendStyle(0);
                        }
                        recommendButton.setEnabled(false);
                    } else if (recommend.getRecommendState() == 10) {
                        if (work.getUserId() == AppState.currentUser.getId()
                                && 1 == recommend.getRecommendStyle()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_crash));
                            bannerView.setVisibility(View.VISIBLE);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        }
                        recommendButton.setEnabled(false);
                        updateRecommendStyle(0);
                    } else {
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        recommendButton.setEnabled(false);
                        updateRecommendStyle(0);
                    }
                } else {
                    // Reached when recommend is null with force set, or when the work is not
                    // reviewable. Only the owner is told about the rating period.
                    if (work.getUserId() == AppState.currentUser.getId()) {

                        if (isInRatingPeriod()) {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_has_not_rate));
                            updateRecommendStyle(0);
                        } else {
                            recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not));
                            recommendButton.setEnabled(false);
                            updateRecommendStyle(0);
                        }
                    } else {
                        recommendButton.setText(ResourceHelper.getString(R.string.recommend_can_not_rate));
                        recommendButton.setEnabled(false);
                        updateRecommendStyle(0);
                    }
                }
            }
        }
    }

    private boolean eventTracked = false;

    /**
     * Returns early once the activity is finishing or destroyed, so no views or Glide loads are
     * touched after teardown.
     */
    private void bindWorkContent() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (work.getIdea() != null) {
            belmeVo.setDrawIdea(work.getIdea(), true);
            belmeVo.setVisibility(View.VISIBLE);
        } else {
            belmeVo.setVisibility(View.GONE);
        }

        if (work.getCourse() != null) {
            courseView.setCourseView(getActivity(), work.getCourse(), true);
            courseView.setVisibility(View.VISIBLE);
        } else {
            courseView.setVisibility(View.GONE);
        }

        // Faction tags take priority over the plain tags string. When neither is present, tagsView
        // keeps whatever visibility it already had.
        if (work.getFaction() != null && work.getFaction().size() > 0) {
            ArrayList<TagVo> tagVos = TopicsView.ConvertTagVoList(null, null, work.getFaction());
            tagsView.setTagsAndListener(tagVos, true);
            tagsView.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(work.getTags())) {
            // The tags string is split into a list of tag names before conversion. The split
            // pattern is read through StringCipher, so it is a regex.
            ArrayList<TagVo> tagVos = TopicsView.ConvertTagVoList(Arrays.asList(work.getTags().split(StringCipher.decrypt("XA=="))), null, null);
            tagsView.setTagsAndListener(tagVos, true);
            tagsView.setVisibility(View.VISIBLE);
        }

        // 创建一个布局加载器对象 用于解析布局文件
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArrayList<PaintAlbum> albums = work.getAlbums();
        // A null album list, or a missing context, leaves the album area as it was.
        if(null != albums && null != getContext()) {
            actionLayout.setVisibility(albums.size() > 0 ? View.VISIBLE : View.GONE);
            // Old album rows are cleared first, so binding again does not stack duplicate rows.
            actionLayout.removeAllViews();
            for(PaintAlbum album: albums) {
                // 动态加载布局
                RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.work_detail_album, null);
                // The background colour comes from a theme attribute, so album rows follow the
                // current theme.
                Drawable actionLayoutBg = DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.work_detail_album_bg).data);
                itemLayout.setBackground(actionLayoutBg);
                //绑定点击事件
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler captures this row's own album, so each row opens its
                        // own album.
                        ReadAlbumActivity.start(getContext(), album);
                    }
                });

               //创建 RelativeLayout 的布局参数对象
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dp2px(7.0F);
                layoutParams.bottomMargin = DensityUtil.dp2px(7.0F);
                actionLayout.addView(itemLayout, layoutParams);

                ImageView coverView = itemLayout.findViewById(R.id.album_cover);
                TextView nameView = itemLayout.findViewById(R.id.album_name);
                TextView introductionView = itemLayout.findViewById(R.id.album_intro);
                View tagView = itemLayout.findViewById(R.id.album_tag);
                View shadowView = itemLayout.findViewById(R.id.album_shadow);

                //设置tag背景
                tagView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(1.5f), getResources().getColor(R.color.item_text_color)));
                float shadowRoundRaX = DensityUtil.dp2px(2.6f);
                shadowView.setBackground(DrawableFactory.roundedDrawable(new float[]{0, 0, shadowRoundRaX, shadowRoundRaX, shadowRoundRaX, shadowRoundRaX, 0, 0}, ThemeUtils.resolveContextAttr(getContext(), R.attr.album_shadow_color).data));

                // A cover load failure is only logged. The name and intro below are still filled
                // in.
                GlideRequestOptions options = new GlideRequestOptions();
                try {
                    GlideUtil.withFragment(this)
                            .asDrawable()
                            .load(album.getPicUrl())
                            .apply(options)
                            .into(coverView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

                // A null album name or intro shows as blank text rather than leftover text.
                String albumName = album.getAlbumName();
                if (null == albumName) albumName = "";
                nameView.setText(albumName);

                String introduction = album.getIntroduction();
                if (null == introduction) introduction = "";
                introductionView.setText(introduction);
            }
        }
    }

    /**
     * Sends the page-view event at most once per fragment instance. The flag is never reset here.
     */
    private void trackPageView(){
        if(!eventTracked){
            eventTracked = true;
            TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt("Bw4cDwUVFQgHGD4AERcEMRATEQIC"), 0.0, null);
        }
    }

    /**
     * Nothing is queued when delay is zero or negative. The delay value travels in arg1 of message
     * 1032 for messageHandler to read.
     */
    private void sendDelayedMessage(int delay) {
        if(delay > 0) {
            Message msg = new Message();
            msg.what = 1032;
            msg.arg1 = delay;
            messageHandler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * Shows the share card for the work, or hides it when the work has none. It is hidden first,
     * so a card from an earlier work never stays on screen.
     */
    private void bindShareCard() {
        if(cardLayout != null) {
            cardLayout.setVisibility(View.GONE);
        }
        ShareCardModel cardModel = work.getCard();
        if (null == cardModel) return;
        // A ViewStub can be inflated only once, so the card views are looked up and cached on the
        // first call. They are reused after that.
        if (null == cardLayout) {
            cardStub.setLayoutResource(R.layout.item_card);
            cardLayout = (RRelativeLayout) cardStub.inflate();
            cardImageView = cardLayout.findViewById(R.id.share_card_iv_pic);
            cardTitleView = cardLayout.findViewById(R.id.share_card_title);
            cardDesView = cardLayout.findViewById(R.id.share_card_des);
            cardTagView = cardLayout.findViewById(R.id.card_tag);
            cardTagView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), Color.parseColor(StringCipher.decrypt("UyQsUVVFVQ=="))));
        }
        cardLayout.setOnClickListener(this);
        // The click handler reads the card link from this view tag.
        cardLayout.setTag(cardModel.getLink());
        // The extra tag badge is shown only for card type 4.
        cardTagView.setVisibility(cardModel.getType() == 4 ? View.VISIBLE : View.GONE);
        cardTitleView.setText(cardModel.getTitle());

        cardDesView.setText(cardModel.getDescription());
        try {
            AppRequestOptions options = new AppRequestOptions()
                    .transform(new RoundedRectTransform(4));
            GlideUtil.withActivity(getActivity())
                    .load(cardModel.getCoverUrl())
                    .apply(options)
                    .listener(new WebpRequestListener(options))
                    .into(cardImageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        cardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any positive value counts as liked and selects the like label. Zero or negative clears it.
     * Does nothing when no work is bound.
     */
    private void updateLikeState(int isFollow) {
        if (work != null) {
            work.setIsLike(isFollow);
            if (isFollow > 0) {
                tv_like.setSelected(true);
            } else {
                tv_like.setSelected(false);
            }
        }
    }
}
