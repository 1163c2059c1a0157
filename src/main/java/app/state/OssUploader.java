package app.state;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.collect.PublishLauncher;
import app.collect.UserActions;
import app.config.ApiConfig;
import app.crypto.StringCipher;
import app.log.Logger;
import app.util.NetworkUtils;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.CredentialProvider;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.VipUtils;

/**
 * Uploads files to OSS buckets and picks free object names, retrying on name clashes and errors.
 */
public class OssUploader {

    public interface ProgressListener {
        void onSuccess(String objectKey);
        void onError(String message);
        void onProgress2(PutObjectRequest request, long currentSize, long totalSize);
    }

    public static class UploadTask {
        public com.alibaba.sdk.android.oss.model.PutObjectRequest request;
        public com.alibaba.sdk.android.oss.internal.OSSAsyncTask task;
    }

    public interface UploadListener {
        void onUploaded(String objectName, int bucketType);
        void onError(String message);
    }

    public interface DetailedUploadListener extends UploadListener {
        void onDetailedError(String objectName, String errorMessage);
    }

    public interface UploadSuccessListener {
        void onSuccess(String objectName);
    }

    private static class RetryState {
        int attempts = 0;
        int maxAttempts = 2;
        String errorMessage = "";
    }

    private OSSClient ossClient;
    private Handler mainHandler;
    private final String logTag = StringCipher.decrypt("");
    private boolean useCustomEndpoint = false;
    private int sourceType = 0;

    public OssUploader(int sourceType) {
        initClient(false, sourceType);
    }

    // Resets the retry state and looks up a free object name on the background executor.
    private void startUpload(final int category, final String filename, final boolean endpoint,
                             final int bucket, final int bizId, final UploadListener recall,
                             final RetryState state) {
        state.attempts = 0;
        state.maxAttempts = 2;
        state.errorMessage = "";
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());

