package net.melteria.draw.utils.are;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows rich text written with {@link AREditText} (bold, italic, underline, pictures, videos as
 * their posters) read-only: the same html parsing, no cursor, no keyboard.
 */
public class AreTextView extends AREditText {

    public AreTextView(Context context) {
        this(context, null);
    }

    public AreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a key listener the text cannot be edited; no toolbar is set, so the inherited
        // style handling does nothing.
        setKeyListener(null);
        setCursorVisible(false);
        setFocusable(false);
        setBackground(null);
    }
}
