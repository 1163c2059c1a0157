/*
 * Pairs a public String value with a boolean flag, both set at construction.
 */
package app.event;

public class TextFlag {
    public String value;
    public boolean flag;

    public TextFlag(String value, boolean flag){
        this.value = value;
        this.flag = flag;
    }
}
