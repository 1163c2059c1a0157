// Stand-in for the share SDK (not served by Maven Central): written from its callers in this app.
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T value);
}
