/*
 * Holds one public boolean, isNetLost, assigned by the constructor.
 */
package app.event;

public class BooleanBox3 {
    public boolean isNetLost;

    public BooleanBox3(boolean isNetLost) {
        this.isNetLost = isNetLost;
    }
}
