// Stand-in for RichText (com.zzhoujay.richtext, not served): shows HTML or Markdown in a TextView with links
// that go to a listener. Markdown covers what the callers' texts use: headings, bold, italic, links, images as
// their alt text, paragraphs.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class RichText {
    private static final Set<TextView> BOUND = Collections.newSetFromMap(new WeakHashMap<TextView, Boolean>());
    private static final Pattern HTML_TAG = Pattern.compile("<(p|br|div|span|a|img|b|i|strong|em|h[1-6])\\b", Pattern.CASE_INSENSITIVE);

    private final String source;
    private final boolean markdown;
    private OnUrlClickListener urlClickListener;

    private RichText(String source, boolean markdown) {
        this.source = source == null ? "" : source;
        this.markdown = markdown;
    }

    private static java.io.File cacheDir;

    /** Where images of rich text are cached: a folder in the app's cache. */
    public static void initCacheDir(android.content.Context context) {
        // Nothing in this stub reads cacheDir again, because it loads no images; the RichText
        // library keeps the images it downloads for rich text in this folder.
        cacheDir = new java.io.File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    public static RichText fromHtml(String html) {
        return new RichText(html, false);
    }

    public static RichText fromMarkdown(String markdown) {
        return new RichText(markdown, true);
    }

    /** HTML where the text has tags, else Markdown. */
    public static RichText from(String text) {
        return new RichText(text, text == null || !HTML_TAG.matcher(text).find());
    }

    /** Drops the text views that rich text was set into. */
    public static void recycle() {
        for (TextView view : BOUND) {
            view.setMovementMethod(null);
        }
        BOUND.clear();
    }

    public RichText urlClick(OnUrlClickListener listener) {
        urlClickListener = listener;
        return this;
    }

    static String markdownToHtml(String md) {
        StringBuilder html = new StringBuilder();
        for (String block : md.split("\\n\\s*\\n")) {
            String b = TextUtils.htmlEncode(block.trim());
            if (b.isEmpty()) {
                continue;
            }
            b = b.replaceAll("!\\[([^\\]]*)\\]\\(([^)]*)\\)", "$1")
                    .replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>")
                    .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                    .replaceAll("__(.+?)__", "<b>$1</b>")
                    .replaceAll("(?<![*\\w])\\*(?!\\s)(.+?)\\*", "<i>$1</i>");
            java.util.regex.Matcher heading = Pattern.compile("^(#{1,6})\\s+(.*)$", Pattern.DOTALL).matcher(b);
            if (heading.matches()) {
                int level = heading.group(1).length();
                html.append("<h").append(level).append('>').append(heading.group(2)).append("</h").append(level).append('>');
            } else {
                html.append("<p>").append(b.replace("\n", "<br>")).append("</p>");
            }
        }
        return html.toString();
    }

    public void into(TextView textView) {
        Spanned spanned = Html.fromHtml(markdown ? markdownToHtml(source) : source, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(span.getURL())) {
                        span.onClick(widget);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        BOUND.add(textView);
    }
}
