/*
 * Shows a completion cover inflated from layout_complete_cover when event -99016 arrives and hides
 * it on -99015 or -99001. Its visibility is mirrored into the shared option complete_show, so a
 * fresh bind restores it. Tapping the replay view sends a command bundle with bool_data false and
 * hides the cover.
 */
package cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.melteria.draw.R;

import receiver.BaseCover;

public class CompleteCover extends BaseCover {
    private View replayView;

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public int getPriority() {
        return priority(20);
    }

    @Override
    protected void onBind() {
        super.onBind();
        if (getOptions().getBoolean("complete_show")) {
            setCompleteVisible(true);
        }
    }

    @Override
    protected void onUnbind() {
        // Hides the view but keeps complete_show, so binding again after completion shows the
        // cover again.
        super.onUnbind();
        setVisibility(View.GONE);
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.layout_complete_cover, null);
    }

    @Override
    public void init() {
        super.init();
        replayView = findViewById(R.id.replay_view);
        replayView.setOnClickListener(replayClickListener);
    }

    /**
     * The listener is attached only to the replay view, so the id check passes for it. The cover
     * hides whether or not the command was sent.
     */
    private View.OnClickListener replayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.replay_view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bool_data", false);
                sendCommand(bundle);
            }

            setCompleteVisible(false);
        }
    };

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                setCompleteVisible(true);
                break;
            case -99015:
            case -99001:
                setCompleteVisible(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setCompleteVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        getOptions().put("complete_show", visible);
    }
}
