package net.melteria.draw.album.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

/**
 * Answer to creating or editing an album: data is the album's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbumAddResult extends ResultBase {
    /**
     * The album's id. It is boxed, so a missing field stays null instead of reading as 0.
     */
    private Integer data;

    @Override
    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
