/*
 * An overlay that shows either a spinner or a failure text, and lets the text act as a retry
 * trigger. onFinishInflate binds the two children by id and creates them, centered, if the layout
 * did not provide them. showLoading and showLoadFail both make the view visible and switch which
 * child shows. The retry listener is attached only in the failure state.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

public class LoadingView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView textView;
    private OnClickListener retryListener;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = findViewById(R.id.proress);
        textView = findViewById(R.id.text);
        // Only the spinner's presence is checked; a layout with the spinner but no text child
        // leaves textView null.
        if (progressBar == null) {
            // A layout that gives this view no children gets them: the spinner, and the failure
            // text in its place.
            progressBar = new ProgressBar(getContext());
            // The created children get the same ids the lookups above use.
            progressBar.setId(R.id.proress);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(progressBar, lp);
            textView = new TextView(getContext());
            textView.setId(R.id.text);
            textView.setVisibility(GONE);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(textView, lp);
        }
    }


    public void setRetryListener(OnClickListener listener) {
        // Stored only; it takes effect the next time showLoadFail runs.
        this.retryListener = listener;
    }

    public void showLoadFail() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        // The whole overlay becomes the click target for retrying.
        setOnClickListener(retryListener);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        // Clears the click handler so taps during loading do not trigger a retry.
        setOnClickListener(null);
    }
}
