/*
 * Links an editable text field to a style toolbar and converts its content to and from HTML. A
 * TextWatcher records the range each edit inserted, then lets every toolbar style apply itself to
 * that range. onSelectionChanged works the other way, checking the bold, italic and underline
 * toggles by whether their span covers the selection. fromHtml turns video tags into poster images
 * before parsing, swaps platform spans for the Are spans and sets the text. getHtml writes the
 * spans back out and restores the video tags. The applyingStyles flag keeps both paths from
 * reacting to changes this class makes itself.
 */
package net.melteria.draw.utils.are;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import editor.richtext.AliasMapApi;
import editor.richtext.BoldSpanToggle;
import editor.richtext.ItalicSpanToggle;
import editor.richtext.StyleToolbar;
import editor.richtext.ToggleStateHelper;
import editor.richtext.UnderlineSpanToggle;
import net.melteria.draw.utils.are.spans.AreBoldSpan;
import net.melteria.draw.utils.are.spans.AreImageSpan;
import net.melteria.draw.utils.are.spans.AreItalicSpan;
import net.melteria.draw.utils.are.spans.AreUnderlineSpan;

/**
 * The rich text editor: typed text takes the styles switched on in its toolbar, the toolbar buttons
 * show the styles at the cursor, and the text goes to and comes from HTML (b, i, u, img, and video
 * with a poster).
 */
public class AREditText extends AppCompatEditText {

    /**
     * Group 1 is src and group 2 is poster, and src must come before poster in the tag; the
     * closing tag is optional. For example, <video src="a.mp4" poster="a.jpg"></video> gives a.mp4
     * and a.jpg.
     */
    private static final Pattern VIDEO_TAG = Pattern.compile(
            "<video[^>]*?src=\"([^\"]*)\"[^>]*?poster=\"([^\"]*)\"[^>]*>\\s*(</video>)?", Pattern.CASE_INSENSITIVE);

    /**
     * Null until setFixedToolbar is called; while it is null, typed text gets no styles and no
     * buttons are updated.
     */
    private StyleToolbar toolbar;
    /**
     * Filled only through setThumbWHRatio and returned as the live map by getRatioMap; nothing
     * else in this class reads it.
     */
    private final Map<String, String> ratioMap = new HashMap<>();
    /**
     * True while this class changes text or spans itself, so the watcher and onSelectionChanged
     * skip those changes instead of recursing.
     */
    private boolean applyingStyles;

