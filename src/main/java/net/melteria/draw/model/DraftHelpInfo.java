/*
 * Holds two validity flags and an int version for draft help data. Jackson binds them through
 * is-getters and setters, skips unknown keys, and leaves absent values at false and 0.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftHelpInfo {
    private boolean tmpAutoValid;
    private boolean tmpValid;
    private int ver;

    public int getVer() {
        return ver;
    }

    public boolean isTmpAutoValid() {
        return tmpAutoValid;
    }

    public boolean isTmpValid() {
        return tmpValid;
    }

    public void setTmpAutoValid(boolean tmpAutoValid) {
        this.tmpAutoValid = tmpAutoValid;
    }

    public void setTmpValid(boolean tmpValid) {
        this.tmpValid = tmpValid;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
