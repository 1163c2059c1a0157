/*
 * Underline toggle of the rich text editor. A click flips the checked flag, updates the button's
 * selection and opacity through ToggleStateHelper and, when an editor is attached, applies the
 * selection handler at once to whatever is selected.
 */
package editor.richtext;

import android.view.View;
import android.widget.ImageView;

import net.melteria.draw.utils.are.AREditText;
import net.melteria.draw.utils.are.spans.AreUnderlineSpan;

/**
 * 下划线样式切换逻辑
 */
public class UnderlineSpanToggle extends SpanToggleBase<AreUnderlineSpan> {

    private ImageView toggleView;

    /**
     * 可获得选区改变的edit
     */
    private AREditText editText;

    private boolean checked;

    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    public UnderlineSpanToggle(ImageView toggleView) {
        super(toggleView.getContext());
        this.toggleView = toggleView;
        // Called from the constructor, so the button works before setEditText; until then a click
        // changes only the flag and the button's look.
        setupClickListener(toggleView);
    }

    @Override
    public ImageView getToggleView() {
        return toggleView;
    }

    @Override
    public AreUnderlineSpan createSpan() {

        return new AreUnderlineSpan();
    }

    /**
     * 点击按钮改变状态
     */
    public void setupClickListener(ImageView toggleView) {
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                ToggleStateHelper.notifyToggle(UnderlineSpanToggle.this, checked);
                if (editText != null) {
                    // Passes the live selection bounds right after the flip rather than waiting
                    // for the next selection change.
                    UnderlineSpanToggle.this.onTextSelectionChanged(editText.getEditableText(), editText.getSelectionStart(), editText.getSelectionEnd());
                }
            }
        });
    }

    @Override
    public boolean getIsChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Sets only the flag and leaves the button as it is; notifyToggle is what redraws it.
        this.checked = isChecked;
    }
}
