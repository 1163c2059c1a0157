/*
 * Wraps a single CourseModel reference in a mutable public field.
 */
package app.event;

import net.melteria.draw.model.course.CourseModel;

public class CourseHolder {
    public CourseModel course;

    public CourseHolder(CourseModel course) {
        this.course = course;
    }

}
