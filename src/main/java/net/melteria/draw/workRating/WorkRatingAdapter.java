package net.melteria.draw.workRating;

import app.state.AppState;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.engine.GlideException;
import com.kk.taurus.playerbase.entity.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.ApiConfig;
import app.crypto.StringCipher;
import util.common.DensityUtil;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Recommend;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.UpdateReminder;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import app.course.player.CoursePlayerLite;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.bumptech.glide.request.target.Target;
import theme.DrawableFactory;
import theme.ThemeUtils;

public class WorkRatingAdapter extends BaseAdapter implements AudioManager.OnAudioFocusChangeListener {
    private int itemWidth;
    private int itemHeight;
    private List<Work> works;
    private OnWorkActionListener itemListener;
    private View.OnClickListener skipClickListener;
    private Context context;
    private List<RecommendType> recommendTypes = new ArrayList<>();
    private List<Integer> workIds = new ArrayList<>();
    private int mode;
    private boolean hideActions = false;

    public WorkRatingAdapter(final Context context, int itemWidth, int itemHeight, View.OnClickListener skipOnClick, int mode) {
        this.context = context;
        this.works = new ArrayList<>();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.skipClickListener = skipOnClick;
        this.mode = mode;

        RecommendTypesResult result = JsonUtils.readJson(FileHelper.getRecommendTypesPath(), RecommendTypesResult.class);
        if (null != result && null != result.getTypes()) {
            recommendTypes.addAll(result.getTypes());
        }
    }

    private String getRecommendTypeName(int typeId) {
        if (null != recommendTypes) {
            for (RecommendType type : recommendTypes) {
                if (type.getId() == typeId) {
                    return type.getName();
                }
            }
        }
        return "";
    }

    public void addWorks(List<Work> workList) {
        for (Work work : workList) {
            if (work != null && !workIds.contains(work.getId())) {
                works.add(work);
                workIds.add(work.getId());
            }
        }
        notifyDataSetChanged();
    }

    public void resumePlayback() {
        if (null != playingHolder && playingHolder.videoContainerParent.getVisibility() == View.VISIBLE) {
            if (null != videoPlayer) {
                if (videoPlayer.getState() == 6) {
                    return;
                }
                if (videoPlayer.isInPlaybackState()) {
                    videoPlayer.pause();
                } else {
                    videoPlayer.stop();
                }
            }
        }
    }

    public void pausePlayback() {
        if (null != playingHolder && playingHolder.videoContainerParent.getVisibility() == View.VISIBLE) {
            if (null != videoPlayer) {
                if (videoPlayer.getState() == 6) {
                    return;
                }
                boolean isIdle = !videoPlayer.isPlaying();
                if (videoPlayer.isInPlaybackState() && isIdle) {
                    videoPlayer.start();
                }
            }
        }
    }

    public void setHideActions(boolean hide) {
        this.hideActions = hide;
    }


    /**
     * for video
     */
    private CoursePlayerLite videoPlayer;

    private View playerCoverView;

    private AudioManager audioManager;

    public AudioManager getAudioManager() {
        return audioManager;
    }

