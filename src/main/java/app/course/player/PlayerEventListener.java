/*
 * Callbacks that CoursePlayerLite forwards for player event codes -104, -105 and -100.
 */
package app.course.player;

public interface PlayerEventListener {

    void onComplete();

    void onPlayError();

    void onRelease();


}
