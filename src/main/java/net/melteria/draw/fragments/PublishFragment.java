package net.melteria.draw.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.ChooseAlbumActivity;
import net.melteria.draw.activities.EditTagsActivity;
import net.melteria.draw.activities.LocalImageActivity;
import net.melteria.draw.activities.PicsWorkManagerActivity;
import net.melteria.draw.activities.PreviewVideoActivity;
import net.melteria.draw.activities.PublishActivity;
import net.melteria.draw.activities.PublishSettingActivity;
import net.melteria.draw.activities.RecommendSettingActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.TagVo;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.model.publish.PublishMoodNetModel;
import net.melteria.draw.model.publish.PublishNetModel;
import net.melteria.draw.model.publish.PublishWorkImageNetModel;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.model.publish.PublishWorkVideoNetModel;
import net.melteria.draw.model.result.PublishResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareCardResult;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.model.result.work.Recommend;
import net.melteria.draw.model.result.work.TextWorkPic;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.IdeaDetailParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.TextLimitWatcher;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.AppRequestOptions;
import net.melteria.draw.view.AtEditText;
import net.melteria.draw.view.CourseView;
import net.melteria.draw.view.BelmeVo;
import net.melteria.draw.view.TagsView;
import net.melteria.draw.view.TopicsView;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.watermark.WaterMarkParams;
import net.melteria.draw.watermark.WaterMarkSettingActivity;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.RequestOptions;

import net.melteria.draw.utils.Logger;

import util.common.DensityUtil;

import app.util.DateUtils;
import app.util.FileUtils2;
import app.util.FolderManager;

import app.collect.PublishLauncher;
import app.collect.WorkActions;

import app.state.AppConstants;
import app.state.AppState;
import app.state.ImageConstants;
import app.state.OssUploader;
import app.state.RoundedRectTransform;
import app.state.WebpRequestListener;

import app.event.IntBox5;
import app.event.MarkerOne;
import app.event.RoomInfo;
import app.event.TopicInfo;

import app.database.ApiClient;
import app.database.ConversationHelper;

import app.api.OrderApi;
import app.api.WorkApi;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import app.callback.VoidResultListener;

import com.bumptech.glide.request.transition.Transition;

import app.crypto.StringCipher;

import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

