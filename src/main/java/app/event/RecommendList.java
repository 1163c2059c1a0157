/*
 * Wraps a list of RecommendType entries, stored by reference rather than copied.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.model.result.RecommendType;

public class RecommendList {
    public ArrayList<RecommendType> types;

    public RecommendList(ArrayList<RecommendType> types) {
        this.types = types;
    }

}
