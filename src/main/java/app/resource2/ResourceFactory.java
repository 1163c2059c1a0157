package app.resource2;

import com.bumptech.glide.load.DataSource;

/**
 * A factory interface that creates resource handlers.
 *
 * @param <R> The resource type handled by the created {@link Transition}.
 */
public interface ResourceFactory<R> {

     /**
      * Returns a {@link Transition} to handle a resource.
      */
     Transition<R> create(DataSource dataSource, boolean isFirstResource);
}
