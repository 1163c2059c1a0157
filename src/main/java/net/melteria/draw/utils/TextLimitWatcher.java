package net.melteria.draw.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.crypto.StringCipher;

import net.melteria.draw.im.view.GlideTextImageSpan;

public class TextLimitWatcher implements TextWatcher {
    private int maxLength = 150;
    private CharSequence lastText;
    private TextView counterView;
    private EditText editText;
    private Runnable changeListener;

    public TextLimitWatcher(int maxInputLength, EditText editText, TextView counterView, Runnable changeListener) {
        this.maxLength = maxInputLength;
        this.editText = editText;
        this.counterView = counterView;
        this.changeListener = changeListener;
        updateCounter(maxInputLength - editText.getText().length());
    }

    private void updateCounter(int counter) {
        if (counterView != null) {
            counterView.setText("" + counter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int newUsed = s.length();
        if (newUsed > 0) {
            GlideTextImageSpan[] spans = s.getSpans(0, newUsed, GlideTextImageSpan.class);

            if (spans != null && spans.length > 0) {
                for (GlideTextImageSpan span : spans) {
                    String spanText = String.valueOf(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)));
                    if (!spanText.startsWith(openSpanText)) {
                        newUsed++;
                    }
                    if (!spanText.endsWith(endSpanText)) {
                        newUsed++;
                    }
                }
            }
        }

        updateCounter(maxLength - newUsed);
        if (lastText.length() > maxLength) {
            s.delete(maxLength, lastText.length());
            editText.setText(s);
            editText.setSelection(maxLength);
        }

        if (changeListener != null) {
            changeListener.run();
        }
    }

    final String openSpanText = StringCipher.decrypt("Kw==");
    final String endSpanText = StringCipher.decrypt("LQ==");

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }
}
