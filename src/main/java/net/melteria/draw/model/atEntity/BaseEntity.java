package net.melteria.draw.model.atEntity;

/**
 * base class for saving at entity
 */
public class BaseEntity implements Comparable {

    /**
     * Sorting a mixed list of mentions and links by this field orders them by where they begin in
     * the text.
     */
    public int start;
    public int end;

    /*
     * compare method for at position, from low to high
     */
    @Override
    public int compareTo(Object another) {
        //指定排序的方式
        if (another instanceof BaseEntity) {
            // The difference of two ints is stored in a long, but it is computed in int first, so
            // it can still overflow for far-apart positions.
            long diff = ((BaseEntity) another).start - this.start;
            // Only start is compared, so two entities at the same start count as equal regardless
            // of end or type, and sorting keeps their relative order.
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            }
        }
        return 0;
    }
}
