package net.melteria.draw.view.report;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.LocalImageActivity;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import app.state.OssUploader;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public abstract class ReportBaseView extends LinearLayout {
    public static final int FLAG_UPLOAD_IMAGE = 100;
    public static final int FLAG_UPLOAD_IMAGE_ERROR = 101;
    public static final int FLAG_SELECT_IMG = 102;


    protected int mCurType;//举报类型
    protected int mReasonType;//举报原因
    protected long mCurReportedId;//当前被举报的帖子id或者用户id，
    protected String mGroupId;//section_id
    protected ReportDataListener dataListener;
    protected boolean fromUserCenter;
    protected int index = -1;//上传的图片位置
    protected int totalImgCount;//上传图片总数
    protected UploadCompleteListener imgUploadListener;
    protected int pictureId;//图片角标，
    protected long workId;//画作id，
    protected int uploadedCount;

    protected Drawable normalDrawable, selectDrawable, normalMinDrawable, selectMINDrawable, editDrawable,editMaxDrawable;
    protected int normalTvColor, selectTvColor;

    OssUploader ossUtil;

    /**
     * <p>Indicate if images are being uploaded</p>
     */
    boolean isUploadingImgs = false;
    private boolean isReporting = false;
    List<String> ossUrls = new ArrayList<>();

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_UPLOAD_IMAGE:
                    if(uploadedCount ==totalImgCount){
                        isReporting = true;
                        if(imgUploadListener!=null){
                            imgUploadListener.onUploadComplete();
                        }
                    }else{
                        ToastHelper.showToast(StringCipher.decrypt("") , ToastHelper.ToastType.WARNING);
                    }
                    break;
                case FLAG_UPLOAD_IMAGE_ERROR:
                    ToastHelper.showToast(StringCipher.decrypt("") + msg.obj,
                            ToastHelper.ToastType.WARNING);
                    break;
            }
        }
    };
    private ProgressDialog uploadDialog;

    public ReportBaseView(Context context) {
        super(context);
        initAttr();
    }

    public ReportBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr();
    }

    public ReportBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReportBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr();
    }

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();

        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();

        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if(scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    final void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    public ReportLocalData getReportData() {
        ReportLocalData data = new ReportLocalData();
        data.setCurType(mCurType);
        data.setReasonType(mReasonType);
        data.setReportedGroupId(mGroupId);
        data.setCurReportedId(mCurReportedId);
        data.setPictureId(pictureId);
        data.setWorkId(workId);

        return data;
    }

    public void init(int type, int reasonType,long userId, String groupId,boolean fromUserCenter,int pictureId,long workId,ReportDataListener dataListener) {
        ossUtil = new OssUploader(8);
        mCurType = type;
        mReasonType = reasonType;
        mCurReportedId = userId;
        mGroupId = groupId;
        this.dataListener = dataListener;
        this.fromUserCenter = fromUserCenter;
        this.pictureId =pictureId;
        this.workId =workId;
    }

    public boolean isValidUrl(String url) {
        if (url != null) {
            url = url.trim();
        }
        return URLUtil.isValidUrl(url)
                || (url != null && (url.startsWith(StringCipher.decrypt(""))
                || url.startsWith(StringCipher.decrypt(""))
                || url.startsWith(StringCipher.decrypt(""))));
    }

    public abstract void create();

    public abstract void addImagePath(ArrayList<String> list);

    public abstract boolean checkData();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == FLAG_SELECT_IMG) {
            String data1 = data.getStringExtra(StringCipher.decrypt(""));
            ArrayList<String> realList = data.getStringArrayListExtra(StringCipher.decrypt(""));
            if (realList == null) {
                realList = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(data1)) {
                realList.add(data1);
            }
            int maxImgCount = data.getIntExtra(StringCipher.decrypt(""), 0);
            if(realList.size()>0){
                if(maxImgCount>0 && maxImgCount>realList.size()) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                }
                addImagePath(realList);
            }else{
                if(maxImgCount>0) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                }
            }
        }
    }

    public void onPermissionsGranted(int mMaxImgSize) {
        Intent intent = new Intent(getContext(), LocalImageActivity.class);
        intent.putExtra(StringCipher.decrypt(""), 2);
        intent.putExtra(StringCipher.decrypt(""), true);
        intent.putExtra(StringCipher.decrypt(""), mMaxImgSize);
        ((Activity) getContext()).startActivityForResult(intent, FLAG_SELECT_IMG);

    }

    /**
     * 选择图片
     */
    protected void selectPic(int pickType) {
        PermissionUtils.requestPermission(getContext(),new PermissionUtils.PermissionCallback(){

            @Override
            public void onPermissionDenied(String[] permissions) {
                PermissionDialogs.requestCameraPermission((Activity) getContext(), ResourceHelper.getString(R.string.add_album_cover_permission_ratinal)
                        , 492, null);
            }

            @Override
            public void onPermissionGranted() {
                onPermissionsGranted(pickType);
            }
        });
    }

    public void setOnTouchListener(EditText editText, int id) {
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id) {
                    if (canVerticalScroll(editText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    public interface ReportDataListener {
        void onReportData(ReportLocalData data);
    }

    /**
     * 显示大图。
     */
    protected void showBigImage(String url) {
        ArrayList<ImageData> listImages = new ArrayList<>();
        ImageData imageData = new ImageData();
        imageData.path = url;
        imageData.decodeDirectly = true;
        listImages.add(imageData);

        Rect rect =  new Rect();
        ArrayList<ViewData> lst = new ArrayList<>();
        ViewData data = new ViewData();
        data.left = rect.left;
        data.top = rect.top;
        data.position = 0;
        data.width = rect.width();
        data.height = rect.height();
        lst.add(data);

        if (getContext() != null)
            ImagePreviewBuilder.create()
                    .setMaxSize(81)
                    .setImageDataList(listImages)
                    .setStartPosition(0)
                    .setLoop(false)
                    .setRestoreStyle(RestoreStyle.KEEP_POSITION)
                    .setViewDataList(lst)
                    .setFullScreen(false)
                    .showWithAnim(getContext(), ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.ZOOM); // 设置展示页面
    }

    /** All pictures of the report are uploaded; the report screens override one of the three names. */
    public interface UploadCompleteListener {
        default void onUploadComplete() {
            onUploadDone();
        }

        default void onUploadDone() {
            onComplete();
        }

        default void onComplete() {
        }
    }

    protected void startUploadImages(List<String> pathList,List<String> existsList, UploadCompleteListener listener) {
        this.imgUploadListener = listener;
        showUploadDialog();
        ossUrls = existsList;
        uploadedCount = 0;
        index = -1;
        preUploadImages(pathList);
    }

    final void preUploadImages(List<String> pathList) {
        // upload the next image.
        index++;
        if(index >= pathList.size()) {
            isUploadingImgs = false;
            dismissUploadDialog();
            handler.sendEmptyMessage(FLAG_UPLOAD_IMAGE);
        } else {
            String path = pathList.get(index);

            uploadImage(path, pathList);
        }
    }

    private void showUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            return;
        }
        final PermissionDialogs.ProgressDialogOptions options = new PermissionDialogs.ProgressDialogOptions();
        options.message(StringCipher.decrypt(""));
        options.canceledOnTouchOutside(true);
        options.cancelable(true);
        uploadDialog = PermissionDialogs.showProgressDialog(getContext(), options);
    }

    private void uploadImage(final String path, final List<String> list) {
        // launch uploading.
        showUploadDialog();
        ossUtil.upload(6,path,false,0,new ReportBaseView$ImageUploadCallback(this, path, list));
    }

    abstract void uploadData();

    private void initAttr() {
        normalTvColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.normal_text_color).data;
        selectTvColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.colorAccent).data;

        normalDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data);
        selectDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ResourceHelper.getColor(R.color._E6F4FF));

        normalMinDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.all_line_gray).data);
        selectMINDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ResourceHelper.getColor(R.color._E6F4FF));

        editDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.block_topic_btn_bg_color).data);
        editMaxDrawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(getContext(), R.attr.block_topic_btn_bg_color).data);
    }

    private ImagePickerHelper.CropConfig getPicParams() {
        ImagePickerHelper.CropConfig params = new ImagePickerHelper.CropConfig();
        params.aspectX=100;
        params.aspectY=100;
        params.fileName= StringCipher.decrypt("");
        params.maxWidth=1080;
        return params;
    }
}
