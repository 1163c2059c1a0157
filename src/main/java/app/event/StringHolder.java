/*
 * Wraps a single string value in a mutable public field.
 */
package app.event;

public class StringHolder {
    public String value;
    public StringHolder(String value) {
        this.value = value;
    }

}
