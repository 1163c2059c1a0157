/*
 * Report item that adds two text fields, a room name or owner id and a violation description, to
 * the shared fields of ReportInfoBaseItem.
 */
package net.melteria.draw.model.report.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportInfoMutilDrawItem extends ReportInfoBaseItem {
    private String roomNameOrOwnerId;
    /**
     * Separate from the inherited description property, so the two can be set independently.
     */
    private String violationDescription;

    public String getRoomNameOrOwnerId() {
        return roomNameOrOwnerId;
    }

    public String getViolationDescription() {
        return violationDescription;
    }

    public void setRoomNameOrOwnerId(String roomNameOrOwnerId) {
        this.roomNameOrOwnerId = roomNameOrOwnerId;
    }

    public void setViolationDescription(String violationDescription) {
        this.violationDescription = violationDescription;
    }
}
