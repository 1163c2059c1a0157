/*
 * Pairs a list of PaintAlbum objects with a separate count value.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.album.model.PaintAlbum;

public class AlbumList {
    public ArrayList<PaintAlbum> albums=new ArrayList<>();
    public int count;

    public AlbumList(ArrayList<PaintAlbum> albums, int count) {
        // Copies into the field's own list, so null or empty input just leaves it empty.
        if(albums!=null && albums.size()>0){
            this.albums.addAll(albums);
        }

        this.count = count;
    }

}
