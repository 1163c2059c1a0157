package net.melteria.draw.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.LevelListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.kk.taurus.playerbase.entity.DataSource;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.activities.WorkDetailNewActivity;
import net.melteria.draw.adapters.CooperAdapter;
import net.melteria.draw.adapters.WorkDetailMutilPicsAdapter;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.TeaUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract$Presenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.param.work.SendToFansParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.TextLimitWatcher;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.ScrollSubsamplingScaleImageView;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.WaterMarkViewTiny;
import net.melteria.draw.view.decoration.TeaWorkPlayerItemDecoration;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import imageload.ImageLoader;

import media.PlayerEventListener;

import display.DensityUtil;

import app.collect.LoginGuard;

import app.state.AppState;
import app.state.RoundedRectTransform;
import app.state.WebpRequestListener;

import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.course.player.CoursePlayerLite;
import player.PlayerActionListener;

import imaging.GlideRequestOptions;

import network.NetworkUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailFragment extends BaseFragment implements View.OnClickListener, ResultCallback<ResultBase>, EasyPermissions.PermissionCallbacks, ImageLoader.LoadCallback, AudioManager.OnAudioFocusChangeListener {

    private CourseView courseView;
    private View rootView;
    private WorkDetailNewActivity activity;
    private TagsView tagsView;
    private BelmeVo belmeVo;
    private View headerView;
    private View headerPanel;
    private View actionBarView;
    private TextView frameCountView;
    private TextView frameLabelView;
    private TextView hotPointView;
    private TextView createTimeText;
    private ImageView frameIconView;
    private MaskImageView imageView;
    private View dividerView;
    private View authorAreaView;
    private AtTextView contentText;
    private FrameLayout imageContainer;
    private FrameLayout playerLayout;
    private View barrierView;
    private View loadingView;
    private LinearLayout bottomBar;
    private View lockedView;
    private ImageView likeIcon;
    private ImageView thumbView;
    private View emptyView;
    private ScrollSubsamplingScaleImageView scaleImageView;
    private WaterMarkViewTiny waterMarkView;
    private View drawStatsView;
    private TextView levelView;
    private View likeAreaView;
    private View recommendContainer;
    private View commentAreaView;
    private View commentLayout;
    private Button recommendButton;
    private View coopContainer;
    private RiskTipsView riskTipsView;
    private RecyclerView extraRecyclerView;
    private ViewStub errorStub;
    private View errorView;
    private CoursePlayerLite playerController;
    private NoDataAndErrorDataView emptyDataView;
    private OnekeyShare oneKeyShare;
    private int workId;
    private String arg1Text;
    private String arg2Text;
    private WorkDetailMutilPicsAdapter picsAdapter;
    private View footerView;
    private AudioManager audioManager;
    private ImageView coverPreviewImage;
    private RecyclerView coopRecyclerView;
    private NetContract$Presenter presenter;
    private MaskImageView coverImage;
    private Work work;
    private String dataSourcePath = null;
    private boolean isLoaded = false;
    private boolean hasLoadedData = false;

    private void showSendToFansDialog() {
        if (getContext() == null) return;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_send_to_fans, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DialogThemeRoundCorner)
                .setCancelable(true)
                .setView(dialogView)
                .create();
        dialog.show();
        ImageView coverImage = dialogView.findViewById(R.id.iv_work);
        AtTextView wordsView = dialogView.findViewById(R.id.share_words_tv);
        View wordsParent = dialogView.findViewById(R.id.share_words_tv_parent);

        String path = null;
        try {
            Picture pic = work.getPic();
            List<TextWorkPic> pics = work.getPics();
            if (pic != null) {
                path = pic.getImgPath();
            } else if (pics != null && !pics.isEmpty()) {
                TextWorkPic textWorkPic = pics.get(0);
                if (TextUtils.isEmpty(textWorkPic.getThumbImagePath())) {
                    path = textWorkPic.getImgPath();
                } else {
                    path = textWorkPic.getThumbImagePath();
                }
            }


            if (path != null) {
                wordsParent.setVisibility(View.GONE);
                GlideRequestOptions options = new GlideRequestOptions().placeholder(R.drawable.ic_img_place_holder).error(R.drawable.ic_img_place_holder).transform(new RoundedRectTransform(4));
                GlideUtil.with(this)
                        .load(path)
                        .apply(options)
                        .listener(new WebpRequestListener(options))
                        .into(coverImage);
            } else {
                coverImage.setVisibility(View.GONE);
                wordsView.setAtText(work.getContent() == null ? "" : work.getContent(), true, false, false, false, true);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        EditText reasonInput = dialogView.findViewById(R.id.et_reason);
        TextView countView = dialogView.findViewById(R.id.wordsCountView);
        reasonInput.addTextChangedListener(new TextLimitWatcher(40, reasonInput, countView, null));
        reasonInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.showKeyboard(reasonInput, 1);
            }
        }, 100);

        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okButton = (TextView) dialogView.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendToFansParam param = new SendToFansParam(work.getId(), reasonInput.getText().toString());
                presenter.postForm(param);
                dialog.dismiss();
            }
        });
    }

    private void showShareDialog() {

        //构建分享内容
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        Bitmap bt = ImageUtils.loadBitmap(getContext(), R.drawable.ic_share_report);
        String text = StringCipher.decrypt("");

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginGuard.requireLogin(getActivity())) return;
                boolean isPermit = isReportAllowed();
                if (isPermit) {
                    String targetName = work.getUser().getNick();
                    int draw_id = work.getId();

                    ReportActivity.startReportDetailed(getContext(), 1,
                            targetName, draw_id, "", true, false, draw_id);
                }
            }
        };

        oneKeyShare.setCustomerLogo(bt, text, onClickListener);
        oneKeyShare.show(getContext(), false, true);

    }

    private void refreshWorkDetail(boolean needReloadDetail) {

        loadingView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (((!StringCipher.decrypt("").equals(arg1Text) && work.getStatus() == 2) ||
                (!StringCipher.decrypt("").equals(arg2Text) && work.getStatus() == 5))) {
            lockedView.setVisibility(View.VISIBLE);
            waterMarkView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            scaleImageView.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            drawStatsView.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);
            actionBarView.setVisibility(View.GONE);
            coopContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            playerLayout.setVisibility(View.GONE);
        } else {
            loadCover(true, null);
            if (TextUtils.isEmpty(dataSourcePath)) {
                playerLayout.setVisibility(View.GONE);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playerLayout.setVisibility(View.VISIBLE);
                if (playerController == null) {
                    playerController = CoursePlayerLite.create(getActivity());
                }
                boolean isVideo = work.getTargetType() == 5;
                playerController.setActivity(getActivity());
                playerController.startPlay(getContext(), 3, isVideo);
                playerController.setSoundEnabled(true);
                playerController.setOption(StringCipher.decrypt(""), Boolean.FALSE);

                playerController.getOptions().set(StringCipher.decrypt(""), true);
                playerController.getOptions().set(StringCipher.decrypt(""), false);
                playerController.setContainer(imageContainer);

                playerController.setEventListener(new PlayerEventListener() {
                    @Override
                    public void onEvent(int id, Bundle bundle) {
                        switch (id) {
                            case -99015:
                                messageHandler.removeMessages(1034);
                                loadingView.setVisibility(View.GONE);
                                imageView.setVisibility(View.GONE);
                                scaleImageView.setVisibility(View.GONE);
                                coverImage.setVisibility(View.GONE);
                                break;
                            case -99016:
                                if (!isVideo) {
                                    playerController.setPlayState(0, false);
                                }
                                break;
                        }
                    }
                });
                playerController.setListener(new PlayerActionListener() {
                    @Override
                    public void onComplete() {
                        if (activity != null)
                            activity.updateOrientation();

                    }

                    @Override
                    public void onPlayError() {
                        onWorkActionClick();
                    }

                    @Override
                    public void onRelease() {
                        if (activity != null)
                            activity.onBackPressed();
                    }
                });
                DataSource dataSource = new DataSource(dataSourcePath, false);
                dataSource.setTitle(work.getRealTitle() != null ? work.getRealTitle() : "");

                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

                    if (audioManager == null)
                        audioManager = (AudioManager) DrawApplication.getInstance().getSystemService(StringCipher.decrypt(""));
                    if (audioManager.isMusicActive() && isVisible()) {
                        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                    }
                }


                if (hasLoadedData && getContext() != null) {
                    // 非 WiFi 且未允许流量播放时，先显示提示层
                    if (NetworkUtil.getNetworkType(getContext()) != 1 && !DrawApplication.allowMobileDataPlay) {

                        if (errorView == null) {
                            errorStub.setLayoutResource(R.layout.layout_error_cover);
                            errorView = errorStub.inflate();
                        }
                        errorView.setVisibility(View.VISIBLE);
                        TextView errorInfo = (TextView) errorView.findViewById(R.id.tv_error_info);
                        TextView retryButton = (TextView) errorView.findViewById(R.id.tv_retry);
                        errorInfo.setText(StringCipher.decrypt(""));
                        retryButton.setText(StringCipher.decrypt(""));
                        retryButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0f), ThemeHelper.getAccentColor(getContext())));
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorView.setVisibility(View.GONE);
                                DrawApplication.allowMobileDataPlay = true;
                                if (playerController != null) {
                                    loadingView.setVisibility(View.GONE);
                                    messageHandler.sendEmptyMessageDelayed(1034, 3);
                                    playerController.play(dataSource);
                                }
                            }
                        });
                    } else {
                        loadingView.setVisibility(View.GONE);
                        messageHandler.sendEmptyMessageDelayed(1034, 3);
                        playerController.getOptions().set(StringCipher.decrypt(""), true);
                        playerController.play(dataSource);
                    }
                }

            }
        }


        bindWorkContent();
        if (work.getTargetType() == 2) {

            ArrayList<TeaUser> users = work.getMultiPainter();
            if (users == null || users.size() < 2) {
                coopContainer.setVisibility(View.GONE);
            } else {
                coopContainer.setVisibility(View.VISIBLE);
                coopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                CooperAdapter cooperAdapter = new CooperAdapter(getContext(), users);
                coopRecyclerView.setAdapter(cooperAdapter);
                coopRecyclerView.addItemDecoration(new TeaWorkPlayerItemDecoration());
            }
        } else {
            dividerView.setVisibility(View.GONE);
            drawStatsView.setVisibility(View.GONE);
            coopContainer.setVisibility(View.GONE);
        }

        bindWorkDetail();
        refreshCommentList(work.getCommentCount());
        updateCountViews();
        Picture pic = work.getPic();
        if (pic != null) {
            boolean isGif = !TextUtils.isEmpty(pic.getVideoPath()) && pic.getAnimFrameCount() > 0;
            if (isGif) {
                frameIconView.setImageResource(R.mipmap.gif_frame1);
            }
            frameCountView.setText(((isGif ? pic.getAnimFrameCount() : pic.getTotalLineCount()) + ""));
            frameLabelView.setText(isGif ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        }
        hotPointView.setText("" + work.getHotPoint());
        if (work.getTargetType() == 2 && work.getPic() != null && work.getPic().getTotalLineCount() != 0) {
            recommendContainer.setVisibility(View.VISIBLE);
            updateRecommendButton(work.getRecommend(), false);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }

        updateLikeState(work.getIsLike());
        if (!canBindContent(needReloadDetail)) return;

        BaseUser workUser = work.getUser();
        if (AppState.currentUser.isSelf(workUser)) {
            setActivityBarVisible(true);
            waterMarkView.setVisibility(View.GONE);
        } else {
            setActivityBarVisible(false);
            updateFollowState(workUser.getIsFollow());
            int targetType = work.getTargetType();
            if (targetType == 6) {
                if (picsAdapter != null) {
                    picsAdapter.setLabel(workUser.getRealName());
                    picsAdapter.notifyDataSetChanged();
                }
                waterMarkView.setVisibility(View.GONE);

            } else {
                waterMarkView.setVisibility(View.VISIBLE);
                waterMarkView.setText(StringCipher.decrypt("") + workUser.getRealName());
            }
        }
        if (activity != null) {
            activity.updateAuthorHeader();
        }
        //有发表时间则显示发表时间，没有则隐藏
        if (!TextUtils.isEmpty(work.getCreateTime())) {
            createTimeText.setVisibility(View.VISIBLE);
            createTimeText.setText(work.getCreateTime());
        } else {
            createTimeText.setVisibility(View.GONE);
        }
        ArrayList<TipsModel> tips = workUser.getTips();
        if (tips != null && tips.size() > 0) {
            ArrayList<TipsModel> tempTips = new ArrayList<>();
            for (TipsModel tip : tips) {
                if (tip.getType() == 1) {
                    tempTips.add(tip);
                    break;
                }
            }


            riskTipsView.setDatas(tempTips, work.getUserId());
            if (tempTips.size() > 0) {
                riskTipsView.setVisibility(View.VISIBLE);
            } else {
                riskTipsView.setVisibility(View.GONE);
            }

        } else {
            riskTipsView.setVisibility(View.GONE);
        }
    }

    private void setRecommendLevel(int level) {
        ((LevelListDrawable) recommendButton.getCompoundDrawables()[0]).setLevel(level);
        if (level == 0) {
            recommendButton.setTextColor(getResources().getColor(R.color.recommend_btn_txt_disable));
        } else {
            recommendButton.setTextColor(getResources().getColor(R.color.assist_color_green));
        }

    }

}
