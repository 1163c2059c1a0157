package net.melteria.draw.view.bubbleview;

/**
 * Where a bubble stands next to its anchor view. horizontal: 0 centred on the anchor, 1 its left
 * edges aligned, 2 its right edges aligned. vertical: 0 above the anchor, 1 below it.
 */
public class BubbleOffset {
    public static final int CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ABOVE = 0;
    public static final int BELOW = 1;

    public final int horizontal;
    public final int vertical;

    public BubbleOffset(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /** Left and top (window coordinates) of a bubble of the given size next to the anchor. */
    int[] position(int[] anchorLocation, int anchorWidth, int anchorHeight, int width, int height) {
        int x;
        if (horizontal == ALIGN_LEFT) {
            x = anchorLocation[0];
        } else if (horizontal == ALIGN_RIGHT) {
            x = anchorLocation[0] + anchorWidth - width;
        } else {
            x = anchorLocation[0] + (anchorWidth - width) / 2;
        }
        // Above means the bubble's bottom edge meets the anchor's top edge.
        int y = vertical == ABOVE ? anchorLocation[1] - height : anchorLocation[1] + anchorHeight;
        return new int[]{x, y};
    }
}
