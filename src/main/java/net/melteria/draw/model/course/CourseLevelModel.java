package net.melteria.draw.model.course;

/**
 * A course level that the course list can be filtered by, with its shown name.
 */
public class CourseLevelModel {

    /**
     * Both fields are final and set only in the constructor, so an instance never changes after it
     * is built.
     */
    private final int courseLevel;
    private final String levelName;

    public CourseLevelModel(int courseLevel, String levelName) {
        this.courseLevel = courseLevel;
        this.levelName = levelName;
    }

    public int getCourseLevel() {
        return courseLevel;
    }

    public String getLevelName() {
        return levelName;
    }
}
