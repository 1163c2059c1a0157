/*
 * Receives a single DrawInfo once it is available.
 */
package app.callback;

import net.melteria.draw.paint.model.DrawInfo;

public interface DrawInfoListener {
    void onDrawInfo(DrawInfo data);
}
