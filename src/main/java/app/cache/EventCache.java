/*
 * Buffers event records in memory, grouped by report id, and writes them to per-report binary
 * cache files under the app's external "event" folder. On upload, it moves those files to an
 * "eventUploading" folder, reads their records back and passes them to upload. Each record on disk
 * is a fixed 4-byte marker, a 4-byte length and a payload that is either plain text bytes or
 * encrypted Base64, as set in the scheduler config. Writers and the uploader lock a sibling
 * ".lock" file around each data file. The record map must be supplied through onDataReady before
 * addRecord or flushRecords have any effect.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.push.core.ByteUtil;
import app.push.core.CacheFiles;
import app.push.core.CipherUtil;
import app.push.core.FileUtils3;
import app.push.core.TextCodec;
import app.logging.LogUtil;
import app.data.BatchItem;
import model.EventRecord;
import update.report.ReportScheduler;

public class EventCache implements DataCallback {

    protected Context context;
    /**
     * Map from report-id key to pending records; it holds the reference given to onDataReady, so
     * clearing it in flushRecords also empties the caller's map.
     */
    private HashMap<String, ArrayList<BatchItem>> records;

    public EventCache(Context context) {
        this.setContext(context);
    }

    /**
     * Grouping key and file-name prefix: the report id as decimal text, e.g. 12 gives "12".
     */
    public static String keyOf(BatchItem item) {
        return String.valueOf(item.reportId);
    }

    /**
     * Parses records until end of file or the first bad record; records read before a bad one are
     * still returned, and anything after it is ignored.
     */
    private List<String> readEvents(String filepath) {
        List<String> result = new ArrayList<String>();
        FileInputStream fi = null;
        byte[] number = new byte[4];
        byte[] lengthBuffer = new byte[4];
        try {
            fi = new FileInputStream(new File(filepath));
            while (true) {
                int cf = fi.read(number);
                if (cf == -1) break;
                int input = ByteUtil.toInt(number);
                // each record starts with a 4-byte marker, then a 4-byte length, then the data
                if (cf != number.length || input != -573785174) {
                    LogUtil.logWarning(
                            "eventData read from cache file failed " +
                                    "because magicNumber error");
                    break;
                }
                cf = fi.read(lengthBuffer);
                if (cf == -1) break;
                if (cf != lengthBuffer.length) {
                    LogUtil.logWarning("eventData read from cache file "
                            + "failed cause lengthBuffer error");
                    break;
                }
                int length = ByteUtil.toInt(lengthBuffer);
                // The 1 to 4096 range matches the size check in writeItems, so a larger length
                // means the file is damaged and parsing stops.
                if (length < 1 ||
                        length > 4096) {
                    LogUtil.logWarning("eventData read from cache file "
                            + "failed cause lengthBuffer < 1 || lengthBuffer > 4K");
                    break;
                }
                byte[] buffer = new byte[length];
                cf = fi.read(buffer);
                if (cf != buffer.length) {
                    LogUtil.logWarning(
                            "eventData read from cache file failed cause " +
                                    "buffer size not equal length");
                    break;
                }
                // decodeText returns null when decoding fails or the key is missing; such records
                // are skipped rather than ending the read.
                String eventData = decodeText(buffer);
                if (!TextUtils.isEmpty(eventData)) {
                    result.add(eventData);
                }
            }
        } catch (final Exception ex) {
            LogUtil.logException(ex);
        } finally {
            FileUtils3.closeQuietly(fi);
        }

        return result;
    }

    /**
     * Releases the lock only while it is still valid, then always closes the file, which may be
     * null.
     */
    private void releaseLock(RandomAccessFile randomAccessFile, FileLock lock) {
        if (lock != null && lock.isValid
                ()) {
            try {
                lock.release();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }

        FileUtils3.closeQuietly(randomAccessFile);
    }

    /**
     * Sends a single diagnostic event (code 5001, text "24:" plus name and size) straight to
     * upload instead of caching it.
     */
    private void reportEvent(String fileName, String fileSize) {
        EventRecord record = ReportScheduler.getInstance(context).createEvent(5001, "24:" + fileName + "," + fileSize);
        List<String> list = new ArrayList<String>();
        list.add(record.serialize());
        upload(list);
    }

    /**
     * Appends items to one cache file under an exclusive lock. It returns null when done or on
     * error, or returns the tail of the array starting at the current write index when the file
     * stops being writable, e.g. index 3 of 5 items returns items[3] and items[4].
     */
    private BatchItem[] writeItems(BatchItem[] items) {
        String filePath = filePathFor(items[0]);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileLock fileLock = null;
        RandomAccessFile rf = null;
        BufferedOutputStream output = null;
        try {
            File lockFile = new File(filePath + ".lock");
            FileUtils3.ensureExists(lockFile);
            rf = new RandomAccessFile(lockFile, "rw");
            FileChannel channel = rf.getChannel();
            // FileChannel.lock blocks until no other holder keeps the lock file, which serializes
            // writers and the uploader on the same data file.
            fileLock = channel.lock();

            File outFile = new File(filePath);
            // Append mode keeps records written by earlier calls in the same file.
            output = new BufferedOutputStream(new FileOutputStream(outFile, true));

            int index = 0;
            for (BatchItem item : items) {
                if (item == null) continue;
                byte[] data = encodeText(item.serialize());
                // Oversized or empty payloads are dropped, because readEvents would stop at a
                // length outside 1..4096.
                if (data == null || data.length < 1 || data.length > 4096) {
                    LogUtil.logWarning("event data throw a invalid item ");
                    continue;
                }

                // Checked before each record so a file that becomes unwritable mid-batch sends the
                // rest to another file on the next writeAll pass.
                if (!CacheFiles.canWrite(context, filePath)) {
                    // hand back the items that were not written yet
                    BatchItem[] remaining = new BatchItem[items.length - index];
                    System.arraycopy(items, index, remaining, 0, remaining.length);
                    return remaining;
                }

                // Flushing after every record means an exception later in the loop leaves only
                // complete records on disk. A 100-byte payload takes 108 bytes.
                output.write(ByteUtil.toBytes(-573785174));
                output.write(ByteUtil.toBytes(data.length));
                output.write(data);
                output.flush();
                index++;
            }
        } catch (final Exception exp) {
            LogUtil.logError("event data write to cache file failed cause exception", exp);
        } finally {
            FileUtils3.closeQuietly(output);
            releaseLock(rf, fileLock);
        }

        return null;
    }

    /**
     * Tries suffixes 0 to 99 appended directly to the key, e.g. report 12 gives ".../event/120",
     * ".../event/121", and so on; returns null if none is writable or external storage is
     * unavailable.
     */
    private String filePathFor(BatchItem item) {
        File folder = context.getExternalFilesDir("event");
        if (folder == null) return null;

        String rootPath = folder.getAbsolutePath() + File.separator + keyOf(item);
        String fileName = null;
        for (int i = 0; i < 100; i++) {
            String filePath = rootPath + i;
            if (CacheFiles.canWrite(context, filePath)) {
                fileName = filePath;
                break;
            }
        }

        return fileName;
    }

    public void upload(List<String> eventData) {
        // throws NullPointerException unless overridden
        throw null;
    }

    /**
     * Stores the caller's map itself, so this class and the caller share one map.
     */
    @Override
    public void onDataReady(HashMap<String, ArrayList<BatchItem>> dataMap) {
        this.records = dataMap;
    }

    /**
     * Ignores items that are not EventRecord and all items before onDataReady has been called.
     */
    @Override
    public void addRecord(BatchItem batchItem) {
        if (!(batchItem instanceof EventRecord)) {
            return;
        }

        if (this.records == null) {
            return;
        }

        EventRecord item = (EventRecord) batchItem;
        String key = keyOf(item);
        ArrayList<BatchItem> items = this.records.get(key);
        if (items == null) {
            items = new ArrayList<BatchItem>();
        }

        items.add(item);
        this.records.put(key, items);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Repeats writeItems with whatever it hands back, so each pass picks a fresh writable file.
     * The loop ends on null, an empty array or a null first element; if no path is found the
     * remaining items are not written.
     */
    public void writeAll(BatchItem[] items) {
        if (items == null || items.length == 0 || items[0] == null) {
            LogUtil.logInfo("event data write to cache file failed because data null");
            return;
        }

        do {
            items = writeItems(items);
        } while (items != null && items.length > 0 && items[0] != null);
    }

    /**
     * Encryption is read from the scheduler config on every call, and decodeText reads the same
     * flag, so records read back as written only while that flag stays the same.
     */
    public byte[] encodeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        if (!ReportScheduler.getInstance(context).getConfig().isEncryptEnabled()) {
            return TextCodec.toBytes(text);
        }

        String password = CacheFiles.getPassword(context);
        byte[] psd = TextCodec.toBytes(text);
        // Returns null when no password is set or the text encodes to one byte or less; writeItems
        // then drops the item.
        if (TextUtils.isEmpty(password) || psd == null || psd.length <= 1) return null;
        byte[] key = CacheFiles.toKeyBytes(password);
        if (key == null || key.length <= 1) return null;

        try {
            // Flag 2 is Base64.NO_WRAP, so the Base64 text has no line breaks before encryption.
            return CipherUtil.encrypt(key, Base64.encode(psd, 2));
        } catch (Exception exp) {
            LogUtil.logException(exp);
        }

        return null;
    }

    /**
     * Reverses encodeText: decrypt, then Base64-decode with NO_WRAP, then turn bytes to text. Only
     * the listed crypto exceptions are caught here; others reach readEvents, which stops reading.
     */
    public String decodeText(byte[] input) {
        if (input == null || input.length < 1) {
            return null;
        }

        if (!ReportScheduler.getInstance(context).getConfig().isEncryptEnabled()) {
            return TextCodec.fromBytes(input);
        }


        String password = CacheFiles.getPassword(context);
        if (TextUtils.isEmpty(password)) return null;
        byte[] key = CacheFiles.toKeyBytes(password);
        if (key == null || key.length <= 0) return null;

        try {
            byte[] buffer = CipherUtil.decrypt(key, input);
            buffer = Base64.decode(buffer, 2);
            return TextCodec.fromBytes(buffer);
        } catch (InvalidAlgorithmParameterException |
                NoSuchAlgorithmException |
                InvalidKeyException |
                NoSuchPaddingException |
                BadPaddingException |
                IllegalBlockSizeException e) {
            LogUtil.logException(e);
        }
        return null;
    }

    /**
     * Each pass first moves all files from "event" to "eventUploading", so files left there by an
     * earlier pass are retried.
     */
    @Override
    public void uploadPendingFiles() {
        CacheFiles.moveFiles(context, "event", "eventUploading");
        File[] files = CacheFiles.listFiles(context, "eventUploading");

        if (null == files || files.length <= 0) {
            return;
        }

        File lockFile = null;
        RandomAccessFile rf = null;
        FileLock fileLock = null;
        for (File eventFile : files) {
            if (eventFile == null) {
                releaseLock(rf, fileLock);
                if (lockFile != null) {
                    lockFile.delete();
                }
                continue;
            }

            try {
                // Files over 5 MiB (5,242,880 bytes) are reported by name and formatted size and
                // deleted without being read.
                if (eventFile.length() > 5242880L) {
                    LogUtil.logWarning("eventData read from cache file failed because "
                            + eventFile.getName() + " is too big, length " + eventFile.length());
                    reportEvent(eventFile.getName(), Formatter.formatFileSize(context, eventFile.length()));
                    eventFile.delete();
                    continue;
                }

                String filePath = eventFile.getAbsolutePath();
                lockFile = new File(filePath + ".lock");
                FileUtils3.ensureExists(lockFile);
                rf = new RandomAccessFile(lockFile, "rw");
                FileChannel channel = rf.getChannel();
                fileLock = channel.lock();

                // If upload throws, the delete below is skipped and the file stays in the
                // uploading folder; the exception is logged.
                upload(readEvents(filePath));

                eventFile.delete();
            } catch (final Exception ex) {
                LogUtil.logException(ex);
            } finally {
                // The lock file is removed after each data file, whether it was uploaded or not.
                releaseLock(rf, fileLock);
                if (lockFile != null) {
                    lockFile.delete();
                }
            }
        }
    }

    /**
     * Writes each non-empty group through writeAll, then empties the shared map, so records that
     * could not be written are still dropped from memory.
     */
    @Override
    public void flushRecords() {
        if (this.records == null) return;

        if (this.records.size() > 0) {
            for (String key : this.records.keySet()) {
                ArrayList<BatchItem> list = this.records.get(key);
                if (list == null || list.size() <= 0) continue;
                BatchItem[] items = new BatchItem[list.size()];
                list.toArray(items);
                writeAll(items);
            }
        }

        this.records.clear();
    }
}
