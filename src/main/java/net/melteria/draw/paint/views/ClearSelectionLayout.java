/*
 * A strip of three tap targets, found by id once inflation finishes, that each end one editing
 * mode: clearing a selection, closing symmetry or closing perspective. All three start hidden, and
 * the owner uses the show and hide pairs to reveal only the targets it needs. One
 * ClearSelectionListener, registered by the owner, is called by a shared click handler that
 * matches the tapped view.
 */
package net.melteria.draw.paint.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

public class ClearSelectionLayout extends LinearLayout {
    /**
     * Receives the taps and may be null, in which case taps do nothing; it can be set or replaced
     * at any time because the click handler reads it on each tap.
     */
    private ClearSelectionListener listener;
    private View clear_selection_tv;
    private View close_symmetry_tv;
    private View close_perspective;

    public ClearSelectionLayout(Context context) {
        super(context);
    }


    /**
     * This and the other show and hide methods must only be called after onFinishInflate, since
     * the child fields stay null until then.
     */
    public void hidePerspective() {
        close_perspective.setVisibility(GONE);
    }

    public void hideSelection() {
        clear_selection_tv.setVisibility(GONE);
    }

    public void hideSymmetry() {
        close_symmetry_tv.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clear_selection_tv = findViewById(R.id.clear_selection_tv);
        close_symmetry_tv = findViewById(R.id.close_symmetry_tv);
        close_perspective = findViewById(R.id.close_perspective);
        // None of the three targets can take focus, by keyboard or by touch.
        clear_selection_tv.setFocusable(false);
        clear_selection_tv.setFocusableInTouchMode(false);
        close_symmetry_tv.setFocusable(false);
        close_symmetry_tv.setFocusableInTouchMode(false);
        close_perspective.setFocusable(false);
        close_perspective.setFocusableInTouchMode(false);

        // Every target starts hidden until its show method is called.
        clear_selection_tv.setVisibility(GONE);
        close_symmetry_tv.setVisibility(GONE);
        close_perspective.setVisibility(GONE);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves all three targets and picks the callback by comparing the
                // clicked view with each stored child.
                if (ClearSelectionLayout.this.listener != null) {
                    if (v == clear_selection_tv) {
                        ClearSelectionLayout.this.listener.onClearSelection();
                    } else if (v == close_symmetry_tv) {
                        ClearSelectionLayout.this.listener.onCloseSymmetry();
                    } else if (v == close_perspective) {
                        ClearSelectionLayout.this.listener.onClosePerspective();
                    }
                }
            }
        };
        clear_selection_tv.setOnClickListener(listener);
        close_symmetry_tv.setOnClickListener(listener);
        close_perspective.setOnClickListener(listener);
    }

    public void setListener(ClearSelectionListener listener) {
        this.listener = listener;
    }

    public void showPerspective() {
        close_perspective.setVisibility(VISIBLE);
    }

    public void showSelection() {
        clear_selection_tv.setVisibility(VISIBLE);
    }

    public void showSymmetry() {
        close_symmetry_tv.setVisibility(VISIBLE);
    }

    public ClearSelectionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearSelectionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClearSelectionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface ClearSelectionListener
    {
        void onClearSelection();
        void onCloseSymmetry();
        void onClosePerspective();
    }
}
