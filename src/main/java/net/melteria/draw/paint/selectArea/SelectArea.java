package net.melteria.draw.paint.selectArea;

import android.graphics.Rect;

import java.util.ArrayDeque;

/**
 * The selection being made on a layer: how it is drawn (brush, rectangle, oval, magic wand), whether a
 * new part adds to it or cuts from it, and its bounds, with each change kept so the last can be
 * taken back.
 */
public class SelectArea {

    public enum WorkState {
        NORMAL, DRAWING, BRUSH, RECT, OVAL, MAGIC_STICK
    }

    private WorkState workState = WorkState.NORMAL;
    private boolean addMode = true;
    private int brushWidth;
    private final Rect bounds = new Rect();
    private final ArrayDeque<Rect> history = new ArrayDeque<>();

    public void initWorkState(int brushWidth, WorkState state) {
        this.brushWidth = brushWidth;
        this.workState = state;
    }

    public void setWorkState(WorkState state) {
        this.workState = state;
    }

    public WorkState getWorkState() {
        return workState;
    }

    public void initAddMode(boolean add, int brushWidth) {
        this.addMode = add;
        this.brushWidth = brushWidth;
    }

    public void setAddMode(boolean add) {
        this.addMode = add;
    }

    public boolean isAddMode() {
        return addMode;
    }

    public int getBrushWidth() {
        return brushWidth;
    }

    /** Adds the part to the selection, or cuts it out in subtract mode (bounds only shrink when fully covered). */
    public void apply(Rect part) {
        // The earlier state is pushed even when subtract mode leaves the bounds unchanged, so each
        // revert undoes exactly one apply.
        history.push(new Rect(bounds));
        if (addMode) {
            // A union with an empty part leaves the bounds as they were. On empty bounds, the part
            // becomes the bounds.
            bounds.union(part);
        } else if (part.contains(bounds)) {
            bounds.setEmpty();
        }
    }

    /** Takes back the last change. */
    public boolean revert() {
        // With nothing left to take back it returns false and the bounds stay as they are.
        if (history.isEmpty()) {
            return false;
        }
        bounds.set(history.pop());
        return true;
    }

    public Rect getBounds() {
        // This is the live rect, not a copy. Changing it changes the selection without adding a
        // history entry.
        return bounds;
    }

    public boolean isEmpty() {
        return bounds.isEmpty();
    }

    public void clear() {
        // The history goes too, so a clear cannot be reverted.
        history.clear();
        bounds.setEmpty();
    }
}
