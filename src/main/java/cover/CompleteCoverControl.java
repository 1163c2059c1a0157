/*
 * Shows a completion cover with an image loaded by URL through GlideUtil. It appears on event
 * -99016 and hides on -99015 or -99001. Visibility is saved in the complete_show option so onBind
 * restores it. The replay view sends a command bundle with bool_data false and then hides the
 * cover.
 */
package cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

import receiver.BaseCover;

public class CompleteCoverControl extends BaseCover {
    private View replayView;
    private ImageView coverImage;

    /**
     * Passes a null context to BaseCover; being protected, this constructor is reachable only from
     * subclasses or this package.
     */
    protected CompleteCoverControl() {
        super(null);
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
        // Hides the view but keeps complete_show, so the next bind can show it again.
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
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        replayView.setOnClickListener(replayClickListener);
    }

    /**
     * Null or empty URLs are ignored. init must have run first so that coverImage is set. A
     * GlideException is printed and not rethrown.
     */
    public void loadCover(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                GlideUtil.with(getContext()).load(url).into(coverImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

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

    /**
     * View and option change together, so the saved flag matches what was last shown.
     */
    private void setCompleteVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        getOptions().put("complete_show", visible);
    }
}
