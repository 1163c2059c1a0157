// Stand-in for the share panel's item listener (not served by Maven Central): written from its callers.
package cn.sharesdk.onekeyshare;

public interface OnOneKeyItemLogoClickListner {
    void setCanShare(boolean canShare);
}
