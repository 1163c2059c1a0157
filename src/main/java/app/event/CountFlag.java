/*
 * Pairs an integer count with a boolean flag in public fields.
 */
package app.event;

public class CountFlag {
    public int count;
    public boolean flag;

    public CountFlag(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }

}
