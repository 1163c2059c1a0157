package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCreateVerifyPermissionParam;
import net.melteria.draw.net.param.topic.TopicUpdateParam;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.ScrollEditView;
import net.melteria.draw.view.TopBar;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import net.melteria.draw.utils.Logger;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.AppState;
import app.state.OssUploader;
import app.state.RoundedRectTransform;

import app.event.StringList;
import app.event.ArtworkInfo;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

public class TopicCreateActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase>, ImagePickerHelper.ImageResultListener, EasyPermissions.PermissionCallbacks {
    public static final String TAG = StringCipher.decrypt("");
    private final int MIN_SUBTITLE_LENGTH = 20;
    private final int MAX_REMARK_LENGTH = 500;
    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_subTitle)
    ScrollEditView et_subTitle;
    @BindView(R.id.tv_task_camera)
    TextView tv_camera;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.topbar)
    TopBar topBar;
    @BindView(R.id.tv_task_tip20)
    TextView textView_tip20;
    @BindView(R.id.tv_task_tip500)
    TextView textView_tip500;
    @BindView(R.id.tv_new_topic_remark)
    TextView tv_remark;
    @BindView(R.id.et_remark)
    ScrollEditView et_remark;
    @BindView(R.id.tv_task_tip500_remark)
    TextView textView_tip500_remark;

    @BindView(R.id.radiogroup_create_topic_type)
    RadioGroup radioGroup_type;
    @BindView(R.id.radio_button_public)
    RadioButton radio_button_public;
    @BindView(R.id.radio_button_private)
    RadioButton radio_button_private;
    @BindView(R.id.bg_editview_remark)
    View bg_editview_remark;

    @BindView(R.id.tv_type_title)
    TextView tv_type_title;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_type_desc)
    TextView tv_type_desc;
    @BindView(R.id.tv_status)
    TextView tv_status;

    NetContract.Presenter presenter;
    private ProgressDialog progressDialog;
    private ArrayList<String> emojiWhitelist;
    int topicId = 0;
    String imagePath;
    int topicType = 0;//0:未选择,1:公开,2:私密
    boolean isUpdate = false;
    private boolean imageChanged = false;
    private String subTitle;
    private String remark;
    private boolean auditing;

    private ImagePickerHelper imagePicker = new ImagePickerHelper();

    @Override
    protected boolean isKeyboardStateListen() {
        return true;
    }

    @Override
    protected void onKeyboardOpen() {
        super.onKeyboardOpen();
        if (et_remark.isFocused() || et_remark.hasFocus()) {
            if (keyboardHeight > 0) {
                scroll_view.setPadding(0, 0, 0, keyboardHeight + ScreenUtils.dpToPx(20F));
            } else {
                scroll_view.setPadding(0, 0, 0, remarkOffset + ScreenUtils.dpToPx(20F));
            }
            scroll_view.smoothScrollTo(0, scroll_view.getBottom());
        }
    }

    @Override
    protected void onKeyboardClose() {
        super.onKeyboardClose();
        scroll_view.setPadding(0, 0, 0, 0);
    }

    private int remarkOffset;
    private int keyboardHeight;

    private void updateRemarkOffset() {
        if (keyboardHeight == 0) {
            View contentView = scroll_view.getChildAt(0);
            int contentHeight = contentView.getHeight();
            int viewHeight = this.scroll_view.getHeight();
            if (contentHeight < viewHeight) {
                int keyboardHeight = KeyboardUtil.getKeyboardHeight(this.mActivity);
                if (keyboardHeight == ResourceHelper.getDimensionPixelSize(R.dimen.min_panel_height)) {
                    keyboardHeight += ScreenUtils.dpToPx(40F);
                }
                this.keyboardHeight = keyboardHeight;
            }
            Logger.logDebug(StringCipher.decrypt(""), StringCipher.decrypt("") + contentHeight + StringCipher.decrypt("") + viewHeight + StringCipher.decrypt("") + remarkOffset);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ImagePickerHelper.CropConfig cropConfig = new ImagePickerHelper.CropConfig();
        cropConfig.aspectX = 1;
        cropConfig.aspectY = 1;
        cropConfig.maxWidth = 200;
        cropConfig.fileName = StringCipher.decrypt("");
        imagePicker.initialize(this, FileHelper.getTempDirectory(), DeviceUtils.getAppPath(), cropConfig);
        imagePicker.setListener(this);
        topBar.setNavigationClickListener(null);
        topBar.setRightText(getResources().getString(R.string.topic_create), rightTextClickListener);
        uploader = new OssUploader(2);
        Intent intent = getIntent();
        if (intent != null) {
            topicId = intent.getIntExtra(StringCipher.decrypt(""), 0);
            imagePath = intent.getStringExtra(StringCipher.decrypt(""));
            topicType = intent.getIntExtra(StringCipher.decrypt(""), 0);
            auditing = intent.getBooleanExtra(StringCipher.decrypt(""), false);
            remark = intent.getStringExtra(StringCipher.decrypt(""));
        }
        if (topicId != 0) {
            isUpdate = true;
            topBar.setRightText(getResources().getString(R.string.topic_update), rightTextClickListener);
            try {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new RoundedRectTransform(4));
                GlideUtil.with(this).load(imagePath).apply(options).into(img_head);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            subTitle = intent.getStringExtra(StringCipher.decrypt(""));
            if (subTitle == null) {
                subTitle = "";
            }
            tv_camera.setVisibility(View.GONE);
            textView_tip20.setVisibility(View.GONE);
            et_title.setText(intent.getStringExtra(StringCipher.decrypt("")));
            et_subTitle.setText(subTitle);
            et_remark.setText(remark);
        } else {
            TopicCreateVerifyPermissionParam param = new TopicCreateVerifyPermissionParam();
            presenter.get(param);
        }


        if (isUpdate) {
            if (topicType == 0) {
                radioGroup_type.setVisibility(View.VISIBLE);
                tv_type_desc.setVisibility(View.GONE);
                tv_type.setVisibility(View.GONE);
                et_title.setEnabled(false);
            } else {
                radioGroup_type.setVisibility(View.GONE);
                tv_type_desc.setVisibility(View.GONE);
                tv_type.setVisibility(View.VISIBLE);
                tv_type.setText(topicType == 1 ? ResourceHelper.getString(R.string.topic_type_public) : ResourceHelper.getString(R.string.topic_type_private));
            }
            if (topicType == 1) {
                radio_button_public.setChecked(true);
                et_title.setEnabled(false);
                et_title.setFocusable(false);
                et_title.setClickable(false);
                et_subTitle.requestFocus();
                et_subTitle.setSelection(et_subTitle.length());
            } else if (topicType == 2) {
                radio_button_private.setChecked(true);
                et_title.requestFocus();
                et_title.setSelection(et_title.length());
            }
        } else {
            radioGroup_type.setVisibility(View.VISIBLE);
            tv_type_desc.setVisibility(View.VISIBLE);
            tv_type.setVisibility(View.GONE);
            if (topicType == 1) {
                radio_button_public.setChecked(true);
                tv_type_desc.setText(ResourceHelper.getString(R.string.topic_type_desc_public));
            } else if (topicType == 2) {
                radio_button_private.setChecked(true);
                tv_type_desc.setText(ResourceHelper.getString(R.string.topic_type_desc_private));
            }
        }
        if (auditing) {
            @AttrRes int attr = R.attr.topic_create_unenable_text_color;
            int color = ThemeUtils.resolveContextAttr(this, attr).data;
            et_title.setEnabled(false);
            et_subTitle.setEnabled(false);
            et_remark.setEnabled(false);
            img_head.setEnabled(false);
            et_title.setTextColor(color);
            et_subTitle.setTextColor(color);
            et_remark.setTextColor(color);
            tv_remark.setTextColor(color);
            tv_type_title.setTextColor(color);
            tv_type.setTextColor(color);
            topBar.setRightTextUnEnable();
            @AttrRes int bgAttr = R.attr.topic_create_audittext_bg_color;
            @AttrRes int textAttr = R.attr.topic_create_audittext_text_color;
            int bgColor = ThemeUtils.resolveContextAttr(this, bgAttr).data;
            int textColor = ThemeUtils.resolveContextAttr(this, textAttr).data;
            tv_status.setBackgroundColor(bgColor);
            tv_status.setTextColor(textColor);
            tv_status.setVisibility(View.VISIBLE);
        }
        boolean featureOn = AppPreferences.isFeatureOn();
        if (!featureOn) {
            startActivityForResult(new Intent(this, CreateTopicTipsActivity.class), 103);
        }
    }

    @Override
    protected void initView() {
        topBar.setRightTextBgRoundCorner();
        et_subTitle.setParentScrollView(scroll_view);
        et_remark.setParentScrollView(scroll_view);
        img_head.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx((float) 4),ThemeUtils.resolveContextAttr(this, R.attr.replied_comment_bg).data));
        try {
            GlideUtil.with(this).load(R.drawable.ic_camera).into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        et_title.clearFocus();
        et_subTitle.clearFocus();
        et_remark.clearFocus();
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_create);
        presenter = new NetPresenter(this);
    }






    @Override
    protected void bindListener() {
        img_head.setOnClickListener(this);
        TextWatcher headWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    while (editable.toString().length() > MIN_SUBTITLE_LENGTH) {
                        editable.delete((editable.length() - 1), editable.length());
                    }
                    int leftNum = MIN_SUBTITLE_LENGTH - editable.toString().length();
                    textView_tip20.setText(String.valueOf(leftNum));
                }
            }
        };
        TextWatcher subTitleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 500) {
                    editable.delete(500, editable.length());
                }
                textView_tip500.setText(String.valueOf(500 - et_subTitle.length()));
            }
        };

        et_title.addTextChangedListener(headWatcher);
        et_subTitle.addTextChangedListener(subTitleWatcher);
        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.radio_button_public) {
                    tv_type_desc.setText(ResourceHelper.getString(R.string.topic_type_desc_public));
                    if (isUpdate && !auditing) {
                        tv_remark.setVisibility(View.GONE);
                        bg_editview_remark.setVisibility(View.GONE);
                    } else {
                        tv_remark.setVisibility(View.VISIBLE);
                        bg_editview_remark.setVisibility(View.VISIBLE);
                        if (remarkOffset == 0) {
                            bg_editview_remark.post(new Runnable() {
                                @Override
                                public void run() {
                                    Rect rect = DeviceUtils.getRelativeRect(et_remark, scroll_view);
                                    if (rect.bottom > 0) {
                                        int keyboardHeight = KeyboardUtil.getKeyboardHeight(mActivity);
                                        if (keyboardHeight == ResourceHelper.getDimensionPixelSize(R.dimen.min_panel_height)) {
                                            keyboardHeight += ScreenUtils.dpToPx(40F);
                                        }
                                        int offset = AppState.screenHeight - rect.bottom;
                                        remarkOffset = Math.max(keyboardHeight - Math.max(0, offset), 0);
                                    }
                                    updateRemarkOffset();
                                }
                            });
                        }
                    }
                } else {
                    tv_type_desc.setText(ResourceHelper.getString(R.string.topic_type_desc_private));
                    tv_remark.setVisibility(View.GONE);
                    bg_editview_remark.setVisibility(View.GONE);
                }
                tv_type_desc.setVisibility(View.VISIBLE);
            }
        });

        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 500) {
                    editable.delete(500, editable.length());
                }
                textView_tip500_remark.setText(String.valueOf(500 - et_remark.length()));
                et_remark.removeTextChangedListener(this);
                et_remark.setAtText(editable);
                et_remark.addTextChangedListener(this);
            }
        };
        et_remark.addTextChangedListener(remarkWatcher);
        et_remark.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx((float) 8),0,ScreenUtils.dpToPx(0.67F),ThemeUtils.resolveContextAttr(this, R.attr.all_line_gray).data));

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    switch (view.getId()) {
                        case R.id.et_title:
                            Editable editableTitle = et_title.getText();
                            checkTitle(editableTitle != null ? editableTitle.toString() : "");
                            break;
                        case R.id.et_subTitle:
                            Editable editableSubTitle = et_subTitle.getText();
                            checkSubTitle(editableSubTitle != null ? editableSubTitle.toString() : "");
                            break;
                        case R.id.et_remark:
                            scroll_view.setPadding(0, 0, 0, 0);
                            scroll_view.smoothScrollTo(0, scroll_view.getBottom());
                            break;
                    }
                }
            }
        };
        et_title.setOnFocusChangeListener(focusChangeListener);
        et_subTitle.setOnFocusChangeListener(focusChangeListener);
        et_remark.setOnFocusChangeListener(focusChangeListener);
    }

    View.OnClickListener rightTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submit();
        }
    };

    private boolean checkTitle(String title) {
        String headIntroI = copyString(title);
        if (TextUtils.isEmpty(headIntroI)) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        } else if (headIntroI.length() > MIN_SUBTITLE_LENGTH) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        } else if (hasOnlyAllowedEmoji(headIntroI)) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle) && subTitle.length() >= MIN_SUBTITLE_LENGTH) {
            return true;
        } else {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return false;
        }
    }

    OssUploader uploader;

    final void dismissProgress()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        PermissionDialogs.ProgressDialogOptions dialogsOptions = new PermissionDialogs.ProgressDialogOptions();
        dialogsOptions.message(StringCipher.decrypt(""));
        dialogsOptions.canceledOnTouchOutside(true);
        dialogsOptions.cancelable(true);
        progressDialog = PermissionDialogs.showProgressDialog(this, dialogsOptions);
    }

    private String copyString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (Character.toString(charAt).length() > 0) {
                sb.append(charAt);
            }
        }
        return sb.toString();
    }

    private void submit() {
        String title = et_title.getText().toString();
        title = copyString(title);
        String subTitle = et_subTitle.getText() == null ? "" : et_subTitle.getText().toString();
        if (radioGroup_type.getCheckedRadioButtonId() == R.id.radio_button_public) {
            topicType = 1;
        } else if (radioGroup_type.getCheckedRadioButtonId() == R.id.radio_button_private) {
            topicType = 2;
        }
        if (auditing) {
            ToastHelper.showToast(R.string.topic_is_auditing);
        } else if (topicType <= 0) {
            ToastHelper.showToast(R.string.topic_please_select_type);
        } else if (!checkTitle(title)) {
        } else if (!checkSubTitle(subTitle)) {
        } else if (!isUpdate && TextUtils.isEmpty(imagePath)) {
            ToastHelper.showToast(R.string.please_select_img, ToastHelper.ToastType.ERROR);
        } else {
            String remark = "";
            if (topicType == 1 && et_remark.getText() != null) {
                remark = et_remark.getText().toString();
            }
            if (isUpdate && !imageChanged) {
                TopicUpdateParam param = new TopicUpdateParam(topicId, title, subTitle, null, topicType, remark);
                presenter.post(param);
            } else {
                showProgress();
                uploader.upload(7, imagePath, false, 0, new ImageUploadCallback(this, title, subTitle, remark));
            }
        }
    }

    public boolean hasOnlyAllowedEmoji(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (emojiWhitelist == null) {
            AssetManager assetManager = DrawApplication.getInstance().getAssets();
            String path = StringCipher.decrypt("");
            try {
                InputStream is = assetManager.open(path);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StringCipher.decrypt(""));
                emojiWhitelist = JsonUtils.parseList(json, String.class);
            } catch (Exception e) {

            }
        }
        for (int i = 0; i < content.length(); ) {
            char cid = content.charAt(i);
            int cpid = content.codePointAt(i);
            i += Character.charCount(cpid);
            // code points outside these emoji blocks have to be in the whitelist
            if ((cpid >= 0x1F600 && cpid <= 0x1F64F) || (cpid >= 0x1F300 && cpid <= 0x1F5FF) || (cpid >= 0x1F910 && cpid <= 0x1F96B) || (cpid >= 0x1F980 && cpid <= 0x1F9E0))
                continue;
            String code = StringCipher.decrypt("") + Integer.toHexString(cpid).toUpperCase();
            if (emojiWhitelist == null || !emojiWhitelist.contains(code)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (param.code() == 101002) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            setResult(Activity.RESULT_OK);
            auditing = true;
            ArtworkInfo info = new ArtworkInfo(topicId, imagePath, subTitle, 1, topicType, auditing);
            EventBus.getDefault().post(info);
            finish();
        } else if (param.code() == 101001) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            if (resultBase != null) {
                Intent data = new Intent();
                data.putExtra(StringCipher.decrypt(""), ((TopicItemDetailBean) resultBase).getData());
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        } else if (param.code() == 101025) {
            et_title.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK && requestCode == 103) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
    }

    @Override
    public void onImageSelected(String photoPath) {
        imagePath = photoPath;
        imageChanged = true;
        tv_camera.setVisibility(View.GONE);
        try {
            RequestOptions options = new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new RoundedRectTransform(5));
            GlideUtil.with(this).load(photoPath).apply(options).into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileCaptured(File file) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.request_permissions_error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_head) {
            PermissionDialogs.showChooseHeadDialog(this, imagePicker);
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (param.code() == 101025) {
            final String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                CommonDialog commonDia = new CommonDialog.Builder(mActivity).setMessage("" + message).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMiddleButton(R.string.got_it, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create();
                commonDia.show();
            }
        } else {
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
