/*
 * Narrows the shared answer envelope to a single course parsed from the data key.
 */
package net.melteria.draw.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of a course's details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseDetailResult extends ResultBase {

    private CourseModel data;

    /**
     * Covariant override: returns CourseModel instead of ResultBase's Object.
     */
    @Override
    public CourseModel getData() {
        return data;
    }

    public void setData(CourseModel data) {
        this.data = data;
    }
}