        Logger.log(logTag, StringCipher.decrypt(""));
        Logger.log(logTag, StringCipher.decrypt("") + category + StringCipher.decrypt("") + bucket);
        BackgroundExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                doUpload(category, filename, endpoint, bucket, bizId, recall, state);
            }
        });
    }

    // Same as startUpload, for an UploadV2Model.
    private void startUploadV2(final JSModel.UploadV2Model model, final String filename,
                               final boolean encrypt, final UploadListener recall, final RetryState state) {
        state.attempts = 0;
        state.maxAttempts = 2;
        state.errorMessage = "";
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());

        Logger.log(logTag, StringCipher.decrypt(""));
        Logger.log(logTag, StringCipher.decrypt("") + model + StringCipher.decrypt("") + model.getOssBucket());
        BackgroundExecutor.instance.execute(new Runnable() {
            @Override
            public void run() {
                doUploadV2(model, filename, encrypt, recall, state);
            }
        });
    }

    /**
     * Map a bucket-select number to its bucket name.
     *
     * @param select bucket select number.
     * @return corresponding bucket name.
     */
    private String bucketFor(int select) {
        String bucketName = StringCipher.decrypt("");
        if (select == 1) {
            bucketName = StringCipher.decrypt("");
        } else if (select == 2) {
            bucketName = StringCipher.decrypt("");
        }
        return bucketName;
    }

    // Build the object key for an UploadV2Model via UserActions.buildUploadPath.
    private String buildObjectKey(final JSModel.UploadV2Model model, final String filename,
                                  final boolean encrypt) {
        return UserActions.buildUploadPath(model, filename, encrypt);
    }

    /**
     * Build the object storage filename.
     *
     * @param type    upload type.
     * @param filename  local source filename.
     * @param endpoint  flag passed on to the path builder.
     * @param subtype category subtype.
     * @return the object storage filename.
     */
    private String buildObjectName(int type, String filename, boolean endpoint, int subtype) {
        switch (type) {
            case 2:
            case 4:
            case 22:
                return UserActions.buildPath(type, filename, endpoint, subtype);
            case 26:
                return PublishLauncher.buildShareFileName();
            case 25:
            case 27:
                return UserActions.buildPath(type, filename, endpoint, subtype);

            case 201:
            case 202:
            case 203:
            case 204: {
                return PublishLauncher.buildUploadPath(type, filename, false);
            }
            default:
                return UserActions.buildPath(type, filename, endpoint, subtype);
        }
    }

    public UploadTask uploadAsync(final String filename, final String keyName, final int select,
                                  final int subtype, final ProgressListener progressListener) {

        if (useCustomEndpoint && select != 0) {
            initClient(false, sourceType);
        }

        long duration = 0;
        try {
            File file = new File(filename);
            duration = file.length();
            if (duration <= 0) {
                progressListener.onError(StringCipher.decrypt(""));
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            progressListener.onError(StringCipher.decrypt(""));
            return null;
        }

        String bucketName = bucketFor(select);
        final PutObjectRequest request = new PutObjectRequest(bucketName, keyName, filename);

        Map<String, String> params = new HashMap<>();
        params.put(StringCipher.decrypt(""), String.valueOf(subtype));
        params.put(StringCipher.decrypt(""), String.valueOf(AppState.currentUser.getId()));
        params.put(StringCipher.decrypt(""), duration > 65536 ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        String strParam = OSSUtils.paramToQueryString(params, StringCipher.decrypt(""));

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setHeader(StringCipher.decrypt(""), strParam);
        request.setMetadata(metadata);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                progressListener.onProgress2(request, currentSize, totalSize);
            }
        });


        Logger.log(logTag, StringCipher.decrypt(""));
        Logger.log(logTag, StringCipher.decrypt("") + keyName + StringCipher.decrypt("") + select + StringCipher.decrypt("") + bucketFor(select) + StringCipher.decrypt("") + subtype);
        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.log(logTag, StringCipher.decrypt(""));
                progressListener.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                boolean hasError = false;
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    hasError = true;
                    String error = TextUtils.isEmpty(clientExcepion.getMessage())
                            ? StringCipher.decrypt("")
                            : clientExcepion.getMessage();
                    progressListener.onError(error);
                }

                if (serviceException != null) {
                    hasError = true;
                    String errorMessage = StringCipher.decrypt("") + serviceException.getErrorCode() + StringCipher.decrypt("") + serviceException.getRawMessage();
                    Logger.log(StringCipher.decrypt(""),  StringCipher.decrypt("") + serviceException.getErrorCode());
                    Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + serviceException.getRawMessage());
                    progressListener.onError(errorMessage);
                }

                boolean eligible = AppState.currentUser.hasLogin() && VipUtils.isVip() && !useCustomEndpoint && NetworkUtils.isNetworkConnected(DrawApplication.getInstance());
                if (eligible) {
                    refreshClient();
                }

                if (!hasError) {
                    progressListener.onError(StringCipher.decrypt(""));
                }
            }
        });

        UploadTask uploadTask = new UploadTask();
        uploadTask.request = request;
        uploadTask.task = task;
        return uploadTask;
    }

    // Looks up a free object name with subtype 0 and reports it to the callback.
    public void upload(final int type, final String filename, final boolean encrypt, final int bucket,
                       final UploadListener callback) {
        startUpload(type, filename, encrypt, bucket, 0, callback, new RetryState());
    }

    // Looks up a free object name for the given subtype and reports it to the callback.
    public void uploadWithDelay(final int type, final String filename,
                                final boolean encrypt, final int bucket, final int subtype,
                                final UploadListener callback) {
        startUpload(type, filename, encrypt, bucket, subtype, callback, new RetryState());
    }

    // Looks up a free object key for an UploadV2Model and reports it to the callback.
    public void uploadV2(final JSModel.UploadV2Model model, final String filename, final boolean encrypt,
                         final UploadListener callback) {
        startUploadV2(model, filename, encrypt, callback, new RetryState());
    }

    // Initialize the upload client.
    // key: whether to use the alternate endpoint.
    // src: upload source, sent with the credential request.
    private void initClient(boolean key, int src) {
        sourceType = src;
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());

        Logger.log(logTag, StringCipher.decrypt("") + src);

        String token = "";
        LoginUser user = AppState.currentUser;
        if (user != null && user.getTokeninfo() != null) {
            token = AppState.currentUser.getTokeninfo().getToken();
        }
        String channelId = ApiConfig.getBaseUrl() + StringCipher.decrypt("")
                + StringCipher.decrypt("") + (user != null ? user.getId() : "") + StringCipher.decrypt("")
                + AppState.getChannelTag() + StringCipher.decrypt("") + token + StringCipher.decrypt("") + sourceType;
        CredentialProvider ossProvider = new CredentialProvider(channelId);

        ClientConfiguration conf = new ClientConfiguration();
        // connection timeout: 20s.
        conf.setConnectionTimeout(20 * 1000);
        // socket timeout: 20s.
        conf.setSocketTimeout(20 * 1000);
        // maximum number of concurrent requests: 5.
        conf.setMaxConcurrentRequest(5);
        // retry count: 2.
        conf.setMaxErrorRetry(2);
        // turn on OSS SDK logging.
        OSSLog.enableLog();

        useCustomEndpoint = key;
        String endpoint = StringCipher.decrypt("");
        if (key) {
            endpoint = StringCipher.decrypt("");
        }
        ossClient = new OSSClient(DrawApplication.getInstance(), endpoint, ossProvider, conf);
    }

    private void refreshClient() {
        initClient(true, sourceType);
    }

    // Builds an object name and reports it once no object with that name exists.
    // Name clashes and errors are retried until state.maxAttempts is used up,
    // then the last error is reported.
    private void doUpload(final int category, final String filename, final boolean endpoint, final int bucket,
                          final int bizId, final UploadListener recall, final RetryState state) {
        state.attempts++;
        if (state.attempts <= state.maxAttempts) {
            final String objectName = buildObjectName(category, filename, endpoint, bizId);
            try {
                String bucketName = bucketFor(bucket);
                boolean exists = ossClient.doesObjectExist(bucketName, objectName);
                if (exists) {
                    state.errorMessage = ResourceHelper.getString(R.string.file_has_exist);
                    Logger.log(logTag, StringCipher.decrypt("")+ state.attempts);
                    doUpload(category, filename, endpoint, bucket, bizId, recall, state);
                } else {
                    if (recall != null) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    recall.onUploaded(objectName, bucket);
                                }
                            });
                        } else {
                            recall.onUploaded(objectName, bucket);
                        }
                    }
                }
            } catch (ClientException e) {
                state.errorMessage = e.getMessage();
                state.maxAttempts = 1;
                Logger.log(logTag, StringCipher.decrypt("") + e.getMessage());
                doUpload(category, filename, endpoint, bucket, bizId, recall, state);
            } catch (ServiceException e) {
                Logger.log( logTag,StringCipher.decrypt("")+e.getStatusCode()+StringCipher.decrypt("")+
                        e.getErrorCode()+ StringCipher.decrypt("")+e.getRequestId()+StringCipher.decrypt("")+
                        e.getHostId()+StringCipher.decrypt("")+e.getRawMessage()+StringCipher.decrypt("")+
                        objectName+StringCipher.decrypt("")+bucketFor(bucket));
                if (e.getStatusCode() == 403) {
                    state.errorMessage = StringCipher.decrypt("");
                } else {
                    state.maxAttempts = 1;
                    state.errorMessage = StringCipher.decrypt("") + e.getErrorCode() + StringCipher.decrypt("") + e.getRawMessage();
                }
                doUpload(category, filename, endpoint, bucket, bizId, recall, state);
            }

        } else {
            if (recall != null) {
                Logger.log(logTag, StringCipher.decrypt("") + state.errorMessage);
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recall instanceof DetailedUploadListener) {
                                final String objectName = buildObjectName(category, filename, endpoint, bizId);
                                ((DetailedUploadListener) recall).onDetailedError(objectName, state.errorMessage != null ? state.errorMessage : "");
                            } else {
                                recall.onError(state.errorMessage != null ? state.errorMessage : "");
                            }
                        }
                    });
                } else {
                    if (recall instanceof DetailedUploadListener) {
                        final String objectName = buildObjectName(category, filename, endpoint, bizId);
                        ((DetailedUploadListener) recall).onDetailedError(objectName, state.errorMessage != null ? state.errorMessage : "");
                    } else {
                        recall.onError(state.errorMessage != null ? state.errorMessage : "");
                    }
                }
            }
        }
    }

    private void doUploadV2(final JSModel.UploadV2Model model, final String filename,
                            final boolean encrypt, final UploadListener recall, final RetryState state) {
        state.attempts++;
        if (state.attempts <= state.maxAttempts) {
            final String objectKey = buildObjectKey(model, filename, encrypt);
            try {
                String bucketName = bucketFor(model.getOssBucket());
                boolean exists = ossClient.doesObjectExist(bucketName, objectKey);
                if (exists) {
                    state.errorMessage = ResourceHelper.getString(R.string.file_has_exist);
                    Logger.log(logTag, StringCipher.decrypt("")+state.attempts);
                    doUploadV2(model, filename, encrypt, recall, state);
                } else {
                    if (recall != null) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    recall.onUploaded(objectKey, model.getOssBucket());
                                }
                            });
                        } else {
                            recall.onUploaded(objectKey, model.getOssBucket());
                        }
                    }
                }
            } catch (ClientException e) {
                state.errorMessage = e.getMessage();
                state.maxAttempts = 1;
                Logger.log(logTag, StringCipher.decrypt("") + e.getMessage());
                doUploadV2(model, filename, encrypt, recall, state);
            } catch (ServiceException e) {
                Logger.log( logTag,StringCipher.decrypt("")+e.getStatusCode()+StringCipher.decrypt("")+
                        e.getErrorCode()+ StringCipher.decrypt("")+e.getRequestId()+StringCipher.decrypt("")+
                        e.getHostId()+StringCipher.decrypt("")+e.getRawMessage()+StringCipher.decrypt("")+
                        objectKey+StringCipher.decrypt("")+bucketFor(model.getOssBucket()));
                if (e.getStatusCode() == 403) {
                    state.errorMessage = StringCipher.decrypt("");
                } else {
                    state.maxAttempts = 1;
                    state.errorMessage = StringCipher.decrypt("") + e.getErrorCode() + StringCipher.decrypt("") + e.getRawMessage();
                }
                doUploadV2(model, filename, encrypt, recall, state);
            }

        } else {
            if (recall != null) {
                Logger.log(logTag, StringCipher.decrypt("") + state.errorMessage);
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recall.onError(state.errorMessage != null ? state.errorMessage : "");
                        }
                    });
                } else {
                    recall.onError(state.errorMessage != null ? state.errorMessage : "");
                }
            }
        }
    }
}
