/*
 * Callbacks the selection toolbar fires when its cut or copy button is clicked.
 */
package net.melteria.draw.paint.selection;

public interface SelectionActionListener {

    public void onCut();

    public void onCopy();
}
