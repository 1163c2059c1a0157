/*
 * Response model that extends ResultBase and carries its data as a list of Work items; the list
 * stays null when the JSON has no data field.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingWorkResult extends ResultBase {
    private ArrayList<Work> data;

    public ArrayList<Work> getData() {
        return data;
    }

    public void setData(ArrayList<Work> data) {
        this.data = data;
    }
}
