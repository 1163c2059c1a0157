// Stand-in for the SMS verification SDK's component registry (not served by Maven Central).
package component;

import java.util.ArrayList;
import java.util.List;

public class TypeRegistry {
    private static final List<ResourceUtils<?>> REGISTERED = new ArrayList<>();

    public static synchronized void register(ResourceUtils<?> callback) {
        REGISTERED.add(callback);
    }
}
