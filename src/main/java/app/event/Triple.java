/*
 * Holds three ints that are read through getters; with no setters, they stay fixed after
 * construction.
 */
package app.event;

public class Triple {
    private int first;
    private int second;
    private int third;

    public Triple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    /**
     * getThird comes before getSecond here, but each getter returns its own field.
     */
    public int getThird() {
        return third;
    }

    public int getSecond() {
        return second;
    }
}
