package net.melteria.draw.paint.selection;

/**
 * The tool that draws a selection: free hand, brush, rectangle, oval or magic wand.
 */
public enum SelectionBrushType {
    /**
     * MAGIC_STICK is the magic wand.
     */
    NORMAL, BRUSH, RECT, OVAL, MAGIC_STICK
}
