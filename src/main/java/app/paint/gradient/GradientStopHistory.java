/*
 * Process-wide stack of GradientStop entries capped at 200. push drops the oldest entry when full,
 * peek returns the newest or null, and remove drops one equal entry. Unlike CurvesHistory, it can
 * be torn down and rebuilt through destroyInstance.
 */
package app.paint.gradient;

import java.util.ArrayList;

public class GradientStopHistory {
    private static volatile GradientStopHistory instance = null;

    private final int capacity = 200;
    private ArrayList<GradientStop> stops = new ArrayList<>();

    private GradientStopHistory() {
    }

    public static GradientStopHistory getInstance() {
        if (null == instance) {
            synchronized (GradientStopHistory.class) {
                if (null == instance) {
                    instance = new GradientStopHistory();
                }
            }
        }

        return instance;
    }

    public void push(GradientStop gradientStop) {
        // At 200 entries, index 0 is evicted before adding, so the 201st push removes the first.
        if (stops.size() >= capacity) {
            stops.remove(0);
        }

        stops.add(gradientStop);
    }

    public GradientStop peek() {
        if (stops.size() > 0) {
            return stops.get(stops.size() - 1);
        }

        return null;
    }

    public void remove(GradientStop gradientStop) {
        if (null != gradientStop) {
            stops.remove(gradientStop);
        }
    }

    public void clear() {
        if (null != stops) {
            stops.clear();
        }
    }

    /** Drops the history with its editor: the next getInstance starts an empty one. */
    public void destroyInstance() {
        clear();
        // Code still holding the old instance keeps its emptied list; only later getInstance calls
        // get the new one.
        synchronized (GradientStopHistory.class) {
            instance = null;
        }
    }

}
