package app.baidu.cloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.model.baidu.BaiduCloudUserInfo;
import net.melteria.draw.model.baidu.BaiduTokenModel;
import net.melteria.draw.model.baidu.BaiduZipClass;
import net.melteria.draw.model.baidu.BaseInfo;
import net.melteria.draw.model.baidu.CreateResponse;
import net.melteria.draw.model.baidu.PreCreateResponse;
import net.melteria.draw.model.baidu.QuotaInfo;
import net.melteria.draw.model.baidu.SdkCloudFileInfo;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.auth.AuthInfo;
import app.auth.BdSdkManager;
import app.crypto.StringCipher;
import app.log.Logger;
import app.state.AppSession;
import app.util.FileCopyHelper;
import app.util.FileUtils2;

import app.cloud.CreateCallback;
import app.cloud.EmptyCallback;
import app.cloud.FileBatchCallback;
import app.cloud.FileListCallback;
import app.cloud.QuotaCallback;
import app.cloud.ResultCallback;
import app.cloud.TransferCallback;
import app.cloud.UserInfoCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;

public class BaiduCloudManager {
    public final static String TOKEN_KEY = StringCipher.decrypt("");
    public final static String LOG_TAG =   StringCipher.decrypt("");
    public static HashMap<Integer,Long> progressSizes=new HashMap<>();
    public static long totalDownloadedBytes=0;//实际下载大小
    private static volatile BaiduCloudManager instance;

    private final String apiKey =  StringCipher.decrypt("");
    private final String clientId =  StringCipher.decrypt("");
    private final String clientSecret = StringCipher.decrypt("");
    private final String redirectUri =  StringCipher.decrypt("");
    private final String appKey =  StringCipher.decrypt("");
    String accessToken="";
    private String userId="";
    private String rootPath =  StringCipher.decrypt("");
    private CreateCallback listener;

    //上传进度
    private Handler mainHandler ;

    private long uploadProgress=0;

