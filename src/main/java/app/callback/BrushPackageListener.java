/*
 * Notified with the brush package the user selects.
 */
package app.callback;

import net.melteria.draw.paint.model.BrushPackage;

public interface BrushPackageListener {
    void onBrushPackageSelected(BrushPackage brushPackage);
}
