package app.course.player;

/**
 * Course-specific callbacks on top of the basic complete, error and release events.
 */
public interface CourseCoverListener extends PlayerEventListener {

    void onStartPlay();

    /**
     * Called with true on player events carrying a bundle and with false on extra events carrying
     * one.
     */
    void setCoverLocked(boolean locked);

    void setForceTopBar(boolean force);

    void setProgress(int progress);

    void toggleTopBar();

    void onPause();

    void onReplay();

    void onNext();

    void onHidden();

    void onRetry();

}
