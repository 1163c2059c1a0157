/*
 * Holds one warning's text as parsed by Jackson; unknown keys are skipped, and a missing content
 * key leaves it null.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A risk warning shown on a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RiskBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
