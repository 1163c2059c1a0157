// Stand-in for the share SDK's custom platform base (not served by Maven Central): written from its callers.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

    protected abstract boolean checkAuthorize(int action, Object data);
}
