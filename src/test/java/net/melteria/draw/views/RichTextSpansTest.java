/*
 * Checks AreBoldSpan handling in the rich editor: BoldSpanToggle applying and removing bold over
 * selections of an Editable, and AREditText turning HTML bold into spans and back into HTML.
 */
package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import editor.richtext.BoldSpanToggle;
import net.melteria.draw.utils.are.AREditText;
import net.melteria.draw.utils.are.spans.AreBoldSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The rich editor's style spans: applied to a selection, joined with neighbours, cut out, kept through HTML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RichTextSpansTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lists each bold span as start-end, space separated, in getSpans order; tests compare the
     * whole string only when one span is expected and use contains when there are two.
     */
    private static String spans(Editable text) {
        StringBuilder sb = new StringBuilder();
        for (AreBoldSpan span : text.getSpans(0, text.length(), AreBoldSpan.class)) {
            sb.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void boldJoinsAnOverlappingBoldAndUnboldCutsTheMiddleOut() {
        BoldSpanToggle bold = new BoldSpanToggle(new ImageView(context));
        Editable text = new SpannableStringBuilder("hello wide world");

        // Bold over 0-5 and then 3-10 overlaps, so the toggle must merge them into a single span
        // 0-10 rather than keep two.
        bold.setChecked(true);
        bold.onTextSelectionChanged(text, 0, 5);
        bold.onTextSelectionChanged(text, 3, 10);
        assertEquals("0-10", spans(text));

        // Unbolding 4-6 inside the 0-10 span must split it into two spans, 0-4 and 6-10.
        bold.setChecked(false);
        bold.onTextSelectionChanged(text, 4, 6);
        assertEquals(2, text.getSpans(0, text.length(), AreBoldSpan.class).length);
        assertTrue(spans(text).contains("0-4") && spans(text).contains("6-10"));
    }

    @Test
    public void boldTextSurvivesHtml() {
        // AREditText is given an AppCompat-themed wrapper around the application context.
        AREditText editor = new AREditText(new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light));
        editor.fromHtml("<p><b>bold</b> plain</p>");

        assertEquals("0-4", spans(editor.getEditableText()));
        assertTrue(editor.getHtml().contains("<b>bold</b>"));
    }
}
