/*
 * Collects the details of a failed file download: source URL and type, error type and message, the
 * host resolution and the local DNS entries. It is a plain bean with no serialization annotations.
 */
package net.melteria.draw.model;

import java.util.ArrayList;

public class DownloadFileErrorModel {
    private String srcUrl;
    private String srcType;
    private String errorType;
    private String hostResolve;//解析域名
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private ArrayList<String> localDNS;
    private String errorMsg;

    public DownloadFileErrorModel() {
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getHostResolve() {
        return hostResolve;
    }

    public ArrayList<String> getLocalDNS() {
        return localDNS;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorType(String errorType) {

        this.errorType = errorType;
    }

    public void setHostResolve(String hostResolve) {

        this.hostResolve = hostResolve;
    }

    public void setLocalDNS(ArrayList<String> localDNS) {

        this.localDNS = localDNS;
    }

    /**
     * The parameter is spelled scrType, but it sets srcType.
     */
    public void setSrcType(String scrType) {
        this.srcType = scrType;
    }

    public void setSrcUrl(String srcUrl) {

        this.srcUrl = srcUrl;
    }
}
