/*
 * Supplies a no-op Transition for any resource type. One instance and one factory are created once
 * and shared across all type arguments, since neither holds data of type R. getFactory casts the
 * shared factory to the caller's type, and create ignores both of its arguments.
 */
package app.resource2;

import com.bumptech.glide.load.DataSource;

// A handler that never handles the resource; its factory always returns the shared instance.
public class EmptyResourceHandler<R> implements Transition<R> {

     static final Transition<?> EMPTY = new EmptyResourceHandler<>();

     private static final ResourceFactory<?> FACTORY = new EmptyResourceFactory<>();

     @SuppressWarnings("unchecked")
     public static <R> ResourceFactory<R> getFactory() {
          return (ResourceFactory<R>) FACTORY;
     }

     @Override
     public boolean handle(R resource, HandlerToken token) {
          return false;
     }

     public static class EmptyResourceFactory<R> implements ResourceFactory<R> {
          @Override
          public Transition<R> create(DataSource dataSource, boolean isFirstResource) {
               return (Transition<R>) EMPTY;
          }
     }
}
