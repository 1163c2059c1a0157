package net.melteria.draw.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.model.DownloadFileErrorModel;
import net.melteria.draw.model.net.DnsResultModel;
import net.melteria.draw.model.result.ResultBase;

import app.api.LogUploadApi;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * 下载文件错误日志
 */
public class DownloadErrorCollector {
    private ArrayList<DownloadFileErrorModel> pendingErrors = new ArrayList<>();

    public HashMap<String, ArrayList<String>> dnsCache = new HashMap<>();

    private static volatile DownloadErrorCollector instance = null;

    public static DownloadErrorCollector getInstance() {
        if (instance == null) {
            synchronized (DownloadErrorCollector.class) {
                if (instance == null)
                    instance = new DownloadErrorCollector();
            }
        }
        return instance;
    }


    public void addError(String serverUrl, String errorMsg, String errorType, String srcType, String host, int statusCode, int errorCode) {
        DownloadFileErrorModel errorModel = new DownloadFileErrorModel();
        errorModel.setErrorType(errorType);
        StringBuilder statusCodeStringBuilder = new StringBuilder();
        if (statusCode > 0) {
            statusCodeStringBuilder.append(StringCipher.decrypt(""));
            statusCodeStringBuilder.append(statusCode);
            statusCodeStringBuilder.append(StringCipher.decrypt(""));
        }
        if (errorCode > 0) {
            statusCodeStringBuilder.append(StringCipher.decrypt(""));
            statusCodeStringBuilder.append(errorCode);
            statusCodeStringBuilder.append(StringCipher.decrypt(""));
        }
        statusCodeStringBuilder.append(errorMsg);
        errorModel.setErrorMsg(statusCodeStringBuilder.toString());
        errorModel.setSrcType(srcType);
        errorModel.setSrcUrl(serverUrl);
        String strHost = "";
        if (!TextUtils.isEmpty(serverUrl)) {
            try {
                strHost = Uri.parse(serverUrl).getHost();
                if (TextUtils.isEmpty(host)) {
                    host = NetworkChecker.resolveIp(strHost);
                }
            } catch (Exception e) {

            }
        }
        errorModel.setHostResolve(host == null ? "" : host);

        //加入缓存
        if (!TextUtils.isEmpty(strHost)) {
            ArrayList<String> records = dnsCache.get(strHost);
            if (records != null && records.size() > 0) {
                errorModel.setLocalDNS(records);
            } else {
                DnsResultModel dnsResultModel = NetworkChecker.lookupDns(strHost);
                if (dnsResultModel != null) {
                    errorModel.setLocalDNS(dnsResultModel.getRecords());
                    dnsCache.put(strHost, dnsResultModel.getRecords());
                }
            }
        }

        pendingErrors.add(errorModel);
    }

    public void clearPendingErrors() {
        pendingErrors.clear();
    }

    public void reportErrors() {

        if (dnsCache.size() > 20) {
            dnsCache.clear();
        }
        if (pendingErrors != null && pendingErrors.size() > 0) {
            ArrayList<DownloadFileErrorModel> errors = new ArrayList<>(pendingErrors);
            pendingErrors.clear();
            ApiClient.getClient().create(LogUploadApi.class)
                    .uploadCommonTxtLog(AppState.currentUser.getId(), errors)
                    .enqueue(new ApiCallback<ResultBase>() {
                        @Override
                        public void onFailure(ApiCall<ResultBase> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {

                        }
                    });
        }

    }
}
