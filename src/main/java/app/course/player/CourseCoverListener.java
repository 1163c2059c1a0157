package app.course.player;

/**
 * What the course controller cover asks for (its buttons and panels), as the course player
 * forwards it.
 */
public interface CourseCoverListener {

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

    void onBack();

    void onMoreClick();

    void onListClick();

}
