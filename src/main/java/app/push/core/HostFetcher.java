/*
 * Base for a prioritised source of host data: subclasses supply fetch, the priority is fixed at
 * construction, and shouldFetch returns true unless a subclass overrides it.
 */
package app.push.core;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.List;

public abstract class HostFetcher {
    private int priority;

    public abstract String fetch(Context context,  String str, List<KeyProvider> list) throws MalformedURLException;

    public HostFetcher(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean shouldFetch(Context context,  String str, List<KeyProvider> list) {
        return true;
    }
}
