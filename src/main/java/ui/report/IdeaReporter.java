package ui.report;

import android.content.Context;
import android.widget.Toast;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;

import app.state.AppState;

import app.database.ApiClient;

import app.api.IdeaApi;

import app.crypto.StringCipher;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class IdeaReporter {

    public interface ReportCallback {
        void onSuccess(DrawIdea idea);

        void onError(int code, String message);
    }

    public static void report(final Context context, final DrawIdea idea, int lock, int reason, String desc, final ReportCallback callback) {
        int userId = AppState.currentUser.getId();
        IdeaApi api = ApiClient.getInstance().create(IdeaApi.class);

        api.passIdea(userId, idea.getId(), lock, reason, desc, idea.getUserUpdateTime()).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                Toast.makeText(context, StringCipher.decrypt("") + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                ResultBase body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        Toast.makeText(context, StringCipher.decrypt(""), Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onSuccess(idea);
                        }
                    } else {
                        String errorMsg = StringCipher.decrypt("") + (body.getMsg() == null ? "" : StringCipher.decrypt("") + body.getMsg());
                        if (callback != null) {
                            callback.onError(body.getStatus(), errorMsg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(43, StringCipher.decrypt(""));
                    }
                }
            }
        });
    }
}
