/*
 * A StyleSpan preset to Typeface.BOLD, so callers create it without arguments.
 */
package net.melteria.draw.utils.are.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * 加粗，在{@link StyleSpan}类上修改
 *
 */
public class AreBoldSpan extends StyleSpan {
    public AreBoldSpan() {
        super(Typeface.BOLD);
    }
}
