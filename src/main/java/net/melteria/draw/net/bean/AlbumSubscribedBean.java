/*
 * Response wrapper whose data payload is a list of PaintAlbum entries. Status fields come from
 * ResultBase, and unknown JSON keys are skipped during Jackson binding.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumSubscribedBean extends ResultBase {
    private List<PaintAlbum> data;

    public List<PaintAlbum> getData() {
        return data;
    }

    public void setData(List<PaintAlbum> data) {
        this.data = data;
    }
}
