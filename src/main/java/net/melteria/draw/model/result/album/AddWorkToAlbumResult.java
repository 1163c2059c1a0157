/*
 * Wraps the server response for adding works to an album. The ResultBase part is inherited, and
 * the added entries arrive as a list of PaintAlbumWork in data.
 */
package net.melteria.draw.model.result.album;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.model.result.ResultBase;

/**
 * Unknown JSON keys are skipped during Jackson parsing, so extra server fields do not make the
 * response fail to parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddWorkToAlbumResult extends ResultBase {

    //添加的作品或组bean
    private ArrayList<PaintAlbumWork> data;

    public ArrayList<PaintAlbumWork> getData() {
        return data;
    }

    public void setData(ArrayList<PaintAlbumWork> data) {
        this.data = data;
    }
}
