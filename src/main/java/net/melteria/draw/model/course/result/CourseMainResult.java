/*
 * Parses the course square answer: the envelope's data key holds one object whose five keys fill
 * the lists of the nested model. Callers reach the lists through getData, which returns that model
 * already typed.
 */
package net.melteria.draw.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.course.CourseCateModel;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.result.Banner;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of the course square: banners, categories, recommended courses and the user's collected and
 * learned courses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseMainResult extends ResultBase {

    private CourseMainModel data;

    @Override
    public CourseMainModel getData() {
        return data;
    }

    public void setData(CourseMainModel data) {
        this.data = data;
    }

    /**
     * Static so Jackson can build it without an enclosing CourseMainResult instance; it carries
     * its own ignoreUnknown annotation because the outer one does not reach nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CourseMainModel {
        /**
         * Each list stays null when its key is missing from the JSON, so check before iterating.
         */
        private ArrayList<CourseModel> collection;
        private ArrayList<CourseModel> learned;
        /**
         * Courses here are full CourseModel objects, so the same Parcel and Jackson rules apply as
         * for any course list.
         */
        private ArrayList<CourseModel> recommend;
        private ArrayList<Banner> banners;
        private ArrayList<CourseCateModel> cates;

        public ArrayList<CourseModel> getCollection() {
            return collection;
        }

        public void setCollection(ArrayList<CourseModel> collection) {
            this.collection = collection;
        }

        public ArrayList<CourseModel> getLearned() {
            return learned;
        }

        public void setLearned(ArrayList<CourseModel> learned) {
            this.learned = learned;
        }

        public ArrayList<CourseModel> getRecommend() {
            return recommend;
        }

        public void setRecommend(ArrayList<CourseModel> recommend) {
            this.recommend = recommend;
        }

        public ArrayList<Banner> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<Banner> banners) {
            this.banners = banners;
        }

        public ArrayList<CourseCateModel> getCates() {
            return cates;
        }

        public void setCates(ArrayList<CourseCateModel> cates) {
            this.cates = cates;
        }
    }
}