    public AREditText(Context context) {
        super(context);
        init();
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            // The range of the latest insertion, set in onTextChanged and read in afterTextChanged
            // for the same edit.
            private int typedStart;
            private int typedEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedStart = start;
                // Typing "a" at offset 5 gives start 5 and count 1, so the range is 5..6. A pure
                // deletion has count 0, so end equals start and afterTextChanged does nothing.
                typedEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips deletions, edits made by the styles themselves or by fromHtml, and any
                // edit made before a toolbar is attached.
                if (applyingStyles || toolbar == null || typedEnd <= typedStart) {
                    return;
                }
                // Typed text takes each switched-on style and loses each switched-off one.
                applyingStyles = true;
                for (AliasMapApi style : toolbar.getStylesList()) {
                    // Each style decides for itself whether to add or remove its span over the
                    // typed range.
                    style.onTextSelectionChanged(s, typedStart, typedEnd);
                }
                applyingStyles = false;
            }
        });
    }

    public void setFixedToolbar(StyleToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** The width/height ratio kept for a picture (by its path) or a size pair. */
    public void setThumbWHRatio(String key, String value) {
        ratioMap.put(key, value);
    }

    public Map<String, String> getRatioMap() {
        return ratioMap;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also skipped while fromHtml calls setText and while styles apply to typed text, so those
        // internal selection moves leave the buttons alone.
        if (toolbar == null || applyingStyles || getText() == null) {
            return;
        }
        Editable text = getEditableText();
        for (AliasMapApi style : toolbar.getStylesList()) {
            // Only the three span toggles map to span classes; any other style on the toolbar
            // keeps its state.
            Class<?> spanClass = style instanceof BoldSpanToggle ? AreBoldSpan.class
                    : style instanceof ItalicSpanToggle ? AreItalicSpan.class
                    : style instanceof UnderlineSpanToggle ? AreUnderlineSpan.class : null;
            if (spanClass == null) {
                continue;
            }
            boolean checked = covered(text, selStart, selEnd, spanClass);
            style.setChecked(checked);
            // The style and ToggleStateHelper both receive the same computed state.
            ToggleStateHelper.notifyToggle(style, checked);
        }
    }

    /** Whether a span of the class covers the selection (for a cursor: the character before it). */
    private static boolean covered(Spanned text, int start, int end, Class<?> spanClass) {
        // For a cursor at 4, from becomes 3, so the style of the character just before the cursor
        // counts. At offset 0, from stays 0.
        int from = start == end ? Math.max(0, start - 1) : start;
        for (Object span : text.getSpans(from, end, spanClass)) {
            // The span must start at or before from, reach end, and extend past from. Bold over
            // 2..5 covers a cursor at 5 (checking 4..5) but not a cursor at 6 (checking 5..6),
            // because the span ends before 6.
            if (text.getSpanStart(span) <= from && text.getSpanEnd(span) >= end && text.getSpanEnd(span) > from) {
                return true;
            }
        }
        return false;
    }

    /** A picture scaled to the editor's width, keeping its ratio. */
    public Drawable fitWidth(Drawable drawable) {
        // This is the content width without padding. Before layout, getWidth is 0, so the screen
        // width is used instead.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Clamping to 1 avoids dividing by zero for drawables that report no intrinsic size. An
        // 800x600 picture in a width of 400 gets 400x300 bounds, and the 16x9 placeholder at 320
        // gets 320x180.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, width, width * h / w);
        return drawable;
    }

    // ---- html

    public String getHtml() {
        Editable text = getEditableText();
        // Consecutive-lines mode writes each line of the text as its own paragraph.
        String html = Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        for (AreImageSpan span : text.getSpans(0, text.length(), AreImageSpan.class)) {
            // Looks for the exact img tag that Html.toHtml writes for the span's source, then puts
            // the poster back in poster and the video address in src, mirroring fromHtml.
            if (span.getType() == AreImageSpan.ImageType.VIDEO && span.getSource() != null) {
                html = html.replace("<img src=\"" + span.getSource() + "\">",
                        "<video src=\"" + span.getVideo() + "\" poster=\"" + span.getSource() + "\"></video>");
            }
        }
        return html;
    }

    public void fromHtml(String html) {
        // Null is treated as empty, so the editor is cleared.
        if (html == null) {
            html = "";
        }
        // A video becomes its poster picture here and a video span after parsing.
        final Map<String, String> videos = new HashMap<>();
        Matcher m = VIDEO_TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Keyed by poster address; if two videos share a poster, only the last video address
            // is kept.
            videos.put(m.group(2), m.group(1));
            // quoteReplacement stops a $ or \ in the address from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"" + m.group(2) + "\">"));
        }
        m.appendTail(sb);
        Spanned parsed = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source is decoded as a local file path. Any source that does not decode,
                // such as a web address or a missing file, gets the placeholder, which keeps a
                // 16:9 gap in the text.
                android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(source);
                return fitWidth(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : new Placeholder());
            }
        }, null);
        // A mutable copy, so the parsed spans can be swapped out.
        SpannableStringBuilder text = new SpannableStringBuilder(parsed);
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            // Only BOLD and ITALIC are replaced. Any other style, such as BOLD_ITALIC, maps to
            // null and replace leaves that span as it is.
            Object mine = span.getStyle() == Typeface.BOLD ? new AreBoldSpan()
                    : span.getStyle() == Typeface.ITALIC ? new AreItalicSpan() : null;
            replace(text, span, mine);
        }
        for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
            // Only plain platform underline spans are swapped; spans that are already
            // AreUnderlineSpan stay.
            if (!(span instanceof AreUnderlineSpan)) {
                replace(text, span, new AreUnderlineSpan());
            }
        }
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            if (!(span instanceof AreImageSpan)) {
                // A poster found in the video map becomes a VIDEO span carrying the video address;
                // every other picture becomes IMAGE with no video.
                String video = videos.get(span.getSource());
                replace(text, span, new AreImageSpan(span.getDrawable(), span.getSource(),
                        video == null ? AreImageSpan.ImageType.IMAGE : AreImageSpan.ImageType.VIDEO, video));
            }
        }
        // Raising the flag stops setText's own text and selection callbacks from restyling the
        // text or updating the toolbar.
        applyingStyles = true;
        setText(text);
        applyingStyles = false;
    }

    /**
     * A null replacement keeps the old span in place.
     */
    private static void replace(SpannableStringBuilder text, Object old, Object replacement) {
        if (replacement == null) {
            return;
        }
        int start = text.getSpanStart(old);
        int end = text.getSpanEnd(old);
        text.removeSpan(old);
        // EXCLUSIVE_INCLUSIVE makes text typed at the span's end extend it, while text typed at
        // its start does not.
        text.setSpan(replacement, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /** A grey 16:9 stand-in for a picture that is not on this device. */
    private static final class Placeholder extends ColorDrawable {
        Placeholder() {
            // A fixed light grey fill.
            super(0xFFF2F3F5);
        }

        @Override
        public int getIntrinsicWidth() {
            // Only the 16:9 ratio of these sizes matters, because fitWidth stretches the
            // placeholder to the editor's width.
            return 16;
        }

        @Override
        public int getIntrinsicHeight() {
            return 9;
        }
    }
}
