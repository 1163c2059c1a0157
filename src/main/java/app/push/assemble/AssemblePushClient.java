/*
 * Contract for an assembled push client: register with its push service and unregister from it.
 */
package app.push.assemble;

public interface AssemblePushClient {
    void register();

    void unregister();
}
