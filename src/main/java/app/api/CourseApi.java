/*
 * Declares two Retrofit GETs for courses, one paging through a category's courses and one
 * recording that the user learns a course, with every argument in the query string.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.course.result.CourseCateDetailResult;
import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CourseApi {
    /**
     * Each level becomes its own parameter, so [1, 3] gives courseLevel[]=1&courseLevel[]=3.
     */
    @GET("api/course/getByCateId")
    public ApiCall<CourseCateDetailResult> getCoursesByCate(@Query("userId") int userId, @Query("pageNo") int pageNo, @Query("orderType") int orderType, @Query("courseLevel[]") List<Integer> levels, @Query("cateId") int cateId);

    @GET("api/course/learn")
    public ApiCall<ResultBase> learnCourse(@Query("userId") int userId, @Query("courseId") int courseId);

}
