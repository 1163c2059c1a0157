/*
 * Builds the cover groups that the course players install as renderers, through one shared, lazily
 * created instance. getInstance stores the caller's withCompleteCover flag on that instance on
 * every call, and the create methods read it as they build covers. The flag from the most recent
 * getInstance or setWithCompleteCover call therefore applies.
 */
package app.course.player;

import android.content.Context;

import com.kk.taurus.avplayer.cover.ControllerCover;
import com.kk.taurus.avplayer.cover.ControllerCoverForCourse;
import com.kk.taurus.avplayer.cover.ErrorCover;
import com.kk.taurus.avplayer.cover.GestureCover;

import cover.CompleteCover;

import covergroup.CoverGroup;
import receiver.PlayerOptions;

/**
 * 播放器模板
 */
public class PlayerFactory {

    private boolean withCompleteCover;

    private PlayerFactory() {
    }

    private static PlayerFactory instance;

    public static PlayerFactory getInstance(boolean withCompleteCover) {
        if (instance == null) {
            synchronized (PlayerFactory.class) {
                if (instance == null) {
                    instance = new PlayerFactory();
                }
            }
        }
        // Callers asking for different flags overwrite each other, so the flag should be requested
        // right before a group is created.
        instance.setWithCompleteCover(withCompleteCover);
        return instance;
    }

    public CoverGroup createCoverGroup(Context context) {
        return createConfiguredCoverGroup(context, null);
    }

    /**
     * Registers controller_cover first, then complete_cover only when the flag is set, then
     * error_cover; a null options argument goes straight to the CoverGroup constructor.
     */
    public CoverGroup createConfiguredCoverGroup(Context context, PlayerOptions options) {
        CoverGroup group = new CoverGroup(options);
        group.addCover("controller_cover", new ControllerCover(context, withCompleteCover));
        if (withCompleteCover) {
            final CompleteCover completeCover = new CompleteCover(context);
            group.addCover("complete_cover", completeCover);
        }
        group.addCover("error_cover", new ErrorCover(context));
        return group;
    }

    public CoverGroup createCourseCoverGroup(Context context,
                                             PlayerOptions options,
                                             boolean isAudio,
                                             boolean fullscreen) {
        CoverGroup group = new CoverGroup(options);
        // Here the flag goes only into the controller cover's constructor: no complete_cover entry
        // is added, and gesture_cover takes the place of error_cover.
        group.addCover("controller_cover", new ControllerCoverForCourse(context, withCompleteCover, isAudio, fullscreen));
        group.addCover("gesture_cover", new GestureCover(context));
        return group;
    }

    public void setWithCompleteCover(boolean withCompleteCover) {
        this.withCompleteCover = withCompleteCover;
    }
}
