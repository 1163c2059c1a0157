/*
 * Pairs an integer index with a boolean flag in public fields.
 */
package app.event;

public class IndexFlag {
    public int index;
    public boolean flag;

    public IndexFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
