/*
 * A delete job whose factory removes every row with status = 2 from the table named by dbPath,
 * binding 2 as a string argument.
 */
package app.push.core;

public class MessageDeleteJob extends JobDispatcher.DeleteJob {

    protected String jobName2 = "MessageDeleteJob";

    public MessageDeleteJob(String tableName, String whereClause, String[] whereArgs, String jobName) {
        super(tableName, whereClause, whereArgs);
        // Kept only in jobName2; BaseJob's jobName, which is used for the lock file, stays the
        // table path.
        jobName2 = jobName;
    }

    public static MessageDeleteJob buildDeleteJob(String dbPath) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[1];
        whereClause.append("status").append(" = ?");
        whereArgs[0] = String.valueOf(2);
        return new MessageDeleteJob(dbPath, whereClause.toString(), whereArgs,
                "a job build to delete uploaded job");
    }

}
