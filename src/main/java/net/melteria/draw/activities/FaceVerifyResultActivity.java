package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.FaceRstResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.event.BooleanPair;
import app.event.FlagHolder;

import app.database.ApiClient;

import app.api.UserApi;
import app.api.FaceIdApi;

import app.event.EventDispatcher;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class FaceVerifyResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_DATA = StringCipher.decrypt("");
    private static final String EXTRA_FLAG = StringCipher.decrypt("");
    private static final String EXTRA_TYPE = StringCipher.decrypt("");


    private TopBar topBar;

    private View faceVerifyLayout;

    private ImageView resultImage;
    private TextView title;
    private TextView nameText;
    private TextView idText;

    private TextView tipsText;

    private View youthLayout;

    private TextView titleYouth;

    private TextView reasonYouth;
    private TextView nameYouth;
    private TextView idYouth;
    private TextView closeButton;
    private TextView tipsYouth;



    private FaceRstResult.BeanData faceData;

    private boolean passed = false;
    private long lastSecond = 0;
    private boolean fromExtra = false;

    private int verifyType = 1; // 1:face 2:youth

    public static void start(Activity context, int verifyType, boolean fromPayment, FaceRstResult.BeanData faceData){
        Intent intent = new Intent(context, FaceVerifyResultActivity.class);
        intent.putExtra(EXTRA_FLAG, fromPayment);
        intent.putExtra(EXTRA_DATA, faceData);
        intent.putExtra(EXTRA_TYPE, verifyType);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int verifyType, boolean fromPayment, int reqCode) {
        Intent intent = new Intent(context, FaceVerifyResultActivity.class);
        intent.putExtra(EXTRA_FLAG, fromPayment);
        intent.putExtra(EXTRA_TYPE, verifyType);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_face_verify_result);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);

        faceVerifyLayout = findViewById(R.id.layout_face_verify);

        resultImage = (ImageView) findViewById(R.id.iv_result);
        title = (TextView) findViewById(R.id.tv_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        idText = (TextView) findViewById(R.id.tv_id);
        tipsText = (TextView) findViewById(R.id.tv_tips);

        youthLayout = findViewById(R.id.layout_face_verify_youth);
        titleYouth = (TextView) findViewById(R.id.tv_title_youth);
        reasonYouth = (TextView) findViewById(R.id.tv_reason_youth);
        nameYouth = (TextView) findViewById(R.id.tv_name_youth);
        idYouth = (TextView) findViewById(R.id.tv_id_youth);
        closeButton = (TextView) findViewById(R.id.btn_close_youth);
        tipsYouth = (TextView) findViewById(R.id.tv_tips_youth);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if(getIntent() != null) {
            faceData = getIntent().getParcelableExtra(EXTRA_DATA);
            fromExtra = getIntent().getBooleanExtra(EXTRA_FLAG, false);
            verifyType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        }

        if(faceData != null && faceData.getName() != null && faceData.getIdNo() != null) {
            FaceRstResult fr = new FaceRstResult();
            fr.setData(faceData);

            showResult(fr);
        } else {
            fetchFaceResult();
        }

        faceVerifyLayout.setVisibility(verifyType == 1 ? View.VISIBLE : View.GONE);
        youthLayout.setVisibility(verifyType == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindListener() {
        closeButton.setOnClickListener(this);

        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAndFinish(true, fromExtra);
            }
        });

    }

    private void fetchFaceResult() {
        showBaseLoadingDialog();

        ApiClient.getInstance().create(FaceIdApi.class)
                .getFaceDetail(AppState.currentUser.getId(), verifyType)
                .enqueue(new ApiCallback<FaceRstResult>() {
                    @Override
                    public void onResponse(ApiCall<FaceRstResult> call, Response<FaceRstResult> response) {
                        FaceRstResult rst = response.body();
                        notifyAndFinish(false, false);

                        showResult(rst);

                        dismissBaseLoadingDialog();
                        if(verifyType == 1 && rst != null && rst.getData() != null && rst.getData().getStatus() == 2) {
                            ApiClient.getInstance().create(UserApi.class)
                                    .getPersonBasic(AppState.currentUser.getId(), AppState.currentUser.getId(), 0)
                                    .enqueue(new ApiCallback<LoginUser>() {
                                        @Override
                                        public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                                            BaseUser user = response.body();
                                            if(user != null) {
                                                AppState.currentUser.setAgeQualified(user.getAgeQualified());
                                                AppState.currentUser.setFaceStatus(user.getFaceStatus());
                                            }
                                        }

                                        @Override
                                        public void onFailure(ApiCall<LoginUser> call, Throwable t) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<FaceRstResult> call, Throwable t) {
                        dismissBaseLoadingDialog();
                        ToastHelper.show(StringCipher.decrypt("") + (t.getMessage() != null ? t.getMessage() : ""));
                    }
                });
    }

    private void showResult(FaceRstResult rst) {

        String name = "";
        String idNo = "";
        String txRst = "";

        if (rst != null && rst.getData() != null) {
            FaceRstResult.BeanData data = rst.getData();
            passed = (data.getStatus() == 2);
            name = data.getName();
            idNo = data.getIdNo();
            txRst = data.getTxRst();
            lastSecond = data.getLastSecond();
        }

        if (verifyType == 1) {

            EventDispatcher.getInstance().post(new BooleanPair(passed, false));

            try {
                GlideUtil.with(mActivity)
                        .load(passed ? R.mipmap.ic_face_verify_success : R.mipmap.ic_face_verify_error)
                        .into(resultImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }


            if (passed) {
                title.setText(ResourceHelper.getString(R.string.face_verify_complete));
                nameText.setText(StringCipher.decrypt("") + name);
                if(TextUtils.isEmpty(idNo)) {
                    idText.setText(StringCipher.decrypt(""));
                } else {
                    idText.setText(StringCipher.decrypt("") + idNo);
                }
                tipsText.setVisibility(View.VISIBLE);
                AppState.currentUser.setFaceStatus(2);
            } else {
                title.setText(ResourceHelper.getString(R.string.face_verify_error));

                if (TextUtils.isEmpty(txRst)) {
                    nameText.setText(ResourceHelper.getString(R.string.face_verify_error_desc1));
                } else {
                    nameText.setText(txRst);
                }

                if (lastSecond == 0) {
                    idText.setText(String.format(ResourceHelper.getString(R.string.face_verify_error_desc2), ""));
                } else {
                    String tip = StringCipher.decrypt("");
                    if (lastSecond > 0) {
                        int hour = (int) (lastSecond / 3600);
                        int minute = (int) ((lastSecond - hour * 3600) / 60);

                        int add = minute + 1;
                        if (add < 60) {
                            minute = add;
                        }

                        StringBuffer sb = new StringBuffer();

                        if (hour > 0) {
                            sb.append(hour);
                            sb.append(StringCipher.decrypt(""));
                        }
                        sb.append(minute).append(StringCipher.decrypt(""));

                        tip = sb.toString();
                    }

                    idText.setText(String.format(ResourceHelper.getString(R.string.face_verify_error_desc2), tip));
                }
            }
        } else {
            try {
                GlideUtil.with(mActivity)
                        .load(passed ? R.mipmap.ic_face_verify_success : R.mipmap.ic_face_verify_error_for_youth)
                        .into(resultImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }


            if(passed) {
                titleYouth.setText(ResourceHelper.getString(R.string.youth_face_verify_success));
                reasonYouth.setText(StringCipher.decrypt(""));
                closeButton.setText(ResourceHelper.getString(R.string.sure));

                nameYouth.setVisibility(View.GONE);
                idYouth.setVisibility(View.GONE);
                tipsYouth.setVisibility(View.GONE);

            } else {
                titleYouth.setText(ResourceHelper.getString(R.string.youth_face_verify_fail));
                reasonYouth.setText(StringCipher.decrypt("") + txRst);
                nameYouth.setText(StringCipher.decrypt("") + name);
                idYouth.setText(StringCipher.decrypt("") + idNo);
                closeButton.setText(ResourceHelper.getString(R.string.close));

                if (lastSecond == 0) {
                    tipsYouth.setText(String.format(ResourceHelper.getString(R.string.face_verify_error_desc2), ""));
                } else {
                    String tip = StringCipher.decrypt("");
                    if (lastSecond > 0) {
                        int hour = (int) (lastSecond / 3600);
                        int minute = (int) ((lastSecond - hour * 3600) / 60);

                        int add = minute + 1;
                        if (add < 60) {
                            minute = add;
                        }

                        StringBuffer sb = new StringBuffer();

                        if (hour > 0) {
                            sb.append(hour);
                            sb.append(StringCipher.decrypt(""));
                        }
                        sb.append(minute).append(StringCipher.decrypt(""));

                        tip = sb.toString();
                    }

                    tipsYouth.setText(String.format(ResourceHelper.getString(R.string.face_verify_error_desc2), tip));
                }


                nameYouth.setVisibility(View.VISIBLE);
                idYouth.setVisibility(View.VISIBLE);
                tipsYouth.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onBackPressed() {
        notifyAndFinish(true, fromExtra);
    }

    private void notifyAndFinish(boolean finish, boolean fromPayment){

        if(verifyType == 1) {
            EventDispatcher.getInstance().post(new BooleanPair(passed, fromPayment));
        }

        if(finish){
            if(verifyType == 2) {
                if(passed) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==  R.id.btn_close_youth) {
            if(passed) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }

            if(verifyType == 2) {
                EventDispatcher.getInstance().post(new FlagHolder(passed));
            }

            finish();
        }
    }
}
