/*
 * Process-wide stack of CurvesState entries capped at 200. push evicts the oldest entry when full,
 * peek returns the newest or null when empty, and remove drops a given entry.
 */
package app.paint.curves;

import java.util.ArrayList;

public class CurvesHistory {
    private static volatile CurvesHistory instance = null;

    private final int capacity = 200;
    private ArrayList<CurvesState> states = new ArrayList<>();

    private CurvesHistory() {
    }

    public static CurvesHistory getInstance() {
        if (null == instance) {
            synchronized (CurvesHistory.class) {
                if (null == instance) {
                    instance = new CurvesHistory();
                }
            }
        }

        return instance;
    }

    public void push(CurvesState curvesState) {
        // At 200 entries, index 0 is dropped before adding, so the size never exceeds 200; the
        // 201st push evicts the first.
        if (states.size() >= capacity) {
            states.remove(0);
        }

        states.add(curvesState);
    }

    public CurvesState peek() {
        if (states.size() > 0) {
            return states.get(states.size() - 1);
        }

        return null;
    }

    public void remove(CurvesState curvesState) {
        if (null != curvesState) {
            // Removes only the first equal entry; an entry not in the list is ignored.
            states.remove(curvesState);
        }
    }

    public void clear() {
        if (null != states) {
            states.clear();
        }
    }
}
