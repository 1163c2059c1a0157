/*
 * Carries the details of one available update: version code and name, download URL, description
 * text, title, and the forced and ignored flags. It has no logic beyond getters and setters, and
 * primitive fields read false or 0 until set.
 */
package update.model;

public class UpdateInfo {
    private boolean forced;
    private String updateContent;
    private String updateUrl;
    private int versionCode;
    private String versionName;
    private boolean ignore;
    private String title;

    /**
     * The ignore flag is independent of forced, and nothing here stops both from being true.
     */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForced() {
        return forced;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Lists every field except title, for logging.
     */
    @Override
    public String toString() {
        return "Update{" +
                ", forced=" + forced +
                ", updateContent='" + updateContent + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", ignore=" + ignore +
                '}';
    }
}
