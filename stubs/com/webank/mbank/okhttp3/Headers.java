// Stand-in for the face verification SDK's bundled HTTP headers (com.webank.mbank.okhttp3, not served by Maven Central).
package com.webank.mbank.okhttp3;

import java.util.ArrayList;
import java.util.List;

/** Name/value pairs in order. */
public final class Headers {
    private final List<String> namesAndValues;

    public Headers(List<String> namesAndValues) {
        this.namesAndValues = new ArrayList<>(namesAndValues);
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }
}
