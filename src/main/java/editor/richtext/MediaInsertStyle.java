/*
 * Turns a picture file or a video thumbnail into a drawable through the attached editor, then
 * places it as an image span on its own line at the cursor. Both insert methods go through
 * insertSpan. The checked-state and selection methods do nothing, since inserting media sets no
 * style on typed text.
 */
package editor.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.widget.ImageView;

import net.melteria.draw.utils.are.AREditText;
import net.melteria.draw.utils.are.spans.AreImageSpan;

/**
 * Puts a picture, or a video's thumbnail, into the rich text at the cursor, on a line of its own.
 * The toolbar button opens the picker; it has no checked state.
 */
public class MediaInsertStyle implements AliasMapApi {

    private final ImageView toggleView;
    private AREditText editText;

    public MediaInsertStyle(ImageView toggleView) {
        this.toggleView = toggleView;
    }

    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    /** Inserts the picture at path. */
    public void insert(String path, AreImageSpan.ImageType type) {
        // Nothing is inserted when the file cannot be decoded or no editor is attached, because
        // drawableOf then returns null.
        insertSpan(drawableOf(BitmapFactory.decodeFile(path)), path, type, null);
    }

    /** Inserts a video, shown by its thumbnail. */
    public void insert(String videoPath, Bitmap thumb, String thumbPath) {
        // The thumbnail's path becomes the span's source, and the video path is stored in the span
        // alongside it.
        insertSpan(drawableOf(thumb), thumbPath, AreImageSpan.ImageType.VIDEO, videoPath);
    }

    private Drawable drawableOf(Bitmap bitmap) {
        if (bitmap == null || editText == null) {
            return null;
        }
        return editText.fitWidth(new BitmapDrawable(editText.getResources(), bitmap));
    }

    private void insertSpan(Drawable drawable, String source, AreImageSpan.ImageType type, String video) {
        if (drawable == null) {
            return;
        }
        Editable text = editText.getEditableText();
        // Clamped to 0 because the selection start is -1 when the field has no selection.
        int at = Math.max(0, editText.getSelectionStart());
        // A newline goes in front of the object only when the cursor is mid-line: text "ab" with
        // the cursor at 2 becomes "ab", newline, object character, newline, with spanStart 3 and
        // the cursor then at 5.
        String before = at > 0 && text.charAt(at - 1) != '\n' ? "\n" : "";
        text.insert(at, before + "\uFFFC\n");
        int spanStart = at + before.length();
        // The span covers only the object character; exclusive bounds keep text typed next to it
        // outside the span.
        text.setSpan(new AreImageSpan(drawable, source, type, video), spanStart, spanStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(spanStart + 2);
    }

    @Override
    public ImageView getToggleView() {
        return toggleView;
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public boolean getIsChecked() {
        return false;
    }

    @Override
    public void onTextSelectionChanged(Editable editable, int start, int end) {
    }
}
