/*
 * Counts all rows by querying the single column count(*) with no filter and no limit, passing
 * dbPath as the table name. QueryJob.execute feeds each cursor row to readRow, which reads column
 * 0 as a long. It then calls onResult, which keeps the first value. getResult hands that count to
 * the next job in a chain through BaseJob.runNext.
 */
package app.push.core;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询所有信息的总数量
 * SELECT count(*) FROM table_name;返回long类型
 */
public class CountJob extends JobDispatcher.QueryJob<Long> {

    /**
     * Stays 0 when onResult receives a null context or a null or empty list.
     */
    private long count = 0;
    private String jobDesc;

    public CountJob(String tableName, List<String> columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, int limit, String jobDesc) {
        super(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        this.jobDesc = jobDesc;
    }

    public static CountJob buildCountJob(String dbPath) {
        List<String> columns = new ArrayList<>();
        columns.add("count(*)");
        return new CountJob(dbPath, columns, null, null, null, null, null, 0,
                "job to get count of all message");
    }

    @Override
    public Object getResult() {
        return count;
    }

    @Override
    public Long readRow(Context context, Cursor cursor) {
        return cursor.getLong(0);
    }

    @Override
    public void onResult(Context context, List<Long> results) {
        if (context != null && results != null && results.size() > 0) {
            count = results.get(0);
        }
    }
}
