/*
 * Holds one public boolean flag, overwritten by the constructor argument.
 */
package app.event;

public class BoolFlag {
    public boolean flag = false;

    public BoolFlag(boolean flag){
        this.flag = flag;
    }
}
