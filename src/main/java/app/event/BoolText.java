/*
 * Pairs a public boolean flag with a String text, both set at construction.
 */
package app.event;

public class BoolText {

    public boolean flag;
    public String text;

    public BoolText(boolean flag, String text){
        this.flag = flag;
        this.text = text;
    }
}
