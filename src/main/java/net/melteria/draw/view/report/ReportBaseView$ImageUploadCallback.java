package net.melteria.draw.view.report;

import android.os.Message;

import java.util.List;

import app.state.OssUploader;

/**
 * Callback for the upload of one image of a report.
 */
class ReportBaseView$ImageUploadCallback implements OssUploader.UploadListener {
    final ReportBaseView reportView;
    final String path;
    final List list ;

    ReportBaseView$ImageUploadCallback(ReportBaseView view,String path, List pathist) {
        reportView = view;
        this.path = path;
        list = pathist;
    }

    @Override
    public void onError(String errorMsg) {
        reportView.isUploadingImgs = false;
        Message msg = new Message();
        msg.what = ReportBaseView.FLAG_UPLOAD_IMAGE_ERROR;
        msg.obj = errorMsg;
        reportView.handler.sendMessage(msg);
        reportView.dismissUploadDialog();
    }

    @Override public void onUploaded(String url, final int type) {
        // ready to uploadAsync.
        reportView.ossUtil.uploadAsync(path,url,type,18,new ReportBaseView$ImageUploadCallback$OssUploadListener(ReportBaseView$ImageUploadCallback.this));
    }

}
