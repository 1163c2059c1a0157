/*
 * Hosts a WebView page with a JsBridge registered on it and carries out what the bridge asks for.
 * Page callbacks keep currentUrl, the progress bar and the title up to date. Requests that need
 * another screen (login, face check, file pickers, brush chooser) go out with the REQUEST_ codes,
 * and onActivityResult either reloads the page or copies the picked files into the cache and hands
 * them to uploadFile. Uploads share one lazily made OssUploader and one progress dialog, downloads
 * run on their own thread, and wallet payment goes through WalletPayHelper and then the order API.
 * pendingUpload, set when a pick starts, is the request that every later result and upload uses.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.ApiClient;
import app.event.BoolPair;
import app.event.EventDispatcher;
import app.api.OrderApi;
import app.resource.BrushArchive;
import app.state.AppState;
import app.state.OssUploader;
import app.webview.bridge.JsBridge;
import http.ApiCall;
import http.ApiCallback;
import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.VideoModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.paint.model.BrushModel.Brush;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.TopBar;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one web page of the app's site with the JavaScript bridge (JsBridge) attached: the page calls
 * the bridge, the bridge asks this screen to open the app's own screens, pick and upload files, download
 * brushes, templates and drafts, or pay an order.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Intent keys written by buildIntent and read in initView and initData.
     */
    public static final String EXTRA_TITLE = "web_title";
    public static final String EXTRA_URL = "web_url";
    public static final String EXTRA_SHOW_TITLE = "web_show_title";
    /**
     * Stored as the enum's name, with DEFAULT when no source is given.
     */
    public static final String EXTRA_LINK_SOURCE = "web_link_source";
    /** The name the page reaches the bridge by (window.AppBridge). */
    public static final String BRIDGE_NAME = "AppBridge";

    /**
     * onActivityResult tells results apart by these codes: login and face verify only reload the
     * page, and the pickers lead to uploads.
     */
    static final int REQUEST_LOGIN = 7001;
    static final int REQUEST_PICK_IMAGES = 7002;
    static final int REQUEST_PICK_PSD = 7003;
    static final int REQUEST_PICK_VIDEO = 7004;
    static final int REQUEST_FACE_VERIFY = 7005;
    static final int REQUEST_CHOOSE_BRUSH = 7006;

    /** Brushes chosen in ChooseBrushActivity for the page, read back in onActivityResult. */
    public static ArrayList<Brush.Builder> selectedBrushBuilders;
    /** Drafts picked in the draft list for the page. */
    public static ArrayList<DrawInfo> pickedDrafts;

    WebView webview;
    ProgressBar progressBar;
    TopBar topBar;
    View maskView;

    /**
     * The running download call, cancelled in onDestroy.
     */
    Call<ResponseBody> downloadCall;
    /**
     * Set in onDestroy and cleared by startDownload; volatile, so a value written on the UI thread
     * is seen by other threads.
     */
    volatile boolean loadingCancelled;
    /**
     * Made on the first upload with new OssUploader(0) and reused for every later upload of this
     * screen.
     */
    OssUploader uploader;
    OssUploader.UploadTask currentUpload;

    private JsBridge bridge;
    /**
     * Written by initData and the page callbacks; volatile so getCurrentUrl sees the newest
     * address from any thread.
     */
    private volatile String currentUrl;
    /**
     * The upload request from the last pick or choose call. Every later result and upload uses it,
     * and onActivityResult drops picker results while it is null.
     */
    private JSModel.UploadV2Model pendingUpload;
    /** Picked videos waiting for their thumbnails to go up first, by file name. */
    private final Map<String, String> pendingVideoPaths = new ConcurrentHashMap<>();
    /**
     * Made on first use by showUploadDialog and reused: a horizontal bar from 0 to 100 that the
     * user cannot cancel.
     */
    private ProgressDialog uploadDialog;

    public static void start(Context context, String title, String url, VerifyLinkSource source) {
        startWithContextAndFlag(context, title, url, true, source);
    }

    public static void startWithContext(Context context, String title, String url, VerifyLinkSource source) {
        startWithContextAndFlag(context, title, url, true, source);
    }

    /**
     * A context that is not an Activity has no task to start into, so NEW_TASK is added. start and
     * startWithContext both come here with the title shown.
     */
    public static void startWithContextAndFlag(Context context, String title, String url, boolean showTitle,
                                               VerifyLinkSource source) {
        Intent intent = buildIntent(context, title, url, showTitle, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithResult(Activity activity, String title, String url, boolean showTitle, int requestCode,
                                       VerifyLinkSource source) {
        activity.startActivityForResult(buildIntent(activity, title, url, showTitle, source), requestCode);
    }

    static Intent buildIntent(Context context, String title, String url, boolean showTitle, VerifyLinkSource source) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_LINK_SOURCE, source == null ? VerifyLinkSource.DEFAULT.name() : source.name());
        return intent;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The top bar shows unless the caller passed false; a missing extra counts as shown.
        topBar.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
        WebSettings settings = webview.getSettings();
        // JavaScript must be on for the page to call the bridge added below; DOM storage lets the
        // page keep local data.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // currentUrl follows redirects and in-page navigation, not only the URL from the
                // intent.
                currentUrl = url;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                progressBar.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                // A title given in the intent wins; the page's own title goes to the top bar only
                // when there is none.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE)) && view.getTitle() != null) {
                    topBar.setTitle(view.getTitle());
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // One bridge per screen, kept for getBridge and removed by name in onDestroy.
        bridge = new JsBridge(this, webview);
        webview.addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            // Set here too, so getCurrentUrl has the address before onPageStarted fires.
            currentUrl = url;
            webview.loadUrl(url);
        }
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(v -> onBackPressed());
    }

    public JsBridge getBridge() {
        return bridge;
    }

    /** The page's address (kept from the page callbacks, so any thread may ask). */
    public String getCurrentUrl() {
        // Never returns null: before any address is known it gives an empty string.
        return currentUrl == null ? "" : currentUrl;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is nothing to go
        // back to. The top bar's arrow takes the same path.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The download is cancelled before the WebView goes, and the bridge is removed before the
        // view is destroyed.
        loadingCancelled = true;
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        if (webview != null) {
            webview.removeJavascriptInterface(BRIDGE_NAME);
            webview.destroy();
        }
        super.onDestroy();
    }

    // ----- page lifecycle -----

    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    public void finishOrGoHome() {
        // When this screen is the last in its task, the main screen is opened first so that
        // closing does not leave the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public void clearWebCache() {
        // Clears cached files, the back history and every cookie, so the next load starts with no
        // stored cookies.
        webview.clearCache(true);
        webview.clearHistory();
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void refreshPayStatus() {
        webview.reload();
    }

    /**
     * The json is not read; the page is only reloaded.
     */
    public void refreshRealNameStatus(String json) {
        webview.reload();
    }

    public void handleSettingResult(int type) {
        // The caller gets the type back under the key "type".
        setResult(RESULT_OK, new Intent().putExtra("type", type));
        finish();
    }

    public void postRefreshEvent() {
        EventDispatcher.getInstance().post(new BoolPair(false, true));
    }

    public void setLevelAndRefresh(int level) {
        if (AppState.currentUser != null) {
            // Only the cached current user's level changes; with nobody signed in, only the event
            // and the reload happen.
            AppState.currentUser.setLevel(level);
        }
        postRefreshEvent();
        webview.reload();
    }

    // ----- the app's own screens -----

    public void openLoginForResult() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    public void openBindPhone() {
        startActivity(new Intent(this, BindPhoneActivity.class));
    }

    public void openFaceVerify() {
        FaceVerifyActivity.startForResult(this, 0, false, REQUEST_FACE_VERIFY);
    }

    public void openRealNameLink() {
        FaceVerifyActivity.start(this, 0, true);
    }

    public void openAtFriend() {
        AtFriendActivity.start(this, net.melteria.draw.fragments.FansFragment.SHOWING_TYPE.AT_FRIEND);
    }

    /**
     * type is not used. CLEAR_TOP with SINGLE_TOP brings back an existing main screen and drops
     * the screens above it, then this screen closes.
     */
    public void openAllWorks(int type) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void openLeaveMessage(JSModel.LeaveMessageModel leaveMessage) {
        // The chat opens with the target user id as a string.
        net.melteria.draw.im.ui.ChatActivity.startChat(this, String.valueOf(leaveMessage.getToUserId()), 1, false);
    }

    public void openWithdraw(CheckMoneyBean.DataBean bean) {
        startActivity(new Intent(this, WithdrawHistoryActivity.class));
    }

    // ----- sharing -----

    public void shareCommodityWithType(int type, JSModel.CommodityShare share) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        // Shares the link when there is one, otherwise the description, as plain text through the
        // system chooser; type is not used.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(share.getUrl()) ? share.getDesc() : share.getUrl());
        startActivity(Intent.createChooser(send, share.getTitle()));
    }

    public void shareProductDetail(int contentType, JSModel.CommodityShare share) {
        shareCommodityWithType(contentType, share);
    }

    public void saveShareImage(int type, JSModel.CommodityShare share) {
        // Nothing happens without an image address.
        if (TextUtils.isEmpty(share.getImage())) {
            return;
        }
        // The picture is saved in the image folder under the current time in ms, so a time of
        // 12345 gives 12345.png, and it is downloaded with mode -1.
        String path = FileHelper.getImageDir() + File.separator + System.currentTimeMillis() + ".png";
        startDownload(share.getImage(), path, -1, null, 0);
    }

    // ----- downloads: brushes, templates, drafts, psd -----

    /** mode 0 installs the file as a brush package, 1 imports it as drafts (see DownloadDraftRunnable). */
    public void downloadBrushOrTemplate(JSModel.InstallBrushOrTemplate item, int mode) {
        BrushArchive.CopyrightInfo copyright = new BrushArchive.CopyrightInfo(item.isProtectCopyright(),
                item.getMarketSellerId(), item.getMarketSellerNick());
        // The zip is named by the current time in ms inside the import folder.
        String path = FileHelper.getImportDir() + File.separator + System.currentTimeMillis() + ".zip";
        startDownload(item.getFileUrl(), path, mode, copyright, item.getOrderId());
    }

    public void installBrushesOrTemplates(JSModel.InstallBrushOrTemplates items, int kind) {
        if (items == null || items.getFileUrls() == null) {
            return;
        }
        BrushArchive.CopyrightInfo copyright = new BrushArchive.CopyrightInfo(items.isProtectCopyright(),
                items.getMarketSellerId(), items.getMarketSellerNick());
        // kind 1 and 2 install as brush packages (mode 0); any other kind imports as drafts (mode
        // 1).
        int mode = kind == 1 || kind == 2 ? 0 : 1;
        int index = 0;
        for (String url : items.getFileUrls()) {
            // Downloads started in one loop can fall in the same millisecond, so the index is
            // added: two urls at time 12345 give 12345_0.zip and 12345_1.zip.
            String path = FileHelper.getImportDir() + File.separator + System.currentTimeMillis() + "_" + (index++) + ".zip";
            startDownload(url, path, mode, copyright, items.getOrderId());
        }
    }

    public void downloadPsdFiles(JSModel.DownloadPsdModel psd) {
        if (psd == null || psd.getFileUrls() == null) {
            return;
        }
        for (String url : psd.getFileUrls()) {
            // The file keeps the last path segment of its URL, and getName keeps only its final
            // part. With no name, the time in ms plus .psd is used.
            String name = Uri.parse(url).getLastPathSegment();
            name = name == null ? null : new File(name).getName();
            String path = FileHelper.getImportDir() + File.separator + (TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".psd" : name);
            startDownload(url, path, 1, new BrushArchive.CopyrightInfo(), 0);
        }
    }

    public void filterBrushesAndSend(JSModel.QueryBrushes query) {
        // Only the count of requested ids (0 when there are none) reaches the chooser, not the ids
        // themselves.
        ChooseBrushActivity.startForResult(this, REQUEST_CHOOSE_BRUSH, 0, query == null || query.getBrushIds() == null
                ? 0 : query.getBrushIds().size(), false, 2, false);
    }

    public void filterTemplatesAndSend(JSModel.QueryTemplates query) {
        ChooseBrushActivity.startForResult(this, REQUEST_CHOOSE_BRUSH, 1, query == null || query.getTemplateIds() == null
                ? 0 : query.getTemplateIds().size(), false, 2, false);
    }

    public void chooseBrushes(JSModel.UploadV2Model model) {
        pendingUpload = model;
        ChooseBrushActivity.startForResult(this, REQUEST_CHOOSE_BRUSH, 0, model.getMaxCount(), false, 2,
                model.getSelectCopyrightType() != 0);
    }

    public void chooseTemplates(JSModel.UploadV2Model model) {
        pendingUpload = model;
        ChooseBrushActivity.startForResult(this, REQUEST_CHOOSE_BRUSH, 1, model.getMaxCount(), false, 2,
                model.getSelectCopyrightType() != 0);
    }

    /** Tells the page how much room each template needs against the free space. */
    public void checkTemplateRam(ArrayList<JSModel.CheckTemplateSizeItem> items) {
        // Sums the template sizes and compares the total with the usable bytes of the import
        // folder. For example, items of 300 and 500 need 800, and the warning shows when fewer
        // than 800 are free.
        long need = 0;
        for (JSModel.CheckTemplateSizeItem item : items) {
            need += item.getTemplateSize();
        }
        if (new File(FileHelper.getImportDir()).getUsableSpace() < need) {
            ToastHelper.show(R.string.storage_space_not_enough);
        }
    }

    void startDownload(String url, String path, int mode, BrushArchive.CopyrightInfo copyright, int orderId) {
        // An empty URL starts nothing, so no dialog shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadingCancelled = false;
        // The loading dialog shows here. The runnable then downloads on its own thread named
        // web-download and is given an empty progress listener.
        showBaseLoadingDialog();
        new Thread(new WebViewActivity$DownloadDraftRunnable(this, (current, total, finished) -> { },
                url, path, mode, copyright, orderId), "web-download").start();
    }

    // ----- picking and uploading -----

    public void selectImageForUpload(JSModel.UploadV2Model model) {
        pickLocalImages(model);
    }

    public void pickLocalImages(JSModel.UploadV2Model model) {
        pick(model, "image/*", REQUEST_PICK_IMAGES);
    }

    public void pickPsdFile(JSModel.UploadV2Model model) {
        pick(model, "*/*", REQUEST_PICK_PSD);
    }

    public void pickVideo(JSModel.UploadV2Model model) {
        pick(model, "video/*", REQUEST_PICK_VIDEO);
    }

    public void chooseDraftImage(JSModel.UploadV2Model model) {
        pickLocalImages(model);
    }

    public void chooseDraftPsd(JSModel.UploadV2Model model) {
        pickPsdFile(model);
    }

    public void importDraftFromGallery(String json) {
        // The page's JSON is parsed into the upload request before the picker opens.
        pick(JsonUtilsHolder.parse(json), "image/*", REQUEST_PICK_IMAGES);
    }

    /** Uploads the drafts picked for the page (pickedDrafts), each as one file. */
    public void uploadDraftDirectory(JSModel.UploadV2Model model) {
        // Without a model, the one from the last pick is used. Nothing happens when there is no
        // model or no picked drafts.
        if (model == null) {
            model = pendingUpload;
        }
        if (model == null || pickedDrafts == null || pickedDrafts.isEmpty()) {
            return;
        }
        for (DrawInfo draft : pickedDrafts) {
            String path = draft.getPaintDataPath();
            File folder = new File(draft.getFolderPath());
            // The draft's folder name serves as both the draft id and the file name.
            uploadFile(path, model, folder.getName(), folder.getName());
        }
        // Cleared after the loop, so the same drafts are not uploaded again.
        pickedDrafts = null;
    }

    private void pick(JSModel.UploadV2Model model, String mime, int requestCode) {
        pendingUpload = model;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mime);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is allowed only when the request takes more than one file.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model != null && model.getMaxCount() > 1);
        startActivityForResult(intent, requestCode);
    }

    void uploadFile(String path, JSModel.UploadV2Model model, String draftId, String fileName) {
        // The dialog shows before the upload starts. The callback gets the path, the model and the
        // draft id and file name to report back.
        showUploadDialog();
        if (uploader == null) {
            uploader = new OssUploader(0);
        }
        uploader.uploadV2(model, path, false, new WebViewActivity$UploadCallback(this, path, model, model, draftId, fileName));
    }

    /**
     * The video goes up as picked (this machine has no transcoder): first its thumbnail
     * (VideoUploadCallback), then the video itself (uploadVideoFile).
     */
    public void compressVideoThenUpload(String videoUrl, long fileSize, VideoModel model) {
        // Without a pending request there is nothing to upload into.
        if (pendingUpload == null) {
            return;
        }
        // Without a thumbnail, the video goes up on its own at once.
        if (model == null || TextUtils.isEmpty(model.getThumbPath())) {
            uploadFile(videoUrl, pendingUpload, "", new File(videoUrl).getName());
            return;
        }
        // The video waits under its file name until uploadVideoFile takes it out once the
        // thumbnail is up.
        pendingVideoPaths.put(new File(videoUrl).getName(), videoUrl);
        showUploadDialog();
        if (uploader == null) {
            uploader = new OssUploader(0);
        }
        uploader.uploadV2(pendingUpload, model.getThumbPath(), false,
                new VideoUploadCallback(this, model, pendingUpload, new File(videoUrl).getName()));
    }

    /** The thumbnail is up (thumbObjectName): now the video itself. */
    public void uploadVideoFile(String videoName, String thumbObjectName) {
        // remove takes the path out, so a second call for the same name uploads nothing.
        String path = videoName == null ? null : pendingVideoPaths.remove(videoName);
        if (path != null && pendingUpload != null) {
            uploadFile(path, pendingUpload, "", videoName);
        }
    }

    /** A commodity's share picture is up (objectName): share it with the commodity's text. */
    public void prepareShareImage(String objectName, JSModel.CommodityShare share) {
        // The picture's object name replaces the share's image before sharing.
        dismissBaseLoadingDialog();
        share.setImage(objectName);
        shareCommodityWithType(share.getContentType(), share);
    }

    /** Registers an uploaded draft file with the server's cloud list. */
    public void uploadDraftFile(String draftId, String fileName, String objectKey, JSModel.UploadV2Model model) {
        // Passes on to uploadDraftItem with objectKey and fileName swapped in the argument order.
        uploadDraftItem(model, draftId, objectKey, fileName);
    }

    public void uploadDraftItem(JSModel.UploadV2Model model, String draftId, String objectKey, String fileName) {
        // The draft's details are not sent. The dialog closes, the refresh event is posted and the
        // page reloads.
        dismissUploadDialog();
        postRefreshEvent();
        webview.reload();
    }

    void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMax(100);
            uploadDialog.setCancelable(false);
        }
        // Reset to 0 each time, so a new upload does not start at the last one's progress.
        uploadDialog.setProgress(0);
        uploadDialog.show();
    }

    /** current < 0: only the step (of 5) is known. */
    public void updateUploadProgress(int current, int step) {
        runOnUiThread(() -> {
            if (uploadDialog != null) {
                // A negative current means step progress: each of the 5 steps is worth 20, so step
                // 3 shows 60. Otherwise current is used as the percent, and the update runs on the
                // UI thread so callers on any thread can use it.
                uploadDialog.setProgress(current < 0 ? step * 20 : current);
            }
        });
    }

    public void dismissUploadDialog() {
        runOnUiThread(() -> {
            // Does nothing when the dialog was never made or is already closed.
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        });
    }

    // ----- paying -----

    /** Pays an order from the wallet: balance check, then the payment password when one is set. */
    public void payOrder(JSModel.CommodityOrder order) {
        showBaseLoadingDialog();
        WalletPayHelper helper = new WalletPayHelper(this);
        // WalletCallback is given the helper, the order's price and its id along with the fetched
        // wallet.
        helper.fetchWallet(new WebViewActivity$WalletCallback(this, helper, order.getPrice(), order.getOrderId()));
    }

    public void submitAndNotify(String orderId, String pwd, WalletPayHelper helper) {
        // The current user's id, the order id and the password go in one request.
        ApiClient.getRetrofit().create(OrderApi.class)
                .payOrder(AppState.currentUser.getId(), orderId, pwd)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        dismissBaseLoadingDialog();
                        ResultBase body = response.body();
                        // Only an HTTP success with status 1 counts as paid and reloads the page.
                        // Otherwise the server's message is shown, or the HTTP message when the
                        // body has none.
                        if (response.isSuccessful() && body != null && body.getStatus() == 1) {
                            refreshPayStatus();
                        } else {
                            ToastHelper.show(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg()
                                    : response.message(), ToastHelper.ToastType.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        dismissBaseLoadingDialog();
                        // String.valueOf turns a null message into the text "null" for the toast.
                        ToastHelper.show(String.valueOf(t.getMessage()), ToastHelper.ToastType.ERROR);
                    }
                });
    }

    // ----- results -----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and face verify only reload the page, and only on success, whatever pendingUpload
        // holds.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_FACE_VERIFY) {
            if (resultCode == RESULT_OK) {
                webview.reload();
            }
            return;
        }
        // Every other result needs RESULT_OK, data and a pending request.
        if (resultCode != RESULT_OK || data == null || pendingUpload == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_BRUSH) {
            // The chosen brushes are cleared and the page reloads.
            selectedBrushBuilders = null;
            webview.reload();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single one as getData; both end up in the same
        // list.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // A file that cannot be copied is skipped, and the rest go on.
            String path = copyToCache(uri);
            if (path == null) {
                continue;
            }
            if (requestCode == REQUEST_PICK_VIDEO) {
                // A video is first loaded through VideoFetcher with the cache folder, and
                // VideoLoadCallback gets its path and size. Other files go straight to upload.
                showUploadDialog();
                video.VideoFetcher.load(path, getCacheDir(),
                        new WebViewActivity$VideoLoadCallback(this, path, new File(path).length()));
            } else {
                uploadFile(path, pendingUpload, "", new File(path).getName());
            }
        }
    }

    /** Copies a picked document into the app's cache so the uploader can read it as a file. */
    private String copyToCache(Uri uri) {
        // Fallback name from the time in ms, used when the provider gives no display name.
        String name = "upload_" + System.currentTimeMillis();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                // getName keeps only the last part of the display name, so the copy lands directly
                // in the cache folder.
                name = new File(c.getString(0)).getName();
            }
        } catch (Exception ignored) {
        }
        File out = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // A provider that gives no stream returns null, the same as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any error during the copy returns null, and the caller skips that file.
            return null;
        }
    }

    /** Reads the page's upload request. */
    private static final class JsonUtilsHolder {
        static JSModel.UploadV2Model parse(String json) {
            return net.melteria.draw.utils.JsonUtils.parseObject(JSModel.UploadV2Model.class, json);
        }
    }
}
