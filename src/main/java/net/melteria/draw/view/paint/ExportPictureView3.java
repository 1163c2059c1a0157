package net.melteria.draw.view.paint;

/**
 * The export panel's size choice: how the size number given with it limits the exported picture.
 */
public class ExportPictureView3 {

    /**
     * With MAX_PIXELS, a number of 2,000,000 admits, for example, 2000 x 1000.
     */
    public enum ExportPictureSizeType {
        /** The number is a width in pixels; the height follows the canvas's ratio. */
        WIDTH,
        /** The number is the most pixels (width x height) the picture may have. */
        MAX_PIXELS
    }
}
