/*
 * Narrows the shared answer envelope to a list of courses, which Jackson fills from the data key.
 */
package net.melteria.draw.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of the courses of a category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseCateDetailResult extends ResultBase {

    private java.util.ArrayList<CourseModel> data;

    /**
     * Overrides ResultBase.getData with the narrower ArrayList return type so callers need no
     * cast.
     */
    @Override
    public java.util.ArrayList<CourseModel> getData() {
        return data;
    }

    public void setData(java.util.ArrayList<CourseModel> data) {
        this.data = data;
    }
}
