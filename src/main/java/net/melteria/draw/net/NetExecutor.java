/*
 * Contract for sending requests of several shapes, replacing the underlying service, and
 * cancelling pending work.
 */
package net.melteria.draw.net;

import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.IQueryFieldParam;

public interface NetExecutor {

  void get(IParam param);

  void post(IParam param);

  void postQueryField(IQueryFieldParam param);

  void postForm(IParam param);

  void reloadService();

  void destroy();
}
