package app.collect;

import android.app.Activity;
import android.content.Intent;

import net.melteria.draw.R;
import net.melteria.draw.activities.CourseAllCollectedActivity;
import net.melteria.draw.activities.CourseCateDetailActivity;
import net.melteria.draw.activities.CourseDetailActivity;
import net.melteria.draw.model.course.CourseCateModel;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.api.CourseApi;
import app.database.ApiClient;
import app.event.CourseHolder;
import app.state.AppState;

import app.event.EventDispatcher;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import app.crypto.StringCipher;

public class CourseNavigator {

    /**
     * Open the list of collections
     */
    public static void openAllCollected(Activity context, int type) {
        if(LoginGuard.requireLogin(context)){
            return;
        }
        CourseAllCollectedActivity.start(context, type);
    }

    public static void openCourseCateDetail(Activity context, int id, String cateName) {
        CourseCateDetailActivity.start(context, id, cateName);
    }

    public static void openCourseCate(Activity context, CourseCateModel item){
        openCourseCateDetail(context, item.getId(), item.getName());
    }

    /**
     * Open the course details page
     */
    public static void openCourseDetail(Activity context, int courseId, boolean isSearch) {
        openCourseDetailFrom(context, courseId, isSearch, -1);
    }

    /**
     * Open the course details page
     */
    public static void openCourseDetailModel(Activity context, CourseModel courseModel, boolean isSearch) {
        if (null != courseModel) {
            openCourseDetail(context, courseModel.getId(), isSearch);
        }
    }

    /**
     * Open the course details page, passing where it was opened from
     */
    public static void openCourseDetailFrom(Activity context, int courseId, boolean isSearch, int fromType) {

        if(LoginGuard.requireLogin(context)){
            return;
        }

        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(StringCipher.decrypt(""), courseId);
        intent.putExtra(StringCipher.decrypt(""), fromType);
        if(isSearch) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        if(courseId <= 0){
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Record that the course was learned
     */
    public static void recordCourseView(CourseModel courseModel) {
        if (null == courseModel || courseModel.getId() <= 0) {
            return;
        }
        ApiCall<ResultBase> models = ApiClient.getInstance().create(CourseApi.class).learnCourse(
                AppState.currentUser.getId(), courseModel.getId());
        models.enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                // notice course completion event
                CourseHolder obj = new CourseHolder(courseModel);
                EventDispatcher.getDefault().post(obj);
            }

            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) { }
        });
    }

}
