/*
 * Pairs a boolean flag with a CourseModel, both set directly from the constructor.
 */
package app.event;

import net.melteria.draw.model.course.CourseModel;

public class CourseFlag {
    public boolean flag;
    public CourseModel course;

    public CourseFlag(boolean flag, CourseModel course) {
        this.flag = flag;
        this.course = course;
    }

}
