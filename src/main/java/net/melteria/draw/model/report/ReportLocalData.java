/*
 * Mutable holder for the values of one report: numeric work and picture ids, a group id, a reason
 * type, a current type and the report text. It carries no Jackson annotations and is filled and
 * read through its accessors.
 */
package net.melteria.draw.model.report;

public class ReportLocalData {
    private long workId;
    /**
     * Report details are held as a plain String here, unlike the ReportInfo class.
     */
    private String reportInfo;
    private long pictureId;
    private String reportedGroupId;
    private int reasonType;
    private int curType;
    /**
     * Starts at -1 rather than the zero default the other numbers get, so a value that was never
     * set stays distinguishable from an explicit 0.
     */
    private long curReportedId = -1;

    public long getCurReportedId() {
        return curReportedId;
    }

    public int getCurType() {
        return curType;
    }

    public long getPictureId() {
        return pictureId;
    }

    public int getReasonType() {
        return reasonType;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public String getReportedGroupId() {
        return reportedGroupId;
    }

    public long getWorkId() {
        return workId;
    }

    public void setCurReportedId(long curReportedId) {
        this.curReportedId = curReportedId;
    }

    public void setCurType(int curType) {
        this.curType = curType;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setReportedGroupId(String reportedGroupId) {
        this.reportedGroupId = reportedGroupId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }
}
