/*
 * Holds one public String id, assigned by the constructor.
 */
package app.event;

public class TextBox {
    public String id;
    public TextBox(String id) {
        this.id = id;
    }
}
