package app.im2;

/**
 * The chat module's start once signed in: from then on new and revoked messages reach
 * MessageNotifier's observers.
 */
public class ImModule {

    public static void init() {
        // Only creating the singleton is wanted here; the returned instance is not kept.
        MessageNotifier.getInstance();
    }
}
