package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The risk warning shown before buying a product.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyProductWarnBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
