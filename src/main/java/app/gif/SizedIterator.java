/*
 * Iterator that also reports its total element count through size().
 */
package app.gif;

public interface SizedIterator<T> {
    boolean hasNext();

    T next();

    int size();
}
