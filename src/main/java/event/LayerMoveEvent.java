package event;

/**
 * A layer was dragged from one place of the layer list to another.
 */
public class LayerMoveEvent {
    /**
     * Positions in the layer list before and after the drag.
     */
    public int from;
    public int to;

    public LayerMoveEvent(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
