/*
 * Holds page, count and total integers.
 */
package app.event;

public class PageRange {
    public int page;
    public int count;
    public int total;

    public PageRange(int page, int count, int total) {
        this.page = page;
        // For example, a count of -3 is stored as 0, while page and total are not clamped.
        this.count = Math.max(count, 0);//forbidden negative number
        this.total = total;
    }

}
