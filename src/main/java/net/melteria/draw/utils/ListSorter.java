package net.melteria.draw.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.melteria.draw.model.result.RecommendType;

/**
 * Puts the recommend types a user has reordered back into the order the server gives them
 * (their sequence, smallest first).
 */
public class ListSorter {

    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final ListSorter INSTANCE = new ListSorter();

    public static ListSorter getInstance() {
        return INSTANCE;
    }

    /** A sorted copy of the list (stable: equal sequences keep their order); null gives an empty list. */
    public ArrayList<RecommendType> sortDefault(List<RecommendType> types) {
        // Copies first, so the caller's list keeps its order.
        ArrayList<RecommendType> sorted = types == null ? new ArrayList<>() : new ArrayList<>(types);
        Collections.sort(sorted, new Comparator<RecommendType>() {
            @Override
            public int compare(RecommendType first, RecommendType second) {
                // Integer.compare instead of subtraction, since first - second could overflow for
                // far-apart values and flip the order.
                return Integer.compare(first.getSequence(), second.getSequence());
            }
        });
        return sorted;
    }
}
