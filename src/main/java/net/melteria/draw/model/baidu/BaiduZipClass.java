/*
 * Bundles the state of one zip or unzip job: the ZipOutputStream being written, a split file name,
 * and separate cancel flags for zipping and unzipping. The class only stores the stream reference
 * and never opens or closes it. Both flags start false.
 */
package net.melteria.draw.model.baidu;

import java.util.zip.ZipOutputStream;

public class BaiduZipClass {

    public String getSplitFileName() {
        return splitFileName;
    }

    public ZipOutputStream getZipOut() {
        return zipOut;
    }

    public boolean isUnZipCancelByUser() {
        return unZipCancelByUser;
    }

    public boolean isZipCancelByUser() {
        return zipCancelByUser;
    }

    public void setSplitFileName(String splitFileName) {
        this.splitFileName = splitFileName;
    }

    public void setUnZipCancelByUser(boolean unZipCancelByUser) {
        this.unZipCancelByUser = unZipCancelByUser;
    }

    public void setZipCancelByUser(boolean zipCancelByUser) {
        this.zipCancelByUser = zipCancelByUser;
    }

    public void setZipOut(ZipOutputStream zipOut) {
        this.zipOut = zipOut;
    }

    private ZipOutputStream zipOut;
    private String splitFileName;
    private boolean zipCancelByUser;
    private boolean unZipCancelByUser;

}
