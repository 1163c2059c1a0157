package app.report;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.Md5Util;

import app.logreport.contract.ReportCallback;
import app.logreport.contract.LogUploader;

import app.state.AppState;

import app.database.ApiClient;

import app.api.CrashLogApi;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * 日志上传请求实现
 */
public class FeedbackUploader implements LogUploader {

    @Override
    public void upload(String content, String version, String gpu, String versionNumber, ReportCallback callback) {
        ApiClient.getRetrofit().create(CrashLogApi.class)
                .uploadCrashLog(
                        AppState.currentUser.getId(),
                        content,
                        version,
                        gpu,
                        versionNumber,
                        Md5Util.md5(content))
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        if (callback != null) {
                            ResultBase resp = response.body();
                            if (response.isSuccessful() && resp != null && resp.getStatus() == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onError(response.message());
                            }
                        }
                    }
                });
    }
}
