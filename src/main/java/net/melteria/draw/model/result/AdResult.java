/*
 * Jackson model with an int maxcount and a boolean show. isShow follows the bean naming for
 * booleans, so the JSON key is show, and missing keys leave 0 and false.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdResult {
    private int maxcount;
    private boolean show;

    public int getMaxcount() {
        return this.maxcount;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
