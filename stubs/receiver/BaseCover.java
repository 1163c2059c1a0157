// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use (the covers of this app name the same hooks in three ways: createView/
// createCoverView, onBind/init/onCoverAttached, getCoverLevel/getPriority; each is called here).
// A cover is a view laid over the video; player events reach onReceiverEvent, errors onErrorEvent, the other
// covers' events onPlayerEvent; its requests go to the player host.
package receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import covergroup.CoverGroup;
import host.PlayerEvent;
import host.PlayerHost;

public abstract class BaseCover {
    private Context context;
    private View view;
    private PlayerHost host;
    private CoverGroup group;
    private String key;

    public BaseCover(Context context) {
        this.context = context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getTag() {
        return key != null ? key : getClass().getSimpleName();
    }

    // ---- view
    public View createView(Context context) {
        return createCoverView(context);
    }

    public View createCoverView(Context context) {
        return new View(context);
    }

    public View getView() {
        return view;
    }

    public View getCoverView() {
        return view;
    }

    /** The group this cover belongs to (null before it is attached). */
    protected CoverGroup getGroup() {
        return group;
    }

    public Context getContext() {
        return context;
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public void setVisibility(int visibility) {
        setCoverVisibility(visibility);
    }

    public void setCoverVisibility(int visibility) {
        if (view == null) return;
        boolean shown = view.getVisibility() != View.VISIBLE && visibility == View.VISIBLE;
        view.setVisibility(visibility);
        if (shown) onCoverShown();
    }

    // ---- levels: higher covers lie above lower ones
    public int getCoverLevel() {
        return getPriority();
    }

    public int getPriority() {
        return 0;
    }

    protected int getCoverLevel(int level) {
        return level;
    }

    protected int levelOf(int level) {
        return level;
    }

    protected int priority(int level) {
        return level;
    }

    // ---- shared values
    public PlayerOptions getReceiverGroup() {
        return group.getOptions();
    }

    public PlayerOptions getOptions() {
        return group.getOptions();
    }

    public PlayerOptions getPlayerConfig() {
        return group.getOptions();
    }

    // ---- requests to the player
    protected void requestPause(Bundle bundle) {
        request(PlayerEvent.PAUSE, bundle);
    }

    protected void requestStart(Bundle bundle) {
        request(PlayerEvent.START, bundle);
    }

    protected void continuePlay(Bundle bundle) {
        request(PlayerEvent.RESUME, bundle);
    }

    protected void retryPlay(Bundle bundle) {
        request(PlayerEvent.RETRY, bundle);
    }

    protected void sendCommand(Bundle bundle) {
        request(PlayerEvent.REPLAY, bundle);
    }

    protected void requestSeek(Bundle bundle) {
        request(PlayerEvent.SEEK, bundle);
    }

    protected void dispatchSeek(Bundle bundle) {
        request(PlayerEvent.SEEK, bundle);
    }

    private void request(PlayerEvent event, Bundle bundle) {
        if (host != null) host.onCoverRequest(event, bundle);
    }

    /** An event of this cover, for the player and the other covers. */
    protected void sendEvent(int eventCode, Bundle bundle) {
        if (group != null) group.dispatchCoverEvent(this, eventCode, bundle);
        if (host != null) host.onCoverEvent(eventCode, bundle);
    }

    protected void sendCoverEvent(int eventCode, Bundle bundle) {
        sendEvent(eventCode, bundle);
    }

    // ---- attach / detach, called by the player host
    public void attach(PlayerHost host, CoverGroup group) {
        this.host = host;
        this.group = group;
        if (context == null) context = host.getContext();
        view = createView(context);
        init();
        onBind();
        onCoverAttached();
        onInit();
    }

    public void detach() {
        if (view == null) return;
        onUnbind();
        onCoverDetached();
        onDestroy();
        view = null;
        host = null;
    }

    // ---- hooks
    public void init() {
    }

    protected void onBind() {
    }

    protected void onInit() {
    }

    protected void onReset() {
    }

    public void reset() {
        onReset();
    }

    protected void onUnbind() {
    }

    public void onCoverAttached() {
    }

    public void onCoverDetached() {
    }

    protected void onCoverShown() {
    }

    public void onDestroy() {
    }

    public void onPropertyChanged(String name, Object value) {
    }

    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    public void onProducerEvent(int eventCode, Bundle bundle) {
    }

    public Bundle onCommand(int command, Bundle args) {
        return null;
    }
}
