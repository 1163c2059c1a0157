/*
 * Wraps a ResultBase response whose data field carries a list of Work entries, with unknown JSON
 * keys ignored during parsing.
 */
package net.melteria.draw.model.result.idea;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaDetailWorkListResult extends ResultBase {

    /**
     * Null when the response omits data.
     */
    private ArrayList<Work> data;

    public ArrayList<Work> getData() {
        return data;
    }

    public void setData(ArrayList<Work> data) {
        this.data = data;
    }
}
