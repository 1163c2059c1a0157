/*
 * Static helpers that send report calls through the shared ApiClient's ReportApi and turn each
 * reply into a success or a failure message for the caller's callback. A reply counts as success
 * only when it has a body whose status is 1. Other replies and transport errors go to onFailure
 * with a message. FileInfoComparator orders files by lastModified, oldest first.
 */
package app.state;

import android.text.TextUtils;

import java.util.Comparator;

import net.melteria.draw.model.FileInfo;
import net.melteria.draw.model.result.ResultBase;

import app.database.ApiClient;

import app.api.ReportApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class ApiRequests {

  /**
   * On a transport failure, the throwable's message is passed on and may be null. For a bad reply,
   * the server's message is used when it is non-empty; otherwise a built-in message is sent.
   */
  public static void checkReportPermission(int userId,
      int publishId,
      String reportSource, long workId, long reportType,
      final ResultCallback<ResultBase, String> callback) {
    ApiClient.getInstance().create(ReportApi.class)
        .verifyReportPermission(userId, publishId, reportSource, workId, reportType).enqueue(new ApiCallback<ResultBase>() {
      @Override
      public void onFailure(ApiCall<ResultBase> call, Throwable t) {
        callback.onFailure(t.getMessage());
      }

      @Override
      public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
        ResultBase result = response.body();
        if (result != null && result.getStatus() == 1) {
          callback.onSuccess(response.body());
        } else {
          String msg = StringCipher.decrypt("lNnQguvVhM3fnNXVn8zg");
          if (result != null && !TextUtils.isEmpty(result.getMsg())){
            msg = result.getMsg();
          }
          callback.onFailure(msg);
        }
      }
    });

  }

  /**
   * Unlike checkReportPermission, a transport failure sends a fixed message. A bad reply with a
   * body sends its msg even when that msg is empty or null.
   */
  public static void reportContent(int userId,
      int publishId,
      String reportSource, int reportContent, long reportUserId, String contentType,
      long campaignId, final ResultCallback<ResultBase, String> callback) {
    ApiClient.getInstance().create(ReportApi.class)
        .report(userId, publishId, reportSource, reportContent, reportUserId, contentType,
            campaignId).enqueue(new ApiCallback<ResultBase>() {
      @Override
      public void onFailure(ApiCall<ResultBase> call, Throwable t) {
        callback.onFailure(StringCipher.decrypt("lNnQguvVhM3fnNXVn8zthsvWlsLpiOvEl83hhtX4jszg"));
      }

      @Override
      public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
        ResultBase result = response.body();
        if (result != null && result.getStatus() == 1) {
          callback.onSuccess(response.body());
        } else {
          String msg = StringCipher.decrypt("lcXfjNXVjtXv");
          if (result != null){
            msg = result.getMsg();
          }
          callback.onFailure(msg);
        }
      }
    });

  }

  /**
   * Three-way comparison on lastModified, so sorting puts older files first: 100 sorts before 200,
   * and equal times compare as 0.
   */
  public static class FileInfoComparator implements Comparator<FileInfo>{

    @Override
    public int compare(FileInfo o1, FileInfo o2) {
      if (o1.lastModified < o2.lastModified){
        return -1;
      }else if (o1.lastModified == o2.lastModified){
        return 0;
      }else {
        return 1;
      }
    }
  }

}
