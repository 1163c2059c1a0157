/*
 * Report item that adds one text field, a product or work link, to the shared fields of
 * ReportInfoBaseItem. The field is null when the JSON omits it.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportProductPriceItem extends ReportInfoBaseItem {
    private String productOrWorkLink;

    public String getProductOrWorkLink() {
        return productOrWorkLink;
    }

    public void setProductOrWorkLink(String productOrWorkLink) {
        this.productOrWorkLink = productOrWorkLink;
    }
}
