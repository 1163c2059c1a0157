// Stand-in for the file picker library's file type (not served by Maven Central): written from its callers.
package com.bravinex.filepicker.filepicker.model;

public class FileType {

    public final String code;
    public final String[] extensions;
    private final int iconRes;

    public FileType(String code, String[] extensions, int iconRes) {
        this.code = code;
        this.extensions = extensions == null ? new String[0] : extensions;
        this.iconRes = iconRes;
    }

    public String getCode() {
        return code;
    }

    public int getIconRes() {
        return iconRes;
    }
}
