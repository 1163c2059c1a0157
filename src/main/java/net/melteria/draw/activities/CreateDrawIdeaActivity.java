package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ruffian.library.widget.RImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.CreateIdeaParam;
import net.melteria.draw.net.param.idea.IdeaDetailParam;
import net.melteria.draw.net.param.idea.UpdateIdeaParam;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.UriUtils;
import net.melteria.draw.utils.are.ARE_Toolbar;
import net.melteria.draw.utils.are.AREditText;
import net.melteria.draw.view.DateTimePickerDialog;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.UCrop;

import app.util.BitmapUtils;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.state.AppState;
import app.state.OssUploader;

import events.UploadDialogDismissEvent;
import app.event.StringList;
import event.RefreshFullContentEvent;
import app.event.IdeaHolder;

import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建、编辑绘图词条（包括草稿状态）
 */
// 发布绘图
public class CreateDrawIdeaActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener, ImagePickerHelper.ImageResultListener, EasyPermissions.PermissionCallbacks {
    private TopBar topBar;
    private FrameLayout picParent;
    private RImageView headImage;
    private TextView cameraHint;
    private EditText titleEdit;
    private EditText subTitleEdit;
    private RelativeLayout activeLayout;
    private SwitchCompat activeSwitch;//是否活动
    private RelativeLayout activeTimeLayout;//时间选择布局
    private RadioGroup timeTypeGroup;//选择类型
    private AppCompatRadioButton noTimeRadio;//无限时
    private AppCompatRadioButton hasTimeRadio;//有限时
    private LinearLayout timeLayout;//选择时间
    private TextView startTimeText;//开始时间
    private TextView endTimeText;//截止日期
    private TextView totalTimeText;//共计时间
    private View activeLine;//分割线1
    private View timeLine;//分割线2
    private View bgTips;//提示信息
    ARE_Toolbar editorToolbar;//编辑

    private AREditText editText;
    private NetContract.Presenter presenter;
    private ProgressDialog loadingDialog;
    String coverUrl;
    OssUploader uploader;
    private DrawIdea idea;
    private DrawIdeaDetailResult.DrawIdeaDetail ideaDetail;
    private DrawIdea originalIdea; // 保存原始词条信息
    private boolean isAdmin;
    private String draftId;
    private String originalCoverUrl; //原始封面
    private String draftUrl;
    private int launchExtra;
    private final int MSG_CREATE_FAILED = 1;
    private final int MSG_UPDATE_FAILED = 2;
    private final int MSG_VIDEO_THUMB_FAILED = 5;
    private final int MSG_UPLOAD_FAILED = 6;
    private final int MSG_UNUSED_3 = 3;
    private final int MSG_SHOW_UPLOAD_DIALOG = 4;
    private final int MSG_SHOW_MEDIA_LOADING = 7;
    private final int MSG_SHOW_SUBMIT_LOADING = 8;
    private final int MSG_DISMISS_DIALOG = 9;

