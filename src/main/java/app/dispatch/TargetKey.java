/*
 * Hash key that pairs a target object with a ServiceMethod; each new key starts with active set to
 * true.
 */
package app.dispatch;

final class TargetKey {
  final Object target;
  final ServiceMethod request;
  volatile boolean active;

  TargetKey(Object target, ServiceMethod request) {
    this.target = target;
    this.request = request;
    active = true;
  }

  /**
   * Targets match only by identity, while requests match through equals.
   */
  @Override public boolean equals(Object o) {
    return o instanceof TargetKey
        && target == ((TargetKey) o).target
        && request.equals(((TargetKey) o).request);
  }

  @Override public int hashCode() {
    return target.hashCode() + request.signature.hashCode();
  }

}
