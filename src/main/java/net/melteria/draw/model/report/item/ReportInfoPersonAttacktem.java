/*
 * Report item that adds three text fields, an author id, a group name and a work link, to
 * ReportInfoBaseItem. Each stays null when missing from the JSON.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoPersonAttacktem extends ReportInfoBaseItem {
    /**
     * Held as a String, unlike the numeric ids in ReportLocalData.
     */
    private String authorId;
    private String groupName;
    private String workLink;

    public String getAuthorId() {
        return authorId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getWorkLink() {
        return workLink;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setWorkLink(String workLink) {
        this.workLink = workLink;
    }
}
