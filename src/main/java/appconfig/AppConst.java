package appconfig;

/**
 * Switches of the network layer.
 */
public class AppConst {

    /** When set, each NetPresenter request rebuilds its service from ApiClient before it is sent. */
    public static boolean alwaysReloadService = false;
}
