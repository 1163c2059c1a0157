/*
 * Receives the outcome of a request, paired with the parameters that started it.
 */
package net.melteria.draw.net;

import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;

public interface ResultCallback<T> {

  void onSuccess(IParam param, T result);

  void onFail(IParam param, ApiException exception);

}
