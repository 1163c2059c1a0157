/*
 * Carries an Integer-to-Integer count map together with a list of CollectWork items; both are
 * stored by reference.
 */
package app.event;

import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.model.result.collect.CollectWork;

public class CollectSnapshot {
    public HashMap<Integer, Integer> countMap;
    public ArrayList<CollectWork> works;

    public CollectSnapshot(HashMap<Integer, Integer> countMap, ArrayList<CollectWork> works) {
        this.countMap = countMap;
        this.works = works;
    }
}
