// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: the covers of one player, in the order added, and their shared values.
package covergroup;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import receiver.BaseCover;
import receiver.DataStore;
import receiver.PlayerOptions;

public class CoverGroup implements DataStore {
    private final Map<String, BaseCover> covers = new LinkedHashMap<>();
    private final PlayerOptions options;

    public CoverGroup(PlayerOptions options) {
        this.options = options != null ? options : new PlayerOptions();
    }

    public void addCover(String key, BaseCover cover) {
        cover.setKey(key);
        covers.put(key, cover);
    }

    @Override
    public BaseCover getCover(String key) {
        return covers.get(key);
    }

    public List<BaseCover> getCovers() {
        return new ArrayList<>(covers.values());
    }

    @Override
    public PlayerOptions getOptions() {
        return options;
    }

    @Override
    public PlayerOptions getReceiverGroup() {
        return options;
    }

    @Override
    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        for (BaseCover c : getCovers()) {
            c.onReceiverEvent(eventCode, bundle);
        }
    }

    /** Hands a cover's event to the other covers of the group. */
    public void dispatchCoverEvent(BaseCover from, int eventCode, Bundle bundle) {
        for (BaseCover c : getCovers()) {
            if (c != from) c.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (BaseCover c : getCovers()) {
            c.onErrorEvent(eventCode, bundle);
        }
    }

    @Override
    public void release() {
        for (BaseCover c : getCovers()) {
            c.detach();
        }
    }
}
