/*
 * Carries user profile fields, an error number and an error message that Jackson maps from a JSON
 * response: avatar URL, two names, the uk id and a VIP type. Jackson fills the object through the
 * setters and takes property names such as avatar_url from the underscored accessor names. Unknown
 * JSON keys are dropped rather than failing the parse.
 */
package net.melteria.draw.model.baidu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduCloudUserInfo {

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBaidu_name() {
        return baidu_name;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public String getNetdisk_name() {
        return netdisk_name;
    }

    public long getUk() {
        return uk;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBaidu_name(String baidu_name) {
        this.baidu_name = baidu_name;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setNetdisk_name(String netdisk_name) {
        this.netdisk_name = netdisk_name;
    }

    public void setUk(long uk) {
        this.uk = uk;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    private String avatar_url;
    private String baidu_name;
    private String errmsg;
    /**
     * Starts at -1 so a response that omits errno stays distinguishable from an explicit 0.
     */
    private int errno = -1;
    private String netdisk_name;
    private long uk;
    private int vip_type;
}
