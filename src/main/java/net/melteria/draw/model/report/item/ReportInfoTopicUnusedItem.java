/*
 * Report item that adds three text fields, a violation description, a work link and a wrong
 * faction name, to the fields of ReportInfoBaseItem.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoTopicUnusedItem extends ReportInfoBaseItem {
    /**
     * Distinct from the inherited description, so a JSON object may carry both keys and each one
     * lands in its own field.
     */
    private String violationDescription;
    private String workLink;
    private String wrongFactionName;

    public String getViolationDescription() {
        return violationDescription;
    }

    public String getWorkLink() {
        return workLink;
    }

    public String getWrongFactionName() {
        return wrongFactionName;
    }

    public void setViolationDescription(String violationDescription) {
        this.violationDescription = violationDescription;
    }

    public void setWorkLink(String workLink) {
        this.workLink = workLink;
    }

    public void setWrongFactionName(String wrongFactionName) {
        this.wrongFactionName = wrongFactionName;
    }
}
