/*
 * Wraps a single text string in a mutable public field.
 */
package app.event;

public class LabelText {

    public String text;

    public LabelText(String text){
        this.text=text;
    }

}
