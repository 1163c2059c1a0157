/*
 * Holds one public String passportID, filled from the constructor's uid parameter.
 */
package app.event;

public class TextBox2 {
    public String passportID;
    public TextBox2(String uid) {
        this.passportID = uid;
    }
}
