package app.database;

/**
 * The paint screen's current draw mode (set by PaintActivity), for views that open its picture dialog.
 */
public class DrawModeProvider {
    /**
     * Plain static field, 0 until first set, with no synchronization between threads.
     */
    private static int drawMode;

    public static int getDrawMode() {
        return drawMode;
    }

    public static void setDrawMode(int mode) {
        drawMode = mode;
    }
}