public class PublishFragment extends BaseFragment implements ResultCallback<ResultBase>, View.OnClickListener {
    private View layoutImage;
    private View tagLayout;
    private View rootView;
    private View albumLayout;
    private View fabuLayout;
    private View divider2;
    private View divider1;
    private View albumDivider;
    private ImageView clearIcon;
    private View waterMarkSetting;
    private View recommendLayout;
    private ImageView publishImage;
    private ImageView videoFlag;
    private View publishImageParent;
    private ImageView longTypeIcon;
    private AtEditText contentEdit;
    private TextView contentCount;
    private TextView cameraHint;
    private TextView selectedAlbumText;
    private TextView fabuMethodText;
    private View shareCardBg;
    private BelmeVo belmeVo;
    private TextView recommendTypeText;
    ProgressDialog progressDialog5;
    private TagsView tagsView;
    private CourseView courseView;
    private TextView tagsHint;
    private TextView picsCountText;
    private View picsCountBg;
    private TextView publishButton;
    private View cardLine;
    private TextView cardTag;
    private TextView shareCardTitle;
    private ImageView shareCardImage;
    private TextView shareCardDesc;
    String uploadedImageUrl;
    private String uploadedVideoUrl;
    private int paintPackageSize;
    private String publishDesc;
    private ShareCardModel shareCardModel;
    private ApiCall<PublishResult> publishCall;
    private int editMode;
    private Work work;
    String localImagePath;
    private SwitchCompat noScreenshotSwitch;
    private WaterMarkParams waterMarkParams;
    private boolean draftSaved;
    private PublishActivity.PendingPublishState multiPaintInfo;
    private View forbidScreenshotLayout;
    private View divider6;
    private DrawIdea originalIdea;
    private DrawIdea idea;
    private CourseModelParcelable course;
    private String paintMd5;
    private NetContract.Presenter presenter;
    private int pageIndex;
    OssUploader uploader;
    private int templateIdeaId;
    private ImageUtils.LongImgType longImgType;
    private int cropX;
    private CourseModelParcelable originalCourse;
    private float scale;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    PublishActivity publishActivity;
    private boolean tagsEditable;
    private ArrayList<TopicBean.DataBean> selectedTopics;
    String uploadedPaintUrl;
    private int totalLineCount;
    private int animFrameCount;
    private boolean readOnly;
    private String draftKey;
    private int paintPkgId;
    private int paintTemplateId;
    private String paintFilePath;
    private String ideaName;
    private String videoPath;
    private final int picsRequestCode = 500;
    private final String picsDraftKey = StringCipher.decrypt("");
    private int workStatus = 1;
    private int previousStatus = 1;
    private boolean allowComments = true;
    private boolean hasTags = false;
    private long scheduleTime = 0L;
    int finishedUploadCount = 0;
    boolean cancelled = false;
    final ArrayList<OSSAsyncTask> uploadTasks = new ArrayList<>();
    boolean publishing = false;
    int publishType = 0;
    private boolean hasMiaotuTag = false;
    int imageWidth = 1;
    int imageHeight = 1;
    private final ArrayList<Integer> albumIds = new ArrayList<>();
    private final ArrayList<Integer> initialAlbumIds = new ArrayList<>();
    private int initialNoScreenshot = 0;
    private int ideaId = -1;
    private boolean allowIdeaReselect = false;
    private int recommendType = -1;
    private int recommendStyle = -1;
    private boolean ignoreSwitchChange = false;
    private boolean skipPaintFile = false;
    private boolean urlImageMode = false;
    private ArrayList<Picture> originalPictures = new ArrayList<>();
    private boolean ideaNotFound;
    private boolean ideaLocked;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                case 102: {
                    String toastMessage = StringCipher.decrypt("");
                    if (msg.what == 101) {
                        if (msg.obj instanceof String) {
                            toastMessage = StringCipher.decrypt("") + msg.obj;
                        } else {
                            toastMessage = StringCipher.decrypt("");
                        }
                    }
                    ToastHelper.show(toastMessage, ToastHelper.ToastType.ERROR);
                    if (progressDialog5 != null) {
                        progressDialog5.dismiss();
                        progressDialog5 = null;
                    }
                    break;
                }
                case 103:
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    if (progressDialog5 != null) {
                        progressDialog5.dismiss();
                        progressDialog5 = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    int uploadIndex = -1;
    long uploadedBytes = 0L;
    final HashMap<String, Long> uploadProgressMap = new HashMap<>();

    public PublishFragment() {
        ideaNotFound = false;
        ideaLocked = false;
        // Required empty public constructor
    }


    private boolean isIdeaSame() {
        boolean same = true;
        if (idea != null || originalIdea != null) {
            if (originalIdea == null || idea == null || originalIdea.getId() != idea.getId()) {
                same = false;
            }
        }
        return same;
    }

    /**
     * 判断文本是否可以滚动
     */
    private boolean isTextScrollable(AtEditText SourceText) {
        int scrollY = SourceText.getScrollY();
        int innerHeight = SourceText.getHeight() - SourceText.getCompoundPaddingTop()
                - SourceText.getCompoundPaddingBottom();
        int scrollRange = 0;
        Layout layout = SourceText.getLayout();
        if (layout != null) {
            scrollRange = layout.getHeight();
        } else {
            TextPaint paint = SourceText.getPaint();
            StaticLayout layout1 = new StaticLayout(SourceText.getText(), paint, AppState.screenWidth - ScreenUtils.dpToPx(40.0F), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            scrollRange = layout1.getHeight();
        }
        int scrollOff = scrollRange - innerHeight;
        if (scrollOff == 0)
            return false;
        return scrollY > 0 || scrollY < scrollOff - 1;

    }

    // 打开视频预览页面
    private void openVideoPreview() {
        Intent intent = new Intent(getContext(), PreviewVideoActivity.class);
        intent.putExtra(StringCipher.decrypt(""), videoPath);
        startActivity(intent);
    }

    private boolean validateContent(String content) {
        content = content.trim();
        content = content.replaceAll(StringCipher.decrypt(""), "");
        boolean valid = readOnly || !((publishType == 0 || publishType == 3) && TextUtils.isEmpty(content));

        if (!valid) {
                publishActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                    }
                });
        }
        return valid;
    }

    private boolean isAlbumSame() {
        boolean same = true;
        if (albumIds.size() != initialAlbumIds.size()) {
            same = false;
        } else {
            for (int i = 0; i < albumIds.size(); i++) {
                if (!initialAlbumIds.contains(albumIds.get(i))) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    private boolean isCourseSame() {
        if (course == null && originalCourse == null) {
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return true;
        }
        if (course != null && originalCourse != null) {
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("") + StringCipher.decrypt(course.isSelect() == course.isSelect() ? "" : ""));
            return course.isSelect() == originalCourse.isSelect();
        }
        return false;
    }

    /**
     * 一个文件上传完成
     *
     * @param paintFileSkipped 是否跳过了绘画包上传
     */
    final void onUploadStepDone(boolean paintFileSkipped) {
        if (readOnly) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
            getActivity().finish();
            return;
        }
        finishedUploadCount++;
        if (publishType == 0 || publishType == 3) {
            if (finishedUploadCount == 1) {
                handler.sendEmptyMessage(100);
                publishSimple(publishDesc, uploadedImageUrl);
            }
        } else if (publishType == 1) {
            if (finishedUploadCount == 1) {
                handler.sendEmptyMessage(100);
                publishNow(publishDesc, uploadedImageUrl);
            }
        } else if (publishType == 2) {
            //视频作品需要3步
            int finishCount = 3;
            if (TextUtils.isEmpty(videoPath)) {//没有视频，只有2步
                finishCount = 2;
            }
            //跳过绘画包时少一步
            if (paintFileSkipped) {
                finishCount = finishCount - 1;
            }
            if (finishedUploadCount == finishCount) {
                handler.sendEmptyMessage(100);
                publishWork(publishDesc, uploadedImageUrl, uploadedPaintUrl, uploadedVideoUrl, totalLineCount, 32, animFrameCount);
            }
        }
    }


    private String getTopicNames() {

        if (selectedTopics == null) {
            return "";
        }
        StringBuilder topicNames = new StringBuilder();
        for (TopicBean.DataBean dataBean : selectedTopics) {
            if (dataBean.getId() > 0 && !TextUtils.isEmpty(dataBean.getName())) {
                topicNames.append(dataBean.getName() + StringCipher.decrypt(""));
            }
        }
        if (topicNames.length() > 0) {
            topicNames.deleteCharAt(topicNames.length() - 1);
        }
        return topicNames.toString();
    }

    private boolean isTopicsChanged(List<TopicBean.DataBean> newValue) {
        if (newValue == selectedTopics) {
            return false;
        }
        List<Integer> oldIds = new ArrayList<>();
        if (newValue != null) {
            for (TopicBean.DataBean dataBean : newValue) {
                oldIds.add(dataBean.getId());
            }
        }

        return !oldIds.equals(getTopicIds());
    }

    private List<Integer> getTopicIds() {
        List<Integer> topicIds = new ArrayList<>();
        if (selectedTopics == null) {
            return topicIds;
        }
        for (TopicBean.DataBean dataBean : selectedTopics) {
            if (dataBean.getId() > 0 && !TextUtils.isEmpty(dataBean.getName())) {
                topicIds.add(dataBean.getId());
            }
        }
        return topicIds;
    }

    /**
     * @return 长宽
     */
    private int[] getCoverSize() {
        int coverWidth = 0;
        int coverHeight = 0;
        if (editMode == 2) {

            if (work != null && work.getTargetType() != 0) {
                Picture pic = work.getPic();
                coverWidth = pic.getCoverWidth();
                coverHeight = pic.getCoverHeight();
            }

        } else {
            int[] size = ImageUtils.getImageSize(localImagePath);
            coverWidth = size[0];
            coverHeight = size[1];
        }
        return new int[]{coverWidth, coverHeight};
    }

    @SuppressLint("CheckResult")
    private void bindWorkViews() {
        forbidScreenshotLayout.setVisibility(View.GONE);
        divider6.setVisibility(View.GONE);
        if (work != null) {

            bindIdeaView();
            bindCourseView();
            bindShareCard();
            if (work.getTargetType() == 6) {
                contentEdit.setAtTextWithMarkdown(work.getContent() == null ? "" : work.getContent());
            } else {
                contentEdit.setAtText(work.getContent() == null ? "" : work.getContent());
            }
            if (work.getTargetType() == 0 || work.getTargetType() == 5 || publishType == 3) {
                albumLayout.setVisibility(View.GONE);
                albumDivider.setVisibility(View.GONE);
            }
            if (work.getTargetType() == 0) {
                contentEdit.setHint(ResourceHelper.getString(net.melteria.draw.R.string.publish_mood_hint));

            }
            if (work.getTargetType() == 0 && work.getPics() == null) {
                publishImageParent.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                waterMarkSetting.setVisibility(View.GONE);
                contentEdit.setHint(ResourceHelper.getString(net.melteria.draw.R.string.publish_mood_hint));

                // 图片区域的高度
                layoutImage.getLayoutParams().height = DensityUtil.dpToPx(150.0F);
                int padding = ResourceHelper.getDimensionPixelSize(net.melteria.draw.R.dimen.margin_double_normal);
                layoutImage.setPadding(padding, 0, padding, 0);
            } else {
                String path = null;
                int coverWidth = 0;
                int coverHeight = 0;
                int imageWidth = 0;
                int imageHeight = 0;
                if (work.getTargetType() == 6) {
                    forbidScreenshotLayout.setVisibility(View.VISIBLE);
                    divider6.setVisibility(View.VISIBLE);
                    if (work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                        Picture pic = work.getMultiImages().get(0);
                        imageWidth = pic.getWidth();
                        imageHeight = pic.getHeight();
                        coverWidth = pic.getCoverWidth();
                        coverHeight = pic.getCoverHeight();
                        if (coverWidth == 0 || coverHeight == 0) {
                            coverWidth = imageWidth;
                            coverHeight = imageHeight;
                        }
                        path = pic.getImgPath();
                        picsCountBg.setVisibility(View.VISIBLE);
                        picsCountText.setText("" + work.getMultiImages().size());
                    }
                } else if (work.getPic() != null) {
                    forbidScreenshotLayout.setVisibility(View.VISIBLE);
                    divider6.setVisibility(View.VISIBLE);
                    Picture pic = work.getPic();
                    imageWidth = pic.getWidth();
                    imageHeight = pic.getHeight();
                    coverWidth = pic.getCoverWidth();
                    coverHeight = pic.getCoverHeight();
                    path = pic.getImgPath();
                } else if (work.isShuoShuo()) {
                    List<TextWorkPic> pics = work.getPics();
                    if (!pics.isEmpty()) {
                        TextWorkPic pic = pics.get(0);
                        path = TextUtils.isEmpty(pic.getThumbImagePath()) ? pic.getImgPath() : pic.getThumbImagePath();
                        if (pic.getThumbWidth() > 0) {
                            imageWidth = pic.getThumbWidth();
                        } else {
                            imageWidth = pic.getWidth();
                        }
                        if (pic.getThumbHeight() > 0) {
                            imageHeight = pic.getThumbHeight();
                        } else {
                            imageHeight = pic.getHeight();
                        }
                        coverWidth = pic.getWidth();
                        coverHeight = pic.getHeight();
                    }
                }

                applyCoverSize(coverWidth, coverHeight, imageWidth, imageHeight);
                try {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) publishImageParent.getLayoutParams();
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .override(params.width, params.height)
                            .skipMemoryCache(true)
                            .transform(new RoundedRectTransform(4))
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    GlideUtil.with(this)
                            .load(path)
                            .apply(options)
                            .into(publishImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

            }
            if (publishType == 5) {
                shareCardBg.setVisibility(View.VISIBLE);
                cardLine.setVisibility(View.GONE);
                publishImageParent.setVisibility(View.GONE);
            }

            workStatus = work.getStatus();
            if (workStatus == 8 || workStatus == 9)
                workStatus = work.getTargetStatus();
            if (workStatus == 7) {
                scheduleTime = DateUtils.parseDefaultTime(work.getCreateTime());
            }
            updateTimeText();
            if (work.isShuoShuo() && work.getTargetType() != 6) {
                tagLayout.setVisibility(View.GONE);
                waterMarkSetting.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            } else {


                selectedTopics = parseTopics(work);
                List<TagVo> tags = TopicsView.ConvertTagVoList(null, null, selectedTopics);
                if (tags.size() == 0) {
                    tagsView.setVisibility(View.GONE);
                    tagsHint.setVisibility(View.VISIBLE);
                    tagsHint.setText(StringCipher.decrypt(""));
                } else {
                    tagsView.setVisibility(View.VISIBLE);
                    tagsHint.setVisibility(View.GONE);
                    tagsView.setTagsAndListener(tags, false);
                    hasTags = true;
                }
                updateRecommendViews();
                Recommend recommend = work.getRecommend();
                if (recommend != null) {
                    if (recommend.getRecommendType() != -1 && recommend.getRecommendStyle() != -1) {
                        String content = StringCipher.decrypt("");
                        if (recommend.getRecommendStyle() == 1) {
                            content = ResourceHelper.getString(net.melteria.draw.R.string.recommend_by_other);
                        }
                        if (!TextUtils.isEmpty(recommend.getRecommendTypeName())) {
                            content += StringCipher.decrypt("") + recommend.getRecommendTypeName();
                        }
                        recommendTypeText.setText(content);
                    }
                }

            }

        } else if (shareCardModel != null) {
            albumLayout.setVisibility(View.GONE);
            albumDivider.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            waterMarkSetting.setVisibility(View.GONE);
            videoFlag.setVisibility(View.GONE);
            cameraHint.setVisibility(View.GONE);
            cardLine.setVisibility(View.GONE);
            publishImageParent.setVisibility(View.GONE);
            shareCardBg.setVisibility(View.VISIBLE);
            bindShareCard();
        }

    }

    private void fetchShareCardInfo() {
        if (shareCardModel == null || shareCardModel.getId() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(shareCardModel.getTitle())) {

            if (shareCardModel.getType() == 1 || shareCardModel.getType() == 4) {
                ApiClient.getInstance().create(OrderApi.class).getShareCardInfo(AppState.currentUser.getId(), shareCardModel.getId())
                        .enqueue(new ApiCallback<ShareCardResult>() {
                            @Override
                            public void onFailure(ApiCall<ShareCardResult> call, Throwable t) {
                                ToastHelper.show(StringCipher.decrypt(""));
                            }

                            @Override
                            public void onResponse(ApiCall<ShareCardResult> call, Response<ShareCardResult> response) {
                                ShareCardResult result = response.body();
                                if (result != null && result.getStatus() == 1 && result.getData() != null) {
                                    ShareCardResult.ShareCardInfo shareCardInfo = result.getData();
                                    shareCardModel.setTitle(shareCardInfo.getTitle());
                                    shareCardModel.setDescription(shareCardInfo.getDescription());
                                    shareCardModel.setLink(shareCardInfo.getLink());
                                    shareCardModel.setCoverUrl(shareCardInfo.getCoverUrl());
                                    shareCardModel.setType(shareCardInfo.getType());
                                    publishDesc = shareCardModel.getPublishDesc();
                                    bindShareCard();
                                } else {
                                    ToastHelper.show(StringCipher.decrypt("") + (result != null ? result.getMsg() : ""));
                                }
                            }
                        });
            }
        }
    }

    private boolean checkPublishReady() {
        boolean valid = true;
        if (readOnly) {
            return true;
        }
        if (publishType == 2 || publishType == 4) {
            if (!hasTags) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                valid = false;
            } else if (editMode == 1 && workStatus == 1 && totalLineCount < 100) {
                showDraftDialog();
                valid = false;
            }
        }
        return valid;
    }

    private void bindTypeViews() {
        forbidScreenshotLayout.setVisibility(View.GONE);
        divider6.setVisibility(View.GONE);
        shareCardBg.setVisibility(View.GONE);
        if (publishType == 0 || publishType == 5 || publishType == 3) {
            albumLayout.setVisibility(View.GONE);
            albumDivider.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            waterMarkSetting.setVisibility(View.GONE);
            videoFlag.setVisibility(View.GONE);
            cameraHint.setVisibility(publishType == 0 ? View.VISIBLE : View.GONE);

            if (urlImageMode) {
                if (!TextUtils.isEmpty(publishDesc)) {
                    contentEdit.setAtText(publishDesc);
                }
                if (!TextUtils.isEmpty(localImagePath)) {
                    cameraHint.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.VISIBLE);
                }
                if (publishType == 5) {
                    shareCardBg.setVisibility(View.VISIBLE);
                    cardLine.setVisibility(View.GONE);
                    publishImageParent.setVisibility(View.GONE);
                }
            } else {
                contentEdit.setHint(ResourceHelper.getString(net.melteria.draw.R.string.publish_mood_hint));

            }
        } else if (publishType == 4) {
            forbidScreenshotLayout.setVisibility(View.VISIBLE);
            divider6.setVisibility(View.VISIBLE);
            cameraHint.setVisibility(View.VISIBLE);
            contentEdit.setHint(ResourceHelper.getString(net.melteria.draw.R.string.publish_pics_work_hint));
        } else {
            int[] size = ImageUtils.getImageSize(localImagePath);
            if (size[0] == 0 || size[1] == 0) {
                ToastHelper.show(net.melteria.draw.R.string.getcover_exception, ToastHelper.ToastType.ERROR);
                getActivity().finish();
                return;
            }
            if (publishType == 2) {
                forbidScreenshotLayout.setVisibility(View.VISIBLE);
                divider6.setVisibility(View.VISIBLE);
            } else if (publishType == 1) {
                albumLayout.setVisibility(View.GONE);
                albumDivider.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                waterMarkSetting.setVisibility(View.GONE);
                videoFlag.setVisibility(View.GONE);
                contentEdit.setHint(ResourceHelper.getString(net.melteria.draw.R.string.publish_mood_hint));
                cameraHint.setVisibility(View.GONE);

            }

            bindImageSize(size[0], size[1]);
        }
        if (!TextUtils.isEmpty(localImagePath)) {
            try {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) publishImageParent.getLayoutParams();
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .override(params.width, params.height)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                String imgPath = localImagePath;
                if (!urlImageMode || !localImagePath.startsWith(StringCipher.decrypt(""))) {
                    imgPath = StringCipher.decrypt("") + localImagePath;
                }

                GlideUtil.with(this)
                        .load(imgPath)
                        .apply(options)
                        .into(publishImage);

            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        updateRecommendViews();
        updateTimeText();
    }


    public static PublishFragment newInstance() {
        PublishFragment fragment = new PublishFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<TopicBean.DataBean> parseTopics(Work work) {
        if (TextUtils.isEmpty(work.getTags()) || TextUtils.isEmpty(work.getFactionIds())) {
            return null;
        }
        ArrayList<TopicBean.DataBean> topics = new ArrayList<>();
        String[] tags = work.getTags().split(StringCipher.decrypt(""));
        String[] ids = work.getFactionIds().split(StringCipher.decrypt(""));
        for (int i = 0; i < tags.length; i++) {
            TopicBean.DataBean dataBean = new TopicBean.DataBean();
            if (i + 1 > ids.length) {
                dataBean.setId(0);
            } else {
                dataBean.setId(Integer.valueOf(ids[i]));
            }
            dataBean.setName(tags[i]);
            dataBean.setSelected(true);
            topics.add(dataBean);
        }
        return topics;
    }

    private void startMultiImageUpload() {
        if (work != null && work.getTargetType() == 6) {
            publishDesc = contentEdit.getSubmitTextForMarkdown();
        } else {
            publishDesc = contentEdit.getSubmitText();
        }
        if (!validateContent(publishDesc)) {
            return;
        }
        if (publishing) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        publishing = true;
        cancelled = false;
        finishedUploadCount = 0;
        uploadedBytes = 0L;
        uploadProgressMap.clear();
        String message = StringCipher.decrypt("");

        PermissionDialogs.ProgressDialogOptions options =
                new PermissionDialogs.ProgressDialogOptions()
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .message(message);

        progressDialog5 = PermissionDialogs.showProgressDialog(getContext(), options);
        progressDialog5.setOnCancelListener(dialog -> {
            // Cancel publish API call
            if (publishCall != null && !publishCall.isCanceled()) {
                publishCall.cancel();
                publishCall = null;
            }

            // Cancel all upload tasks
            for (OSSAsyncTask task : uploadTasks) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }
            uploadTasks.clear();

            // Set cancellation flag
            cancelled = true;

            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
            publishing = false;
        });
        finishedUploadCount = 0;
        uploadedBytes = 0L;
        uploadProgressMap.clear();
        uploadIndex = -1;
        uploadImages(work.getMultiImages(), true);
    }

    private void submitPublish() {
        publishDesc = contentEdit.getSubmitText();
        if (!validateContent(publishDesc)) {
            return;
        }

        if (publishType == 4) {
            startMultiImageUpload();
        } else {
            //比较内容和状态
            boolean changed = !publishDesc.equals(work.getContent()) || work.getStatus() != workStatus;
            //话题
            changed = changed || isTopicsChanged(work.getFaction());
            //相册
            changed = changed || !isAlbumSame();
            //禁止截图
            changed = changed || !isNoScreenshotUnchanged();
            //点子
            changed = changed || !isIdeaSame();
            //课程
            changed = changed || !isCourseSame();

            if (!changed) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                return;
            }
            if (publishing) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
            if (publishType == 5 && TextUtils.isEmpty(publishDesc)) {
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }
            publishing = true;
            String message = StringCipher.decrypt("");

            PermissionDialogs.ProgressDialogOptions options =
                    new PermissionDialogs.ProgressDialogOptions()
                            .cancelable(true)
                            .canceledOnTouchOutside(false)
                            .message(message);
            progressDialog5 = PermissionDialogs.showProgressDialog(getContext(), options);

            startPublish();
        }
    }


    final void uploadImages(ArrayList<Picture> pictures, boolean isSpecial) {
        uploadIndex++;
        if (uploadIndex >= pictures.size()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finishedUploadCount == pictures.size()) {
                            //所有图片上传完毕之后再发布
                            if (isSpecial) {
                                progressDialog5.setMessage(StringCipher.decrypt(""));
                                startPublish();
                            } else {
                                progressDialog5.setMessage(StringCipher.decrypt(""));

                                publishNormal();
                            }
                        } else {
                            onPublishError(StringCipher.decrypt(""));
                        }
                    }
                });
            }
        } else {
            //已有服务器路径的不再上传
            if (!TextUtils.isEmpty(pictures.get(uploadIndex).getImgPath())) {
                finishedUploadCount++;
                uploadImages(pictures, isSpecial);
            } else {

                //执行图片上传
                Runnable task = new UploadTask(this, pictures, isSpecial);
                localImagePath = pictures.get(uploadIndex).getLocalImgPath();
                if (new File(localImagePath).exists()) {
                    BackgroundExecutor.instance.execute(new Runnable() {
                        @Override
                        public void run() {
                            int[] size = ImageUtils.getImageSize(localImagePath);
                            int imageWidth = size[0];
                            int imageHeight = size[1];
                            if (imageWidth > 0 && imageHeight > 0) {
                                boolean needs = false;
                                int dWidth = imageWidth;
                                int dHeight = imageHeight;
                                if (imageWidth >= imageHeight) {
                                    if (imageWidth >= 1920) {
                                        dHeight = (int) (1.0f * imageHeight / imageWidth * 1920);
                                        dWidth = 1920;
                                        needs = true;
                                    }
                                } else {
                                    //宽度大于1080，等比例缩小
                                    if (imageWidth >= 1080) {
                                        needs = true;
                                        dHeight = (int) (1.0f * imageHeight / imageWidth * 1080);
                                        dWidth = 1080;
                                        //高度超过1万像素，按高度限定
                                        if (dHeight >= 10000) {
                                            dHeight = 10000;
                                            dWidth = (int) (1.0f * imageWidth / imageHeight * 10000);
                                        }
                                    } else if (imageHeight >= 10000) {
                                        needs = true;
                                        //限定高度宽度
                                        dWidth = (int) (1.0f * imageWidth / imageHeight * 10000);
                                        dHeight = 10000;
                                        //宽度仍然超过1080，按宽度限定
                                        if (dWidth >= 1080) {
                                            dWidth = 1080;
                                            dHeight = (int) (1.0f * imageHeight / imageWidth * 1080);
                                        }
                                    }
                                }


                                String compressPath = FileHelper.getTempDir() + File.separator + StringCipher.decrypt("");
                                boolean result = ImageUtils.scaleImage(localImagePath, compressPath, needs ? dWidth : -1, needs ? dHeight : -1);
                                if (result) {
                                    int[] newSize = ImageUtils.getImageSize(compressPath);
                                    dWidth = newSize[0];
                                    dHeight = newSize[1];
                                    pictures.get(uploadIndex).setWidth(dWidth);
                                    pictures.get(uploadIndex).setHeight(dHeight);
                                    pictures.get(uploadIndex).setCoverWidth(dWidth);
                                    pictures.get(uploadIndex).setCoverHeight(dHeight);
                                    localImagePath = compressPath;
                                    task.run();
                                } else {
                                    onPublishError(StringCipher.decrypt(""));
                                }
                            } else {
                                onPublishError(StringCipher.decrypt(""));
                            }
                        }
                    });
                } else {
                    onPublishError(StringCipher.decrypt(""));
                }
            }
        }
    }

    private void updateWork(List<Integer> topicIds, StringBuilder topicIdsJoined, String topicNames, boolean noScreenshot, int selectedIdeaId) {
        if (work == null) return;

        ArrayList<String> pictures = new ArrayList<>();
        ArrayList<Integer> pictureWidths = new ArrayList<>();
        ArrayList<Integer> pictureHeights = new ArrayList<>();
        //图片路径是否改变了
        boolean multiImageChanged = false;
        if (publishType == 4) {
            if (work != null && work.getMultiImages() != null) {
                for (int i = 0; i < work.getMultiImages().size(); i++) {
                    Picture pic = work.getMultiImages().get(i);
                    if (pic != null && !TextUtils.isEmpty(pic.getImgPath())) {
                        pictures.add(pic.getImgPath());
                        pictureWidths.add(pic.getWidth());
                        pictureHeights.add(pic.getHeight());
                    }
                }
                boolean same = false;
                if (work.getMultiImages().size() == originalPictures.size()) {
                    same = true;
                    for (int i = 0; i < originalPictures.size(); i++) {
                        if (originalPictures.get(i) == null || originalPictures.get(i).getImgPath() == null || !originalPictures.get(i).getImgPath().equals(work.getMultiImages().get(i).getImgPath())) {
                            same = false;
                            break;
                        }
                    }
                }

                multiImageChanged = !same;

            }
        }
        if (publishDesc != null) {
            publishDesc = DeviceUtils.applyDictionary(publishDesc);
        }


        boolean finalMultiImageChanged = multiImageChanged;
        PublishLauncher.submitWork(AppState.currentUser.getId(), work.getId(), publishDesc, topicNames, topicIds, albumIds, workStatus, noScreenshot, selectedIdeaId, pictures, pictureWidths, pictureHeights, work.getTemplateForIdeaId(), new PublishLauncher.SubmitCallback() {
            @Override
            public void onSuccess(int workId, String status, String classifyName) {
                String plainPublishContent = contentEdit.getSubmitText();
                String publishContent;
                if (work != null && work.getTargetType() == 6 && contentEdit.getText() != null) {
                    plainPublishContent = contentEdit.getText().toString();
                    publishContent = contentEdit.getSubmitTextForMarkdown();
                } else {
                    publishContent = plainPublishContent;
                }


                TopicInfo info = new TopicInfo(true, workId, plainPublishContent, publishContent, workStatus, topicIdsJoined.toString(), topicNames, finalMultiImageChanged);
                if (idea != null) {
                    info.idea = idea;
                }
                if (selectedTopics != null && selectedTopics.size() > 0) {
                    info.setTopics(selectedTopics);
                }
                EventBus.getDefault().post(info);
            }

            @Override
            public void onSpecialResult(int status, PublishResult result) {
                TopicInfo info = new TopicInfo(false, status, "", "", previousStatus, "", "", finalMultiImageChanged);
                if (idea != null) {
                    info.idea = idea;
                }
                EventBus.getDefault().post(info);
                showTagLimitDialog(result);

            }

            @Override
            public void onFailure(int status, String error, String classifyName) {
                String plainPublishContent = contentEdit.getSubmitText();
                String publishContent;
                if (work != null && work.getTargetType() == 6 && contentEdit.getText() != null) {
                    plainPublishContent = contentEdit.getText().toString();
                    publishContent = contentEdit.getSubmitTextForMarkdown();
                } else {
                    publishContent = plainPublishContent;
                }

                TopicInfo info = new TopicInfo(false, status, plainPublishContent, publishContent, previousStatus, topicIdsJoined.toString(), classifyName, finalMultiImageChanged);
                if (idea != null) {
                    info.idea = idea;
                }
                EventBus.getDefault().post(info);
            }
        });

    }

    private void loadIdeaIfNeeded() {
        if (work != null) {
            templateIdeaId = work.getTemplateForIdeaId();
            if (work.getIdea() != null) {
                ideaLocked = work.getIdea().getStatus() == 4;
            }
        }
        int ideaId = -1;
        if (this.ideaId > 0) {
            if (!TextUtils.isEmpty(ideaName)) {
                if (ideaName.contains(AppConstants.TEMPLATE_IDEA_KEYWORD)) {
                    idea = new DrawIdea();
                    idea.setId(this.ideaId);
                    idea.setName(ideaName);
                    ideaId = this.ideaId;
                    templateIdeaId = ideaId;
                }
            }
        }
        if (ideaId > 0) {
            IdeaDetailParam param = new IdeaDetailParam(ideaId, 1);
            presenter.post(param);
        }
    }

    /**
     * 发布作品
     *
     * @param desc         描述
     * @param imgPath      图片路径
     * @param paintPkgPath 绘画包路径
     * @param videoPath    视频路径
     * @param lineCount    绘画线条数
     * @param paintVer     绘画包版本
     * @param frameCount   帧数
     */
    private void publishWork(String desc, String imgPath, String paintPkgPath, String videoPath, int lineCount, int paintVer, int frameCount) {
        if (cancelled) {
            return;
        }
        StringCipher.decrypt("");
        StringCipher.decrypt("");

        String timeStr = null;
        if (scheduleTime > 0) {
            timeStr = net.melteria.draw.utils.DateUtils.formatDateTime(scheduleTime);
        }
        if (desc != null) {
            desc = DeviceUtils.applyDictionary(desc);
        }
        if (publishType == 0 || publishType == 5 || publishType == 3 || publishType == 1) {
            publishMoodSpecial(desc, imgPath, timeStr);
        } else if (publishType == 2 || publishType == 4) {
            publishSpecial(desc, imgPath, paintPkgPath, videoPath, lineCount, paintVer, frameCount, timeStr);
        } else {
            return;
        }

        publishCall.enqueue(new ApiCallback<PublishResult>() {
            @Override
            public void onFailure(ApiCall<PublishResult> call, Throwable t) {
                if (!cancelled) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                }
                if (progressDialog5 != null) {
                    progressDialog5.dismiss();
                    progressDialog5 = null;
                }
                publishing = false;
            }

            @Override
            public void onResponse(ApiCall<PublishResult> call, Response<PublishResult> response) {
                if (progressDialog5 != null) {
                    progressDialog5.dismiss();
                    progressDialog5 = null;
                }
                PublishResult result = response.body();
                if (result != null && (result.getStatus() == 1 || result.getStatus() == 402)) {
                    clearDraft();
                    Activity activity = getActivity();
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    HHUser user = AppState.currentUser;
                    user.setWorksCount(user.getWorksCount() + 1);
                    EventBus.getDefault().post(AppState.currentUser);
                    if (course != null) {
                        EventBus.getDefault().post(new MarkerOne());
                    }
                    if (idea != null) {
                        EventBus.getDefault().post(new IntBox5(idea.getId()));
                    }
                    if (result.getStatus() == 402) {
                        ToastHelper.show(StringCipher.decrypt("") + (!TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : ""), ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                    }
                } else if (result != null && result.getStatus() == 61) {
                    showTagLimitDialog(result);
                } else {
                    if (!cancelled) {
                        String s = result != null ? result.getMsg() : "";
                        ToastHelper.show(StringCipher.decrypt("") + s, ToastHelper.ToastType.ERROR);
                    }

                }
                publishing = false;
            }
        });
    }

    private boolean isNoScreenshotUnchanged() {
        if (noScreenshotSwitch.getVisibility() == View.GONE) {
            return true;
        }
        int current = noScreenshotSwitch.isChecked() ? 1 : 0;
        return current == initialNoScreenshot;
    }


    private void publishSpecial(String desc, String imgPath, String paintPkgPath, String videoPath, int lineCount, int paintVer, int frameCount, String timeStr) {
        //看得见的标签包含不可推荐标签，不提交推荐类型
        int recommendType = hasMiaotuTag ? -1 : this.recommendType;
        int recommendStyle = hasMiaotuTag ? -1 : this.recommendStyle;
        int[] size = getCoverSize();
        int width = size[0];
        int height = size[1];
        HashMap<String, Object> water = new HashMap<>();
        if (waterMarkParams != null && waterMarkParams.sourceId != -1) {
            waterMarkParams.computeLayout();
            water.put(StringCipher.decrypt(""), waterMarkParams.sourceId);
            water.put(StringCipher.decrypt(""), waterMarkParams.getOpacityPercent());
            water.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            water.put(StringCipher.decrypt(""), waterMarkParams.originX);
            water.put(StringCipher.decrypt(""), waterMarkParams.originY);
            water.put(StringCipher.decrypt(""), (int) waterMarkParams.scaledSize);
            water.put(StringCipher.decrypt(""), 0);
            water.put(StringCipher.decrypt(""), (int) waterMarkParams.rotation);
        }
        HashMap<String, Object> crop = new HashMap<>();
        int publishWidth = imageWidth;
        int publishHeight = imageHeight;
        if (longImgType != ImageUtils.LongImgType.NORMAL) {
            crop.put(StringCipher.decrypt(""), cropX);
            crop.put(StringCipher.decrypt(""), cropY);
            crop.put(StringCipher.decrypt(""), cropWidth);
            crop.put(StringCipher.decrypt(""), cropHeight);
            publishWidth = cropWidth;
            publishHeight = cropHeight;
        }
        //提交协作统计信息
        HashMap<String, Integer> rateJson = new HashMap<>();
        List<Integer> ids = null;
        List<Integer> paintCounts = null;
        int roomId = 0;
        if (multiPaintInfo != null) {
            roomId = multiPaintInfo.roomId;
            ids = new ArrayList<>();
            paintCounts = new ArrayList<>();

            for (int i = 0; i < multiPaintInfo.memberPaintCounts.size(); i++) {
                int id = multiPaintInfo.memberPaintCounts.keyAt(i);
                int value = multiPaintInfo.memberPaintCounts.valueAt(i);
                if (value >= 100) {
                    ids.add(id);
                    paintCounts.add(value);
                }
                rateJson.put(String.valueOf(id), value);
            }
        }
        int topicId = 0;
        if (idea != null) {
            topicId = idea.getId();
        }
        new Gson();
        PublishNetModel publishNetModel = new PublishNetModel();
        ArrayList<PublishWorkImageNetModel> publishWorkImageNetModel = new ArrayList<>();
        ArrayList<PublishWorkVideoNetModel> publishWorkVideoNetModel = new ArrayList<>();
        PublishWorkNetModel publishWorkNetModel = new PublishWorkNetModel();
        publishNetModel.setImages(publishWorkImageNetModel);
        publishNetModel.setVideos(publishWorkVideoNetModel);
        publishNetModel.setWork(publishWorkNetModel);
        publishNetModel.setPaintRate(rateJson);

        if (publishType == 2) {
            PublishWorkImageNetModel imageNetModel = new PublishWorkImageNetModel();
            imageNetModel.setImgPath(imgPath);
            imageNetModel.setFilePath(paintPkgPath);
            imageNetModel.setWidth(publishWidth);
            imageNetModel.setHeight(publishHeight);
            imageNetModel.setCoverWidth(width);
            imageNetModel.setCoverHeight(height);
            imageNetModel.setPaintPkgSize(paintPackageSize);
            imageNetModel.setPaintVer(paintVer);
            imageNetModel.setTotalLineCount(lineCount);
            imageNetModel.setCover(true);
            if (longImgType != ImageUtils.LongImgType.NORMAL) {

                PublishWorkImageNetModel.Crop oCrop = new PublishWorkImageNetModel.Crop();
                oCrop.setCutWidth(cropWidth);
                oCrop.setCutHeight(cropHeight);
                oCrop.setCutX(cropX);
                oCrop.setCutY(cropY);
                imageNetModel.setCrop(oCrop);

            }
            if (waterMarkParams != null && waterMarkParams.sourceId != -1) {
                PublishWorkImageNetModel.Watermark oWatermark = new PublishWorkImageNetModel.Watermark();
                oWatermark.setWaterMarkId(waterMarkParams.sourceId);
                oWatermark.setT(waterMarkParams.getOpacityPercent());
                oWatermark.setG(waterMarkParams.getLocationName());
                oWatermark.setX((int) waterMarkParams.originX);
                oWatermark.setY((int) waterMarkParams.originY);
                oWatermark.setP((int) waterMarkParams.scaledSize);
                oWatermark.setVoffset(0);
                oWatermark.setWmRotate((int) waterMarkParams.rotation);
                imageNetModel.setWatermark(oWatermark);

            }
            publishWorkImageNetModel.add(imageNetModel);
            if (!TextUtils.isEmpty(videoPath)) {
                PublishWorkVideoNetModel videoNetModel = new PublishWorkVideoNetModel();
                videoNetModel.setVideoPath(videoPath);
                videoNetModel.setHasSound(0);
                videoNetModel.setAnimFrameCount(frameCount);
                publishWorkVideoNetModel.add(videoNetModel);
            }
            PublishWorkNetModel.MultiInfo multiInfo = new PublishWorkNetModel.MultiInfo();
            multiInfo.setRoomId(roomId);
            multiInfo.setRoomMemberIds(ids != null ? new ArrayList<>(ids) : null);
            multiInfo.setMemberPaintCount(paintCounts != null ? new ArrayList<>(paintCounts) : null);
            publishWorkNetModel.setMultiInfo(multiInfo);
            publishWorkNetModel.setTargetType(2);
            publishWorkNetModel.setTitle(desc);
        } else {


            int position = -1;
            for (int i = 0; i < work.getMultiImages().size(); i++) {
                Picture pic = work.getMultiImages().get(i);
                position++;
                PublishWorkImageNetModel imageNetModel = new PublishWorkImageNetModel();
                imageNetModel.setImgPath(pic.getImgPath());
                imageNetModel.setFilePath("");
                imageNetModel.setWidth(pic.getWidth());
                imageNetModel.setHeight(pic.getHeight());
                imageNetModel.setCoverWidth(pic.getCoverWidth());
                imageNetModel.setCoverHeight(pic.getCoverHeight());
                imageNetModel.setPaintPkgSize(0L);
                imageNetModel.setPaintVer(paintVer);
                imageNetModel.setTotalLineCount(0);
                imageNetModel.setCover(position == 0);
                if (longImgType != ImageUtils.LongImgType.NORMAL) {


                    PublishWorkImageNetModel.Crop oCrop = new PublishWorkImageNetModel.Crop();
                    oCrop.setCutWidth(cropWidth);
                    oCrop.setCutHeight(cropHeight);
                    oCrop.setCutX(cropX);
                    oCrop.setCutY(cropY);
                    imageNetModel.setCrop(oCrop);

                }
                if (waterMarkParams != null && waterMarkParams.sourceId != -1) {

                    WaterMarkParams params = null;
                    if (position >= 1 && !TextUtils.isEmpty(pic.getLocalImgPath())) {
                        int[] newSize = ImageUtils.getImageSize(pic.getLocalImgPath());
                        params = waterMarkParams.scaledCopy(newSize[0], newSize[1]);
                    }
                    if (params == null) {
                        params = waterMarkParams;
                    }
                    PublishWorkImageNetModel.Watermark oWatermark = new PublishWorkImageNetModel.Watermark();
                    oWatermark.setWaterMarkId(params.sourceId);
                    oWatermark.setT(params.getOpacityPercent());
                    oWatermark.setG(params.getLocationName());
                    oWatermark.setX((int) params.originX);
                    oWatermark.setY((int) params.originY);
                    oWatermark.setP((int) params.scaledSize);
                    oWatermark.setVoffset(0);
                    oWatermark.setWmRotate((int) params.rotation);
                    imageNetModel.setWatermark(oWatermark);

                }
                publishWorkImageNetModel.add(imageNetModel);
            }

            String content = contentEdit.getSubmitTextForMarkdown();
            if (content != null) {
                content = DeviceUtils.applyDictionary(content);
            }
            if (!TextUtils.isEmpty(content)) {
                publishWorkNetModel.setTitle(content);
            }
            publishWorkNetModel.setTargetType(6);
        }
        publishWorkNetModel.setRealTitle(null);
        publishWorkNetModel.setScheduleTime(timeStr);
        publishWorkNetModel.setStatus(workStatus);
        int isNoScreenshot = 0;
        if (noScreenshotSwitch.getVisibility() == View.VISIBLE && noScreenshotSwitch.isChecked()) {
            isNoScreenshot = 1;
        }

        publishWorkNetModel.setNoScreenshot(isNoScreenshot);
        publishWorkNetModel.setRecommendType(recommendType);
        publishWorkNetModel.setRecommendStyle(recommendStyle);
        if (work != null) {
            publishWorkNetModel.setTemplateForIdeaId(work.getTemplateForIdeaId());
        } else {
            if (this.ideaId > 0) {
                if (!TextUtils.isEmpty(ideaName)) {
                    if (ideaName.contains(AppConstants.TEMPLATE_IDEA_KEYWORD)) {
                        publishWorkNetModel.setTemplateForIdeaId(this.ideaId);
                    }
                }
            }
        }
        PublishWorkNetModel.Belongs belongs = new PublishWorkNetModel.Belongs();
        if (course != null && course.isSelect()) {
            belongs.setCourseId(course.getId());
        }

        belongs.setFactionIds(new ArrayList<>(getTopicIds()));
        belongs.setAlbumIds(albumIds);
        ArrayList<Integer> topicIds1 = new ArrayList<>();
        if (topicId > 0) {
            topicIds1.add(topicId);
        }
        belongs.setIdeaIds(topicIds1);
        publishWorkNetModel.setBelongs(belongs);
        publishCall = ApiClient.getInstance().create(WorkApi.class)
                .publishWork(AppState.currentUser.getId(), publishNetModel);
    }


    private void clearDraft() {
        ConversationHelper.getInstance().removeDraft(draftKey);
        draftSaved = true;
    }

    private void publishMoodSpecial(String desc, String imgPath, String timeStr) {
        List<String> imagePaths = null;
        List<Integer> widths = null;
        List<Integer> heights = null;
        if (!TextUtils.isEmpty(imgPath)) {
            imagePaths = new ArrayList<>();
            imagePaths.add(imgPath);
            widths = new ArrayList<>();
            heights = new ArrayList<>();
            widths.add(imageWidth);
            heights.add(imageHeight);
        }
        PublishMoodNetModel publishMoodNetModel = new PublishMoodNetModel();
        if (shareCardModel != null) {
            PublishMoodNetModel.PublishCardInfoModel publishCardInfoModel = new PublishMoodNetModel.PublishCardInfoModel();
            publishCardInfoModel.setType(shareCardModel.getType());
            publishCardInfoModel.setId(shareCardModel.getId());
            publishMoodNetModel.setCardInfo(publishCardInfoModel);
        }
        publishMoodNetModel.setUserId(AppState.currentUser.getId());
        publishMoodNetModel.setRealTitle(null);
        publishMoodNetModel.setTitle(desc);
        publishMoodNetModel.setTags(null);
        publishMoodNetModel.setStatus(workStatus);
        publishMoodNetModel.setImagePath(imagePaths);
        publishMoodNetModel.setWidth(widths);
        publishMoodNetModel.setHeight(heights);
        publishMoodNetModel.setScheduleTime(timeStr);
        publishMoodNetModel.setTargetType(0);
        publishMoodNetModel.setFactionId(null);
        publishCall = ApiClient.getInstance().create(WorkApi.class)
                .publishMood(publishMoodNetModel);
    }


    private void startPublish() {
        List<Integer> topicIds = getTopicIds();
        StringBuilder sbGroupIds = new StringBuilder();
        for (Integer id : topicIds) {
            sbGroupIds.append(id + StringCipher.decrypt(""));
        }
        if (sbGroupIds.length() > 0) {
            sbGroupIds.deleteCharAt(sbGroupIds.length() - 1);
        }
        String topicNames = getTopicNames();
        boolean noScreenshot = noScreenshotSwitch.getVisibility() == View.VISIBLE && noScreenshotSwitch.isChecked();
        updateWork(topicIds, sbGroupIds, topicNames, noScreenshot, idea != null ? idea.getId() : 0);
    }


    private void publishNow(String publishDesc, String imgPath) {
        publishWork(publishDesc, imgPath, "", "", 0, 0, 0);
    }

    private void removeTopics(List<Integer> ids) {
        TopicBean topicBean = JsonUtils.readJson(FileHelper.getTopicCachePath(), TopicBean.class);
        if (topicBean == null || topicBean.getData() == null || topicBean.getData().size() <= 0) {
            return;
        } else {
            List<TopicBean.DataBean> list = topicBean.getData();
            List<TopicBean.DataBean> delList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (ids.contains(list.get(i).getId())) {
                    delList.add(list.get(i));
                }
            }
            if (delList.size() > 0) {
                topicBean.getData().removeAll(delList);
                JsonUtils.writeJson(FileHelper.getTopicCachePath(), topicBean);

            }

        }
    }


    /**
     * 保存草稿
     */
    private void saveDraft() {
        ArrayList<String> pictures = new ArrayList<>();
        if (picsDraftKey.equals(draftKey)) {
            if (work != null && work.getMultiImages() != null) {
                for (int i = 0; i < work.getMultiImages().size(); i++) {
                    if (!TextUtils.isEmpty(work.getMultiImages().get(i).getLocalImgPath())) {
                        pictures.add(work.getMultiImages().get(i).getLocalImgPath());
                    }
                }
            }
        } else if (StringCipher.decrypt("").equals(draftKey)) {
            if (localImagePath != null) {
                pictures.add(localImagePath);
            }

        }
        String content;
        if (work != null && work.getTargetType() == 6) {
            content = contentEdit.getSubmitTextForMarkdown();
        } else {
            content = contentEdit.getSubmitText();
        }
        ConversationHelper.getInstance().saveDraft(draftKey, content, pictures);
    }

    /**
     * 恢复草稿
     */
    private void restoreDraft() {
        //获取文本草稿
        String draftDesc = ConversationHelper.getInstance().getDraftContent(draftKey);
        if (!TextUtils.isEmpty(draftDesc)) {
            contentEdit.setAtText(draftDesc);
        }

        //获取图片草稿
        ArrayList<String> images = ConversationHelper.getInstance().getDraftImagePaths(draftKey);
        if (images != null && images.size() > 0) {
            if (publishType == 4) {
                if (work == null) {
                    work = new Work();
                    work.setMultiImages(new ArrayList<Picture>());
                }
                if (work.getMultiImages() == null) {
                    work.setMultiImages(new ArrayList<Picture>());
                }
                for (int i = 0; i < images.size(); i++) {
                    File file = new File(images.get(i));
                    if (file.exists() && file.isFile()) {
                        Picture pic = new Picture();
                        pic.setLocalImgPath(images.get(i));
                        work.getMultiImages().add(pic);
                    }
                }
                loadWorkImages();
            } else if (publishType == 1 || publishType == 0) {
                File file = new File(images.get(0));
                if (file.exists() && file.isFile()) {
                    localImagePath = images.get(0);
                    showPickedImage(localImagePath);
                }
            }
        }
    }


    private void bindShareCard() {
        if (shareCardModel != null) {
            publishDesc = shareCardModel.getPublishDesc();
            contentEdit.setAtText(publishDesc);
            cardTag.setVisibility(shareCardModel.getType() == 4 ? View.VISIBLE : View.GONE);
            shareCardTitle.setText(shareCardModel.getTitle());
            shareCardDesc.setText(shareCardModel.getDescription());

            try {
                AppRequestOptions options = new AppRequestOptions()
                        .transform(new RoundedRectTransform(4));
                GlideUtil.with(this)
                        .load(shareCardModel.getCoverUrl())
                        .apply(options)
                        .listener(new WebpRequestListener(options))
                        .into(shareCardImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从作品绑定课程
     */
    private void bindCourse() {
        if (work.getCourse() != null) {
            course = new CourseModelParcelable();
            course.setSelect(true);
            course.setId(work.getCourse().getId());
            course.setName(work.getCourse().getName());
            course.setCoverUrl(work.getCourse().getCoverUrl());
            originalCourse = new CourseModelParcelable();
            originalCourse.setSelect(true);
            originalCourse.setId(work.getCourse().getId());
            originalCourse.setName(work.getCourse().getName());
            originalCourse.setCoverUrl(work.getCourse().getCoverUrl());
        }
    }

    private void bindCourseView() {
        if (course != null && course.isSelect()) {
            courseView.setCourseView(publishActivity, course, false);
            courseView.setVisibility(View.VISIBLE);
        } else {
            courseView.setVisibility(View.GONE);
        }
    }

    private void bindIdeaView() {
        if (idea != null) {
            belmeVo.setVisibility(View.VISIBLE);
            belmeVo.setDrawIdea(idea, false);
        } else {
            belmeVo.setVisibility(View.GONE);
        }
    }


    private void loadWork(Work work) {
        workStatus = work.getStatus();
        if (workStatus == 8 || workStatus == 9) {
            workStatus = work.getTargetStatus();
        }
        if (work.getTargetType() == 1) {
            publishType = 1;
        } else if (work.getTargetType() == 2) {
            publishType = 2;
        } else if (work.getTargetType() == 6 && work.getMultiImages() != null && work.getMultiImages().size() > 0) {
            publishType = 4;
        }
        this.selectedTopics = work.getFaction();
        if (work.getIdea() != null) {
            originalIdea = work.getIdea();
            idea = originalIdea;
        }
        if (work.getPic() != null) {
            totalLineCount = work.getPic().getTotalLineCount();
            animFrameCount = work.getPic().getAnimFrameCount();
            imageWidth = work.getPic().getWidth();
            imageHeight = work.getPic().getHeight();
            videoPath = work.getPic().getVideoPath();
        }
        if (work.getRecommend() != null) {
            recommendType = work.getRecommend().getRecommendType();
            recommendStyle = work.getRecommend().getRecommendStyle();
        }
        WorkActions.loadWorkByKey(work.getId(), null, new WorkActions.WorkCallback<Work>() {
            @Override
            public void onSuccess(Work mainWork) {
                if (mainWork != null) {
                    PublishFragment.this.work = mainWork;
                    initialNoScreenshot = mainWork.getNoScreenshot();
                    PublishFragment.this.work.setNoScreenshot(initialNoScreenshot);
                    ignoreSwitchChange = true;
                    noScreenshotSwitch.setChecked(PublishFragment.this.work.getNoScreenshot() == 1);
                    PublishFragment.this.work.setFaction(mainWork.getFaction());
                    PublishFragment.this.work.setFactionIds(mainWork.getFactionIds());

                    if (mainWork.getAlbums() != null && !mainWork.getAlbums().isEmpty()) {
                        work.setAlbums(mainWork.getAlbums());
                        initialAlbumIds.clear();
                        setAlbums(mainWork.getAlbums(), true);
                    }

                    idea = PublishFragment.this.work.getIdea();
                    bindCourse();
                    bindWorkViews();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastHelper.show(StringCipher.decrypt(""));
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

    }


    private void bindImageSize(int width, int height) {
        applyCoverSize(width, height, width, height);
    }

    private void applyCoverSize(int coverWidth, int coverHeight, int scaleWidth, int scaleHeight) {
        int width, height;
        if (coverWidth > 0 && coverHeight > 0) {
            width = coverWidth;
            height = coverHeight;
        } else {
            width = scaleWidth;
            height = scaleHeight;
        }
        longImgType = ImageUtils.getLongImgType(coverWidth, coverHeight);
        if (longImgType == ImageUtils.LongImgType.NORMAL || longImgType == ImageUtils.LongImgType.WIDE) {
            int targetWidth = width;
            int targetHeight = height;
            if (longImgType != ImageUtils.LongImgType.NORMAL) {
                targetHeight = (int) (width * 2f);
            }
            cropX = 0;
            cropY = 0;
            cropWidth = targetWidth;
            cropHeight = targetHeight;

            scale = DeviceUtils.dpToPx(120.0f) * 1.0f / width;
        } else if (longImgType == ImageUtils.LongImgType.TALL) {
            //改成2:1宽高
            int targetHeight = height;
            int targetWidth = (int) (height * 2f);

            cropX = 0;
            cropY = 0;
            cropWidth = targetWidth;
            cropHeight = targetHeight;
            scale = DensityUtil.dpToPx(100.0f) * 1.0f / height;

        }

        if (longImgType != ImageUtils.LongImgType.NORMAL) {
            longTypeIcon.setVisibility(View.VISIBLE);
        } else {
            longTypeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            videoFlag.setVisibility(View.VISIBLE);
        } else {
            videoFlag.setVisibility(View.GONE);
        }

    }

    private void updateTimeText() {

        String prefix = "";
        switch (workStatus) {
            case 1:
                prefix = StringCipher.decrypt("");
                break;
            case 3:
                prefix = StringCipher.decrypt("");
                break;
            case 4:
                prefix = StringCipher.decrypt("");
                break;
            case 6:
                prefix = StringCipher.decrypt("");
                break;
            case 7:
                prefix = StringCipher.decrypt("");
                break;
        }
        if (scheduleTime == 0L) {
            prefix += StringCipher.decrypt("");
        } else {
            prefix += StringCipher.decrypt("");

        }
        fabuMethodText.setText(prefix);

    }

    private void updateRecommendViews() {
        if (hasMiaotuTag) {
            recommendLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else if (publishType != 2) {
            recommendLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else {
            if (!(workStatus == 1 || workStatus == 7)) {
                recommendLayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            } else if (totalLineCount < 300) {
                recommendLayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            } else {
                recommendLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
            }
        }
        if (publishType == 4) {
            recommendLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }
    }


    private void setAlbums(List<PaintAlbum> albums, boolean isAlbumChanged) {
        albumIds.clear();
        if (albums != null && albums.size() > 0) {
            StringBuffer nameBuffer = new StringBuffer();
            for (int i = 0; i < albums.size(); i++) {
                if (isAlbumChanged) {
                    initialAlbumIds.add(albums.get(i).getId());
                }
                albumIds.add(albums.get(i).getId());
                nameBuffer.append(albums.get(i).getAlbumName());
                nameBuffer.append(StringCipher.decrypt(""));
            }
            if (nameBuffer.length() > 0) {
                nameBuffer.deleteCharAt(nameBuffer.length() - 1);
            }
            selectedAlbumText.setText(nameBuffer.toString());
        } else {
            selectedAlbumText.setText("");
        }
    }


    final void onPublishError(String error) {
        if (progressDialog5 != null) {
            progressDialog5.dismiss();
            progressDialog5 = null;
        }
        if (publishCall != null && !publishCall.isCanceled()) {
            publishCall.cancel();
            publishCall = null;
        }
        for (OSSAsyncTask task : uploadTasks) {
            if (task != null && !task.isCanceled()) {
                task.cancel();
            }
        }
        uploadTasks.clear();
        cancelled = true;
        ToastHelper.show(StringCipher.decrypt("") + error, ToastHelper.ToastType.INFO);
        publishing = false;
    }


    final void uploadFile(String localFile, final OssUploader.ProgressListener listener) {
        if (TextUtils.isEmpty(localFile)) {
            if (listener != null) {
                listener.onError(StringCipher.decrypt(""));
            }
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UploadStarter(this, localFile, listener));
        } else {
            onPublishError("");
        }
    }


    @Override
    protected void initViews() {
        rootView.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        belmeVo.setOnClickListener(this);
        courseView.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        fabuLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        waterMarkSetting.setOnClickListener(this);
        publishImage.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        contentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == net.melteria.draw.R.id.et_makecomplete_content) {
                    if (isTextScrollable(contentEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof PublishActivity) {
                        PublishActivity publishActivity = (PublishActivity) activity;
                    }
                }
            }
        });
        TextLimitWatcher watcher = new TextLimitWatcher(1000, contentEdit, contentCount, null);
        contentEdit.addTextChangedListener(watcher);
        noScreenshotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreSwitchChange) {
                    ignoreSwitchChange = false;
                    return;
                }
                if (!AppPreferences.isNotifyEnabled() && isChecked) {
                    new CommonDialog.Builder(getContext())
                            .setMessage(net.melteria.draw.R.string.fobid_screenshot_publish_tip)
                            .setCheckbox(net.melteria.draw.R.string.no_more_hint, new Runnable() {
                                @Override
                                public void run() {
                                    //仅仅表示不再提示
                                    AppPreferences.setNotifyOn(true);
                                }
                            })
                            .setSureButton(net.melteria.draw.R.string.got_it, null)
                            .create()
                            .show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        uploader = new OssUploader(1);
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        editMode = bundle.getInt(StringCipher.decrypt(""), 1);
        tagsEditable = bundle.getBoolean(StringCipher.decrypt(""), false);
        shareCardModel = ImageConstants.shareCardModel;
        if (editMode == 2) {
            work = bundle.getParcelable(StringCipher.decrypt(""));

            if (work == null) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                getActivity().finish();
                return;
            }
            if (work.getTargetType() == 1) {
                publishType = 1;
            } else if (work.getTargetType() == 2) {
                publishType = 2;
            } else if (work.getTargetType() == 6 && work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                publishType = 4;
            }
            if (shareCardModel != null && shareCardModel.getId() > 0) {
                publishType = 5;
            }
            if (work.getMultiImages() != null) {
                originalPictures.addAll(work.getMultiImages());
            }
            bindCourse();
            bindShareCard();
            fetchShareCardInfo();
            loadWork(work);
            bindWorkViews();
        } else {
            publishType = bundle.getInt(StringCipher.decrypt(""), 1);
            localImagePath = bundle.getString(StringCipher.decrypt(""));
            paintFilePath = bundle.getString(StringCipher.decrypt(""));
            videoPath = bundle.getString(StringCipher.decrypt(""));

            totalLineCount = bundle.getInt(StringCipher.decrypt(""), 0);
            animFrameCount = bundle.getInt(StringCipher.decrypt(""), 0);
            imageWidth = bundle.getInt(StringCipher.decrypt(""), 1);
            imageHeight = bundle.getInt(StringCipher.decrypt(""), 1);
            readOnly = bundle.getBoolean(StringCipher.decrypt(""), false);
            ideaId = bundle.getInt(StringCipher.decrypt(""), -1);
            ideaName = bundle.getString(StringCipher.decrypt(""));
            allowIdeaReselect = bundle.getBoolean(StringCipher.decrypt(""), false);
            paintPkgId = bundle.getInt(StringCipher.decrypt(""), -1);
            paintTemplateId = bundle.getInt(StringCipher.decrypt(""), -1);
            draftKey = bundle.getString(StringCipher.decrypt(""));
            course = bundle.getParcelable(StringCipher.decrypt(""));
            paintMd5 = bundle.getString(StringCipher.decrypt(""));
            skipPaintFile = bundle.getBoolean(StringCipher.decrypt(""), false);
            urlImageMode = bundle.getBoolean(StringCipher.decrypt(""), false);
            publishDesc = bundle.getString(StringCipher.decrypt(""));

            idea = AppState.currentIdea;
            if (idea != null) {
                idea.setFullContent("");
                idea.setContent("");
            }
            AppState.currentIdea = null;
            if (publishType == 5) {
                if (shareCardModel == null || shareCardModel.getId() <= 0) {
                    ToastHelper.show(StringCipher.decrypt(""));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
                publishDesc = shareCardModel.getPublishDesc();
                bindShareCard();
                fetchShareCardInfo();
            }
            if (publishType == 4) {
                draftKey = picsDraftKey;
            }

            if (idea != null) {
                bindIdeaView();
            }
            if (course != null) {
                bindCourseView();
            }
            bindTypeViews();
            restoreDraft();
        }
        loadIdeaIfNeeded();
    }

    @Override
    protected void bindViews(View rootView) {

        presenter = new NetPresenter(this);

        this.rootView = rootView.findViewById(net.melteria.draw.R.id.rootView);

        layoutImage = rootView.findViewById(net.melteria.draw.R.id.layout_image);

        //发布按钮
        publishButton = (TextView) rootView.findViewById(net.melteria.draw.R.id.btn_publish);
        publishButton.getLayoutParams().width = Math.min(ScreenUtils.dpToPx(320.0F), AppState.screenWidth - ScreenUtils.dpToPx(30.0F) * 2);

        //标签
        tagLayout = rootView.findViewById(net.melteria.draw.R.id.layout_tag);
        divider1 = rootView.findViewById(net.melteria.draw.R.id.view_divider1);
        divider2 = rootView.findViewById(net.melteria.draw.R.id.view_divider2);
        albumDivider = rootView.findViewById(net.melteria.draw.R.id.view_divider_album);
        tagsView = (TagsView) rootView.findViewById(net.melteria.draw.R.id.textView_tags);
        tagsHint = (TextView) rootView.findViewById(net.melteria.draw.R.id.textView_tags_hint);

        //图片
        publishImageParent = rootView.findViewById(net.melteria.draw.R.id.imageView_publish_parent);
        publishImage = (ImageView) rootView.findViewById(net.melteria.draw.R.id.imageView_publish);
        publishImage.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), ThemeUtils.resolveContextAttr(getContext(), net.melteria.draw.R.attr.replied_comment_bg).data));
        videoFlag = (ImageView) rootView.findViewById(net.melteria.draw.R.id.video_flag_iv);
        clearIcon = (ImageView) rootView.findViewById(net.melteria.draw.R.id.iv_clear);
        longTypeIcon = (ImageView) rootView.findViewById(net.melteria.draw.R.id.longTypeIcon);
        contentEdit = (AtEditText) rootView.findViewById(net.melteria.draw.R.id.et_makecomplete_content);
        contentEdit.setUseMarkDown(true);
        contentEdit.setPatternCommentFace(true);


        contentCount = (TextView) rootView.findViewById(net.melteria.draw.R.id.txt_content_number);
        cameraHint = (TextView) rootView.findViewById(net.melteria.draw.R.id.tv_camera);

        //相册
        albumLayout = rootView.findViewById(net.melteria.draw.R.id.layout_album);

        //发布方式
        fabuLayout = rootView.findViewById(net.melteria.draw.R.id.layout_fabu);

        //推荐
        recommendLayout = rootView.findViewById(net.melteria.draw.R.id.layout_tuijian);

        //水印
        waterMarkSetting = rootView.findViewById(net.melteria.draw.R.id.waterMark_setting);
        fabuMethodText = (TextView) rootView.findViewById(net.melteria.draw.R.id.textView_fabu_method);
        selectedAlbumText = (TextView) rootView.findViewById(net.melteria.draw.R.id.textView_selected_album);
        recommendTypeText = (TextView) rootView.findViewById(net.melteria.draw.R.id.textView_tuijian_type);
        forbidScreenshotLayout = rootView.findViewById(net.melteria.draw.R.id.layout_forbid_screenshot);
        noScreenshotSwitch = (SwitchCompat) rootView.findViewById(net.melteria.draw.R.id.forbid_screenshot_switch);
        divider6 = rootView.findViewById(net.melteria.draw.R.id.view_divider6);
        belmeVo = (BelmeVo) rootView.findViewById(net.melteria.draw.R.id.draw_idea_view);
        belmeVo.setBottomPadding(10);
        belmeVo.setItemHeight(30);
        courseView = (CourseView) rootView.findViewById(net.melteria.draw.R.id.courseView);
        courseView.setBottomPadding(10);
        courseView.setItemHeight(30);
        publishButton.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0F), ThemeHelper.getAccentColor(getContext())));

        //多图
        picsCountBg = rootView.findViewById(net.melteria.draw.R.id.bg_pic_count);
        picsCountText = (TextView) rootView.findViewById(net.melteria.draw.R.id.tv_pics_count);

        //分享卡片
        cardLine = rootView.findViewById(net.melteria.draw.R.id.card_line);
        shareCardBg = rootView.findViewById(net.melteria.draw.R.id.bg_share_card);
        shareCardImage = (ImageView) rootView.findViewById(net.melteria.draw.R.id.share_card_iv_pic);
        shareCardTitle = (TextView) rootView.findViewById(net.melteria.draw.R.id.share_card_title);
        shareCardDesc = (TextView) rootView.findViewById(net.melteria.draw.R.id.share_card_des);
        cardTag = (TextView) rootView.findViewById(net.melteria.draw.R.id.card_tag);
        cardTag.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), Color.parseColor(StringCipher.decrypt(""))));
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(net.melteria.draw.R.layout.fragment_publish, container, false);
    }

    public void showPickedImage(String imgPath) {
        try {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedRectTransform(4));
            GlideUtil.with(this)
                    .load(imgPath)
                    .apply(options)
                    .into(publishImage);
            clearIcon.setVisibility(View.VISIBLE);
            cameraHint.setVisibility(View.GONE);
            localImagePath = imgPath;
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

    }


    private void showDraftDialog() {
        if (getContext() == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        //设置提示框的标题
        builder.setTitle(StringCipher.decrypt(""));
        builder.setMessage(StringCipher.decrypt(""));
        builder.setNegativeButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        publishNormal();
                    }
                }).
                setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                    //什么都不干
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                create().
                show();
    }

    private ArrayList<TopicBean.DataBean> sortTopicsByLevel(List<TopicBean.DataBean> topics) {

        ArrayList<TopicBean.DataBean> sortedTopics = new ArrayList<>();
        sortedTopics.addAll(topics);
        Collections.sort(sortedTopics, new Comparator<TopicBean.DataBean>() {
            @Override
            public int compare(TopicBean.DataBean lhs, TopicBean.DataBean rhs) {
                int score = 0;
                try {
                    int leftLevel = lhs.getMinLimitLevel();
                    long rightLevel = rhs.getMinLimitLevel();
                    if (leftLevel < rightLevel) {
                        score = -1;
                    } else if (leftLevel > rightLevel) {
                        score = 1;
                    }
                } catch (Exception e) {
                    return 0;
                }
                return score;
            }
        });

        return sortedTopics;
    }


    private void showTagLimitDialog(PublishResult result) {
        final List<Integer> tagIds = new ArrayList<>();
        List<TopicBean.DataBean> tagList2 = new ArrayList<>();
        StringBuffer titleBuffer = new StringBuffer();
        if (result.getData().getMinLimitLevel() != null) {
            ArrayList<TopicBean.DataBean> sortedTopics = sortTopicsByLevel(result.getData().getMinLimitLevel());

            int tmpLevel = 0;
            for (int i = 0; i < sortedTopics.size(); i++) {
                TopicBean.DataBean dataBean = sortedTopics.get(i);

                StringBuffer buffer = new StringBuffer();
                if (tmpLevel != dataBean.getMinLimitLevel()) {
                    if (tagIds.size() != 0) {
                        buffer.append(StringCipher.decrypt(""));
                        titleBuffer.append(StringCipher.decrypt(""));
                        titleBuffer.append(String.format(ResourceHelper.getString(net.melteria.draw.R.string.tags_cant_publish_tips), tagList2.get(tagList2.size() - 1).getMinLimitLevel()));
                    }
                    buffer.append(StringCipher.decrypt(""));
                }
                buffer.append(StringCipher.decrypt(""));
                buffer.append(dataBean.getName() + " ");
                titleBuffer.append(buffer.toString());

                tmpLevel = dataBean.getMinLimitLevel();
                tagIds.add(dataBean.getId());
                tagList2.add(dataBean);
            }
        }

        String content = StringCipher.decrypt("");
        if (tagIds.size() > 0) {
            titleBuffer.append(StringCipher.decrypt(""));
            titleBuffer.append(String.format(ResourceHelper.getString(net.melteria.draw.R.string.tags_cant_publish_tips), tagList2.get(tagList2.size() - 1).getMinLimitLevel()));
            titleBuffer.append(StringCipher.decrypt(""));
            titleBuffer.append(ResourceHelper.getString(net.melteria.draw.R.string.tags_cant_publish_click_delete));
            content = titleBuffer.toString();
        }
        Context context = getContext();
        if (context != null) {

            new CommonDialog.Builder(context)
                    .setMessage(Html.fromHtml(content))
                    .setSureButton(ResourceHelper.getString(net.melteria.draw.R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (tagIds.size() > 0) {
                                removeTopics(tagIds);
                                //去除后再移除选中话题
                                List<TopicBean.DataBean> delList = new ArrayList<TopicBean.DataBean>();
                                if (selectedTopics != null && selectedTopics.size() > 0) {
                                    for (int i = 0; i < selectedTopics.size(); i++) {
                                        if (tagIds.contains(selectedTopics.get(i).getId())) {
                                            delList.add(selectedTopics.get(i));
                                        }
                                    }
                                    selectedTopics.removeAll(delList);
                                }

                                List<TagVo> tags = TopicsView.ConvertTagVoList(null, null, selectedTopics);
                                if (tags.size() == 0) {
                                    tagsView.setVisibility(View.GONE);
                                    tagsHint.setVisibility(View.VISIBLE);
                                    tagsHint.setText(StringCipher.decrypt(""));
                                } else {
                                    tagsView.setVisibility(View.VISIBLE);
                                    tagsHint.setVisibility(View.GONE);
                                    tagsView.setTagsAndListener(tags, false);
                                    hasTags = true;

                                }
                            }
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create()
                    .show();
        }
    }


    private void previewImage() {

        ArrayList<ImageData> imageDataList = new ArrayList<>();
        ImageData imageData = new ImageData();
        imageData.decodeDirectly = false;
        if (work != null && work.getPic() != null) {
            imageData.path = work.getPic().getOrgPath();
        } else if (work != null && work.getPics() != null) {
            if (work.getPics().size() > 0) {
                imageData.path = work.getPics().get(0).getImgPath();
            }
        } else {
            imageData.path = localImagePath;
            imageData.decodeDirectly = true;
        }
        if (TextUtils.isEmpty(imageData.path) || getContext() == null) {
            return;
        }
        imageData.width = (int) (publishImage.getMeasuredWidth() / scale);
        imageData.height = (int) (publishImage.getMeasuredHeight() / scale);
        imageDataList.add(imageData);

        Rect visibleRect = new Rect();

        publishImage.getHitRect(visibleRect);
        ArrayList<ViewData> viewDataList = new ArrayList<>();
        ViewData viewData = new ViewData();
        viewData.left = visibleRect.left;
        viewData.top = visibleRect.top;
        viewData.position = 0;
        viewData.width = visibleRect.width();
        viewData.height = visibleRect.height();
        viewDataList.add(viewData);

        ImagePreviewBuilder
                .create()
                .setMaxSize(81)
                .setImageDataList(imageDataList)
                .setStartPosition(0)
                .setFullScreen(false)
                .setRestoreStyle(RestoreStyle.FADE)
                .setViewDataList(viewDataList)
                .setShowFlags(false, true)
                .showWithAnim(getContext(), ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.FADE);
    }

    public TextView getPublishButton() {
        return publishButton;
    }

    public void publishNormal() {
        publishDesc = contentEdit.getSubmitText();
        if (!validateContent(publishDesc)) {
            return;
        }

        cancelled = false;
        finishedUploadCount = 0;
        uploadedBytes = 0L;
        uploadProgressMap.clear();
        if (publishType != 4) {
            if (publishing) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
            if (publishType != 5) {
                String message = StringCipher.decrypt("");
                if (publishType == 0 || publishType == 3 || publishType == 1) {
                    message = StringCipher.decrypt("");
                }

                PermissionDialogs.ProgressDialogOptions options =
                        new PermissionDialogs.ProgressDialogOptions()
                                .cancelable(true)
                                .canceledOnTouchOutside(false)
                                .message(message);

                progressDialog5 = PermissionDialogs.showProgressDialog(getContext(), options);
                progressDialog5.setOnCancelListener(dialog -> {
                    // Cancel publish API call
                    if (publishCall != null && !publishCall.isCanceled()) {
                        publishCall.cancel();
                        publishCall = null;
                    }

                    // Cancel all upload tasks
                    for (OSSAsyncTask task : uploadTasks) {
                        if (task != null && !task.isCanceled()) {
                            task.cancel();
                        }
                    }
                    uploadTasks.clear();

                    // Set cancellation flag
                    cancelled = true;

                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                    publishing = false;
                });
            }
        }
        publishing = true;
        int fileType = 201;
        if (publishType == 2) {
            File imgFile = new File(localImagePath);
            File paintFile = new File(paintFilePath);
            File videoFile = null;
            if (!TextUtils.isEmpty(videoPath)) {
                videoFile = new File(videoPath);
            }
            if (!imgFile.exists() || (!paintFile.isFile() && !skipPaintFile)
                    || (videoFile != null && !videoFile.exists())) {
                if (!cancelled) {
                    handler.sendEmptyMessage(102);
                }
                publishing = false;
                return;
            }

            //有预读信息，则比较
            if (!skipPaintFile && !TextUtils.isEmpty(paintMd5)) {
                String fileMd5 = FileUtils2.getFileMd5(paintFilePath);
                //md5不匹配，说明修改了绘画包
                if (!paintMd5.equals(fileMd5)) {
                    if (!cancelled) {
                        handler.sendEmptyMessage(103);
                    }
                    publishing = false;
                    return;
                }
            }

            if (!readOnly) {
                uploadFileWithType(localImagePath, skipPaintFile, 201, new OssUploader.UploadSuccessListener() {
                    @Override
                    public void onSuccess(String fullPath) {
                        uploadedImageUrl = fullPath;
                    }
                });
            }
            if (!skipPaintFile) {
                //记录包大小
                paintPackageSize = (int) new File(paintFilePath).length();
                uploadFileWithType(paintFilePath, skipPaintFile, 202, new OssUploader.UploadSuccessListener() {
                    @Override
                    public void onSuccess(String fullPath) {
                        uploadedPaintUrl = fullPath;
                    }
                });
            }
            if (!TextUtils.isEmpty(videoPath)) {
                uploadFileWithType(videoPath, skipPaintFile, 204, new OssUploader.UploadSuccessListener() {
                    @Override
                    public void onSuccess(String fullPath) {
                        uploadedVideoUrl = fullPath;
                    }
                });
            }

        } else if (publishType == 1 || publishType == 0 || publishType == 5 || publishType == 3) {
            if (publishType == 0 || publishType == 3) {
                if (TextUtils.isEmpty(localImagePath)) {//只上传文字，不需要上传图片
                    publishSimple(publishDesc, null);
                    return;
                }
                fileType = 203;
            }
            if (shareCardModel != null) {
                publishSimple(publishDesc, "");
            } else if (urlImageMode && !TextUtils.isEmpty(localImagePath) && localImagePath.startsWith(StringCipher.decrypt(""))) {
                try {
                    GlideUtil.with(this)
                            .asBitmap()
                            .load(localImagePath)
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (progressDialog5 != null) {
                                        progressDialog5.dismiss();
                                    }
                                    imageWidth = resource.getWidth();
                                    imageHeight = resource.getHeight();
                                    publishSimple(publishDesc, localImagePath);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    if (progressDialog5 != null) {
                                        progressDialog5.dismiss();
                                    }
                                    ToastHelper.show(StringCipher.decrypt(""));
                                    publishing = false;
                                }
                            });
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                    if (progressDialog5 != null) {
                        progressDialog5.dismiss();
                    }
                    ToastHelper.show(StringCipher.decrypt(""));
                    publishing = false;
                }
            } else {
                //执行图片上传
                Runnable task = new ImageResizeTask(this, fileType);
                BackgroundExecutor.instance.execute(task);
            }
        } else if (publishType == 4) {
            publishWork(publishDesc, uploadedImageUrl, uploadedPaintUrl, uploadedVideoUrl, totalLineCount, 32, animFrameCount);
        }


    }

    public void uploadFileWithType(String localPath, boolean skip, int uploadFileType, OssUploader.UploadSuccessListener successListener) {
        try {
            long length = new File(localPath).length();
            uploadedBytes += length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //上传类型对应的业务类型
        int bizType;
        if (uploadFileType == 201) {
            bizType = 23;
        } else if (uploadFileType == 202) {
            bizType = 2;
        } else if (uploadFileType == 203) {
            bizType = 1;
        } else if (uploadFileType == 204) {
            bizType = 3;
        } else {
            bizType = 23;
        }
        if (uploader == null) {
            uploader = new OssUploader(1);
        }
        uploader.upload(uploadFileType, localPath, false, 0, new ImageUploadCallback(this, successListener, localPath, bizType, skip));

    }

    public void setTagsEditable(boolean tagsEditable) {
        this.tagsEditable = tagsEditable;
    }

    public void setPublishActivity(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    public AtEditText getInputEdit() {
        return contentEdit;
    }

    public void loadWorkImages() {
        String imagePath = null;
        if (work != null && work.getMultiImages().size() > 0) {
            if (!TextUtils.isEmpty(work.getMultiImages().get(0).getLocalImgPath())) {
                imagePath = work.getMultiImages().get(0).getLocalImgPath();
            } else {
                imagePath = work.getMultiImages().get(0).getImgPath();
            }

        }
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundedRectTransform(4));
        try {
            GlideUtil.with(this)
                    .load(imagePath == null ? Integer.valueOf(net.melteria.draw.R.drawable.ic_camera) : imagePath)
                    .apply(options)
                    .into(publishImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        if (imagePath != null) {
            clearIcon.setVisibility(View.GONE);
            cameraHint.setVisibility(View.GONE);
            picsCountBg.setVisibility(View.VISIBLE);
            picsCountText.setText("" + work.getMultiImages().size());
            localImagePath = imagePath;
        } else {
            clearIcon.setVisibility(View.GONE);
            cameraHint.setVisibility(View.VISIBLE);
            picsCountBg.setVisibility(View.GONE);
        }
    }

    public void submitDraft() {
        publishDesc = contentEdit.getSubmitText();
        if (!validateContent(publishDesc)) {
            return;
        }

        if (publishing) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        publishing = true;
        cancelled = false;
        finishedUploadCount = 0;
        uploadedBytes = 0L;
        uploadProgressMap.clear();
        String message = StringCipher.decrypt("");

        PermissionDialogs.ProgressDialogOptions options =
                new PermissionDialogs.ProgressDialogOptions()
                        .cancelable(true)
                        .canceledOnTouchOutside(false)
                        .message(message);

        progressDialog5 = PermissionDialogs.showProgressDialog(getContext(), options);
        progressDialog5.setOnCancelListener(dialog -> {
            // Cancel publish API call
            if (publishCall != null && !publishCall.isCanceled()) {
                publishCall.cancel();
                publishCall = null;
            }

            // Cancel all upload tasks
            for (OSSAsyncTask task : uploadTasks) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }
            uploadTasks.clear();

            // Set cancellation flag
            cancelled = true;

            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
            publishing = false;
        });
        finishedUploadCount = 0;
        uploadedBytes = 0L;
        uploadProgressMap.clear();
        uploadIndex = -1;
        uploadImages(work.getMultiImages(), false);
    }

    public void publishSimple(String publishDesc, String imgPath) {
        publishWork(publishDesc, imgPath, "", "", 0, 0, 0);
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (param.code() == 106007) {
            ideaNotFound = true;
            DrawIdeaDetailResult result = (DrawIdeaDetailResult) resultBase;
            if (result.getData() == null || result.getData().getIdea() == null) {
                idea = null;
                bindIdeaView();
            } else {
                DrawIdea newIdea = result.getData().getIdea();
                if (newIdea.getStatus() != 2) {
                    if (newIdea.getStatus() == 4) {
                        ideaLocked = true;
                    }
                    idea = null;
                    bindIdeaView();
                }
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        if (!exception.isLoginExpired()) {
            idea = null;
            bindIdeaView();
        } else {
            ToastHelper.show(exception.getErrorMessage());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String localPath = data.getStringExtra(StringCipher.decrypt(""));
                ArrayList<String> multiPicsPath = data.getStringArrayListExtra(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(localPath)) {
                    ImageUtils.compressImageAsync(localPath, new ImageUtils.ImageCompressCallback() {
                        @Override
                        public void onCompressStart() {
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(false, false, ResourceHelper.getString(net.melteria.draw.R.string.pic_compressing));

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCompressProgress(int currentIndex, int total) {

                        }

                        @Override
                        public void onCompressFinish(String path) {
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        if (!TextUtils.isEmpty(path)) {
                                            showPickedImage(path);
                                        } else {
                                            ToastHelper.show(net.melteria.draw.R.string.pic_compress_fail);
                                        }
                                    }

                                });
                            }
                        }
                    });

                } else if (multiPicsPath != null) {
                    if (work == null) {
                        work = new Work();
                    }
                    if (work.getMultiImages() == null) {
                        work.setMultiImages(new ArrayList<Picture>());
                    }
                    for (int i = 0; i < multiPicsPath.size(); i++) {
                        Picture pic = new Picture();
                        pic.setLocalImgPath(multiPicsPath.get(i));
                        work.getMultiImages().add(pic);
                    }
                    loadWorkImages();
                }
            } else if (requestCode == 10002) {
                hasTags = data.getBooleanExtra(StringCipher.decrypt(""), false);

                idea = data.getParcelableExtra(StringCipher.decrypt(""));
                course = data.getParcelableExtra(StringCipher.decrypt(""));
                bindIdeaView();
                bindCourseView();
                //更新UI
                selectedTopics = data.getParcelableArrayListExtra(StringCipher.decrypt(""));
                List<TagVo> tags = TopicsView.ConvertTagVoList(null, null,
                        selectedTopics);
                tagsView.setVisibility(View.VISIBLE);
                tagsHint.setVisibility(View.GONE);
                tagsView.setTagsAndListener(tags, false);
                hasMiaotuTag = false;
                ArrayList<String> presets = DeviceUtils.getPresetNames();
                //存在预设标签时不可推荐
                for (TopicBean.DataBean topic : selectedTopics) {
                    if (presets.contains(topic.getName())) {
                        hasMiaotuTag = true;
                        break;
                    }
                }
                if (hasMiaotuTag) {
                    if (recommendType != -1 || recommendStyle != -1) {

                        new CommonDialog.Builder(getContext())
                                .setMessage(net.melteria.draw.R.string.miaotu_cannot_recommend)
                                .setSureButton(net.melteria.draw.R.string.got_it, null)
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .create().show();
                    }
                }
                updateRecommendViews();
            } else if (requestCode == 2001) {
                recommendType = data.getIntExtra(StringCipher.decrypt(""), -1);
                recommendStyle = data.getIntExtra(StringCipher.decrypt(""), -1);
                String recommendStr = data.getStringExtra(StringCipher.decrypt(""));
                if (recommendStyle == -1) {
                    recommendTypeText.setText(net.melteria.draw.R.string.publish_setting_none_recommend);
                } else if (recommendStyle == 0) {
                    String content = StringCipher.decrypt("") + recommendStr;
                    recommendTypeText.setText(content);
                } else {
                    String content = ResourceHelper.getString(net.melteria.draw.R.string.recommend_by_other);
                    content = content + StringCipher.decrypt("") + recommendStr;
                    recommendTypeText.setText(content);
                }
            } else if (requestCode == 10004) {
                if (editMode == 2 && data.getIntExtra(StringCipher.decrypt(""), 1) == 7
                        && work.getStatus() != 7) {
                    ToastHelper.show(StringCipher.decrypt(""));
                    return;
                }

                previousStatus = workStatus;
                workStatus = data.getIntExtra(StringCipher.decrypt(""), 1);
                allowComments = data.getBooleanExtra(StringCipher.decrypt(""), false);
                scheduleTime = data.getLongExtra(StringCipher.decrypt(""), 0L);
                updateTimeText();
                updateRecommendViews();
            } else if (requestCode == 1001) {
                waterMarkParams = (WaterMarkParams) data.getSerializableExtra(StringCipher.decrypt(""));

                int imageW = data.getIntExtra(StringCipher.decrypt(""), 0);
                int imageH = data.getIntExtra(StringCipher.decrypt(""), 0);
                waterMarkParams.width = imageW;
                waterMarkParams.height = imageH;

            } else if (requestCode == 10005) {
                List<PaintAlbum> albums = data.getParcelableArrayListExtra(StringCipher.decrypt(""));
                setAlbums(albums, false);
            } else if (requestCode == picsRequestCode) {
                ArrayList<Picture> multiImages = data.getParcelableArrayListExtra(StringCipher.decrypt(""));

                if (work == null) {
                    work = new Work();
                }
                work.setMultiImages(multiImages);
                loadWorkImages();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo event) {
        if (publishActivity != null && publishActivity.getViewPager() != null && publishActivity.getViewPager().getCurrentItem() == pageIndex) {
            contentEdit.addAtContent(event.id, event.name, event.avatar);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    publishActivity.showInputMethod(contentEdit);
                }
            }, 200L);
        }

    }


    @Override
    public void onClick(View v) {
        if (publishActivity != null && publishActivity.isInputShowing()) {
            //输入法已展开时，点击其他按钮先收起输入面板
            publishActivity.hideInputPanel();
            return;
        }

        switch (v.getId()) {
            case net.melteria.draw.R.id.btn_publish: {
                String publishDesc = contentEdit.getSubmitTextForMarkdown();
                Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("") + publishDesc);
                TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0.0, null);
                BaseActivity activity = publishActivity;
                if (activity != null) {
                    activity.hideSoftInput();
                }
                if (FolderManager.isFastClick(2000))
                    return;
                final WalletPayHelper walletHelper = new WalletPayHelper(getContext());
                if (publishType == 4) {
                    if (work == null || work.getMultiImages() == null || work.getMultiImages().size() == 0) {
                        ToastHelper.show(StringCipher.decrypt(""));
                        return;
                    }
                    if (!AppState.currentUser.hasLogin()) {
                        ToastHelper.show(StringCipher.decrypt(""));
                    } else {

                        walletHelper.loadWalletThen(new VoidResultListener() {
                            @Override
                            public void onResultSuccess() {
                                if (!hasTags) {
                                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                                    return;
                                }
                                if (editMode == 1) {
                                    submitDraft();
                                } else {
                                    submitPublish();
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    return;
                }
                walletHelper.loadWalletThen(new VoidResultListener() {
                    @Override
                    public void onResultSuccess() {
                        if (checkPublishReady()) {
                            if (editMode == 1) {
                                publishNormal();
                            } else {
                                submitPublish();
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

                break;
            }
            case net.melteria.draw.R.id.courseView:
            case net.melteria.draw.R.id.draw_idea_view:
            case net.melteria.draw.R.id.layout_tag: {
                Intent intent = new Intent(getContext(), EditTagsActivity.class);
                intent.putParcelableArrayListExtra(StringCipher.decrypt(""), selectedTopics);
                intent.putExtra(StringCipher.decrypt(""), tagsEditable);
                intent.putExtra(StringCipher.decrypt(""), templateIdeaId);
                intent.putExtra(StringCipher.decrypt(""), ideaNotFound);
                intent.putExtra(StringCipher.decrypt(""), ideaLocked);
                if (idea != null) {
                    intent.putExtra(StringCipher.decrypt(""), idea);
                }
                if (course != null) {
                    intent.putExtra(StringCipher.decrypt(""), course);
                }
                intent.putExtra(StringCipher.decrypt(""), publishType);
                startActivityForResult(intent, 10002);
                break;
            }
            case net.melteria.draw.R.id.imageView_publish: {
                if (!TextUtils.isEmpty(videoPath)) {
                    openVideoPreview();
                    break;
                }
                if ((publishType != 0 && publishType != 3) || editMode == 2) {
                    if (publishType == 4) {
                        if (editMode == 2) {
                            PicsWorkManagerActivity.start(this, work.getMultiImages(), 500);
                            break;
                        }
                        if (work != null && work.getMultiImages() != null && work.getMultiImages().size() > 0) {
                            PicsWorkManagerActivity.start(this, work.getMultiImages(), 500);
                            break;
                        }
                        //多图选择
                        Intent intent = new Intent(getContext(), LocalImageActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), 2);
                        intent.putExtra(StringCipher.decrypt(""), 9);
                        intent.putExtra(StringCipher.decrypt(""), true);
                        intent.putExtra(StringCipher.decrypt(""), 10485760L);
                        int uid = AppState.currentUser.getId();
                        if (uid != 3 && uid != 36740) {
                            intent.putExtra(StringCipher.decrypt(""), false);
                        }
                        startActivityForResult(intent, 100);
                        break;
                    }
                    previewImage();
                    break;
                }
                Intent imageIntent = new Intent(getContext(), LocalImageActivity.class);
                imageIntent.putExtra(StringCipher.decrypt(""), 2);
                int uid = AppState.currentUser.getId();
                if (uid != 3 && uid != 36740) {
                    imageIntent.putExtra(StringCipher.decrypt(""), false);
                }
                startActivityForResult(imageIntent, 100);
                break;
            }
            case net.melteria.draw.R.id.iv_clear:
                //清除图片
                publishImage.setImageResource(net.melteria.draw.R.drawable.ic_camera);
                clearIcon.setVisibility(View.GONE);
                cameraHint.setVisibility(View.VISIBLE);
                localImagePath = null;
                uploadedImageUrl = null;
                break;
            case net.melteria.draw.R.id.layout_album:
                //相册
                ChooseAlbumActivity.startFromFragment(this, albumIds);
                break;
            case net.melteria.draw.R.id.layout_fabu: {
                if (editMode == 2 && workStatus == 7) {
                    ToastHelper.show(StringCipher.decrypt(""));
                    return;
                }
                Intent i = new Intent(getContext(), PublishSettingActivity.class);
                i.putExtra(StringCipher.decrypt(""), ideaId);
                i.putExtra(StringCipher.decrypt(""), ideaName);
                i.putExtra(StringCipher.decrypt(""), allowComments);
                i.putExtra(StringCipher.decrypt(""), workStatus);
                i.putExtra(StringCipher.decrypt(""), editMode);
                i.putExtra(StringCipher.decrypt(""), scheduleTime);
                startActivityForResult(i, 10004);
                break;
            }
            case net.melteria.draw.R.id.layout_tuijian: {
                if (editMode == 2) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                boolean hasVideo = false;
                if (work != null && work.getPic() != null && !TextUtils.isEmpty(work.getPic().getVideoPath()) || !TextUtils.isEmpty(videoPath)) {
                    hasVideo = true;
                }

                RecommendSettingActivity.launchFromFragment(this, recommendStyle, recommendType, hasVideo);

                break;
            }
            case net.melteria.draw.R.id.waterMark_setting:
                if (editMode == 2) {
                    ToastHelper.show(net.melteria.draw.R.string.cant_modify_watermark, ToastHelper.ToastType.WARNING);
                    return;
                }
                if (!VipUtils.isVip()) {
                    VipUtils.showVipPrompt(getActivity(), 7);
                } else {
                    String path = null;
                    int width = 0;
                    int height = 0;
                    int sourceType = 0;
                    if (editMode == 2) {
                        if (work != null && work.getTargetType() != 0) {
                            Picture pic = work.getPic();
                            path = pic.getImgPath();
                            width = pic.getCoverWidth();
                            height = pic.getCoverHeight();
                            sourceType = 1;
                        }
                    } else {

                        path = localImagePath;
                        int[] size = ImageUtils.getImageSize(path);
                        width = size[0];
                        height = size[1];
                    }
                    if (!TextUtils.isEmpty(path) && width != 0 && height != 0) {
                        WaterMarkSettingActivity.startFromFragment(this, waterMarkParams, 1, path, sourceType, width, height);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onThemeChanged(Resources.Theme currentTheme, int themeResId) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (publishActivity != null) {
            publishActivity.hideSoftInput();
        }
        if (progressDialog5 != null) {
            progressDialog5.dismiss();
            progressDialog5 = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditWork(TopicInfo event) {
        if (event.isTop) {
            if (progressDialog5 != null) {
                progressDialog5.dismiss();
                progressDialog5 = null;
            }
            getActivity().finish();
        } else {
            publishing = false;
            if (progressDialog5 != null) {
                progressDialog5.dismiss();
                progressDialog5 = null;
            }
        }
    }


    public void setMultiPaintInfo(PublishActivity.PendingPublishState multiPaintInfo) {
        this.multiPaintInfo = multiPaintInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (editMode == 1) {
            if (!draftSaved) {
                saveDraft();
            }
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
