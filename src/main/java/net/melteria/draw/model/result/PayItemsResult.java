/*
 * Wraps a counted list of PayItem entries on top of ResultBase.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.PayItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayItemsResult extends ResultBase {
    private int count;
    /**
     * The list starts empty, so getItems returns an empty list when the key is missing. An
     * explicit JSON null still replaces it through setItems.
     */
    private ArrayList<PayItem> items = new ArrayList<>();

    public int getCount() {
        return this.count;
    }

    public ArrayList<PayItem> getItems() {
        return this.items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ArrayList<PayItem> items) {
        this.items = items;
    }
}
