/*
 * Declares the presenter a screen uses to send requests. Each send call takes a request parameter
 * object, answers come back through deliverSuccess or onFail, and destroy is its teardown.
 */
package net.melteria.draw.net;

import androidx.lifecycle.LifecycleObserver;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.IQueryFieldParam;

/**
 * The network contract: a screen holds a {@link Presenter} that sends its requests.
 */
public interface NetContract {

  /**
   * Extends LifecycleObserver so it can be registered on a lifecycle owner.
   */
  interface Presenter extends LifecycleObserver {

    void get(IParam param);

    void post(IParam param);

    void postQueryField(IQueryFieldParam param);

    void postForm(IParam param);

    void deliverSuccess(IParam param, ResultBase result);

    void onFail(IParam param, ApiException exception);

    void destroy();
  }
}
