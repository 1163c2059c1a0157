/*
 * A StyleSpan preset to Typeface.ITALIC, so callers create it without arguments.
 */
package net.melteria.draw.utils.are.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * 斜体，在{@link StyleSpan}类上修改
 *
 */
public class AreItalicSpan extends StyleSpan {
    public AreItalicSpan() {
        super(Typeface.ITALIC);
    }

}
