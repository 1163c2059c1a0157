/*
 * Handler contract in which handle reports whether it took the resource.
 */
package app.resource2;

public interface Transition<R> {
     boolean handle(R resource, HandlerToken token);

     interface HandlerToken {
     }
}
