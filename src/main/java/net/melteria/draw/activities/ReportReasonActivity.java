package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.report.ReportLocalData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.ReportTypeNames;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.report.ReportBaseView;

import app.state.AppState;
import app.state.ResultCallback;
import app.state.ApiRequests;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

public class ReportReasonActivity
        extends BaseActivity
        implements ReportBaseView.ReportDataListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private int targetType;
    private long reportedId;
    private String reportedIdText;
    private int reasonType;
    private boolean anonymous;
    private int pictureId;
    private long workId;

    private TextView reasonNameView, sureView;
    private ViewStub stubView;
    private ReportBaseView reportView;

    public static void startReportReason(Activity activity,
                                         int targetType, long reportedId, String reportedIdText,
                                         int reasonType,
                                         boolean anonymous, int pictureId, long workId, int requestCode) {
        Intent intent = new Intent(activity, ReportReasonActivity.class);
        intent.putExtra(StringCipher.decrypt(""), targetType);
        intent.putExtra(StringCipher.decrypt(""), reportedId);
        intent.putExtra(StringCipher.decrypt(""), reportedIdText);
        intent.putExtra(StringCipher.decrypt(""), reasonType);
        intent.putExtra(StringCipher.decrypt(""), anonymous);
        intent.putExtra(StringCipher.decrypt(""), pictureId);
        intent.putExtra(StringCipher.decrypt(""), workId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_report_reason);
    }

    @Override
    protected void bindListener() {
        sureView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        targetType = intent.getIntExtra(StringCipher.decrypt(""), -1);
        reportedId = intent.getLongExtra(StringCipher.decrypt(""), -1L);
        reportedIdText = intent.getStringExtra(StringCipher.decrypt(""));
        reasonType = intent.getIntExtra(StringCipher.decrypt(""), -1);
        anonymous = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        pictureId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        workId = intent.getLongExtra(StringCipher.decrypt(""), 0L);

        reasonNameView.setText(StringCipher.decrypt("") + ReportTypeNames.getTypeName(reasonType));

        // Each reason type inflates its own report form into the stub
        switch (reasonType) {
            case 1:
            case 12:
            case 2:
            case 13:
            case 5:
                stubView.setLayoutResource(R.layout.layout_report_normal);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 3:
                stubView.setLayoutResource(R.layout.layout_report_tort);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 4:
                stubView.setLayoutResource(R.layout.layout_report_person_attack);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 6:
                stubView.setLayoutResource(R.layout.layout_report_defraud);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 7:
                stubView.setLayoutResource(R.layout.layout_report_illegal);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 10:
                stubView.setLayoutResource(R.layout.layout_report_topic_unused);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 11:
                stubView.setLayoutResource(R.layout.layout_report_mutildraw);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 14:
            case 15:
                stubView.setLayoutResource(R.layout.layout_report_product_view);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            case 16:
                stubView.setLayoutResource(R.layout.layout_report_product_price_false_view);
                reportView = (ReportBaseView) stubView.inflate();
                break;
            default:
                break;
        }

        if (reportView != null) reportView.init(targetType, reasonType,
                reportedId, reportedIdText, anonymous, pictureId, workId,
                this);
    }

    @Override
    protected void initView() {
        stubView = findViewById(R.id.view_stub);

        reasonNameView = findViewById(R.id.tv_reason_name);
        sureView = findViewById(R.id.tv_sure);
    }

    @Override
    public void onReportData(ReportLocalData localData) {
        showBaseLoadingDialog();

        String id = localData.getCurReportedId() <= 0 ?
                reportedIdText : String.valueOf(localData.getCurReportedId());

        ApiRequests.reportContent(AppState.currentUser.getId(), localData.getCurType(), id,
                localData.getReasonType(), localData.getPictureId(), localData.getReportInfo(),
                localData.getWorkId(),
                new ResultCallback<ResultBase, String>() {
                    @Override
                    public void onSuccess(ResultBase result) {
                        dismissBaseLoadingDialog();
                        ToastHelper.showToastType(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastHelper.showToastType(errorMsg, ToastHelper.ToastType.ERROR);
                        dismissBaseLoadingDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reportView != null) reportView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_sure) return;
        if (reportView == null) return;
        sureView.setEnabled(false);
        if (!reportView.checkData()) {
            sureView.setEnabled(true);
            return;
        }
        ReportLocalData localData = reportView.getReportData();
        String id = localData.getCurReportedId() <= 0 ?
                reportedIdText : String.valueOf(localData.getCurReportedId());
        ApiRequests.checkReportPermission(AppState.currentUser.getId(), localData.getCurType(), id,
                localData.getWorkId(), localData.getPictureId(),
                new ResultCallback<ResultBase, String>() {
                    @Override
                    public void onSuccess(ResultBase result) {
                        reportView.create();
                        sureView.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        sureView.setEnabled(true);
                        ToastHelper.showToast(errorMsg);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showToastRes(R.string.permission_authorize_fail);
    }
}
