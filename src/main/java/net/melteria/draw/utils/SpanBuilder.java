package net.melteria.draw.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 以栈方式添加span的文本构建器
 */
public class SpanBuilder {
    public SpanBuilder append(String text) {
        this.text.append(text);
        return this;
    }

    public CharSequence build() {
        while (!spanStack.isEmpty()) {
            popSpan();
        }
        return text;
    }

    public SpanBuilder popSpan() {
        SpanMark mark = spanStack.removeLast();
        text.setSpan(mark.span, mark.start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder pushSpan(Object span) {
        spanStack.addLast(new SpanMark(text.length(), span));
        return this;
    }

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final Deque<SpanMark> spanStack = new ArrayDeque<>();

    private static final class SpanMark {
        public SpanMark(int start, Object span) {
            this.start = start;
            this.span = span;
        }

        final int start;
        final Object span;
    }

}
