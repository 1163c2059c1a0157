// Stand-in for the SMS verification SDK's component callback (not served by Maven Central).
package component;

/** A component's callback, registered with TypeRegistry. */
public abstract class ResourceUtils<T> {
    public void onResult(T result) {
    }
}
