/*
 * Wraps a list of Integer, either kept as passed in or built from a single id.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

public class IntList {
    private List<Integer> data;


    public IntList(List<Integer> data) {
        this.data = data;
    }

    public List<Integer> getData() {
        return data;
    }

    /**
     * Builds a new one-element ArrayList holding the given id.
     */
    public IntList(Integer id) {
        data = new ArrayList<>();
        data.add(id);
    }

}
