/*
 * Narrows the shared envelope to a list of works, parsed by Jackson from the data key.
 */
package net.melteria.draw.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.Work;

/**
 * Answer of the works published into a course.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseWorkListResult extends ResultBase {

    private ArrayList<Work> data;

    /**
     * Covariant override so callers get ArrayList<Work> without a cast.
     */
    @Override
    public ArrayList<Work> getData() {
        return data;
    }

    public void setData(ArrayList<Work> data) {
        this.data = data;
    }
}
