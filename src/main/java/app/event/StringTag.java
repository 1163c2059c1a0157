/*
 * Wraps a single string value in a mutable public field.
 */
package app.event;

public class StringTag {
    public String value;

    public StringTag(String value){
        this.value=value;
    }
}
