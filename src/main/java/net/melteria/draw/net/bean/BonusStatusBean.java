/*
 * Plain Jackson bean for one red packet's id and status code; unknown JSON keys are skipped and
 * missing numbers stay 0.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The status of one red packet (bonus).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusStatusBean {

    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
