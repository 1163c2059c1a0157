package net.melteria.draw.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.common.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.AlbumAdapter;
import net.melteria.draw.adapters.LocalImageAdapter;
import net.melteria.draw.adapters.SelImgThumbNailAdapter;
import net.melteria.draw.model.ImageFolder;
import net.melteria.draw.model.ImageInfo;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;

import app.util.FileUtils2;

import app.collect.PublishLauncher;

import app.event.StringList;
import app.event.OpenCameraEvent;
import app.event.FolderName;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片选择主界面
 * 支持单选/多选，支持拍照获取图片
 * 选择模式，见{@link #EXTRA_SELECT_MODE}
 * 是否显示拍照按钮，见{@link #EXTRA_SHOW_CAMERA}
 */
public class LocalImageActivity extends BaseActivity implements View.OnClickListener, ImageFolderLoader.LoadListener, EasyPermissions.PermissionCallbacks {

    public interface ResultInterceptor {
    }

    // 选择模式
    public static final String EXTRA_SELECT_MODE = StringCipher.decrypt("");
    public static final String EXTRA_PICK_TYPE = StringCipher.decrypt("");
    // 是否显示拍照按钮
    public static final String EXTRA_SHOW_CAMERA = StringCipher.decrypt("");
    // 是否允许编辑
    public static final String EXTRA_ALLOW_EDIT = StringCipher.decrypt("");
    // 选择限制，小于等于0表示不限制
    public static final String EXTRA_TIME_LIMIT = StringCipher.decrypt("");
    // 已选择的列表
    public static final String EXTRA_SELECTED_LIST = StringCipher.decrypt("");
    // 返回路径key
    public static final String EXTRA_RESULT_PATH = StringCipher.decrypt("");
    public static final String EXTRA_RESULT_PATHS = StringCipher.decrypt("");
    public static final String EXTRA_RESULT_COUNT = StringCipher.decrypt("");
    //返回是否选中的原图
    public static final String EXTRA_ORIGINAL_CHECKED = StringCipher.decrypt("");

    //原图显示
    public static final String EXTRA_SHOW_ORIGINAL = StringCipher.decrypt("");

    public static final String EXTRA_CURRENT_INDEX = StringCipher.decrypt("");

    //图片预览显示的类型
    public static final String EXTRA_SHOW_TYPE = StringCipher.decrypt("");

    // 是否允许预览
    public static final String EXTRA_ENABLE_PREVIEW = StringCipher.decrypt("");
    // 是否允许预览gif
    public static final String EXTRA_ENABLE_GIF = StringCipher.decrypt("");

    private RecyclerView imageRecyclerView; // 图片列表
    private RecyclerView albumRecyclerView; // 文件夹列表
    private CardView albumContainer; // 文件夹列表的最外层控件
    private View navigationBack; //标题栏回退键
    private TextView okButton; // 底部完成按钮
    private TextView previewText;
    private CheckBox oriCheckBox;

    private int selectMode = 1; // 选择模式
    private int pickType = 1;
    private boolean showCamera = true; // 是否显示拍照按钮
    private boolean showOriginalCheckBox; //显示原图选择框
    private int currentIndex = 0;

    private boolean allowEdit;
    private boolean enablePreview;

    private ArrayList<String> selectedPaths = null;
    private ImagePreviewActivity.ShowType showType = ImagePreviewActivity.ShowType.DEFAULT;
    private boolean enableGif = true;

    private ArrayList<String> resultPaths = new ArrayList<>();

    private LocalImageAdapter imageAdapter; // 图片列表适配器
    private AlbumAdapter albumAdapter; // 文件夹列表适配器
    private int itemSpacing; // 网格间距

    private ImageFolder currentFolder; // 当前选中的图片文件夹
    private List<ImageFolder> folders; // 所有的图片文件夹

    private ImageFolderLoader imageScanner; // 图片数据扫描

    private long timeLimit = -1;

    private LinearLayout titleLayout; // 中间标题栏根View
    private ImageView arrowImage; // 标题栏箭头ImageView
    private TextView titleText; // 标题Text

    private Uri cameraUri; // 拍照生成的图片路径Uri
    private String cameraPath;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_local_image);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.navigation_title);
        arrowImage = (ImageView) findViewById(R.id.img_up);
        titleLayout = (LinearLayout) findViewById(R.id.ly_title);

        itemSpacing = DensityUtil.dp2px(this, 3);
        // 图片九宫格展示
        imageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_image);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();

                if ((pos % 3) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = itemSpacing / 2;
                }

                if ((pos % 3) == (3 - 1)) {
                    outRect.right = 0;
                } else {
                    outRect.right = itemSpacing / 2;
                }

                int line = pos / 3;
                if (line == 0) {
                    outRect.top = itemSpacing;
                } else {
                    outRect.top = itemSpacing / 2;
                }

                int lineCount = (itemCount - 1) / 3;
                if (line == lineCount) {
                    outRect.bottom = itemSpacing;
                } else {
                    outRect.bottom = itemSpacing / 2;
                }
            }
        });

        // 所有图片文件夹的列表
        albumRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_album);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(ThemeUtils.resolveContextAttr(this, R.attr.all_line_gray).data)
                .sizeResId(R.dimen.divider)
                .build();
        albumRecyclerView.addItemDecoration(itemDecoration);

        // 所有图片文件夹的最外层控件
        albumContainer = (CardView) findViewById(R.id.recyclerview_album_parent);


        // 返回按钮
        navigationBack = findViewById(R.id.navigation_back);

        // 完成按钮
        okButton = (TextView) findViewById(R.id.okbtn);
        okButton.setText(String.format(LocalImageActivity.this.getString(R.string.sure_with_count), 0));

        previewText = (TextView) findViewById(R.id.preview_tv);
        previewText.setEnabled(false);
        oriCheckBox = (CheckBox) findViewById(R.id.ori_cb);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 从启动Activity中获取数据
        Intent params = getIntent();
        if (params.hasExtra(EXTRA_SELECT_MODE)) {
            selectMode = params.getIntExtra(EXTRA_SELECT_MODE, 1);
        }
        showCamera = params.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        pickType = params.getIntExtra(EXTRA_PICK_TYPE, 1);

        showOriginalCheckBox = params.getBooleanExtra(EXTRA_SHOW_ORIGINAL, false);

        currentIndex = params.getIntExtra(EXTRA_CURRENT_INDEX, 0);

        allowEdit = params.getBooleanExtra(EXTRA_ALLOW_EDIT, false);

        timeLimit = params.getLongExtra(EXTRA_TIME_LIMIT, -1);

        enablePreview = params.getBooleanExtra(EXTRA_ENABLE_PREVIEW, true);

        enableGif = params.getBooleanExtra(EXTRA_ENABLE_GIF, true);

        int showTypeIndex = params.getIntExtra(EXTRA_SHOW_TYPE, ImagePreviewActivity.ShowType.DEFAULT.ordinal());
        if (showTypeIndex >= 0 && showTypeIndex < ImagePreviewActivity.ShowType.values().length) {
            showType = ImagePreviewActivity.ShowType.values()[showTypeIndex];
        }

        selectedPaths = params.getStringArrayListExtra(EXTRA_SELECTED_LIST);

        oriCheckBox.setVisibility(showOriginalCheckBox ? View.VISIBLE : View.GONE);
        previewText.setVisibility(enablePreview ? View.VISIBLE : View.GONE);

        imageScanner = new ImageFolderLoader(this, showCamera);

        imageScanner.setListener(this);

        imageAdapter = new LocalImageAdapter(this, itemSpacing, pickType, enableGif);
        imageAdapter.setListener(new LocalImageAdapter.OnImageSelectListener() {
            @Override
            public void onPreview(int pos) {
                if (enablePreview){
                    openPreview(pos);
                }
            }

            @Override
            public void onSelectionChanged(int count) {
                LocalImageActivity.this.okButton.setText(String.format(LocalImageActivity.this.getString(R.string.sure_with_count), count));
                LocalImageActivity.this.previewText.setEnabled(count > 0);
                LocalImageActivity.this.previewText.setTextColor(ThemeUtils.resolveContextAttr(LocalImageActivity.this, (count > 0 ? R.attr.item_text_color : R.attr.time_text_color)).data);
                LocalImageActivity.this.okButton.setText((count > 0 ? StringCipher.decrypt("") + count + StringCipher.decrypt("") : LocalImageActivity.this.getString(R.string.finish)));
            }
        });

        imageAdapter.setHasStableIds(true);
        imageAdapter.setShowNumber(allowEdit);
        imageAdapter.setMaxFileSize(timeLimit);
        imageRecyclerView.setAdapter(imageAdapter);

        // 初始化文件夹列表
        albumAdapter = new AlbumAdapter(toString());
        albumAdapter.setContext(this);
        albumRecyclerView.setAdapter(albumAdapter);
        albumContainer.setVisibility(View.GONE);

        PermissionUtils.requestStoragePermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // 开始扫描图片
                imageScanner.loadFolders();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestStoragePermission(LocalImageActivity.this, "", 2, null);
            }
        });
    }

    /**
     * 打开预览
     *
     * @param index 当前点击预览的图片索引
     */
    private void openPreview(int index) {
        ArrayList<ViewData> viewDataList = new ArrayList<>();
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        int childCount = imageRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = imageRecyclerView.getChildAt(i);
            int childAdapterPosition = imageRecyclerView.getChildAdapterPosition(view) - 1;

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            ViewData viewData = new ViewData();
            viewData.left = location[0];
            viewData.top = location[1];
            viewData.width = view.getMeasuredWidth();
            viewData.height = view.getMeasuredHeight();
            viewData.position = childAdapterPosition;

            viewDataList.add(viewData);
        }
        for (int i = 0; i < imageAdapter.getItemCount() - 1; i++) {
            ImageInfo imageInfo = currentFolder.getDatas().get(i);
            ImageData imageData = new ImageData();
            imageDataList.add(imageData);
            imageData.path = imageInfo.path;
            imageData.width =imageInfo.width;
            imageData.height = imageInfo.height;
            imageData.editPath = imageInfo.editPath;
            imageData.thumbnail = null;
            imageData.local = true;
        }
        ArrayList<Integer> selectedPositions = new ArrayList<>();
        ArrayList<Integer> positions = imageAdapter.getSelectedPositions();
        if (positions!=null){
            for (Integer position : positions) {
                selectedPositions.add(position-1);
            }
        }


        ImagePreviewBuilder.create()
                .setMaxSize(81)
                .setImageDataList(imageDataList)
                .setStartPosition(index - 1)
                .setLoop(false)
                .setRestoreStyle(RestoreStyle.DEFAULT)
                .setViewDataList(viewDataList)
                .setShowFlags(showOriginalCheckBox,oriCheckBox.isChecked())
                .setStartId(timeLimit)
                .setSelectedPositions(selectedPositions,pickType)
                .launch(this, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.DEFAULT, showType, enableGif);
    }


    /**
     * 绑定事件
     */
    @Override
    public void bindListener() {
        navigationBack.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        previewText.setOnClickListener(this);
    }

    /**
     * 返回事件
     */
    @Override
    public void finish() {
        super.finish();
        if (!resultPaths.isEmpty()) {
            String downloadCachePath = FileHelper.getCacheDirPath(2);
            File file = new File(downloadCachePath);
            File[] downloadFiles = file.listFiles();
            if (downloadFiles != null) {
                for (File downloadFile : downloadFiles) {
                    if (!resultPaths.contains(downloadFile.getPath())) {
                        if (selectedPaths==null||!selectedPaths.contains(downloadFile.getPath())) {
                            FileUtils2.deleteFile(downloadFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击返回按钮，退出
            case R.id.navigation_back:
                finish();
                break;
            // 点击完成按钮，返回已选择图片列表
            case R.id.okbtn:
                returnSelectedImages(imageAdapter.getSelectedInfos());
                break;
            // 点击标题栏，打开/关闭文件夹列表
            case R.id.ly_title:
                if (albumContainer.getVisibility() == View.VISIBLE) {
                    albumContainer.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    albumContainer.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_up);
                }
                break;
            case R.id.preview_tv:
                previewFirstSelected();
                break;
        }
    }

    public void previewFirstSelected(){
        ArrayList<Integer> positions = imageAdapter.getSelectedPositions();
        if (positions!=null&& positions.size()>0){
            openPreview(positions.get(0));
        }
    }

    public String createCameraFilePath() {
        String cacheDir = getExternalCacheDir().getAbsolutePath();
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringCipher.decrypt(""));
        String fileName = dateFormat.format(new Date()) + StringCipher.decrypt("");
        return cacheDir + File.separator + fileName;
    }

    /**
     * 文件扫描完成，更新文件夹列表
     *
     * @param imageFolders
     */
    @Override
    public void onFoldersLoaded(final ArrayList<ImageFolder> imageFolders) {
        folders = imageFolders;
        albumAdapter.setFolders(imageFolders);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFolderLoaded(final ImageFolder imageFolder) {
        currentFolder = imageFolder;
        imageAdapter.setFolder(imageFolder);
        imageAdapter.notifyDataSetChanged();
        titleText.setText(currentFolder.getName());
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            cameraLauncher.run();
        } else {
            imageScanner.loadFolders();
            EventBus.getDefault().post(new StringList(perms));
            AppPreferences.setRecentFlag(false);
            if (requestCode == 2) {
                imageScanner.loadFolders();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            setHasRequestStoragePermission(perms, true);
            ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
        } else {
            AppPreferences.setRecentFlag(true);
            setHasRequestStoragePermission(perms, true);
            ToastHelper.showRes(R.string.request_permissions_error, ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAlbum(FolderName folderNameEvent) {
        if (toString().equals(folderNameEvent.name)) {
            imageScanner.loadFolderImages(folderNameEvent.folder);
            onClick(titleLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    File photoFile = cameraPath != null ? new File(cameraPath) : null;
                    if (photoFile != null && photoFile.exists()) {
                        ArrayList<ImageInfo> images = new ArrayList<>();
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.path = cameraPath;
                        images.add(imageInfo);
                        returnSelectedImages(images);
                    } else {
                        ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    }
                    break;
                case 10001:
                    finish();
                    break;
                case 30303:
                    ArrayList<Integer> selectedPositions = data.getIntegerArrayListExtra(StringCipher.decrypt(""));
                    ArrayList<SelImgThumbNailAdapter.SelImgThumbNailItem> selPathList = data.getParcelableArrayListExtra(StringCipher.decrypt(""));

                    boolean complete = data.getBooleanExtra(StringCipher.decrypt(""), false);

                    if (showOriginalCheckBox) {
                        boolean isCheckOri = data.getBooleanExtra(EXTRA_ORIGINAL_CHECKED, false);
                        oriCheckBox.setChecked(isCheckOri);
                    }

                    if (selPathList != null&& currentFolder!=null&&currentFolder.getDatas()!=null) {
                        ArrayList<ImageInfo> allImages = currentFolder.getDatas();
                        for (SelImgThumbNailAdapter.SelImgThumbNailItem thumbNailItem : selPathList) {
                            if(allImages.size()>thumbNailItem.id) {
                                allImages.get(thumbNailItem.id).editPath = thumbNailItem.thumbnailPath;
                            }
                        }
                    }

                    if(imageAdapter!=null) {
                        imageAdapter.restoreSelection(selectedPositions);
                        if (!complete) {
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            returnSelectedImages(imageAdapter.getSelectedInfos());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 返回已选择的图片列表
     *
     * @param images 已选择的图片列表
     */
    private void returnSelectedImages(ArrayList<ImageInfo> images) {
        // 判断已选list中是否有图片
        if (images!=null&&images.size() > 0) {
            resultPaths.clear();
            String imgPath = "";
            //单图
            if (pickType == 1) {
                ImageInfo imageInfo = images.get(0);
                if (imageInfo != null) {
                    imgPath = imageInfo.editPath != null ? imageInfo.editPath : imageInfo.path;
                    if (selectMode == 1) {
                        resultPaths.add(imgPath);
                        PublishLauncher.openPublishWithText(LocalImageActivity.this, imgPath);
                        finish();
                    } else if (selectMode == 2) {
                        int[] size = ImageUtils.getImageSize(imgPath);
                        if (size[0] <= 0 || size[1] <= 0) {
                            ToastHelper.showRes(R.string.pic_can_not_find, ToastHelper.ToastType.WARNING);
                        } else {
                            resultPaths.add(imgPath);
                            if (this.timeLimit <= 0) {
                                Intent params = new Intent();
                                params.putExtra(EXTRA_RESULT_PATH, imgPath);

                                params.putExtra(EXTRA_CURRENT_INDEX, currentIndex);

                                if (showOriginalCheckBox) {
                                    params.putExtra(EXTRA_ORIGINAL_CHECKED, oriCheckBox.isChecked());
                                }

                                setResult(RESULT_OK, params);
                                finish();
                            } else {
                                final String finalImgPath = imgPath;
                                boolean intercept = shouldInterceptResult(images, new ResultInterceptor() {

                                });
                                if (!intercept) {
                                    Intent params = new Intent();
                                    params.putExtra(EXTRA_RESULT_PATH, imgPath);

                                    params.putExtra(EXTRA_CURRENT_INDEX, currentIndex);

                                    if (showOriginalCheckBox) {
                                        params.putExtra(EXTRA_ORIGINAL_CHECKED, oriCheckBox.isChecked());
                                    }

                                    setResult(RESULT_OK, params);
                                    finish();
                                }
                            }
                        }
                    }
                }
            } else {
                for (ImageInfo imageInfo : images) {
                    imgPath = imageInfo.editPath != null ? imageInfo.editPath : imageInfo.path;
                    int[] size = ImageUtils.getImageSize(imgPath);
                    if (size[0] <= 0 || size[1] <= 0) {
                    } else {
                        resultPaths.add(imgPath);
                    }
                }

                if (this.timeLimit <= 0) {
                    Intent params = new Intent();
                    params.putExtra(EXTRA_RESULT_COUNT, images.size());
                    params.putExtra(EXTRA_RESULT_PATHS, resultPaths);

                    params.putExtra(EXTRA_CURRENT_INDEX, currentIndex);

                    if (showOriginalCheckBox) {
                        params.putExtra(EXTRA_ORIGINAL_CHECKED, oriCheckBox.isChecked());
                    }

                    setResult(RESULT_OK, params);
                    finish();
                } else {
                    boolean intercept = shouldInterceptResult(images, new ResultInterceptor() {

                    });
                    if (!intercept) {
                        Intent params = new Intent();
                        params.putExtra(EXTRA_RESULT_COUNT, images.size());
                        params.putExtra(EXTRA_RESULT_PATHS, resultPaths);

                        params.putExtra(EXTRA_CURRENT_INDEX, currentIndex);

                        if (showOriginalCheckBox) {
                            params.putExtra(EXTRA_ORIGINAL_CHECKED, oriCheckBox.isChecked());
                        }

                        setResult(RESULT_OK, params);
                        finish();
                    }
                }
            }
        } else {
            ToastHelper.showText(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    /**
     * 返回结果前的拦截检查，目前总是不拦截
     *
     * @param images      选择的图片列表
     * @param interceptor 拦截返回事件
     * @return true表示拦截返回，false表示不拦截
     */
    private boolean shouldInterceptResult(ArrayList<ImageInfo> images, ResultInterceptor interceptor) {
        return false;
    }

    /**
     * 启动系统相机拍照
     */
    Runnable cameraLauncher = new Runnable() {
        @Override
        public void run() {
            // 激活系统的拍照功能
            Intent cameraIntent = new Intent(StringCipher.decrypt(""));
            cameraPath = createCameraFilePath();
            File photoFile = new File(cameraPath);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraUri = Uri.fromFile(photoFile);
            } else {
                cameraUri = FileProvider.getUriForFile(LocalImageActivity.this,
                        DeviceUtils.getAppPath(), photoFile);
            }

            cameraIntent.putExtra(StringCipher.decrypt(""), cameraUri);
            startActivityForResult(cameraIntent, 101);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCamera(OpenCameraEvent fileChangedEvent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraLauncher.run();
            return;
        }
        PermissionUtils.requestPermissionGroup(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                cameraLauncher.run();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestCameraPermission(LocalImageActivity.this, "", 1, null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSDWriteReadPermission(StringList event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                imageScanner.loadFolders();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (cameraPath == null) {
            cameraPath = savedInstanceState.getString("camera_path");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
