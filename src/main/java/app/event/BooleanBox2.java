/*
 * Holds one public boolean, isSelected, assigned by the constructor.
 */
package app.event;

public class BooleanBox2 {
    public boolean isSelected;

    public BooleanBox2(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
