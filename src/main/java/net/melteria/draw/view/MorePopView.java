/*
 * A menu panel whose four child items all send their clicks to a single MorePopViewEventListener.
 * onFinishInflate finds the four children by id and makes this view their click listener. onClick
 * then maps the clicked id to one listener callback. show and hide only change visibility, and the
 * listener can be set or replaced at any time.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.melteria.draw.R;

public class MorePopView extends LinearLayout implements View.OnClickListener {

    /**
     * Child item references, filled in onFinishInflate. Each must exist in the inflated layout,
     * since setOnClickListener is called on it directly.
     */
    View mCanvasRateTv;
    View mCankaoTv;
    View mSaveDraftTv;
    View mPublishTv;
    MorePopViewEventListener morePopViewEventListener;

    public MorePopView(Context context) {
        super(context);
    }

    public MorePopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MorePopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public MorePopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the panel gives up its layout space while hidden.
        setVisibility(GONE);
    }

    public void setMorePopViewEventListener(MorePopViewEventListener morePopViewEventListener) {
        this.morePopViewEventListener = morePopViewEventListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped, not queued.
        if (morePopViewEventListener == null) {
            return;
        }
        // Ids other than the four registered children fall through with no callback.
        switch (v.getId()) {
            case R.id.huabubili:
                morePopViewEventListener.onCanvasRateClick();
                break;
            case R.id.cankaotupian:
                morePopViewEventListener.onReferenceClick();
                break;
            case R.id.cuncaogao:
                morePopViewEventListener.onSaveDraftClick();
                break;
            case R.id.fabu:
                morePopViewEventListener.onPublishClick();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCanvasRateTv = findViewById(R.id.huabubili);
        mCankaoTv = findViewById(R.id.cankaotupian);
        mSaveDraftTv = findViewById(R.id.cuncaogao);
        mPublishTv = findViewById(R.id.fabu);

        mCanvasRateTv.setOnClickListener(this);
        mCankaoTv.setOnClickListener(this);
        mSaveDraftTv.setOnClickListener(this);
        mPublishTv.setOnClickListener(this);
    }

    public interface MorePopViewEventListener {
        void onCanvasRateClick();

        void onReferenceClick();

        void onSaveDraftClick();

        void onPublishClick();
    }
}
