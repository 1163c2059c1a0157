package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class ImageUploadCallback implements OssUploader.UploadListener
{
  final TopicCreateActivity activity;
  final String title, subTitle, remark;
  ImageUploadCallback(TopicCreateActivity activity, String title, String subTitle, String remark)
  {
    this.activity = activity;
    this.title = title;
    this.subTitle = subTitle;
    this.remark = remark;
  }
  @Override
  public void onUploaded(String imageId, int imageWidth)
  {
    activity.uploader.uploadAsync(activity.imagePath, imageId, imageWidth, 4, new ImageUploadListener(this));
  }

  @Override
  public void onError(String error)
  {
    activity.dismissProgress();
    ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
  }
}
