/*
 * Runs on the UI thread after the storage upload succeeds and picks the next step from the draft
 * model. With a preview model it calls uploadDraftFile with the draft id, file name and uploaded
 * object key. Without one it calls uploadDraftItem with the object key and an empty string as the
 * last argument.
 */
package net.melteria.draw.activities;

class WebViewActivity$UploadCallback$OssUploadCallback$OpenPreviewRunnable implements Runnable {
    final WebViewActivity$UploadCallback$OssUploadCallback ossUploadCallback;

    WebViewActivity$UploadCallback$OssUploadCallback$OpenPreviewRunnable(WebViewActivity$UploadCallback$OssUploadCallback ossUploadCallback) {
        this.ossUploadCallback = ossUploadCallback;
    }

    @Override
    public void run() {
        if (this.ossUploadCallback.uploadCallback.draftModel.getPreviewModel() != null) {
            this.ossUploadCallback.uploadCallback.activity.uploadDraftFile(this.ossUploadCallback.uploadCallback.draftId, this.ossUploadCallback.uploadCallback.fileName, this.ossUploadCallback.objectKey, this.ossUploadCallback.uploadCallback.draftModel);
        } else {
            this.ossUploadCallback.uploadCallback.activity.uploadDraftItem(this.ossUploadCallback.uploadCallback.draftModel, this.ossUploadCallback.uploadCallback.draftId, this.ossUploadCallback.objectKey, "");
        }
    }
}
