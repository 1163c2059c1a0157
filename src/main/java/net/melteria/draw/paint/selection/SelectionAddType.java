package net.melteria.draw.paint.selection;

/**
 * Whether a new selection stroke adds to the selected area or takes away from it.
 */
public enum SelectionAddType {
    /**
     * A stroke either adds to the selection or deletes from it.
     */
    ADD, DELETE
}
