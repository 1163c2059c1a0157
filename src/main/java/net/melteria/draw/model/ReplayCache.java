/*
 * Plain holder for a cached replay file: its path, its length as a long and its creation time as a
 * string. It has no Jackson annotations, and its fields are set through the setters.
 */
package net.melteria.draw.model;

public class ReplayCache {
    private String filePath;
    private long fileLength;
    private String createTime;


    public String getCreateTime() {
        return createTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
