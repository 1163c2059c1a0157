/*
 * Holds one page of Work items with its page number, a hasNext flag and a cursor string.
 */
package app.event;

import java.util.List;

import net.melteria.draw.model.result.work.Work;

public class WorkPage {

    public int page;
    public List<Work> works;
    public boolean hasNext;
    public String cursor;

    /**
     * Arguments come hasNext first, then page, works and cursor.
     */
    public WorkPage(boolean hasNext, int page, List<Work> works, String cursor) {
        this.page = page;
        this.works = works;
        this.hasNext = hasNext;
        this.cursor = cursor;
    }

}
