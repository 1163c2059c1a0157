/*
 * Offers two ways to recover the youth-mode password: face verification or a manual path. The face
 * path disables its view while a face-id limit check for the current user is in flight, which
 * blocks repeat taps. When the check returns status 1, it launches FaceVerifyActivity for a
 * result. A successful result is passed back to whoever opened this screen through start.
 */
package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.ToastHelper;

import app.state.AppState;

import app.database.ApiClient;

import app.api.FaceIdApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class YouthFindPwdActivity extends BaseActivity implements View.OnClickListener {

    private final int requestCode;
    private View faceVerifyLayout;
    private View manualLayout;

    public YouthFindPwdActivity() {
        // Passed to FaceVerifyActivity, so onActivityResult can recognise that result.
        this.requestCode = 6523;
    }

    /**
     * The caller's requestCode identifies this screen's result to the caller. It is separate from
     * the field used internally for FaceVerifyActivity.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, YouthFindPwdActivity.class), requestCode);
    }

    @Override
    protected void bindListener() {
        faceVerifyLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
    }

    private void startFaceVerify() {
        // A tap while a check is still pending only shows a toast and sends no second request.
        if (!this.faceVerifyLayout.isEnabled()) {
            ToastHelper.show(StringCipher.decrypt("lvTeguzeh8TNkf3YmN/WiNXjlNnEgcjtmN/Hhsbpht3oFw=="));
            return;
        }
        this.faceVerifyLayout.setEnabled(false);
        ApiClient.getInstance().create(FaceIdApi.class).checkFaceIdLimit(AppState.currentUser.getId()).enqueue(new ApiCallback<ResultBase>() {
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                // The view is re-enabled on failure so the user can retry. Any exception message
                // is appended to the toast.
                YouthFindPwdActivity.this.faceVerifyLayout.setEnabled(true);
                ToastHelper.show(StringCipher.decrypt("levOjNzNhM3fnNXVXJjO2Y3m/YnG+5vd8Q==") + (t.getMessage() != null ? t.getMessage() : ""));
            }

            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                // Stays true unless face verification is launched. In that case no toast is shown,
                // since the screen is leaving.
                boolean isResume = true;
                YouthFindPwdActivity.this.faceVerifyLayout.setEnabled(true);
                ResultBase body = response.body();
                String msg = "";
                if (body != null) {
                    if (body.getStatus() == 1) {
                        FaceVerifyActivity.startForResult(YouthFindPwdActivity.this.mActivity, 2, false, YouthFindPwdActivity.this.requestCode);
                        isResume = false;
                    } else {
                        msg = body.getMsg();
                    }
                } else {
                    msg = StringCipher.decrypt("levOjNzNhM3fnNXVn8zthsvWmeHpi/Pbmff9icHx");
                }
                if (isResume) {
                    ToastHelper.show(msg);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        this.faceVerifyLayout = findViewById(R.id.layout_face_verify);
        this.manualLayout = findViewById(R.id.layout_manual);
    }

    @Override
    protected void onActivityResult(int requestCode2, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);
        // The success is passed back to this screen's caller and the
        // screen closes.
        if (resultCode == RESULT_OK && requestCode2 == this.requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_face_verify) {
            startFaceVerify();
        } else if (id == R.id.layout_manual) {
            // The manual path is started without a request code, so it never triggers the result
            // handling in onActivityResult.
            startActivity(new Intent(this.mActivity, YouthForgotPwdActivity.class));
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_youth_find_pwd);
    }
}
