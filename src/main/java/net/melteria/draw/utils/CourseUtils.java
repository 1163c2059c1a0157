package net.melteria.draw.utils;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.VideoItemModel;

import app.database.CoursePlayer;
import app.state.AppState;

public class CourseUtils {

    /*
0-可以观看
-1-参数为空，或非会员且当前视频不可试学
-2-登录用户无权学习当前课程
         */
    public static int checkCourseAccess(CourseModel course, VideoItemModel videoItem) {
        if (course == null || course.getVideoObj() == null || videoItem == null) {
            return -1;
        }
        if (course.getUserId() != AppState.currentUser.getId() && course.getPayType() != 1) {
            if (course.getPayType() != 2) {
                return -2;
            }
            if (AppState.currentUser.getVipId() <= 0) {
                int videoIndex = -1;
                for (int i = 0; i < course.getVideoObj().size(); i++) {
                    if (course.getVideoObj().get(i) != null && !TextUtils.isEmpty(course.getVideoObj().get(i).getUrl())
                            && course.getVideoObj().get(i).getUrl().equals(videoItem.getUrl())) {
                        videoIndex = i;
                        break;
                    }
                }
                //不是会员禁止收费但允许试学的视频
                return course.getAllowTry() == 1 && videoIndex == 0 ? 0 : -1;
            }
        }
        return 0;
    }

    /**
     * 2为进阶，其余为初级
     */
    public static String getLevelName(int index) {
        String courseLevelName = ResourceHelper.getString(R.string.course_beginner);
        if (index == 2) {
            courseLevelName = ResourceHelper.getString(R.string.course_advanced);
        }
        return courseLevelName;
    }

    public static boolean isCurrentLevel(int selectLevel) {
        return CoursePlayer.getInstance().getCurrentIndex() == selectLevel;
    }
}
