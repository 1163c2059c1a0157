/*
 * Wraps one FontsResult.FontResult entry in a mutable public field.
 */
package app.event;

import net.melteria.draw.model.result.FontsResult;

public class FontHolder {
    public FontsResult.FontResult font;

    public FontHolder(FontsResult.FontResult font) {
        this.font = font;
    }

}
