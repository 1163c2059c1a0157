package editor.richtext;

import android.text.Editable;
import android.widget.ImageView;

/**
 * One style of the rich text editor (bold, italic, underline, a picture, a video), driven by its
 * toolbar button and by the editor's selection.
 */
public interface AliasMapApi {
    /**
     * The toolbar button for this style; ToggleStateHelper shows the checked state on it and
     * ignores null.
     */
    ImageView getToggleView();

    void setChecked(boolean checked);

    /**
     * Styles without a checked state always return false.
     */
    boolean getIsChecked();

    /** Called when the selection moves or text is typed between start and end. */
    void onTextSelectionChanged(Editable editable, int start, int end);
}
