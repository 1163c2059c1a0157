/*
 * Notified when an album work is picked or when the album list should reload.
 */
package app.callback;

import net.melteria.draw.album.model.PaintAlbumWork;

public interface AlbumWorkListener {
    void onAlbumWorkSelected(PaintAlbumWork work);

    void onAlbumRefresh();
}