    private BaiduCloudManager() {
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what){
                    case 234:
                        if(listener!=null){
                            listener.onProgress((long)msg.obj,0);
                        }
                        break;
                }
                return true;
            }
        });
    }

    final boolean isActivityAlive(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    private String describeError(int errorNo) {

        if (errorNo == 2 || errorNo == 31023) {
            return StringCipher.decrypt("");

        } else if (errorNo == 111) {
            return StringCipher.decrypt("");
        } else if (errorNo == -6) {
            return StringCipher.decrypt("");
        } else if (errorNo == 6) {
            return StringCipher.decrypt("");
        } else if (errorNo == 31034) {
            return StringCipher.decrypt("");
        } else if (errorNo == -3 || errorNo == -31066) {
            return StringCipher.decrypt("");
        } else if (errorNo == -1) {
            return StringCipher.decrypt("");
        } else return null;
    }

    public static BaiduCloudManager getInstance() {
        if (instance == null) {
            synchronized (BaiduCloudManager.class) {
                if (instance == null) {
                    instance = new BaiduCloudManager();
                }
            }
        }
        return instance;
    }

    private Headers buildHeaders(HashMap<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) continue;
                String value = headers.get(key);
                if (TextUtils.isEmpty(value)) continue;
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private final int progressIntervalMs = 1000;
    private long downloadedOffset = 0;
    private long sessionBytes=0;//单次下载会话内的总大小
    private long lastSpeedSampleTime=0,lastSpeedSampleBytes=0,currentSpeedKbps=0;

    public Call downloadFile(SdkCloudFileInfo.FileItem fileInfo, TransferCallback callback, boolean multiThread) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getDlink())) {
            if (callback != null) {
                callback.onError( StringCipher.decrypt(""));
            }
            return null;
        }
        final String str = fileInfo.getDlink() +  StringCipher.decrypt("") + accessToken;
        Request request;
        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        request = new Request.Builder().url(str).headers(buildHeaders(headers)).build();
        String targetDirPath =  FileHelper.getTempDirPath();
        FileHelper.ensureDir(targetDirPath);//确保目录存在
         String targetFilePath = targetDirPath + File.separator + (TextUtils.isEmpty(fileInfo.getServer_filename()) ? fileInfo.getFs_id() : fileInfo.getServer_filename());
        final File targetFile = new File(targetFilePath);
        if (!isInsideDir(new File(targetDirPath), targetFile)) {
            if (callback != null) {
                callback.onError( StringCipher.decrypt(""));
            }
            return null;
        }

        boolean createNew = true;//默认如果文件存在，就新建下载。如果支持断点续传，则要读取以前本地文件大小，并从那里续传

         downloadedOffset = 0;//本次下载会话的偏移数据

        if (targetFile.exists() && targetFile.isFile() && targetFile.length() > 0) {
            createNew = false;
            if (FileUtils2.getFileMd5(targetFilePath).equals(fileInfo.getMd5())) {
                if( callback!=null) {
                    callback.onSuccess( targetFile.getPath());
                }
                return null;
            } else {
                downloadedOffset = targetFile.length();
                request = request.newBuilder()
                        .addHeader( StringCipher.decrypt(""),  StringCipher.decrypt("") + downloadedOffset +  StringCipher.decrypt(""))
                        .build();
            }
        }
        if (createNew &&!multiThread) {
            if(new File(targetDirPath).exists()){
                FileHelper.deletePath(targetDirPath);
            }
            if (targetFile.exists()) {
                FileHelper.deletePath(targetFile.getPath());
            }
            FileHelper.ensureDir( targetDirPath);
        }


        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    if (call.isCanceled()) {
                        callback.onError( StringCipher.decrypt(""));
                    } else {
                        callback.onError( StringCipher.decrypt("") + e.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onError("HTTP " + response.code());
                    }
                    return;
                }
                InputStream inputStream = null;
                RandomAccessFile randomAccessFile = null;
                ResponseBody responseBody = response.body();
                final long totalSize = responseBody != null ? responseBody.contentLength(): 0;
                try {
                    int len;
                    if (responseBody != null) {

                        final long curStart = downloadedOffset;
                        inputStream = responseBody.byteStream();
                        randomAccessFile = new RandomAccessFile(targetFile,  StringCipher.decrypt(""));
                        randomAccessFile.seek(downloadedOffset);

                        byte[] buffer = new byte[1024 * 1024];

                        while ((len = inputStream.read(buffer)) != -1) {
                            sessionBytes+=len;
                            long currentTime = System.currentTimeMillis();
                            randomAccessFile.write(buffer, 0, len);
                            downloadedOffset += len;
                            if (currentTime - lastSpeedSampleTime > progressIntervalMs) {//每秒更新一次速度
                                currentSpeedKbps = (long) ((sessionBytes - lastSpeedSampleBytes) / 1024F / ((float) (currentTime - lastSpeedSampleTime) / 1000F));
                                lastSpeedSampleTime = currentTime;
                                lastSpeedSampleBytes = sessionBytes;
                                Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("")+currentSpeedKbps+ StringCipher.decrypt("")+(sessionBytes - lastSpeedSampleBytes)+ StringCipher.decrypt("")+ (currentTime - lastSpeedSampleTime) + StringCipher.decrypt("") + downloadedOffset);
                                if (callback != null) {
                                    callback.onProgress(currentSpeedKbps);
                                    callback.onTotalSize(totalDownloadedBytes + downloadedOffset);
                                }
                            }
                        }
                        totalDownloadedBytes +=downloadedOffset;
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (callback != null) {
                        callback.onSuccess(targetFile.getPath());
                    }
                } catch (IOException e) {
                    if (call.isCanceled()) {
                        if (callback != null) {
                            callback.onError( StringCipher.decrypt(""));
                        }
                    } else {
                        if (callback != null) {
                            callback.onError( StringCipher.decrypt("") + e.getMessage());
                        }
                    }
                    return;
                } finally {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        });
        return call;
    }

    public void handleTokenSuccess(final Activity activity, final BaiduTokenModel model, final EmptyCallback callback) {
        Logger.log(LOG_TAG,  StringCipher.decrypt(""));
        if (model == null || TextUtils.isEmpty(model.getAccess_token())) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
        accessToken = model.getAccess_token();
        userId = "" + AppSession.currentUser.getId();
        if (TextUtils.isEmpty(userId)) {
            userId =  StringCipher.decrypt("");
        }

        if (isActivityAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( callback!=null) {
                        callback.onSuccess();
                    }
                }
            });
        } else {
            if( callback!=null) {
                callback.onSuccess();
            }
        }
    }

    public  void requestAuthCode(final Activity activity, String state, final EmptyCallback callback) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme( StringCipher.decrypt(""));
        builder.encodedAuthority( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), state);
        builder.appendQueryParameter( StringCipher.decrypt(""), clientId);
        builder.appendQueryParameter( StringCipher.decrypt(""), clientSecret);
        builder.appendQueryParameter( StringCipher.decrypt(""), redirectUri);
        String url = builder.toString();

        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        final Request request = new Request.Builder().url(url).headers(buildHeaders(headers)).build();
        Runnable runnable = new TokenRequestRunnable(this, request, activity, callback);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public void replaceAppDataFiles(final String oldPath, final ResultCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<String> originDirs = new ArrayList<>();
                ArrayList<String> bakDirs = new ArrayList<>();

                String dir1 = FileHelper.getDataDirA(),
                        dir2 = FileHelper.getDataDirB(),
                        dir3 = FileHelper.getDataDirC(),
                        dir4 = FileHelper.getDataDirD(),
                        dir5 = FileHelper.getDataDirE( true, AppSession.currentBrush.label,1);

                originDirs.add(dir1);
                originDirs.add(dir2);
                originDirs.add(dir3);
                originDirs.add(dir4);
                originDirs.add(dir5);

                String bakDir1 = oldPath + File.separator +  StringCipher.decrypt(""),
                        bakDir2 = oldPath + File.separator +  StringCipher.decrypt(""),
                        bakDir3 = oldPath + File.separator +  StringCipher.decrypt(""),
                        bakDir4 = oldPath +File.separator +  StringCipher.decrypt(""),
                        bakDir5 = oldPath +File.separator +  StringCipher.decrypt("");
                bakDirs.add(bakDir1);
                bakDirs.add(bakDir2);
                bakDirs.add(bakDir3);
                bakDirs.add(bakDir4);
                bakDirs.add(bakDir5);
                boolean success=true;

                ArrayList<String> originDeletes = new ArrayList<>();
                String originPath="";
                String backupPath="";
                File originDir ;
                File originBakPath ;
                File bakDir;
                for (int i = 0; i < originDirs.size(); i++) {
                    originPath=originDirs.get(i);
                    backupPath=bakDirs.get(i);
                    originDir = new File(originPath);
                    originBakPath =new File(originPath+ StringCipher.decrypt(""));
                    bakDir = new File(backupPath);
                    if(bakDir.exists()){
                        //复制原始文件
                        boolean originBackupSuccess=true;
                        if(originDir.exists()){
                            if(originBakPath.exists()){
                                if(originBakPath.isFile()) {
                                    FileUtils2.deleteFile(originBakPath);
                                }else {
                                    FileUtils2.deleteDir(originBakPath);
                                }
                            }
                            originBackupSuccess = FileUtils2.copyFile(originDir.getPath(), originBakPath.getPath());
                        }
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt(""));
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + (originBackupSuccess ?  StringCipher.decrypt("") :  StringCipher.decrypt("")) +  StringCipher.decrypt("") + bakDir.getName());
                        if(!originBackupSuccess){
                            success=false;
                            break;
                        }

                        boolean mkdir=true;
                        File originParent = originDir.getParentFile();
                        if (originParent != null && !originParent.exists()) {
                            mkdir = originParent.mkdirs();
                        }
                        boolean copySuccess ;
                        if(mkdir){
                            copySuccess = FileUtils2.copyFile( bakDir.getPath(), originDir.getPath());
                        }else {
                            copySuccess =false;
                        }

                        if(!copySuccess){
                            success=false;
                            break;
                        }
                        originDeletes.add(originBakPath.getPath());
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + originBakPath.getName());
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("")+(copySuccess ?  StringCipher.decrypt("") :  StringCipher.decrypt("")) +  StringCipher.decrypt("")+bakDir.getName());
                    }else {
                        originDeletes.add(originDir.getPath());
                    }
                }
                String delPath;
                boolean deleted=false;
                if(success){
                    //删掉原始文件备份
                    for (int j = 0; j < originDeletes.size(); j++) {
                        delPath = originDeletes.get(j);
                        File delDir = new File(delPath);
                        if(delDir.isFile()) {
                            deleted = FileUtils2.deleteFilePath(delPath);
                        }else {
                            deleted = FileUtils2.deleteDirPath(delPath);
                        }
                        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + (deleted? StringCipher.decrypt(""): StringCipher.decrypt("")) );
                    }
                }

                if(callback!=null) {
                    if(success) {
                        callback.onSuccess();
                    }else{
                        callback.onError( StringCipher.decrypt(""));
                    }
                }
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else {
            runnable.run();
        }
    }
    public void deleteFiles(final ArrayList<SdkCloudFileInfo.FileItem> files, final CreateCallback callback) {
        if(files==null){
            ToastHelper.showToastRes(R.string.baidu_clouddesk_no_file_select);
            return;
        }
        JSONArray filelist = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            SdkCloudFileInfo.FileItem fileItem = files.get(i);
            filelist.put(fileItem.getPath());

        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme( StringCipher.decrypt(""));
        builder.encodedAuthority( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), accessToken);
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        String url = builder.toString();


        FormBody body = new FormBody.Builder().add( StringCipher.decrypt(""),filelist.toString()).build();

        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        final Request request = new Request.Builder().url(url).post(body).headers(buildHeaders(headers)).build();
        OkHttpClient ok = new OkHttpClient();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback!=null){
                    callback.onError( StringCipher.decrypt("")+e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String errorMsg= StringCipher.decrypt("");
                boolean error=true;
                if(body!=null){
                    String res = body.string();
                    if(!TextUtils.isEmpty(res)){
                        BaseInfo baseInfo = JsonUtils.parseObject(BaseInfo.class, res);
                        if(baseInfo!=null){
                            if (baseInfo.getErrno() == 0) {
                                error=false;
                                if(callback!=null) {
                                    callback.onStart();
                                }
                            }else if(baseInfo.getErrno()==-9){
                                errorMsg= StringCipher.decrypt("");

                            }else if(baseInfo.getErrno()==111){
                                errorMsg= StringCipher.decrypt("");
                            }else if(baseInfo.getErrno()==-7){
                                errorMsg= StringCipher.decrypt("");
                            }else {
                                if(!TextUtils.isEmpty(baseInfo.getErrmsg())){
                                    errorMsg= baseInfo.getErrmsg();
                                }else {
                                    String desc = describeError(baseInfo.getErrno());
                                    if (!TextUtils.isEmpty(desc)) {
                                        errorMsg = desc;
                                    }
                                }
                            }
                        }
                    }
                }
                if(error) {
                    if(callback!=null) {
                        callback.onError(errorMsg);
                    }
                }
            }
        });
    }


    public void fetchFileInfoAndDownload(final SdkCloudFileInfo.FileItem fileInfo, int retryCount, final TransferCallback callback) {
        if (fileInfo == null || fileInfo.getFs_id() == 0) return;
        if (retryCount == 0) {
            sessionBytes=0;
            lastSpeedSampleBytes = 0;
            lastSpeedSampleTime = 0;
        }

        List<Long> list = new ArrayList<>();
        list.add(fileInfo.getFs_id());

        Uri.Builder builder = new Uri.Builder();
        builder.scheme( StringCipher.decrypt(""));
        builder.encodedAuthority( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), accessToken);
        builder.appendQueryParameter( StringCipher.decrypt(""), "" + list);
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        String downloadCloudFileInfoUrl = builder.toString();

        final Request request;
        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        request = new Request.Builder().url(downloadCloudFileInfoUrl).get().headers(buildHeaders(headers)).build();
        final OkHttpClient client = new OkHttpClient();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback!=null){
                    callback.onError( StringCipher.decrypt("")+e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                final boolean[] error = {true};
                String errMsg= StringCipher.decrypt("");
                if(body!=null){
                    String res = body.string();
                    if(!TextUtils.isEmpty(res)){
                        SdkCloudFileInfo info = JsonUtils.parseObject(SdkCloudFileInfo.class, res);
                        if(info!=null) {


                            if (info.getErrno() == 0) {
                                if(info.getList()!=null&& info.getList().size()>0) {
                                    Call downloadCall = downloadFile(info.getList().get(0), callback, retryCount > 0);
                                    if(callback!=null) {
                                        callback.onCallCreated(downloadCall);
                                    }
                                    error[0] =false;
                                }
                            } else if (info.getErrno() == 42211) {
                                errMsg= StringCipher.decrypt("");
                            } else if (info.getErrno() == 42212) {
                                errMsg= StringCipher.decrypt("");
                            } else if (info.getErrno() == 42213) {
                                errMsg= StringCipher.decrypt("");
                            } else if (info.getErrno() == 42214) {
                                errMsg= StringCipher.decrypt("");
                            }else {
                                if(!TextUtils.isEmpty(info.getErrmsg())){
                                    errMsg= info.getErrmsg();
                                }else {
                                    String desc = describeError(info.getErrno());
                                    if (!TextUtils.isEmpty(desc)) {
                                        errMsg = desc;
                                    }
                                }
                            }
                        }

                    }
                }
                if(error[0]) {
                    if(callback!=null) {
                        callback.onError(errMsg);
                    }
                }
            }
        });
    }

    public void listFiles( final Activity activity, final int page, final FileListCallback callback) throws UnsupportedEncodingException {
        if(TextUtils.isEmpty(accessToken)){
            ToastHelper.showToast( StringCipher.decrypt(""));
            return;
        }

        int len=1000;
        Uri.Builder builder = new Uri.Builder();
        builder.scheme( StringCipher.decrypt(""));
        builder.encodedAuthority( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), appKey);
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), String.valueOf(page));
        builder.appendQueryParameter( StringCipher.decrypt(""), String.valueOf(len));
        builder.appendQueryParameter( StringCipher.decrypt(""),accessToken);
        String url = builder.toString();

        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        final Request request = new Request.Builder().url(url).get().headers(buildHeaders(headers)).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new ListFilesCallback( this,activity, callback, page, len));
    }


    public void fetchQuota( final Activity activity, final QuotaCallback callback) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme( StringCipher.decrypt(""));
        builder.encodedAuthority( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendPath( StringCipher.decrypt(""));
        builder.appendQueryParameter( StringCipher.decrypt(""), accessToken);
        String url = builder.toString();

        final Request request;
        HashMap<String, String> headers = new HashMap<>();
        headers.put( StringCipher.decrypt(""),  StringCipher.decrypt(""));
        request = new Request.Builder().url(url).headers(buildHeaders(headers)).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message =  StringCipher.decrypt("") + e.getMessage();
                if (isActivityAlive(activity)) {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMessage(message);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                final QuotaInfo info;
                if (body == null) {
                    info = null;
                } else {
                    String content = body.string();
                    Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + content);
                    if (TextUtils.isEmpty(content))
                        info = null;
                    else info = JsonUtils.parseObject(QuotaInfo.class, content);
                }

                if (isActivityAlive(activity)) {
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null && info.getErrno() == 0) {
                                    callback.onQuota(info);
                                } else {
                                    if (info == null || TextUtils.isEmpty(info.getErrmsg())) {
                                        callback.onError( StringCipher.decrypt(""));
                                    } else {
                                        callback.onError(info.getErrmsg());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void fetchUserInfo( final UserInfoCallback callback) {
        String url =  StringCipher.decrypt("") + accessToken;

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        final StringBuilder errorMsg = new StringBuilder();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastHelper.showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    byte[] bytes = body.bytes();
                    String userInfo = new String(bytes);
                    Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + userInfo);
                    BaiduCloudUserInfo cloudUserInfo = JsonUtils.parseObject(BaiduCloudUserInfo.class, userInfo);
                    if (cloudUserInfo == null || cloudUserInfo.getErrno() != 0) {
                        errorMsg.append( StringCipher.decrypt(""));
                        if (cloudUserInfo != null) {
                            if (!TextUtils.isEmpty(cloudUserInfo.getErrmsg())) {
                                errorMsg.append( StringCipher.decrypt(""));
                                errorMsg.append(cloudUserInfo.getErrmsg());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onUserInfo(cloudUserInfo);
                        }

                    }
                }
                Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + errorMsg);
                String msg = errorMsg.toString();
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showToast(msg);
                }

            }
        });
    }

    public void initCloudSdk() {
        Logger.log(LOG_TAG,  StringCipher.decrypt(""));
        String scope =  StringCipher.decrypt("");
        AuthInfo authInfo = new AuthInfo(DrawApplication.getInstance(), clientId, redirectUri, scope);
        BdSdkManager.init(authInfo);
        authInfo.setDebugMode(Logger.debugEnabled);
    }

    public void setUploadProgress(long uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public BaiduZipClass createZipTask() {
        BaiduZipClass task = new BaiduZipClass();
        task.setUnZipCancelByUser(false);
        task.setZipCancelByUser(false);
        return task;
    }

    public void uploadFiles( final List<File> files,final long timestamp,final  boolean doZip, final  int ver,final int blockSize, final CreateCallback callback) {
        listener = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpHelper.cancelled =false;
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    String localPath = file.getPath();

                    String fileName = file.getName();
                    String newFileName =  StringCipher.decrypt("")+fileName+(i==0&&doZip? StringCipher.decrypt("")+ver+ StringCipher.decrypt("") +timestamp:"");



                    //开始上传文件
                    final FileUploader uploader = new FileUploader();
                    uploader.setBaseProgress(uploadProgress);
                    uploader.setRemotePath(accessToken);
                    final int type = 3;
                    int realblockSize=4194304;
                    if (blockSize == 1) {
                        realblockSize = 16777216;
                    } else if (blockSize == 2) {
                        realblockSize = 33554432;
                    }
                    uploader.setBlockSize(realblockSize);

                    uploader.setLocalPath(localPath);
                    uploader.setFileName(newFileName);
                    CreateResponse createResponse;
                    try {

                        PreCreateResponse preCreateResponse = uploader.preCreate(type);
                        if (preCreateResponse == null || preCreateResponse.getErrno() != 0) {
                            if( preCreateResponse != null ){
                                Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt("") + preCreateResponse.getErrno() + StringCipher.decrypt("") + preCreateResponse.toString());
                                if (callback != null) {
                                    callback.onError( StringCipher.decrypt("") + preCreateResponse.getErrno());
                                }
                            }else {
                                if (callback != null) {
                                    callback.onError( ResourceHelper.getString(R.string.cancelled));
                                }
                            }
                            return;
                        }
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt(""));
                        ArrayList<Integer> response = uploader.uploadChunks(preCreateResponse.getUploadid(),mainHandler,new CreateCallback(){
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCreated(CreateResponse response) {

                            }

                            @Override
                            public void onProgress(long current, long total) {
                                uploadProgress=current;
                            }

                            @Override
                            public void onError(String errorMsg) {
                                if(callback!=null){
                                    callback.onError(errorMsg);
                                }
                            }
                        });
                        if (response.size() > 0) {
                            Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt("") + response.size());
                            if(callback != null ){
                                if(response.size() == 1  && response.get(0) == 10000 ){
                                    callback.onError( ResourceHelper.getString(R.string.cancelled));
                                }else {
                                    callback.onError( StringCipher.decrypt("") + response.size());
                                }
                            }
                            return;
                        }
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt(""));
                        createResponse = uploader.create(0, type, preCreateResponse.getUploadid());

                        if (createResponse == null || createResponse.getErrno() != 0) {
                            if( createResponse != null ) {
                                Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt("") + createResponse.getErrno() + StringCipher.decrypt("") + createResponse.toString());
                                if (callback != null) {
                                    callback.onError( StringCipher.decrypt("") + createResponse.getErrno());
                                }
                            }else {
                                if (callback != null) {
                                    callback.onError( ResourceHelper.getString(R.string.cancelled));
                                }
                            }
                            return;
                        }
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt(""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Timer timer = uploader.getProgressTimer();
                        if(timer!=null){
                            timer.cancel();
                        }
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + i + StringCipher.decrypt("") + e.getMessage());
                        if (callback != null) {
                            callback.onError( StringCipher.decrypt("") + e.getMessage());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onCreated(createResponse);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else {
            runnable.run();
        }

    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public void backupAppData(final BaiduCloudUserInfo info, final FileBatchCallback callback,BaiduZipClass zipTask) {
        if(info==null){
            ToastHelper.showToastRes(R.string.baidu_clouddesk_userinfo_get_error);
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                String dirPath = FileHelper.getBackupDir(false);

                FileHelper.ensureDir(dirPath);
                long blankSize = new File(dirPath).getUsableSpace();

                ArrayList<String> originDirs = new ArrayList<>();

                String dir1 = FileHelper.getDataDirA(),
                        dir2 = FileHelper.getDataDirB(),
                        dir3 = FileHelper.getDataDirC(),
                        dir4 = FileHelper.getDataDirD(),
                        dir5 = FileHelper.getDataDirE( true, AppSession.currentBrush.label,1);

                originDirs.add(dir1);
                originDirs.add(dir2);
                originDirs.add(dir3);
                originDirs.add(dir4);
                originDirs.add(dir5);

                long fileSize = 0;
                List<File> files = new ArrayList<>();

                File baseDir ;
                String basePath;
                for (int i = 0; i < originDirs.size(); i++) {
                    basePath= originDirs.get(i);
                    baseDir = new File(basePath);

                    if(baseDir.exists()){
                        fileSize+=FileUtils2.getFileSize(basePath);
                        files.add(baseDir);
                        Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("") + baseDir.getName() + StringCipher.decrypt("") + baseDir.getPath());
                    }
                }
                if(files.size()==0){
                    if(callback!=null) {
                        callback.onError( StringCipher.decrypt(""));
                    }
                    return;
                }
                Logger.log(LOG_TAG,  StringCipher.decrypt("")+FileHelper.formatSize(blankSize) +  StringCipher.decrypt("") +FileHelper.formatSize(fileSize)+ StringCipher.decrypt("") +FileHelper.formatSize((long)( 1.2F*fileSize)));
                if(blankSize<fileSize*0.9f) {//可用空间小于大文件备份的大小,提示无可用空间
                    if(callback!=null) {
                        callback.onError( StringCipher.decrypt(""));
                    }
                }else {
                    String zipDir = FileHelper.getZipTempDir();
                    File tempDir = new File(zipDir);
                    if(tempDir.exists()) {
                        if(tempDir.isDirectory()) {
                            FileUtils2.deleteDir(tempDir);
                        }else{
                            FileUtils2.deleteFile(tempDir);
                        }
                    }
                    FileHelper.ensureDir(zipDir);
                    SimpleDateFormat sdf = new SimpleDateFormat( StringCipher.decrypt(""));
                    String timeStamp = sdf.format(new Date());  //开始时间
                    long startTime=System.currentTimeMillis();
                    if(callback!=null){
                        long finalFileSize = fileSize;

                        callback.onStart();
                        FileCopyHelper.zipFilesSplit(files, zipTask, 4294967296L,zipDir, timeStamp, new FileCopyHelper.ZipProgressListener() {

                            @Override
                            public void onSplitFinished(ArrayList<File> results) {
                                Logger.log( StringCipher.decrypt(""),  StringCipher.decrypt("")+((System.currentTimeMillis()-startTime)/1000L)+ StringCipher.decrypt("")+files.size());

                                callback.onComplete(results,finalFileSize);
                            }
                            @Override
                            public void onProgress(long current) {
                                callback.onProgress(finalFileSize > 0 ? (int)(current*100/ finalFileSize) : 0);
                            }

                            @Override
                            public void onCancelled() {
                                callback.onError(ResourceHelper.getString(R.string.cancelled));
                            }

                            @Override
                            public void onError(String errorMsg) {
                                callback.onError(errorMsg);
                            }
                        });
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
