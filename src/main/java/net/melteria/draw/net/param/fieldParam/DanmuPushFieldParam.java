/*
 * Holds a type, a work id and text content, set once by the constructor with no validation.
 */
package net.melteria.draw.net.param.fieldParam;

import net.melteria.draw.net.param.IQueryFieldParam;

public class DanmuPushFieldParam implements IQueryFieldParam.IFieldParam {

    int type;
    /**
     * This id is a long, so callers holding the work id as a long need no narrowing.
     */
    long workId;
    String content;

    public DanmuPushFieldParam(int type, long workId, String content) {
        this.type = type;
        this.workId = workId;
        this.content = content;
    }
}
