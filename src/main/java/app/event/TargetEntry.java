/*
 * Pairs an index with a Layer target and a boolean flag.
 */
package app.event;

import layer.Layer;

public class TargetEntry {
    public int index;
    public Layer target;
    public boolean flag;

    public TargetEntry(int index, Layer target) {
        // The two-argument form delegates here with flag set to false.
        this(index, target, false);
    }

    public TargetEntry(int index, Layer target, boolean flag) {
        this.index = index;
        this.target = target;
        this.flag = flag;
    }

}
