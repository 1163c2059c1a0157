// Stand-in for the SMS verification SDK's privacy-dialog settings (not served by Maven Central).
package common;

/**
 * Whether the SDK asks for privacy consent in its own dialog before sending codes, and whether
 * the user has given it there. The app asks for consent itself, so the SDK dialog is off.
 */
public class ImageLoadListener {
    private static final ImageLoadListener INSTANCE = new ImageLoadListener();
    private volatile boolean authorizeDialogEnabled;
    private volatile boolean authorized;

    public static ImageLoadListener getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorizeDialogEnabled() {
        return authorizeDialogEnabled;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }
}
