package editor.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.util.Log;

import java.lang.reflect.ParameterizedType;

import net.melteria.draw.utils.are.BitmapUtils;

import app.crypto.StringCipher;

/**
 * 抽象span切换逻辑
 */
public abstract class SpanToggleBase<E> implements AliasMapApi {
    protected Class<E> spanClass;
    protected Context context;

    public SpanToggleBase(Context context) {
        this.context = context;
        ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
        spanClass = (Class<E>) type.getActualTypeArguments()[0];
    }

    /**
     * 去除start/end区间所有span，并与选区首尾所在的同类span合并后重新设置
     */
    private void applySpan(Editable s, int start, int end, Class<E> spanClass) {
        Object startSpanObj = null;
        Object[] spans = s.getSpans(start, start, spanClass);
        if (spans.length > 0) {
            startSpanObj = spans[0];
        }
        Object endSpanObj = null;
        spans = s.getSpans(end, end, spanClass);
        if (spans.length > 0) {
            endSpanObj = spans[0];
        }
        int startSpanStart = s.getSpanStart(startSpanObj);
        int endSpanEnd = s.getSpanEnd(endSpanObj);
        removeSpansInRange(s, start, end, spanClass);
        if (startSpanObj != null && endSpanObj != null) {
            s.setSpan(createSpan(), startSpanStart, endSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (startSpanObj != null && endSpanObj == null) {
            s.setSpan(createSpan(), startSpanStart, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (startSpanObj == null && endSpanObj != null) {
            s.setSpan(createSpan(), start, endSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            s.setSpan(createSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 删除选区内所有span
     */
    private void removeSpansInRange(Editable s, int start, int end, Class<E> spanClass) {
        Object[] spanXs = s.getSpans(start, end, spanClass);
        for (Object span : spanXs) {
            s.removeSpan(span);
        }
    }

    /**
     * 根据选中状态和选区范围添加、拆分或移除span，并同步按钮状态
     */
    @Override
    public void onTextSelectionChanged(Editable s, int start, int end) {
        if (getIsChecked()) {
            if (end > start) {
                Object[] spans = s.getSpans(start, end, spanClass);
                Object span = null;
                if (spans.length > 0) {
                    span = spans[0];
                }
                if (span == null) {
                    applySpan(s, start, end, spanClass);
                } else {
                    int spanStart = s.getSpanStart(span);
                    int spanEnd = s.getSpanEnd(span);
                    if (spanStart > start || spanEnd < end) {
                        applySpan(s, start, end, spanClass);
                    } else {
                        onSpanContained(s, start, end, (E) span);
                    }
                }
            } else {
                Object[] spans = s.getSpans(start, end, spanClass);
                if (spans.length > 0) {
                    Object target = spans[0];
                    int startMax = s.getSpanStart(target);
                    for (Object span : spans) {
                        int startxx = s.getSpanStart(span);
                        if (startxx > startMax) {
                            target = span;
                            startMax = startxx;
                        }
                    }
                    int spanStart = s.getSpanStart(target);
                    int spanEnd = s.getSpanEnd(target);
                    BitmapUtils.logDebug(StringCipher.decrypt("") + spanStart + StringCipher.decrypt("") + spanEnd);
                    if (spanStart >= spanEnd) {
                        s.removeSpan(target);
                        onSpanRemovedAt(s, spanStart);
                        setChecked(false);
                        ToggleStateHelper.notifyToggle(this, false);
                    }
                }
            }
        } else {
            if (end > start) {
                Object[] spans = s.getSpans(start, end, spanClass);
                if (spans.length > 0) {
                    Object span = spans[0];
                    if (span != null) {
                        int spanStart = s.getSpanStart(span);
                        int spanEnd = s.getSpanEnd(span);
                        if (start >= spanEnd) {
                            s.removeSpan(span);
                            s.setSpan(span, spanStart, start - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else if (start == spanStart && end == spanEnd) {
                            s.removeSpan(span);
                        } else if (start > spanStart && end < spanEnd) {
                            s.removeSpan(span);
                            s.setSpan(createSpan(), spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            s.setSpan(createSpan(), end, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else if (start == spanStart && end < spanEnd) {
                            s.removeSpan(span);
                            s.setSpan(createSpan(), end, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else if (start > spanStart && end == spanEnd) {
                            s.removeSpan(span);
                            s.setSpan(createSpan(), spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } else {
                if (end != start) {
                    Object[] spans = s.getSpans(start, end, spanClass);
                    if (spans.length > 0) {
                        Object span = spans[0];
                        if (span != null) {
                            int spanStart = s.getSpanStart(span);
                            int spanEnd = s.getSpanEnd(span);
                            if (spanStart < spanEnd) {
                                setChecked(true);
                                ToggleStateHelper.notifyToggle(this, true);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void onSpanRemovedAt(Editable editable, int start) {

    }

    /**
     * 选区已完全处于同类span内时调用
     */
    protected void onSpanContained(Editable s, int start, int end, E validSpan) {
        Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    abstract public E createSpan();

}
