/*
 * Sits between a caller and a RetrofitNetExecutor. Each request method may first rebuild the
 * executor's service, then delegates the request. The executor reports back through deliverSuccess
 * or onFail, which forward to the caller's ResultCallback. When observed by a lifecycle owner, it
 * disposes pending requests on ON_DESTROY.
 */
package net.melteria.draw.net;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import appconfig.AppConst;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.IQueryFieldParam;

public class NetPresenter implements NetContract.Presenter {

  private ResultCallback<ResultBase> callback;
  private NetExecutor executor;

  /**
   * Accepts a raw ResultCallback, which is stored unchecked as ResultCallback<ResultBase>. The
   * executor is built with this presenter so its results route back here.
   */
  public NetPresenter(ResultCallback callback) {
    this.callback = callback;
    executor = new RetrofitNetExecutor(this);
  }

  @Override
  public void get(IParam param) {
    // When the AppConst flag is set, a new service is created before every request. The same check
    // appears in each request method.
    if (AppConst.alwaysReloadService) {
      executor.reloadService();
    }
    executor.get(param);
  }

  @Override
  public void post(IParam param) {
    if (AppConst.alwaysReloadService) {
      executor.reloadService();
    }
    executor.post(param);
  }

  @Override
  public void postQueryField(IQueryFieldParam param) {
    if (AppConst.alwaysReloadService) {
      executor.reloadService();
    }
    executor.postQueryField(param);
  }

  @Override
  public void postForm(IParam param) {
    if (AppConst.alwaysReloadService) {
      executor.reloadService();
    }
    executor.postForm(param);
  }

  @Override
  public void deliverSuccess(IParam param, ResultBase result) {
    callback.onSuccess(param, result);
  }

  @Override
  public void destroy() {
    executor.destroy();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void onDestroy() {
    executor.destroy();
  }

  @Override
  public void onFail(IParam param, ApiException exception) {
    callback.onFail(param, exception);
  }
}
