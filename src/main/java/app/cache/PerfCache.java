/*
 * Aggregates performance records in memory, merging records with the same report id, service id
 * and nested key by adding their counts and totals. flushRecords writes each group to a file under
 * the external "perf" folder through PerfFiles. uploadPendingFiles moves those files to
 * "perfUploading", reads each one, deletes it and passes its contents to upload. The nested map
 * must be supplied through onNestedDataReady before addRecord or flushRecords do anything.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.push.core.CacheFiles;
import app.logging.LogUtil;
import app.data.BatchItem;
import model.PerfRecord;

public class PerfCache implements NestedDataCallback {
    protected Context context;
    /**
     * Outer key is keyOf (report id and service id), inner key is PerfFiles.nestedKeyOf; the map
     * is the caller's own reference.
     */
    private HashMap<String, HashMap<String, BatchItem>> records;

    public PerfCache(Context context) {
        this.context = context;
    }

    public static String keyOf(BatchItem item) {
        return String.valueOf(item.reportId) + '#' + item.serviceId;
    }

    /**
     * File name is "reportId#serviceId", e.g. 7 and "abc" give "7#abc"; it is empty when the id is
     * not positive or the service id is empty. Creates the folder if needed and returns null when
     * external storage is unavailable.
     */
    private String createFilePath(BatchItem item) {
        int reportId = item.reportId;
        String serviceId = item.serviceId;
        String fileName = (reportId > 0 && !TextUtils.isEmpty(serviceId)) ? String.valueOf(reportId)
                + '#' + serviceId : "";

        File folder = context.getExternalFilesDir("perf");
        String filePath = null;
        if (folder == null) {
            LogUtil.logWarning("cannot get folder when to write perf");
        } else {
            if (!folder.exists()) {
                folder.mkdirs();
            }

            filePath = new File(folder, fileName).getAbsolutePath();
        }

        return filePath;
    }

    /**
     * Appends suffixes 0 to 19 and returns the first writable path, e.g. "7#abc0", or null if none
     * is writable.
     */
    private String findAvailablePath(BatchItem item) {
        String rootPath = createFilePath(item);
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }

        String resultPath = null;
        for (int i = 0; i < 20; i++) {
            String filePath = rootPath + i;
            if (CacheFiles.canWrite(context, filePath)) {
                resultPath = filePath;
                break;
            }
        }

        return resultPath;
    }

    @Override
    public void onNestedDataReady(HashMap<String, HashMap<String, BatchItem>> dataMap) {
        this.records = dataMap;
    }

    @Override
    public void addRecord(BatchItem batchItem) {
        if (!(batchItem instanceof PerfRecord)) {
            return;
        }

        if (this.records == null) {
            return;
        }

        PerfRecord record = (PerfRecord) batchItem;
        String key = keyOf(record);
        String nestKey = PerfFiles.nestedKeyOf(record);
        HashMap<String, BatchItem> recordMap = this.records.get(key);
        if (recordMap == null) {
            recordMap = new HashMap<String, BatchItem>();
        }

        // The new record absorbs the old one and replaces it: old count 3 and total 150, plus new
        // count 1 and total 40, stores count 4 and total 190. The incoming object is changed in
        // place.
        PerfRecord oldRecord = (PerfRecord) recordMap.get(nestKey);
        if (oldRecord != null) {
            record.count += oldRecord.count;
            record.total += oldRecord.total;
        }

        recordMap.put(nestKey, record);
        this.records.put(key, recordMap);
    }

    /**
     * Uses the first item to choose the file, so callers pass a non-empty array from one group;
     * with no writable path the items are not written.
     */
    public void writeItems(BatchItem[] items) {
        String filePath = findAvailablePath(items[0]);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        PerfFiles.writeToFile(filePath, items);
    }

    public void upload(List<String> perfData) {
        // throws NullPointerException unless overridden
        throw null;
    }

    @Override
    public void uploadPendingFiles() {
        CacheFiles.moveFiles(context, "perf", "perfUploading");
        File[] files = CacheFiles.listFiles(context, "perfUploading");
        if (files == null || files.length <= 0) return;

        for (File file : files) {
            if (file == null) {
                continue;
            }

            List<String> strings = PerfFiles.readFromFile(context, file.getAbsolutePath());
            // The file is deleted before upload, so from here on its data exists only in the
            // returned list.
            file.delete();
            upload(strings);
        }
    }

    /**
     * Writes each non-empty group's values, in HashMap order, then clears the shared map.
     */
    @Override
    public void flushRecords() {
        if (this.records == null) return;

        if (this.records.size() > 0) {
            for (String key : this.records.keySet()) {
                HashMap<String, BatchItem> map = this.records.get(key);
                if (map == null || map.size() <= 0) continue;
                BatchItem[] items = new BatchItem[map.size()];
                map.values().toArray(items);
                writeItems(items);
            }
        }

        this.records.clear();
    }
}
