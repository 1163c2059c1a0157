package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows a set number of lines and ends with an ellipsis when it has more; screens set the
 * line count.
 */
public class ExpandableTextView extends AppCompatTextView {

    public ExpandableTextView(Context context) {
        super(context);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** The colour of the "expand" words, which this view shows as the text's links. */
    public void updateExpandWordsColor(int color) {
        setLinkTextColor(color);
        invalidate();
    }
}