    private listener.PlayerEventListener playerEventListener = new listener.PlayerEventListener() {
        @Override
        public void onEvent(int code, Bundle bundle) {
            if (code == -99016) {
                // play again from the start
                if (videoPlayer != null) {
                    videoPlayer.seekTo(0);
                    videoPlayer.start();
                }
            } else if (code == -99015) {
                // the video is showing: hide the loading cover and the still image
                if (null != playerCoverView) {
                    playerCoverView.setVisibility(View.GONE);
                }
                if (playingHolder != null) {
                    Work work = ((Work) playingHolder.replayButton.getTag());
                    if (null != work && null != work.getPic() && !TextUtils.isEmpty(work.getPic().getVideoPath())) {
                        playingHolder.coverImage.setVisibility(View.GONE);
                    }
                }
            } else if (code == -99053) {
                // show the mute toggle only when the video has sound
                if (bundle != null && playingHolder != null && playingHolder.silenceIcon != null) {
                    boolean hasVolume = bundle.getBoolean(StringCipher.decrypt(""));
                    boolean isSlient = UpdateReminder.getInstance().isPending();
                    if (hasVolume) {
                        playingHolder.silenceIcon.setVisibility(View.VISIBLE);
                        playingHolder.silenceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isSilent = UpdateReminder.getInstance().isPending();
                                if (videoPlayer != null) {
                                    if (isSilent) {
                                        videoPlayer.setVolume(1.0f, 1.0f);
                                    } else {
                                        videoPlayer.setVolume(0f, 0f);
                                    }
                                    if (null != context && null != playingHolder.silenceIcon) {
                                        playingHolder.silenceIcon.setImageDrawable(context.getResources().getDrawable(!isSilent ? R.mipmap.ic_silence : R.mipmap.ic_not_silence));
                                    }
                                }
                                UpdateReminder.getInstance().setPending(!isSilent);
                                if (audioManager != null) {
                                    if (isSilent) {
                                        audioManager.requestAudioFocus(WorkRatingAdapter.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                                    } else {
                                        audioManager.abandonAudioFocus(WorkRatingAdapter.this);
                                    }
                                }
                            }
                        });
                        playingHolder.silenceIcon.setImageDrawable(context.getResources().getDrawable(isSlient ? R.mipmap.ic_silence : R.mipmap.ic_not_silence));
                    } else {
                        playingHolder.silenceIcon.setVisibility(View.INVISIBLE);
                        playingHolder.silenceIcon.setOnClickListener(null);
                    }
                }
            }
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange < 0) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
    }


    public void removeWork(int position) {
        if (position > -1 && position < works.size()) {
            works.remove(position);
            notifyDataSetChanged();
        }
    }

    public void release() {
        if (null != videoPlayer) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public void setItemListener(OnWorkActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnWorkActionListener {
        void onMoreClick(Work work);

        void onCommentClick(Work work);
    }

    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works == null || works.size() == 0 ? null : works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String currentVideoPath = null;
    private ViewHolder playingHolder = null;

    private void playVideo(final ViewHolder holder, final String videoPath) {
        if (!videoPath.equals(currentVideoPath)) {
            currentVideoPath = videoPath;
        } else {
            return;
        }
        if (!(context instanceof BaseActivity)) {
            return;
        }
        if (null == videoPlayer) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        videoPlayer.setActivity(activity);
        videoPlayer.startPlay(activity, 3, false);
        videoPlayer.setSoundEnabled(true);
        videoPlayer.setExtra(StringCipher.decrypt(""), Boolean.FALSE);
        videoPlayer.setExtra(StringCipher.decrypt(""), true);
        videoPlayer.setExtra(StringCipher.decrypt(""), false);
        videoPlayer.attachTo(holder.videoContainer);
        videoPlayer.addPlayerListener(playerEventListener);

        if (ApiConfig.getNetworkType(activity) == 1 || DrawApplication.isDebugBuild) {
            holder.playIcon.setVisibility(View.GONE);
            holder.videoLoadingBackground.setVisibility(View.VISIBLE);
            playerCoverView = holder.videoLoadingBackground;
            if (null != videoPlayer) {
                videoPlayer.setExtra(StringCipher.decrypt(""), true);
                videoPlayer.setDataSource(new DataSource(videoPath, false), true);
            }
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.videoLoadingBackground.setVisibility(View.GONE);
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawApplication.isDebugBuild = true;
                    holder.playIcon.setVisibility(View.GONE);
                    if (null != videoPlayer) {
                        videoPlayer.setDataSource(new DataSource(videoPath, false), true);
                    }
                }
            });
        }

    }

    private void fitVideoLayout(ViewHolder holder, int videoWidth, int videoHeight) {
        holder.coverImage.setVisibility(View.GONE);
        float widthScale = (float) (itemWidth - ScreenUtils.dpToPx(25f)) / videoWidth;
        float heightScale = (float) (itemHeight - DensityUtil.dp2px(114f)) / videoHeight;
        float scale = Math.min(widthScale, heightScale);

        holder.videoContainerParent.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = holder.videoContainerParent.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        holder.videoContainerParent.setLayoutParams(params);

        ViewGroup.LayoutParams paramsBg = holder.videoLoadingBackground.getLayoutParams();
        paramsBg.width = params.width;
        paramsBg.height = params.height;
        holder.videoLoadingBackground.setLayoutParams(paramsBg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rating_item, parent, false);
            convertView.setBackgroundDrawable(context.getResources().getDrawable(ThemeUtils.resolveContextAttr(context, R.attr.rating_item_bg).resourceId));

            convertView.getLayoutParams().width = itemWidth;
            convertView.getLayoutParams().height = itemHeight;

            viewHolder.lineNumText = convertView.findViewById(R.id.lineNumTv);
            viewHolder.wantZoneText = convertView.findViewById(R.id.tv_want_zone);
            viewHolder.coverImage = convertView.findViewById(R.id.coverImg);
            viewHolder.tagText = convertView.findViewById(R.id.tag_tv);
            viewHolder.coverLayout = convertView.findViewById(R.id.coverlayout);
            viewHolder.replayButton = convertView.findViewById(R.id.rating_replay);
            viewHolder.commentButton = convertView.findViewById(R.id.rating_comment);
            viewHolder.moreButton = convertView.findViewById(R.id.rating_more);
            viewHolder.skipText = convertView.findViewById(R.id.rating_skip);

            viewHolder.longTypeIcon = convertView.findViewById(R.id.longTypeIcon);
            viewHolder.videoContainer = convertView.findViewById(R.id.flVideoContainer);
            viewHolder.videoContainerParent = convertView.findViewById(R.id.flVideoContainer_parent);

            viewHolder.videoMask = convertView.findViewById(R.id.flVideoMask);
            viewHolder.playIcon = convertView.findViewById(R.id.play_iv);
            viewHolder.videoLoadingBackground = convertView.findViewById(R.id.bg_video_loading);
            viewHolder.videoLoadingIcon = convertView.findViewById(R.id.ic_video_loading);
            viewHolder.bottomLayout = convertView.findViewById(R.id.bottomlayout);
            viewHolder.silenceIcon = convertView.findViewById(R.id.iv_silence);

            viewHolder.skipText.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(11f), Color.parseColor(StringCipher.decrypt(""))));
            viewHolder.skipText.setTextColor(Color.WHITE);
            viewHolder.skipText.setVisibility(this.hideActions ? View.GONE : View.VISIBLE);

            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.videoLoadingBackground.setVisibility(View.GONE);
            try {
                GlideUtil.with(context).loadResource(R.mipmap.ic_loading).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (resource instanceof WebpDrawable) {
                            ((WebpDrawable) resource).start();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(viewHolder.videoLoadingIcon);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            viewHolder.commentButton.setVisibility(this.hideActions ? View.GONE : View.VISIBLE);
            viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Work work = (Work) v.getTag();
                    if (itemListener != null) {
                        itemListener.onCommentClick(work);
                    }
                }
            });

            viewHolder.moreButton.setVisibility(this.hideActions ? View.GONE : View.VISIBLE);
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Work work = (Work) v.getTag();
                    if (itemListener != null) {
                        itemListener.onMoreClick(work);
                    }
                }
            });

            viewHolder.replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Work work = (Work) v.getTag();
                    if (work == null || work.getPic() == null || work.getUser() == null) {
                        return;
                    }
                    ReplayActivity.startReplay(context, work.getPic(), work.getUser(), true,
                            work.getIsMultiPaint(), work.getUser().getVipId() > 0, String.valueOf(work.getId()),
                            work.getNoScreenshot());
                }
            });

            if (mode == 0) {
                viewHolder.skipText.setOnClickListener(skipClickListener);
            } else {
                viewHolder.skipText.setOnClickListener(null);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.playIcon.setVisibility(View.GONE);
        Work work = works.get(position);
        viewHolder.coverLayout.setTag(R.id.imageView, viewHolder);
        viewHolder.coverImage.setTag(R.id.imageView_tag, work);
        viewHolder.commentButton.setTag(work);
        viewHolder.moreButton.setTag(work);
        viewHolder.replayButton.setTag(work);
        viewHolder.skipText.setTag(work);
        if (null != work.getPic()) {
            boolean hasVideoPath = !TextUtils.isEmpty(work.getPic().getVideoPath());
            int animFrameCount = work.getPic().getAnimFrameCount();
            boolean hasAnimation = hasVideoPath && animFrameCount > 0;
            String lineNumString = work.getPic().getTotalLineCount() + StringCipher.decrypt("");
            lineNumString = hasAnimation ? lineNumString + "  " + work.getPic().getAnimFrameCount() + StringCipher.decrypt("") : lineNumString;
            viewHolder.lineNumText.setText(lineNumString);
        }
        String wantZone = getRecommendTypeName(work.getRecommendType());
        if (!TextUtils.isEmpty(wantZone)) {
            viewHolder.wantZoneText.setText(ResourceHelper.getString(R.string.want_zone) + wantZone);
        } else {
            viewHolder.wantZoneText.setText("");
        }

        if (mode == 1) {
            Recommend recommend = work.getRecommend();
            if (null != recommend) {
                String wantedZone = recommend.getRecommendTypeName();
                viewHolder.skipText.setText(ResourceHelper.getString(R.string.want_zone) + wantedZone);
            } else {
                viewHolder.skipText.setText("");
            }
        }

        List<String> tags = work.getTags() == null ? null : Arrays.asList(work.getTags().split(StringCipher.decrypt("")));
        if (null != tags && tags.size() > 0) {
            viewHolder.tagText.setText(tags.get(0));
        }

        if (null == work.getPic()) {
            viewHolder.longTypeIcon.setVisibility(View.GONE);
            viewHolder.videoContainerParent.setVisibility(View.GONE);
            viewHolder.coverLayout.setOnClickListener(null);
            return convertView;
        }
        try {
            int coverWidth = work.getPic().getCoverWidth();
            int coverHeight = work.getPic().getCoverHeight();
            String videoPath = work.getPic().getVideoPath();
            boolean hasVideo = !TextUtils.isEmpty(videoPath);
            boolean hasSound = work.getPic().getHasSound() > 0;
            String coverImgPath = work.getPic().getNoWmPath().contains(StringCipher.decrypt("")) ? work.getPic().getNoWmPath() : UriUtils.appendParameter(work.getPic().getNoWmPath(), StringCipher.decrypt(""));
            if (hasVideo) {
                viewHolder.longTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.longTypeIcon.setImageResource(R.mipmap.flag_video);
            } else if (coverWidth > 0 && coverHeight > 0) {
                if (ImageUtils.getLongImgType(coverWidth, coverHeight) != ImageUtils.LongImgType.NORMAL) {
                    viewHolder.longTypeIcon.setVisibility(View.VISIBLE);
                    viewHolder.longTypeIcon.setImageResource(net.melteria.draw.R.drawable.work_long);
                } else {
                    viewHolder.longTypeIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.longTypeIcon.setVisibility(View.GONE);
            }
            RequestOptions glideRequestOptions = new RequestOptions().override(itemWidth, itemHeight).centerCrop();
            GlideUtil.with(context).load(coverImgPath).apply(glideRequestOptions).into(viewHolder.coverImage);

            if (position == 0) {
                if (null != videoPlayer) {
                    videoPlayer.stop();
                    videoPlayer.release();
                    videoPlayer = null;
                }
                currentVideoPath = null;
                if (hasVideo) {
                    fitVideoLayout(viewHolder, coverWidth, coverHeight);
                    videoPlayer = CoursePlayerLite.create((Activity) context);
                    boolean showMask = ThemeUtils.resolveContextAttr(context, R.attr.show_mask).data == 1;
                    if (showMask) {
                        int up = AppState.toolbarHeight;
                        int value = 255 - up;
                        int color = value << 24;
                        int mask = ~0xffffff;
                        color = color & mask;
                        viewHolder.videoMask.setBackgroundColor(color);
                    }
                    playingHolder = viewHolder;
                    playVideo(viewHolder, videoPath);
                    viewHolder.coverLayout.setOnClickListener(null);

                    if (null == audioManager) {
                        AudioManager audioManager = (AudioManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
                        this.audioManager = audioManager;
                    }
                    boolean musicActive = audioManager.isMusicActive();
                    boolean isSlient = UpdateReminder.getInstance().isPending();
                    if (isSlient) {
                        videoPlayer.setVolume(0, 0);
                    } else {
                        videoPlayer.setVolume(1.0f, 1.0f);
                        if (musicActive) {
                            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                        }
                    }
                    viewHolder.silenceIcon.setTag(R.id.iv_silence, position);
                    if (hasSound) {
                        viewHolder.silenceIcon.setVisibility(View.VISIBLE);
                        ViewHolder holderRef = viewHolder;
                        viewHolder.silenceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isSilent = UpdateReminder.getInstance().isPending();
                                if (videoPlayer != null) {
                                    if (isSilent) {
                                        videoPlayer.setVolume(1.0F, 1.0F);
                                    } else {
                                        videoPlayer.setVolume(0.0F, 0.0F);
                                    }

                                    if (null != context && null != holderRef.silenceIcon) {
                                        holderRef.silenceIcon.setImageDrawable(context.getResources().getDrawable(!isSilent ? R.mipmap.ic_silence : R.mipmap.ic_not_silence));
                                    }
                                }
                                UpdateReminder.getInstance().setPending(!isSilent);
                                if (audioManager != null) {
                                    if (isSilent) {
                                        audioManager.requestAudioFocus(WorkRatingAdapter.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                                    } else {
                                        audioManager.abandonAudioFocus(WorkRatingAdapter.this);
                                    }
                                }

                            }
                        });
                        viewHolder.silenceIcon.setImageDrawable(context.getResources().getDrawable(isSlient ? R.mipmap.ic_silence : R.mipmap.ic_not_silence));
                    } else {
                        viewHolder.silenceIcon.setVisibility(View.INVISIBLE);
                        viewHolder.silenceIcon.setOnClickListener(null);
                    }
                } else {
                    viewHolder.videoContainerParent.setVisibility(View.GONE);
                    playingHolder = null;
                    viewHolder.coverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHolder vh = (ViewHolder) view.getTag(R.id.imageView);
                            showImagePreview(vh.coverImage);
                        }
                    });
                }
            } else {
                viewHolder.videoContainerParent.setVisibility(View.GONE);
                viewHolder.coverLayout.setOnClickListener(null);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        return convertView;

    }

    private void showImagePreview(ImageView view) {
        Work work = (Work) view.getTag(R.id.imageView_tag);
        int vWidth = view.getMeasuredWidth();
        int vHeight = view.getMeasuredHeight();
        int iWidth = work.getPic().getWidth();
        int iHeight = work.getPic().getHeight();
        if (vHeight != 0 && iHeight != 0 && iWidth != 0 && vWidth != 0) {
            float dX = 0;
            float dY = 0;
            if (vWidth * 1.0f / vHeight > iWidth * 1.0f / iHeight) {
                dY = 0;
                dX = (vWidth - vHeight * 1.0f / iHeight * iWidth) / 2;
            } else {
                dX = 0;
                dY = (vHeight - vWidth * 1.0f / iWidth * iHeight) / 2;
            }
            ArrayList<ImageData> imageDatas = new ArrayList<>();
            ImageData data = new ImageData();
            data.width = iWidth;
            data.height = iHeight;
            data.path = work.getPic().getNoWmPath();
            data.author = StringCipher.decrypt("");
            imageDatas.add(data);

            ArrayList<ViewData> viewDatas = new ArrayList<>();
            ViewData viewData = new ViewData();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            viewData.left = location[0] + dX;
            viewData.top = location[1] + dY;
            viewData.width = vWidth - 2 * dX;
            viewData.height = vHeight - 2 * dY;
            viewData.position = 0;
            viewDatas.add(viewData);
            ImagePreviewBuilder imagePreviewBuilder = ImagePreviewBuilder.create().setImageDataList(imageDatas).setStartPosition(0)
                    .setShowFlags(false, false).setRestoreStyle(RestoreStyle.RESTORE_TO_VIEW).setViewDataList(viewDatas);
            imagePreviewBuilder.captureView(view, dX, dY);
            imagePreviewBuilder.show(context);
        }
    }

    @Override
    public boolean isEmpty() {
        return works.isEmpty();
    }

    public class ViewHolder {
        TextView lineNumText;
        TextView wantZoneText;
        MaskImageView coverImage;
        TextView tagText;
        View coverLayout;

        ImageView replayButton;
        ImageView commentButton;
        ImageView moreButton;
        TextView skipText;
        ImageView longTypeIcon;

        FrameLayout videoContainerParent;
        FrameLayout videoContainer;
        View videoMask;
        AppCompatImageView playIcon;
        View videoLoadingBackground;
        AppCompatImageView videoLoadingIcon;
        View bottomLayout;
        ImageView silenceIcon;
    }
}