    private ImagePickerHelper imagePicker = new ImagePickerHelper();
    private int pickMode = 0;//选择模式 0代表选择封面(裁剪) 1代表选择图片
    private boolean isEditMode=false;//是否为编辑模式，默认新增
    private long activeStartMillis = 0;//绘图活动开始
    private long activeEndMillis = 0;//绘图活动截止
    private long pickerMillis = 0;//时间选择器
    private int minLeadSeconds = 600;//发布需要提前的最小时间（秒）
    private int previousTextLength = 0;  // 记录变化前的文本长度
    private int currentTextLength = 0;   // 记录变化后的文本长度
    private long maxImageSizeMb = 5;
    private long maxVideoSizeMb = 8;
    private boolean isSubmitting = false; // 标记是否已提交成功

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what){
                case MSG_CREATE_FAILED:
                    setSubmitEnabled(true);
                    String errorMsg = msg.obj!= null ? (StringCipher.decrypt("") + msg.obj) : "";
                    ToastHelper.show(StringCipher.decrypt("") + errorMsg, 
                            ToastHelper.ToastType.ERROR);
                    break;
                case MSG_UPDATE_FAILED:
                    setSubmitEnabled(true);
                    String error = msg.obj!= null ? (StringCipher.decrypt("") + msg.obj) : "";
                    ToastHelper.show(StringCipher.decrypt("") + error, 
                            ToastHelper.ToastType.ERROR);
                    break;
                case MSG_VIDEO_THUMB_FAILED:
                    String thumbError = msg.obj!= null ? (StringCipher.decrypt("") + msg.obj) : "";
                    ToastHelper.show(StringCipher.decrypt("") + thumbError, 
                            ToastHelper.ToastType.ERROR);
                    break;
                case MSG_UPLOAD_FAILED:
                    String uploadError = msg.obj!= null ? (StringCipher.decrypt("") + msg.obj) : "";
                    ToastHelper.show(StringCipher.decrypt("") + uploadError, 
                            ToastHelper.ToastType.ERROR);
                    break;
                case MSG_SHOW_UPLOAD_DIALOG:
                    showLoading(StringCipher.decrypt(""));
                    break;
                case MSG_SHOW_MEDIA_LOADING:
                    showBaseLoadingDialog(false,false, StringCipher.decrypt(""));
                    break;
                case MSG_SHOW_SUBMIT_LOADING:
                    showBaseLoadingDialog(false,false, StringCipher.decrypt(""));
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissLoading();
                    break;
            }
        }
    };

    private boolean validateSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }

        if (subtitle.length() > 6) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

    private void submitUpdate() {
        // 检查各字段
        if (TextUtils.isEmpty(coverUrl)) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            setSubmitEnabled(true);
            return;
        }

        String name = titleEdit.getText().toString();
        if (!validateTitle(name)) {
            setSubmitEnabled(true);
            return;
        }

        String summary = subTitleEdit.getText().toString();
        if (!validateSubtitle(summary)) {
            setSubmitEnabled(true);
            return;
        }

        String htmlContent = editText.getHtml();
        if (!validateContent(htmlContent)) {
            setSubmitEnabled(true);
            return;
        }

        if (!hasUnsavedChanges()) {
            setSubmitEnabled(true);
            ToastHelper.showShort(StringCipher.decrypt(""));
            return;
        }

        // 只有当封面URL发生变化时才上传新封面
        if (!coverUrl.equals(originalCoverUrl)) {
            // 显示上传对话框
            showLoading(StringCipher.decrypt(""));
            uploader.upload(10, coverUrl, false, 0, new ReportUploadListener(this,name, summary, htmlContent));
        } else {
            // 封面未变化，直接处理草稿并更新
            submitWithDraft(name, summary, htmlContent, originalCoverUrl);
        }
    }

    private void submitCreate() {
        // 检查各字段
        if (TextUtils.isEmpty(coverUrl)) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            setSubmitEnabled(true);
            return;
        }

        String name = titleEdit.getText().toString();
        if (!validateTitle(name)) {
            setSubmitEnabled(true);
            return;
        }

        String summary = subTitleEdit.getText().toString();
        if (!validateSubtitle(summary)) {
            setSubmitEnabled(true);
            return;
        }

        String htmlContent = editText.getHtml();
        if (!validateContent(htmlContent)) {
            setSubmitEnabled(true);
            return;
        }

        String draftUrl = editorToolbar.getCurDraftPath();

        // 显示上传对话框
        showLoading(StringCipher.decrypt(""));
        uploader.upload(10, coverUrl, false, 0, new ImageUploadListener(this,draftUrl, name, summary, htmlContent));
    }

    private boolean validateTitle(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }

        if (name.length() > 20) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

    private boolean validateContent(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }

        if (!TextUtils.isEmpty(htmlContent)) {
            String processedContent = htmlContent.replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .trim();

            if (TextUtils.isEmpty(processedContent)) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                return false;
            }
        }

        return true;
    }

    private void updateMediaCounts(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            editorToolbar.setImageCount(0);
            editorToolbar.setVideoCount(0);
            return;
        }
        Element doc = Jsoup.parse(htmlContent);

        // 统计图片数量并设置缩略图宽高
        Elements imgs = doc.select(StringCipher.decrypt(""));
        int imgCount = imgs == null ? 0 : imgs.size();
        editorToolbar.setImageCount(imgCount);

        Iterator it = imgs.iterator();
        while (it.hasNext()) {
            Element item = (Element) it.next();
            String thumbWidth = item.attr(StringCipher.decrypt(""));
            String thumbHeight = item.attr(StringCipher.decrypt(""));

            if (!TextUtils.isEmpty(thumbWidth) && !TextUtils.isEmpty(thumbHeight)) {
                editText.setThumbWHRatio(thumbWidth, thumbHeight);
            }
        }

        // 统计视频数量并设置缩略图宽高
        Elements videos = doc.select(StringCipher.decrypt(""));
        int videoCount = videos == null ? 0 : videos.size();
        editorToolbar.setVideoCount(videoCount);

        Iterator iterator = videos.iterator();
        while (iterator.hasNext()) {
            Element item = (Element) iterator.next();
            String thumbWidth = item.attr(StringCipher.decrypt(""));
            String thumbHeight = item.attr(StringCipher.decrypt(""));

            if (!TextUtils.isEmpty(thumbWidth) && !TextUtils.isEmpty(thumbHeight)) {
                editText.setThumbWHRatio(thumbWidth, thumbHeight);
            }
        }
    }

    private boolean hasUnsavedChanges() {
        if (originalIdea==null) {
            return true;
        }

        // 检查封面URL
        String originalCover = originalIdea.getCoverUrl();
        if (TextUtils.isEmpty(originalCover)) {
            if (!TextUtils.isEmpty(coverUrl)) {
                return true;
            }
        } else {
            if (TextUtils.isEmpty(coverUrl)) {
                return true;
            }
            String rawOriginal = UriUtils.cleanUrl(originalCover);
            String cleanedOriginal = UriUtils.cleanUrl(coverUrl);
            if (!rawOriginal.equals(cleanedOriginal)) {
                return true;
            }
        }

        // 检查标题
        String title = titleEdit.getText().toString();
        if (!originalIdea.getName().equals(title)) {
            return true;
        }

        // 检查副标题
        String summary = subTitleEdit.getText().toString();
        if (!originalIdea.getSummary().equals(summary)) {
            return true;
        }

        // 检查活动设置
        boolean isActive = activeSwitch.isChecked();
        if (originalIdea.getIsActive() != (isActive ? 1 : 0)) {
            return true;
        }

        // 如果是活动，检查时间
        if (isActive) {
            String originalStartTime = originalIdea.getActiveStartTime() == null ? "" : originalIdea.getActiveStartTime();
            String originalEndTime = originalIdea.getActiveEndTime() == null ? "" : originalIdea.getActiveEndTime();
            
            SimpleDateFormat formatter = new SimpleDateFormat(StringCipher.decrypt(""));
            Date startDate = new Date(activeStartMillis);
            Date endDate = new Date(activeEndMillis);
            String newStartTime = formatter.format(startDate);
            String newEndTime = formatter.format(endDate);

            if (!originalStartTime.equals(newStartTime) || !originalEndTime.equals(newEndTime)) {
                return true;
            }
        }

        // 检查内容
        String originalContent = originalIdea.getFullContent() == null ? "" : originalIdea.getFullContent();
        if (!TextUtils.isEmpty(originalContent)) {
            String processedOriginalContent = originalContent.replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .replace(StringCipher.decrypt(""), "")
                    .trim();
            originalContent = processedOriginalContent;
        }

        String currentContent = editText.getHtml();
        if (!TextUtils.isEmpty(currentContent)) {
            String processedCurrentContent = currentContent.replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .replace(StringCipher.decrypt(""), "")
                    .replace(StringCipher.decrypt(""), "") 
                    .replace(StringCipher.decrypt(""), "")
                    .trim();
            currentContent = processedCurrentContent;
        }

        if (!originalContent.equals(currentContent)) {
            return true;
        }

        // 检查草稿路径
        String newDraftPath = editorToolbar.getCurDraftPath();
        if (TextUtils.isEmpty(originalIdea.getDraftUrl())) {
            if (!TextUtils.isEmpty(newDraftPath)) {
                return true;
            }
        } else {
            if (!originalIdea.getDraftUrl().equals(newDraftPath)) {
                return true;
            }
        }

        return false;
    }

    private void uploadFile(final boolean isImage, final String filePath) {
        final String baseUrl = AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
        if (TextUtils.isEmpty(baseUrl)) {
            AppPreferences.setStoredDraft("");
            CallbackHub.ResultCallback callback = new CallbackHub.ResultCallback() {
                @Override
                public void onFailure(String error) {
                    CreateDrawIdeaActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            String errorMsg = isImage ? StringCipher.decrypt("") : StringCipher.decrypt("");
                            ToastHelper.show(errorMsg, ToastHelper.ToastType.ERROR);
                        }
                    });
                }

                @Override
                public void onSuccess(Object result) {
                    String globalBaseUrl = AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
                    if (isImage) {
                        uploadImage(globalBaseUrl, filePath);
                    } else {
                        uploadVideo(globalBaseUrl, filePath);
                    }
                }
            };
            StartupDataLoader.getInstance().loadDictionary(callback);
        } else if (isImage) {
            uploadImage(baseUrl, filePath);
        } else {
            uploadVideo(baseUrl, filePath);
        }
    }

    private void loadIdeaDetail() {
        IdeaDetailParam param = new IdeaDetailParam(idea.getId(), 0);
        presenter.post(param);
    }

    final void createIdea(final String title, final String summary, final String htmlContent, final String coverUrl, final String draftUrl) {
        CreateIdeaParam param = new CreateIdeaParam();
        param.setName(title);
        param.setContent(normalizeContent(htmlContent));  // 清理后的富文本内容
        param.setFullContent(htmlContent);
        param.setSummary(summary);
        param.setCoverUrl(coverUrl);

        if (!TextUtils.isEmpty(draftUrl)) {
            param.setDraftUrl(draftUrl);
            if (!TextUtils.isEmpty(draftId)) {
                param.setDraftId(draftId);
            }
        }

        param.setIsActive(activeSwitch.isChecked() ? 1 : 0);

        // 如果是有限时且活动，设置开始和结束时间
        if (timeTypeGroup.getCheckedRadioButtonId() == R.id.type_has_time && activeSwitch.isChecked()) {
            param.setActiveStartTime(formatDate(activeStartMillis));
            param.setActiveEndTime(formatDate(activeEndMillis));
        }
        presenter.postForm(param);
    }

    private ImagePickerHelper.CropConfig buildPickerOptions() {
        ImagePickerHelper.CropConfig options = new ImagePickerHelper.CropConfig();
        if (pickMode == 0) {
            options.aspectX = 1;
            options.aspectY = 1;
            options.maxWidth = 300;
            options.fileName = StringCipher.decrypt("");
        } else {
            options.fileName = StringCipher.decrypt("");
        }
        return options;
    }

    private String normalizeContent(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            return "";
        }

        String firstPattern = StringCipher.decrypt("");
        String secondPattern = StringCipher.decrypt("");
        String result = htmlContent.replaceAll(firstPattern, "");
        result = result.replaceAll(secondPattern, "");

        return result.trim();
    }

    public static void launchDraft(Activity activity, DrawIdeaDetailResult.DrawIdeaDetail draft, int requestCode) {
        Intent intent = new Intent(activity, CreateDrawIdeaActivity.class);
        intent.putExtra(StringCipher.decrypt(""), false);
        intent.putExtra(StringCipher.decrypt(""), draft);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initUploader() {
        uploader = new OssUploader(7);
    }

    public static void launchEdit(Activity activity, DrawIdeaDetailResult.DrawIdeaDetail idea, int requestCode) {
        Intent intent = new Intent(activity, CreateDrawIdeaActivity.class);
        intent.putExtra(StringCipher.decrypt(""), true);
        intent.putExtra(StringCipher.decrypt(""), idea);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initEditor() {
        editorToolbar = (ARE_Toolbar) this.findViewById(R.id.editor_toolbar);
        editText = (AREditText) this.findViewById(R.id.edit_text);
        editorToolbar.setContent(this);
        editorToolbar.setEditText(editText);
        editText.setFixedToolbar(editorToolbar);
        editText.addTextChangedListener(new ContentTextWatcher());
    }

    private void setStartTime(long startTimestamp,boolean force) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
        long currentTime = System.currentTimeMillis();
        
        if (!force) {
            // 判断开始时间是否大于等于当前时间
            if (startTimestamp < currentTime) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                startTimestamp = currentTime;
            } else {
                // 判断开始时间是否小于结束时间
                if (activeEndMillis > 0 && startTimestamp >= activeEndMillis) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    startTimestamp = activeEndMillis;
                }
            }
        } else {
            startTimestamp = currentTime;
        }
        activeStartMillis = startTimestamp;
        Date date = new Date(activeStartMillis);
        startTimeText.setText(dateFormat.format(date));
        refreshTotalDays();
    }

    private void setEndTime(long endTimestamp,boolean force) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
        
        // 判断结束时间是否大于开始时间
        if (force) {
            endTimestamp = System.currentTimeMillis() + 1000 * 60 * 60 * 24+1000;
        }else{
            if (endTimestamp <= activeStartMillis) {
                endTimestamp = activeStartMillis + 1000 * 60 * 60 * 24+1000;
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        }
        activeEndMillis = endTimestamp;
        Date date = new Date(activeEndMillis);
        endTimeText.setText(dateFormat.format(date));
        refreshTotalDays();
    }

    private void setSubmitEnabled(boolean enabled) {
        topBar.getTextView_right().setClickable(enabled);
    }

    private void refreshTotalDays() {
        int totalDays = (int) ((activeEndMillis - activeStartMillis) / (1000 * 60 * 60 * 24));
        totalTimeText.setText(StringCipher.decrypt("") + (totalDays < 0 ? 0 : totalDays) + StringCipher.decrypt(""));
    }

    private void fillFormFromIdea() {
        if (idea != null) {
            topBar.setTitle(ResourceHelper.getString(R.string.draw_idea_edit));
            coverUrl = idea.getCoverUrl();
            originalCoverUrl = idea.getCoverUrl();
            draftUrl = idea.getDraftUrl();
            draftId = idea.getDraftId();

            showBaseLoadingDialog(false,false, ResourceHelper.getString(R.string.loading));

            if (!TextUtils.isEmpty(coverUrl)) {
                try {
                    RequestOptions requestOptions = new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                    GlideUtil.with(this).load(coverUrl).apply(requestOptions).into(headImage);
                    cameraHint.setVisibility(View.GONE);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }

            titleEdit.setText(idea.getName());
            subTitleEdit.setText(idea.getSummary());
            activeSwitch.setChecked(idea.getIsActive() == 1);

            // 处理时间设置
            if (!TextUtils.isEmpty(idea.getActiveStartTime()) && !TextUtils.isEmpty(idea.getActiveEndTime())) {
                SimpleDateFormat sdf1 = new SimpleDateFormat(StringCipher.decrypt(""));
                SimpleDateFormat sdf2 = new SimpleDateFormat(StringCipher.decrypt(""));
                try {
                    Date startDate = sdf1.parse(idea.getActiveStartTime());
                    Date endDate = sdf1.parse(idea.getActiveEndTime());

                    if (startDate.getTime() > 1000 && endDate.getTime() > 1000) {
                        hasTimeRadio.setChecked(true);
                        String startTime = sdf2.format(startDate);
                        startTimeText.setText(startTime);
                        activeStartMillis = startDate.getTime();
                        String endTime = sdf2.format(endDate);
                        endTimeText.setText(endTime);
                        activeEndMillis = endDate.getTime();

                        refreshTotalDays();
                        timeLayout.setVisibility(View.VISIBLE);
                    } else {
                        timeLayout.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeLayout.setVisibility(View.GONE);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // 设置内容
            if (!TextUtils.isEmpty(idea.getFullContent())) {
                editText.fromHtml(idea.getFullContent());
                updateMediaCounts(idea.getFullContent());
            } else if (!TextUtils.isEmpty(idea.getContent())) {
                editText.fromHtml(idea.getContent());
                updateMediaCounts(idea.getContent());
            }

            if (idea.getUser() != null) {
                editorToolbar.setDrawIdeaAdminLevel(ideaDetail.getAuthorAdminLevel());
                if (ideaDetail.getAuthorAdminLevel() > 100) {
                    activeLayout.setVisibility(View.VISIBLE);
                    activeLine.setVisibility(View.VISIBLE);
                    
                    if (ideaDetail.getIdea().getIsActive() == 1) {
                        timeLine.setVisibility(View.VISIBLE);
                        activeTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        timeLine.setVisibility(View.GONE);
                        activeTimeLayout.setVisibility(View.GONE);
                    }
                } else {
                    activeLayout.setVisibility(View.GONE);
                    activeLine.setVisibility(View.GONE);
                    timeLine.setVisibility(View.GONE);
                    activeTimeLayout.setVisibility(View.GONE);
                }
            }
            
            editorToolbar.setDraft(idea.getDraftUrl(), true);
            dismissBaseLoadingDialog();
        }
    }

    private void showTimePicker(final int timeType) {
        Calendar calendar = Calendar.getInstance();
        // 为时间选择器设置初始时间
        if (pickerMillis==0){
            pickerMillis=System.currentTimeMillis() + (minLeadSeconds + 60) * 1000;
        }
        calendar.setTimeInMillis(pickerMillis);

        DateTimePickerDialog dialog = new DateTimePickerDialog(mActivity, calendar);
        dialog.setCallback(new DateTimePickerDialog.DateTimeSelectListener() {
            @Override
            public void onDateTimeSelected(Calendar selectedCalendar) {
                long selectedTime = selectedCalendar.getTimeInMillis();
                if (selectedTime < System.currentTimeMillis() + minLeadSeconds * 1000) {
                    ToastHelper.showShort(StringCipher.decrypt("") + minLeadSeconds / 60 + StringCipher.decrypt(""));
                    return;
                }
                pickerMillis = selectedTime;
                if (timeType == 0) {
                    setStartTime(pickerMillis,false);
                } else {
                    setEndTime(pickerMillis,false);
                }
                dialog.dismiss();
            }
        });
    }

    private void initNewIdeaForm() {
        fillFormFromIdea();
        topBar.setTitle(ResourceHelper.getString(R.string.draw_idea_new));
        originalCoverUrl = null;
        draftUrl = null;
    }

    final void saveDraft(final String draftUrl, final String title, final String summary, final String htmlContent, final String coverUrl) {
        uploader.upload(9, draftUrl, false, 0, new PartUploadListener(this,draftUrl, summary, htmlContent, coverUrl, title));
    }

    private void uploadImage(final String baseUrl,final String filePath) {
        showLoading(StringCipher.decrypt(""));
        uploader.upload(17, filePath, false, 0, new OssUploader.UploadListener() {
            @Override
            public void onError(String error) {
                Message msg = new Message();
                msg.what = MSG_UPLOAD_FAILED;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploaded(final String uploadedUrl,int width) {
                uploader.uploadAsync(filePath, uploadedUrl, width, 16, new OssUploader.ProgressListener() {
                    @Override
                    public void onError(String error) {
                        Message msg = new Message();
                        msg.what = MSG_UPLOAD_FAILED;
                        msg.obj = error;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        handler.sendEmptyMessage(MSG_SHOW_MEDIA_LOADING);
                        String fullUrl = baseUrl + uploadedUrl;

                        try {
                            GlideUtil.from(mActivity).asBitmap().load(fullUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    CreateDrawIdeaActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissLoading();
                                            float ratio = height * 1.0F / width;
                                            editorToolbar.insertImage(baseUrl + uploadedUrl, ratio);
                                        }
                                    });
                                }
                            });
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                            dismissLoading();
                            Message msg = new Message();
                            msg.what = MSG_UPLOAD_FAILED;
                            msg.obj = e.getMessage();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
            }
        });
    }

    final void updateIdea(final String title, final String summary, final String htmlContent, final String coverUrl, final String draftUrl) {
        UpdateIdeaParam param = new UpdateIdeaParam();
        param.setIdeaId(idea.getId());
        param.setName(title);
        param.setContent(normalizeContent(htmlContent));  // 清理后的富文本内容
        param.setFullContent(htmlContent);
        param.setSummary(summary);
        param.setCoverUrl(coverUrl);

        if (!TextUtils.isEmpty(draftUrl)) {
            param.setDraftUrl(draftUrl);
            if (!TextUtils.isEmpty(draftId)) {
                param.setDraftId(draftId);
            }
        }

        param.setIsActive(activeSwitch.isChecked() ? 1 : 0);

        // 如果是有限时，设置开始和结束时间
        if (timeTypeGroup.getCheckedRadioButtonId() == R.id.type_has_time) {
            param.setActiveStartTime(formatDate(activeStartMillis));
            param.setActiveEndTime(formatDate(activeEndMillis));
        }

        presenter.postForm(param);
    }

    // 通用的格式化日期方法
    private String formatDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringCipher.decrypt(""));
        return sdf.format(new Date(millis));
    }

    private void uploadVideo(final String baseUrl, final String filePath) {
        showLoading(StringCipher.decrypt(""));
        uploader.upload(16, filePath, false, 0, new TopicUploadListener(this,filePath, baseUrl));
    }

    final void submitWithDraft(final String title, final String summary, final String htmlContent, final String coverUrl) {
        String newDraftPath = editorToolbar.getCurDraftPath();
        boolean isNeedUpdateDraft = false;

        if (draftUrl == null && newDraftPath != null) {
            isNeedUpdateDraft = true;
        } else if (draftUrl != null && !draftUrl.equals(newDraftPath)) {
            isNeedUpdateDraft = true;
        }

        if (isNeedUpdateDraft) {
            if (TextUtils.isEmpty(newDraftPath)) {
                updateIdea(title, summary, htmlContent, coverUrl, null);
            } else {
                handler.sendEmptyMessage(MSG_SHOW_UPLOAD_DIALOG);
                uploader.upload(9, newDraftPath, false, 0, new CoverUploadListener(this,newDraftPath, title, summary, htmlContent, coverUrl));
            }
        } else {
            updateIdea(title, summary, htmlContent, coverUrl, draftUrl);
        }
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        PermissionDialogs.ProgressDialogOptions options = new PermissionDialogs.ProgressDialogOptions();
        options.message(StringCipher.decrypt("") + message);
        options.canceledOnTouchOutside(true);
        options.cancelable(true);
        loadingDialog = PermissionDialogs.showProgressDialog(this, options);
    }

    final void uploadVideoThumbnail(final String videoPath, final String originalPath, final String fileName) {
        String thumbnailPath = FileHelper.getThumbPath(originalPath);
        Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (BitmapUtils.saveBitmapToPath(thumbnailBitmap, thumbnailPath, Bitmap.CompressFormat.JPEG)) {
            uploader.upload(17, thumbnailPath, false, 0, new VideoUploadListener(this,thumbnailPath, thumbnailBitmap, originalPath, fileName));
        } else {
            handler.sendEmptyMessage(MSG_VIDEO_THUMB_FAILED);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        String message = null;
        if (requestCode == 492) {
            message = ResourceHelper.getString(R.string.add_album_cover_permission_ratinal);
        }
        if (message != null) {
            PermissionDialogs.requestPermissions(this, perms, message);
        }
    }

    @Override
    protected void bindListener() {
        topBar.setRightText(getString(R.string.draw_idea_submit), new ClickHandler() {
            @Override
            public void onDebouncedClick(View view) {
                // 禁用提交按钮
                setSubmitEnabled(false);
                if (isEditMode) {
                    submitUpdate();
                } else {
                    submitCreate();
                }
            }
        });

        // 活动类型选择监听
        timeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.type_no_time) {
                    timeLayout.setVisibility(View.GONE);
                } else {
                    timeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        picParent.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        bgTips.setOnClickListener(this);

        activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activeTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                timeLine.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dissmissUploadImgOrVideoDialog(UploadDialogDismissEvent event) {
        dismissBaseLoadingDialog();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        initUploader();
        setStartTime(0,true);
        setEndTime(0,true);

        if (getIntent() != null) {
            isEditMode = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
            launchExtra = getIntent().getIntExtra(StringCipher.decrypt(""), 0);
            ideaDetail = getIntent().getParcelableExtra(StringCipher.decrypt(""));

            if (isEditMode) {
                ideaDetail = getIntent().getParcelableExtra(StringCipher.decrypt(""));
                
                if (ideaDetail == null || ideaDetail.getIdea() == null) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    finish();
                    return;
                }
                
                idea = ideaDetail.getIdea();
                originalIdea = idea.copy();
                loadIdeaDetail();
            } else if (ideaDetail != null && ideaDetail.getIdea() != null) {
                idea = ideaDetail.getIdea();
                initNewIdeaForm();
            }
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        topBar = (TopBar) findViewById(R.id.topbar);
        picParent = (FrameLayout) findViewById(R.id.pic_parent);
        headImage = findViewById(R.id.img_head);
        cameraHint = findViewById(R.id.tv_camera);
        titleEdit = findViewById(R.id.et_title);
        subTitleEdit = findViewById(R.id.et_subTitle);
        activeLayout = findViewById(R.id.layout_active);
        activeSwitch = findViewById(R.id.switch_active);
        activeTimeLayout = findViewById(R.id.layout_active_time);
        timeTypeGroup = findViewById(R.id.radioGroup);
        noTimeRadio = findViewById(R.id.type_no_time);
        hasTimeRadio = findViewById(R.id.type_has_time);
        timeLayout = findViewById(R.id.time_linealayout);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        totalTimeText = findViewById(R.id.total_time);
        activeLine = findViewById(R.id.line_isActive);
        timeLine = findViewById(R.id.line_time);
        bgTips = findViewById(R.id.bg_tips);

        isAdmin = AppState.currentUser.getIdentityLevel() >= 101;

        if (isAdmin) {
            activeLayout.setVisibility(View.VISIBLE);
            activeLine.setVisibility(View.VISIBLE);
        } else {
            activeLayout.setVisibility(View.GONE);
            activeLine.setVisibility(View.GONE);
        }

        headImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
        initEditor();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        hidePermissionAlert();
        EventBus.getDefault().post(new StringList(perms));
        if (requestCode == 492) {
            imagePicker.startLocalImagePicker();
        }
    }

    @Override
    public void onImageSelected(String filePath) {
        if (pickMode == 0) {
            coverUrl = filePath;
            try {
                RequestOptions requestOptions = new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                GlideUtil.with(this).load(coverUrl).apply(requestOptions).into(headImage);
                cameraHint.setVisibility(View.GONE);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        } else if (pickMode == 1) {
            File imageFile = new File(filePath);
            if (imageFile.length() < maxImageSizeMb * 1024 * 1024) {
                uploadFile(true, filePath);
            } else {
                CommonDialog dialog = new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.hint)
                        .setMessage(StringCipher.decrypt("")+maxImageSizeMb+StringCipher.decrypt(""))
                        .setMiddleButton(R.string.sure, null)
                        .create();
                dialog.show();
            }
        }
    }

    public void pickContentImage() {
        pickMode = 1;
        imagePicker.initialize(this, FileHelper.getTempDir(), DeviceUtils.getAppPath(), buildPickerOptions());
        imagePicker.setListener(this);

        PermissionUtils.requestStoragePermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                imagePicker.startLocalImagePicker();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestCameraPermission(CreateDrawIdeaActivity.this,
                        ResourceHelper.getString(R.string.add_album_cover_permission_ratinal),
                        492, null);
            }
        });
    }

    public void pickVideo() {
        Intent intent = new Intent();
        intent.setType(StringCipher.decrypt(""));
        intent.setAction(StringCipher.decrypt(""));
        startActivityForResult(intent, 494);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 500) {
            String draftUrl = data.getStringExtra(StringCipher.decrypt(""));
            ArrayList<String> draftIds = data.getStringArrayListExtra(StringCipher.decrypt(""));
            if (draftIds != null && draftIds.size() > 0) {
                draftId = draftIds.get(0);
            }
            editorToolbar.setDraft(draftUrl, false);
        } else if (requestCode == 491) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 494) {
            Uri videoUri = data.getData();
            String videoPath = UriUtils.getPath(mActivity, videoUri);
            File videoFile = new File(videoPath);
            if (videoFile.length() < maxVideoSizeMb * 1024 * 1024) {
                uploadFile(false, videoPath);
            } else {
                CommonDialog dialog = new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.hint)
                        .setMessage(StringCipher.decrypt("")+maxVideoSizeMb+StringCipher.decrypt(""))
                        .setMiddleButton(R.string.sure, null)
                        .create();
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_parent:
                pickMode = 0;
                imagePicker.initialize(this, FileHelper.getTempDir(), DeviceUtils.getAppPath(), buildPickerOptions());
                imagePicker.setListener(this);
                PermissionUtils.requestStoragePermissions(this, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        imagePicker.startLocalImagePicker();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        PermissionDialogs.requestCameraPermission(mActivity,
                                ResourceHelper.getString(R.string.add_album_cover_permission_ratinal),
                                492, null);
                    }
                });
                break;
            case R.id.start_time:
                showTimePicker(0);
                break;
            case R.id.end_time:
                // 先检查开始时间是否已设置
                if (activeStartMillis <= 0) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                showTimePicker(1);
                break;
            case R.id.add_draft_linealayout:
                // 从草稿选取
                DraftActivity.start(this, 2, 1);
                break;
            case R.id.bg_tips:
                DrawIdeaNoticeActivity.start(mActivity);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        presenter.destroy();
        editText.clearFocus();
        editText.getRatioMap().clear();
        editorToolbar.clearFocus();
        if (DrawIdeaActivity.sharedDetail == null) {
            editorToolbar.clearFile();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        isSubmitting = false; // 重置提交状态
        setSubmitEnabled(true); // 重新启用提交按钮
        
        if (106003 == param.code()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else if (106010 == param.code()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else if (106007 == param.code()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }

        dismissBaseLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // 如果不是编辑模式且没有提交成功，则保存草稿状态
        if (!isEditMode && !isSubmitting) {
            // 保存当前状态到DrawIdeaActivity的sharedDetail
            DrawIdeaDetailResult.DrawIdeaDetail currentDetail = new DrawIdeaDetailResult.DrawIdeaDetail();
            DrawIdea currentDrawIdea = new DrawIdea();
            
            // 设置当前数据
            currentDrawIdea.setDraftId(draftId);
            currentDrawIdea.setDraftUrl(editorToolbar.getCurDraftPath());
            currentDrawIdea.setName(titleEdit.getText() != null ? titleEdit.getText().toString() : "");
            String html = editText.getHtml();
            currentDrawIdea.setFullContent(html);
            currentDrawIdea.setContent(normalizeContent(html));
            currentDrawIdea.setSummary(subTitleEdit.getText() != null ? subTitleEdit.getText().toString() : "");
            currentDrawIdea.setCoverUrl(coverUrl);
            currentDrawIdea.setIsActive(activeSwitch.isChecked() ? 1 : 0);
            
            if (timeTypeGroup.getCheckedRadioButtonId() == R.id.type_no_time) {
                currentDrawIdea.setActiveStartTime("");
                currentDrawIdea.setActiveEndTime("");
            } else {
                currentDrawIdea.setActiveStartTime(formatDate(activeStartMillis));
                currentDrawIdea.setActiveEndTime(formatDate(activeEndMillis));
            }
            
            currentDetail.setIdea(currentDrawIdea);
            currentDetail.setAuthorAdminLevel(AppState.currentUser.getIdentityLevel());
            
            // 保存到DrawIdeaActivity的sharedDetail
            DrawIdeaActivity.sharedDetail = currentDetail;
        } else {
            // 如果是编辑模式或提交成功，清空sharedDetail
            DrawIdeaActivity.sharedDetail = null;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // 设置提交状态为true，表示这次操作已经成功完成，不需要保存草稿
        isSubmitting = true;
        
        if (106003 == param.code()) {
            CommonDialog dialog = new CommonDialog.Builder(mActivity)
                    .setMessage(result.getMsg())
                    .setMiddleButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        } else if (106010 == param.code()) {
            CommonDialog dialog = new CommonDialog.Builder(mActivity)
                    .setMessage(result.getMsg())
                    .setMiddleButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UpdateIdeaParam updateParam = (UpdateIdeaParam) param;
                            ToastHelper.show(ResourceHelper.getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);

                            idea.setName(updateParam.getName());
                            idea.setSummary(updateParam.getSummary());
                            idea.setCoverUrl(updateParam.getCoverUrl());
                            idea.setIsActive(updateParam.getIsActive());
                            idea.setActiveStartTime(updateParam.getActiveStartTime());
                            idea.setActiveEndTime(updateParam.getActiveEndTime());
                            idea.setContent(updateParam.getContent());
                            idea.setFullContent(updateParam.getFullContent());
                            idea.setDraftId(updateParam.getDraftId());
                            idea.setDraftUrl(updateParam.getDraftUrl());
                            idea.setStatus(1);

                            EventBus.getDefault().post(new IdeaHolder(idea));

                            Intent intent = new Intent();
                            intent.putExtra(StringCipher.decrypt(""), idea.getId());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    })
                    .create();
            dialog.show();
        } else if (106007 == param.code()) {
            if (result instanceof DrawIdeaDetailResult) {
                DrawIdeaDetailResult detailResult = (DrawIdeaDetailResult) result;
                if (detailResult.getData() != null) {
                    DrawIdeaDetailResult.DrawIdeaDetail data = detailResult.getData();
                    if (data.getIdea() == null) {
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    } else {
                        ideaDetail = data;
                        idea = data.getIdea();
                        originalIdea = idea.copy();
                        fillFormFromIdea();
                    }
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                }
            }
            dismissBaseLoadingDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFullContent(RefreshFullContentEvent event) {
        editText.fromHtml(idea.getFullContent());
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_create_draw_idea);
    }

    @Override
    public void onFileCaptured(File file) {
    }

    public class ContentTextWatcher implements TextWatcher {
        public ContentTextWatcher() {
        }

        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                currentTextLength = 0;
            } else {
                currentTextLength = editable.toString().length();
            }

            if (currentTextLength < previousTextLength) {
                updateMediaCounts(editText.getHtml());
            }

            previousTextLength = currentTextLength;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (charSequence == null) {
                previousTextLength = 0;
            } else {
                previousTextLength = charSequence.toString().length();
            }
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

}
