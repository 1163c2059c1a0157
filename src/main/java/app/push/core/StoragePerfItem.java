/*
 * Data collection job with key "23" and job info he.Storage. Its job key joins the RAM and ROM
 * sizes and their original values into one string, with commas inside each pair and a pipe between
 * the pairs.
 */
package app.push.core;

import android.content.Context;

import com.xiaomi.push.he;

/**
 * about phone memory
 */
public class StoragePerfItem extends DcJob {
    public StoragePerfItem(Context context, int i) {
        super(context, i);
    }

    @Override
    public String getKey() {
        return "23";
    }

    @Override
    public he buildJobInfo() {
        return he.Storage;
    }

    @Override
    public String getJobKey() {
        return "ram:" + ConfigUtils.getRamSize() + "," +
                "rom:" + ConfigUtils.getRomSize() + "|" +
                "ramOriginal:" + ConfigUtils.getRamOriginal() + "," +
                "romOriginal:" + ConfigUtils.getRomOriginal();
    }
}
