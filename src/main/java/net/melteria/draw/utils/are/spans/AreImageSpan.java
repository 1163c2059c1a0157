package net.melteria.draw.utils.are.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A picture or a video (shown by its thumbnail) in the rich text; source is the picture's path or
 * address, video the video's.
 */
public class AreImageSpan extends ImageSpan {

    public enum ImageType {
        IMAGE, VIDEO
    }

    private final ImageType type;
    private final String video;

    /**
     * video is the video's path or address for VIDEO, and null for IMAGE.
     */
    public AreImageSpan(Drawable drawable, String source, ImageType type, String video) {
        super(drawable, source);
        this.type = type;
        this.video = video;
    }

    public ImageType getType() {
        return type;
    }

    /**
     * Null for a plain picture.
     */
    public String getVideo() {
        return video;
    }
}
