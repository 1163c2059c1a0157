package updatefilter;

import update.model.UpdateInfo;

/**
 * Decides, for one update check, whether to ask the server, whether a newer version is worth telling
 * the user about, and whether to tell through a dialog.
 */
public interface UpdateFilter {

    boolean shouldCheck();

    /**
     * Asked only after the version is known to be newer and not skipped.
     */
    boolean shouldNotify(UpdateInfo latest);

    boolean shouldShowDialog();
}
