/*
 * Carries one public List of String, data, assigned by the constructor.
 */
package app.event;

import java.util.List;

public class StringList {
    public List<String> data;

    public StringList(List<String> data) {
        this.data = data;
    }
}
