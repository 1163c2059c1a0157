/*
 * Carries a boolean flag, a String value and an int code as public fields.
 */
package app.event;

public class StringFlagInfo {
    public boolean flag;
    public String value;
    public int code;

    public StringFlagInfo(boolean flag, String value, int code) {
        this.flag = flag;
        this.value = value;
        this.code = code;
    }
}
