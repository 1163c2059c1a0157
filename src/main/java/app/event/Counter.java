/*
 * Keeps a per-instance index read by getIndex, plus static step and total values shared across all
 * instances.
 */
package app.event;

public class Counter {

    private int index = -1;
    public static int step = 1;
    public static int total = 0;

    public Counter(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
