package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCreateParam;
import net.melteria.draw.net.param.topic.TopicUpdateParam;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class ImageUploadListener implements OssUploader.ProgressListener
{
  final ImageUploadCallback callback;
  ImageUploadListener(ImageUploadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onSuccess(String url)
  {
    callback.activity.dismissProgress();
    IParam param;
    if (callback.activity.isUpdate) {
      param = new TopicUpdateParam(callback.activity.topicId, callback.title, callback.subTitle, url, callback.activity.topicType, callback.remark);
    } else {
      param = new TopicCreateParam(callback.title, callback.subTitle, url, callback.activity.topicType, callback.remark);
    }
    callback.activity.presenter.post(param);
  }

  @Override
  public void onError(String error)
  {
    callback.activity.dismissProgress();
    ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
  }

  @Override
  public void onProgress(PutObjectRequest request, long currentSize, long totalSize)
  {

  }
}
