/*
 * Packs brush definitions, together with their icon, shape and texture image files, into one
 * binary archive, and unpacks such archives back into the app's brush store. Export reserves a
 * 100-byte file header and, for each brush, a 50-byte entry header. It appends the serialized
 * brush and its image files, then seeks back to fill the entry header with the section lengths and
 * the offset of the next entry; the file header (magic, version 5, total length) is written last.
 * Import checks the magic, the recorded length and the version, then reads either a single
 * version-1 entry or the chain of entries. It extracts images to timestamp-named files and passes
 * each brush to BrushManager. A file path is read through RandomAccessFile, a content Uri as a
 * forward-only stream, and the brushFile field is shared by export and file import.
 */
package app.resource;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.ByteUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.StoragePathHelper;
import net.melteria.draw.utils.ToastHelper;

import app.util.FileUtils2;

import app.database.DraftDao;

import app.callback.BrushPackageListener;
import app.callback.OutcomeCallback;
import app.callback.StringErrorListener;

import app.state.AppSession;
import resource.BrushManager;

import app.crypto.StringCipher;

/**
 * Instances carry state between calls (the open archive and the last import error), so one
 * instance works on one archive at a time.
 */
public class BrushArchive {

    /**
     * Written at offset 0 on export and compared with the first bytes on import; its encoded byte
     * length sets how many bytes import reads before the version field.
     */
    private static final String fileMagic = StringCipher.decrypt("GBIEBhMF");

    public static class CopyrightInfo{
        public boolean copyrightProtected;
        public int marketSellerId;
        public String marketSellerNick;

        /**
         * With these defaults an import clears the protection flag and sets the owner, but leaves
         * seller fields unchanged, because 0 fails the "> 0" test and the empty nick fails the
         * isEmpty check.
         */
        public CopyrightInfo() {
            this.copyrightProtected = false;
            this.marketSellerId = 0;
            this.marketSellerNick = "";
        }

        public CopyrightInfo(boolean copyrightProtected, int marketSellerId, String marketSellerNick) {
            this.copyrightProtected = copyrightProtected;
            this.marketSellerId = marketSellerId;
            this.marketSellerNick = marketSellerNick;
        }
    }

    /**
     * Values read right after the magic: the version number and the total byte length the exporter
     * recorded, which must equal the actual file length.
     */
    static class FileHeader{

        String magic;
        int    fileVersion;
        int    fileLength;
    }
    /**
     * Layout of one chained entry header: seven 4-byte ints (28 bytes) at the start of a 50-byte
     * block, in the order mask flag, texture flag, data length, icon length, shape length, texture
     * length, next offset. The field declaration order here differs from that byte order.
     */
    static class BrushEntryHeader{

        int  systemMaskFlag;
        int  systemTexFlag;
        int  brushDataLength;
        int  iconLength;
        int  texLength;
        int  maskLength;
        int  nextOffset;
    }
    /**
     * Version-1 layout: the file header followed directly by six ints (no next offset), with the
     * single brush's data starting at offset 100.
     */
    static class BrushEntryInfo{

        String magic;
        int    version;
        int    fileLength;
        int    systemMaskFlag;
        int    systemTexFlag;
        int    brushDataLength;
        int    iconLength;
        int    maskLength;
        int    texLength;
    }

    /**
     * Message of the most recent failed import step; the cleanUp runnables report it, or a generic
     * failure string when it is empty. It is reset at the start of an import and before each
     * chained entry.
     */
    private String lastError = null;
    /**
     * Archive handle used by exportBrushes and importBrushesFromFile; both release it through
     * closeFile in their finally blocks.
     */
    private RandomAccessFile brushFile;

    /**
     * Does nothing when no archive is open. The field is nulled only after a successful close, so
     * a failed close leaves the reference in place.
     */
    private void closeFile(){

        if(brushFile!=null){
            try {
                brushFile.close();
                brushFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * cnt[0] is the failure count and cnt[1] the success count. The set holds distinct failure
     * reasons, joined with a separator; an empty set gives a fallback reason. The format is chosen
     * as follows: no successes gives the failure format (so 0/0 also lands there), no failures
     * gives the success-only format, and otherwise both counts are shown with the reasons. For
     * example, cnt {2,3} produces the mixed format with 3, then 2, then the reasons.
     */
    private static void showImportResult(Set set, int[] cnt, Context context){

        StringBuilder sb = new StringBuilder();
        if(set.size()>0){
            // Counts the items so the separator goes only between them; three reasons produce two
            // separators.
            int i =0;
            for(Object obj:set){
                sb.append(obj);
                if(i!=set.size()-1)
                    sb.append(StringCipher.decrypt("k+Hv"));
                i++;
            }
        }else{
            sb.append(StringCipher.decrypt("lv3Eg/7ViP33nM7f"));
        }
        String result;
        if(cnt[1]==0){
            result = String.format(ResourceHelper.getString(R.string.import_brush_fail_count),cnt[0],sb);
        }else{
            if(cnt[0]==0){
                result = String.format(ResourceHelper.getString(R.string.import_brush_success_count),cnt[1]);
            }else{
                result = String.format(ResourceHelper.getString(R.string.import_brush_success_fail_count),cnt[1],cnt[0],sb);
            }
        }

        // Opens a dialog, so callers run this on the main thread; importBrushesFromFile and
        // importBrushesFromUri post it through a Handler when they are not on it.
        new CommonDialog.Builder(context)
                .setMessage(result)
                .setMessageGravity(Gravity.CENTER).setSureButton(R.string.ok, null)
                .create().show();
    }

    /**
     * Starts from the generic export-failure text. When a brush is given, it appends the brush
     * name between two fixed strings and a reason chosen by code: 2 icon, 3 shape, 4 texture. Any
     * other code, including 1 and the 5 used for I/O errors, gives the brush-data reason. With a
     * null brush only the generic text remains. The dialog depends on showError, while the
     * listener receives the same text either way.
     */
    private void reportExportError(Context context, BrushModel.Brush.Builder brush, int code, boolean showError, StringErrorListener listener){

        StringBuilder sb = new StringBuilder();
        sb.append(ResourceHelper.getString(R.string.export_brush_fail));
        if(brush!=null){
            sb.append(StringCipher.decrypt("XA=="));
            sb.append(StringCipher.decrypt("k+Hi"));
            sb.append(brush.getName());
            sb.append(StringCipher.decrypt("k+Hj"));
            if(code==2){
                sb.append(ResourceHelper.getString(R.string.brush_icon_miss));
            }else if(code==3){
                sb.append(ResourceHelper.getString(R.string.brush_shape_miss));
            }else if(code==4){
                sb.append(ResourceHelper.getString(R.string.brush_tex_miss));
            }else{
                sb.append(ResourceHelper.getString(R.string.brush_data_miss));
            }
        }
        if(showError){
            new CommonDialog.Builder(context)
                .setMessage(sb.toString())
                .setSureButton(R.string.ok, null)
                .create().show();
        }
        if(listener!=null)
            listener.onError(sb.toString());
    }

    /**
     * Copies an app asset (inMemory true) or a file into dest at its current file pointer, in
     * 2048-byte chunks. The returned length is the stream's available() value read before copying,
     * and exportBrushes records it as the section size; the result is -1 on any IOException.
     */
    private int appendFileToArchive(RandomAccessFile dest, String fileName, boolean inMemory){

        int fileLength = -1;

        InputStream inputStream = null;
        try{
            int length;
            byte[] buffer = new byte[2048];
            if(inMemory) {
                inputStream = DrawApplication.getInstance().getAssets().open(fileName);
            }else{
                inputStream = new FileInputStream(fileName);
            }

            fileLength = inputStream.available();

            // read returns -1 only at end of stream, so the whole source is appended whatever
            // available() reported.
            while ((length = inputStream.read(buffer)) != -1) {
                dest.write(buffer, 0, length);
            }
        }catch(IOException e1){
            // Bytes written before the failure stay in dest; exportBrushes decides per section
            // whether a negative result aborts the export or is treated as zero.
            fileLength = -1;
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        return fileLength;

    }

    /**
     * Copies up to entrySize bytes from the stream's current position into fileName, reading at
     * most buffer.length bytes per call, so the stream stops exactly at the start of the next
     * section. For example, entrySize 10000 with a 4096-byte buffer reads 4096, 4096 and then 1808
     * bytes, after which readUnit becomes 0 and the loop ends. The result is false when the file
     * cannot be prepared or an IOException occurs.
     */
    private boolean extractStreamToFile(InputStream input, byte[] buffer, int entrySize, String fileName){

        boolean result=false;
        File file = new File(fileName);

        if(FileUtils2.prepareFile(file)) {
            FileOutputStream output = null;
            try {

                final int bufferSize = buffer.length;
                // The first read size is min(entrySize, buffer length); an entrySize of 0 or less
                // skips the loop and leaves an empty file.
                int readUnit = 0 + entrySize;
                if (readUnit >= bufferSize) {
                    readUnit = bufferSize;
                }

                output = new FileOutputStream(file);
                // Set before copying, so a stream that ends early still returns true; only an
                // IOException turns the result back to false.
                result = true;

                int totalLength = 0;
                int currentLength;
                while (readUnit > 0 &&
                        (currentLength = input.read(buffer, 0, readUnit)) != -1) {

                    output.write(buffer, 0, currentLength);
                    totalLength += currentLength;

                    // Remaining bytes of the section, capped at the buffer size; reaching exactly
                    // entrySize makes this 0 and stops the loop without an extra read.
                    readUnit = entrySize - totalLength;
                    if (readUnit >= bufferSize) {
                        readUnit = bufferSize;
                    }
                }

            } catch (IOException e) {
                result = false;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Same bounded copy as extractStreamToFile, but it reads from the archive's current file
     * pointer. Each read advances that pointer, so successive calls extract the icon, shape and
     * texture sections in the order they were written.
     */
    private boolean extractArchiveToFile(RandomAccessFile archive, byte[] buffer, int entrySize, String fileName){

        boolean result=false;
        File file = new File(fileName);

        if(FileUtils2.prepareFile(file)) {
            FileOutputStream output = null;
            try {

                final int bufferSize = buffer.length;
                int readUnit = 0 + entrySize;
                if (readUnit >= bufferSize) {
                    readUnit = bufferSize;
                }

                output = new FileOutputStream(file);
                result = true;

                int totalLength = 0;
                int currentLength;
                while (readUnit > 0 &&
                        (currentLength = archive.read(buffer, 0, readUnit)) != -1) {

                    output.write(buffer, 0, currentLength);
                    totalLength += currentLength;

                    readUnit = entrySize - totalLength;
                    if (readUnit >= bufferSize) {
                        readUnit = bufferSize;
                    }
                }

            } catch (IOException e) {
                result = false;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when every non-null brush and the file header were written. The first
     * failing brush triggers reportExportError and returns false, leaving the partly written
     * archive on disk; the finally block still closes it. tmpBrushDataFile is overwritten with
     * each brush's serialized data before that data is appended.
     */
    public boolean exportBrushes(Context context, ArrayList<BrushModel.Brush.Builder> brushes, String destFileName,
                                 String tmpBrushDataFile, boolean showError, StringErrorListener listener){


        boolean result = true;

        File brushFile;
        File file = new File(destFileName);
        // When the destination cannot be prepared, nothing is written and the error is reported
        // with code 5 and no brush.
        if(FileUtils2.prepareFile(file)) {
            try {
                brushFile = file;
                this.brushFile = new RandomAccessFile(brushFile, StringCipher.decrypt("AhY="));
                // 100 byte file header, filled in after all entries are written
                byte[] header = new byte[100];
                // Placeholder zeros; bytes at offset 0 are overwritten once the total length is
                // known, and entries start at offset 100.
                this.brushFile.write(header);
                int entrySize;
                boolean status;
                // Null entries are skipped without being counted or reported.
                for (BrushModel.Brush.Builder brush: brushes) {
                    if(brush==null)
                        continue;
                    try {
                        // Start offset of this entry's header: the previous iteration left the
                        // pointer at the end of the file, so the file length is where this entry
                        // begins. It is used below to seek back and fill the header in.
                        long nextOffset = this.brushFile.length();

                        // 50 byte entry header, filled in after the entry data
                        byte[] extraHeader = new byte[50];
                        // Only the first 28 of these 50 bytes are filled later; the rest stay
                        // zero, and import skips to offset +50 to reach the data.
                        this.brushFile.write(extraHeader);

                        // brush data
                        entrySize = -1;
                        // Serializes the brush to the temp file and appends it. Either step
                        // failing gives code 1 and stops the whole export.
                        status = FileHelper.writeBrushData(tmpBrushDataFile, brush.build());
                        if (status) {
                            entrySize = appendFileToArchive(this.brushFile, tmpBrushDataFile, false);
                        }
                        if(entrySize<0){
                            reportExportError(context, brush, 1, showError, listener);
                            return false;
                        }
                        int dataSize = entrySize;

                        // icon
                        entrySize = 0;
                        String iconFileName = brush.getIconPath();
                        // The icon is appended only when the path is non-empty and lacks the given
                        // prefix. A failed icon copy is recorded as size 0 instead of aborting, so
                        // icon problems never fail an export.
                        if(!iconFileName.startsWith(StringCipher.decrypt("GQIBChI="))&& !TextUtils.isEmpty(iconFileName)) {
                            entrySize = appendFileToArchive(this.brushFile, FileHelper.getIconDir() + File.separator + brush.getIconPath(), false);
                        }
                        if(entrySize<0){
                            entrySize = 0;
                        }
                        int iconSize = entrySize;

                        // shape
                        entrySize = 0;
                        String shapeFileName = brush.getMaskTexPath();
                        // Becomes 1 when the shape path starts with any of the three prefixes. In
                        // that case no image bytes are stored and the path kept inside the
                        // serialized brush data is what import sees; an empty path gives size 0
                        // with the flag left at 0.
                        int issystem=0;
                        if(!(shapeFileName.startsWith(StringCipher.decrypt("BAQWEBQCBBo="))
                                || shapeFileName.startsWith(StringCipher.decrypt("ABI="))
                                || shapeFileName.startsWith(StringCipher.decrypt("ABU=")))){
                            if(!TextUtils.isEmpty(shapeFileName)) {
                                entrySize = appendFileToArchive(this.brushFile, FileHelper.getTexDir() + File.separator + shapeFileName, false);
                            }
                        }else{
                            issystem = 1;
                        }
                        // A non-system shape file that cannot be read aborts the export with code
                        // 3.
                        if(entrySize<0){
                            reportExportError(context, brush, 3, showError, listener);
                            return false;
                        }
                        int shapeSize = entrySize;

                        // texture
                        entrySize = 0;
                        String texFileName = brush.getTexPath();
                        int isSystemTex = 0;
                        // Same rule as the shape: a prefixed path sets the flag and stores no
                        // bytes, and an empty path stores nothing.
                        if(!(texFileName.startsWith(StringCipher.decrypt("BAQWEBQCBBo="))
                                || texFileName.startsWith(StringCipher.decrypt("ABI="))
                                || texFileName.startsWith(StringCipher.decrypt("ABU=")))){
                            if(!TextUtils.isEmpty(texFileName)) {
                                entrySize = appendFileToArchive(this.brushFile, FileHelper.getTexDir() + File.separator + texFileName, false);
                            }
                        }else{
                            isSystemTex = 1;
                        }
                        // A texture file that cannot be read aborts with code 4.
                        if(entrySize<0){
                            reportExportError(context, brush, 4, showError, listener);
                            return false;
                        }
                        int texSize = entrySize;

                        // entry header
                        long offset = this.brushFile.length();
                        this.brushFile.seek(nextOffset);
                        // writeInt stores each value as 4 big-endian bytes; the order here must
                        // match the reads in both import paths (shape length before texture
                        // length).
                        this.brushFile.writeInt(issystem); //4
                        this.brushFile.writeInt(isSystemTex); //4
                        this.brushFile.writeInt(dataSize); //4
                        this.brushFile.writeInt(iconSize); //4
                        this.brushFile.writeInt(shapeSize); //4
                        this.brushFile.writeInt(texSize); //4
                        // The offset is stored as an int, so offsets are limited to what an int
                        // can hold.
                        this.brushFile.writeInt((int)offset); //4
                        // Returns the pointer to the end so the next entry appends rather than
                        // overwriting the data just written.
                        this.brushFile.seek(offset);
                    } catch (IOException e) {
                        e.printStackTrace();
                        reportExportError(context, brush, 5, showError, listener);
                        return false;
                    }

                }

                // The total length is taken after the last entry; import rejects the archive when
                // this number differs from the file's real length.
                long totalLength = this.brushFile.length();
                this.brushFile.seek(0);
                // The file header is written as the magic bytes, then version 5, then the total
                // length. Import compares the magic using the same String.getBytes encoding.
                this.brushFile.write(fileMagic.getBytes());
                this.brushFile.writeInt(5);                         //4
                this.brushFile.writeInt((int)totalLength);          //4
                // In silent mode success is signalled only by the return value.
                if(showError)
                    ToastHelper.showTextRes(R.string.export_brush_success, ToastHelper.ToastType.SUCCESS);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                reportExportError(context, null, 5, showError, listener);
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                reportExportError(context, null, 5, showError, listener);
                result = false;
            }finally {
                // Also runs for the early returns inside the loop, so the archive is released on
                // every path through the try block.
                closeFile();
            }
        }else{
            reportExportError(context, null, 5, showError, listener);
            result = false;
        }

        return result;

    }

    /**
     * Same as exportBrushes with showError true: failures open a dialog and success shows a toast.
     */
    public boolean exportBrushesWithToast(Context context, ArrayList<BrushModel.Brush.Builder> brushes, String destFileName,
                                          String tmpBrushDataFile, StringErrorListener listener){

        return exportBrushes(context, brushes, destFileName, tmpBrushDataFile, true, listener);

    }

    /**
     * Dispatches on sourceIsUri to the stream reader or the file reader, always with toasts on and
     * no OutcomeCallback. It returns what that reader returns: null for early validation failures
     * and failed version-1 imports, otherwise the list of brushes that were saved.
     */
    public ArrayList<BrushModel.Brush.Builder> importBrushes(Context context, Handler handler, String fileName, ArrayList<String> importedBrushIds,
                                                             BrushPackage brushPackage, boolean sourceIsUri, boolean deleteEmptyPackage,
                                                             boolean checkCopyright, CopyrightInfo copyrightInfo, BrushPackageListener listener){

        if(sourceIsUri){
            return importBrushesFromUri(context, handler, fileName, importedBrushIds, brushPackage, deleteEmptyPackage, checkCopyright, copyrightInfo, true, null, listener);
        }else{
            return importBrushesFromFile(context, handler, fileName, importedBrushIds, brushPackage, deleteEmptyPackage, checkCopyright, copyrightInfo, true, null, listener);
        }
    }


    /**
     * Returns null when brushPackage or fileName is null, when the file is missing or is a
     * directory, and for failed version-1 entries. It returns a possibly empty list for a bad
     * magic, a length mismatch, a version above 5, a chain import or an IOException. Each saved
     * brush is appended to the package after the brushes already counted there, with erasers
     * numbered separately.
     */
    public ArrayList<BrushModel.Brush.Builder> importBrushesFromFile(final Context context, final Handler handler, String fileName, ArrayList<String> importedBrushIds,
                                                                     final BrushPackage brushPackage, boolean deleteEmptyPackage, boolean checkCopyright,
                                                                     CopyrightInfo copyrightInfo, boolean showToast, final OutcomeCallback callback,
                                                                     BrushPackageListener listener){

        // Checked before the try block because the DAO calls and the finally block dereference the
        // package; this return skips that finally.
        if(brushPackage==null){
            if(callback!=null){
                callback.onError(StringCipher.decrypt("l/rAgsH3hsX6kenHl8vlitzbl8jTgcjg"));
            }
            return null;
        }
        if(fileName==null){
            if(showToast){
                ToastHelper.showMessage(ResourceHelper.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            }
            if(callback!=null){
                callback.onError(ResourceHelper.getString(R.string.file_path_error));
            }
            return null;
        }

        File brushfile = new File(fileName);
        if(!brushfile.exists() || brushfile.isDirectory()){
            if(showToast){
                ToastHelper.showMessage(ResourceHelper.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            }
            if(callback!=null){
                String notFound = StringCipher.decrypt("lvfpgNrGhdHjkczolezJ");
                // The callback reason distinguishes a directory from a missing path; the toast
                // uses only the generic path error.
                String reason = brushfile.isDirectory() ? StringCipher.decrypt("lszKjNbfhNfqkNnKlubmit/XlcXQ") : notFound;
                callback.onError(ResourceHelper.getString(R.string.file_path_error) + StringCipher.decrypt("XQ==") + reason);
            }
            return null;
        }

        final ArrayList<BrushModel.Brush.Builder> brushBuilders = new ArrayList<>();

        // Starting positions for new brushes, counted separately for non-erasers and erasers. The
        // chain reader increments the matching counter after each save, so imported brushes follow
        // one another in order.
        int order = DraftDao.getInstance().countBrushes(brushPackage.getId(), true, false);
        int eraserOrder = DraftDao.getInstance().countBrushes(brushPackage.getId(), true, true);

        try {

            brushFile = new RandomAccessFile(brushfile, StringCipher.decrypt("AhY="));

            //1 file header
            byte[] contents = fileMagic.getBytes();
            int bufferLength = contents.length;
            byte[] buffer = new byte[bufferLength];
            this.brushFile.read(buffer,0,bufferLength);

            FileHeader fileHeader = new FileHeader();
            fileHeader.magic = new String(buffer);
            lastError = null;

            //timestamp
            long now = System.currentTimeMillis();

            if(!fileMagic.equals(fileHeader.magic)){
                final String broken = StringCipher.decrypt("lvfpgNrGh8nSkd3/meT4hsvO");
                if(showToast) {
                    ToastHelper.showMessage(broken, ToastHelper.ToastType.ERROR);
                }
                if(callback!=null){
                    callback.onError(broken);
                }
                // A bad magic returns an empty list here, while importBrushesFromUri returns null
                // in the same case.
                return brushBuilders;
            }

            // readInt reads big-endian ints, matching writeInt on export.
            fileHeader.fileVersion = brushFile.readInt();                //4bytes
            fileHeader.fileLength = brushFile.readInt();                 //4bytes

            // Catches truncated or extended files, since export records the exact final length.
            if(fileHeader.fileLength!=brushfile.length()){
                String broken = ResourceHelper.getString(R.string.broken_file);
                if(showToast) {
                    ToastHelper.showPlain(broken);
                }
                if(callback!=null){
                    callback.onError(broken);
                }
                return brushBuilders;
            }

            // Export writes version 5; versions 2 to 5 use the chain reader and version 1 the
            // single-entry reader.
            if(fileHeader.fileVersion > 5){
                String info = ResourceHelper.getString(R.string.use_last_version_check_brush);
                if(showToast) {
                    ToastHelper.showPlain(info);
                }
                if(callback!=null){
                    callback.onError(info);
                }
                return brushBuilders;
            }

            if(fileHeader.fileVersion==1){

                // version 1: a single brush whose entry info follows the file header
                String iconFileName = "" + now;
                String shapeFileName = "" + now;
                String texFileName = "" + (now+1);
                final String iconSaveFileName = FileHelper.getIconDir() + File.separator + iconFileName;
                final String shapeSaveFileName = FileHelper.getTexDir() + File.separator + shapeFileName;
                final String texSaveFileName = FileHelper.getTexDir() + File.separator + texFileName;

                // Deletes all three target files, whether or not they were created, and reports
                // lastError through the callback.
                final Runnable cleanUp = new Runnable() {
                    @Override
                    public void run() {
                        FileUtils2.deleteFile(iconSaveFileName);
                        FileUtils2.deleteFile(shapeSaveFileName);
                        FileUtils2.deleteFile(texSaveFileName);
                        if (callback != null) {
                            callback.onError(TextUtils.isEmpty(lastError) ? ResourceHelper.getString(R.string.import_brush_fail) : lastError);
                        }
                    }
                };

                BrushEntryInfo brushEntryInfo = new BrushEntryInfo();
                brushEntryInfo.magic = fileHeader.magic;
                brushEntryInfo.version = fileHeader.fileVersion;
                brushEntryInfo.fileLength = fileHeader.fileLength;
                brushEntryInfo.systemMaskFlag = brushFile.readInt();     //4
                brushEntryInfo.systemTexFlag = brushFile.readInt();      //4
                brushEntryInfo.brushDataLength = brushFile.readInt();    //4
                brushEntryInfo.iconLength = brushFile.readInt();         //4
                brushEntryInfo.maskLength = brushFile.readInt();         //4
                brushEntryInfo.texLength = brushFile.readInt();          //4
                // Version-1 brush data always starts at offset 100, after the six ints that follow
                // the file header.
                brushFile.seek(100);

                byte[] newBuffer = new byte[4096];
                BrushModel.Brush.Builder newBrush = null;
                // The length must be positive and fit in the bytes left in the file, which bounds
                // the array allocated from an untrusted header value.
                if(brushEntryInfo.brushDataLength>0
                        && brushEntryInfo.brushDataLength <= brushFile.length() - brushFile.getFilePointer()){
                    byte[] brushData = new byte[brushEntryInfo.brushDataLength];
                    brushFile.read(brushData,0,brushEntryInfo.brushDataLength);
                    try {
                        BrushModel.Brush brush = BrushModel.Brush.parseFrom(brushData);
                        if(brush!=null){
                            newBrush = brush.toBuilder();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        newBrush = null;
                    }
                }

                if(newBrush==null){
                    String info = StringCipher.decrypt("lvfpgNrGh+Txkfz/lvj3huTklsHVi8jumeTpicHL");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                    return null;
                }

                // Refuses a protected brush whose owner is another user unless the current user is
                // an admin; checkCopyright false skips the test.
                if(checkCopyright && newBrush.getOpenCopyrightProtection()
                        && newBrush.getOwnerId()!=AppSession.currentUser.getId()
                        && !AppSession.isAdmin()){
                    String info = StringCipher.decrypt("l/XVg83khN7ckd3wleDOie3plvzqisv8lvrUjtLohcvkgPfkicTdlNjejOH1id3Ike7Hld/di+HE");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                    return null;
                }

                // Sections are extracted in the order export writes them (icon, shape, texture),
                // each advancing the file pointer by its length. Only the bare file name is
                // stored, and the directory is added back when the file is used.
                if(brushEntryInfo.iconLength>0){
                    if(!extractArchiveToFile(brushFile, newBuffer, brushEntryInfo.iconLength, iconSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khPLQksH3lMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setIconPath(iconFileName);
                }

                if(brushEntryInfo.maskLength>0){
                    if(!extractArchiveToFile(brushFile, newBuffer, brushEntryInfo.maskLength, shapeSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khNTMk+vGlMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setMaskTexPath(shapeFileName);
                }

                if(brushEntryInfo.texLength>0){
                    if(!extractArchiveToFile(brushFile, newBuffer, brushEntryInfo.texLength, texSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khtPXk/H2lMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setTexPath(texFileName);
                }

                // Erasers take the eraser counter as their position; since only one brush is
                // imported here, neither counter is incremented.
                boolean eraser = newBrush.getEraser();
                if(eraser){
                    order = eraserOrder;
                }

                if(copyrightInfo!=null){
                    newBrush.setOpenCopyrightProtection(copyrightInfo.copyrightProtected);
                    if(newBrush.getMarketSellerId()<=0){
                        if(copyrightInfo.marketSellerId>0){
                            newBrush.setMarketSellerId(copyrightInfo.marketSellerId);
                        }
                        if(!TextUtils.isEmpty(copyrightInfo.marketSellerNick)){
                            newBrush.setMarketSellerNick(copyrightInfo.marketSellerNick);
                        }
                    }
                    newBrush.setOwnerId(AppSession.currentUser.getId());
                }

                // A null result means the store did not accept the brush, and it is treated like
                // any other failed entry.
                BrushModel.Brush.Builder savedBrush = BrushManager.getInstance()
                        .createBrush(newBrush, false, false, brushPackage, eraser, false, order);
                if(savedBrush!=null){
                    brushBuilders.add(savedBrush);
                    if(showToast){
                        ToastHelper.showTextRes(R.string.import_brush_success, ToastHelper.ToastType.SUCCESS);
                    }
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }else{
                    String info = StringCipher.decrypt("len1gdrKhM3fnNXV");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                }

                // Holds one saved brush, or is empty when the save failed.
                return brushBuilders;

            }else{

                // later versions: a chain of entries, each with a 50 byte header holding the next offset
                brushFile.seek(100);

                // counts[0] holds failures and counts[1] successes. The array and set are final so
                // the anonymous cleanUp and result runnables can update and read them.
                final int[] counts = new int[]{0, 0};
                final Set<String> failures = new HashSet<>();
                int index = 0;
                // Start of the entry header currently being read; the first entry follows the
                // 100-byte file header.
                int entryOffset = 100;

                while(true){
                    try {
                        brushFile.seek(entryOffset);
                        // The chain ends only when the next offset lands exactly on the file
                        // length. A larger offset makes the following readInt fail, which the
                        // catch below reports before stopping the loop.
                        if(brushFile.length()==entryOffset){
                            break;
                        }

                        // Each entry's names add a separator and the index to the timestamp, so
                        // files from one import do not clash. For example, with now 5000, entry 2
                        // gets icon and shape names built from 5000 and a texture name built from
                        // 5001.
                        String iconFileName = now + StringCipher.decrypt("Lw==") + index;
                        String shapeFileName = now + StringCipher.decrypt("Lw==") + index;
                        String texFileName = (now + 1) + StringCipher.decrypt("Lw==") + index;
                        final String iconSaveFileName = FileHelper.getIconDir() + File.separator + iconFileName;
                        final String shapeSaveFileName = FileHelper.getTexDir() + File.separator + shapeFileName;
                        final String texSaveFileName = FileHelper.getTexDir() + File.separator + texFileName;
                        // Incremented before processing, so failed entries also use up an index.
                        index++;
                        lastError = null;

                        final Runnable cleanUp = new Runnable() {
                            @Override
                            public void run() {
                                FileUtils2.deleteFile(iconSaveFileName);
                                FileUtils2.deleteFile(shapeSaveFileName);
                                FileUtils2.deleteFile(texSaveFileName);
                                // Each failed entry runs this once, so counts[0] counts failed
                                // entries and the callback receives one error per entry.
                                counts[0]++;
                                if (callback != null) {
                                    callback.onError(TextUtils.isEmpty(lastError) ? ResourceHelper.getString(R.string.import_brush_fail) : lastError);
                                }
                            }
                        };

                        BrushEntryHeader brushEntryHeader = new BrushEntryHeader();
                        brushEntryHeader.systemMaskFlag = brushFile.readInt();          //4
                        brushEntryHeader.systemTexFlag = brushFile.readInt();           //4
                        brushEntryHeader.brushDataLength = brushFile.readInt();         //4
                        brushEntryHeader.iconLength = brushFile.readInt();              //4
                        brushEntryHeader.maskLength = brushFile.readInt();              //4
                        brushEntryHeader.texLength = brushFile.readInt();               //4
                        brushEntryHeader.nextOffset = brushFile.readInt();              //4
                        // Brush data begins after the 50-byte reserved block, whatever the header
                        // contained.
                        brushFile.seek(entryOffset + 50);
                        // Only an offset beyond the current one is followed; otherwise the file
                        // length is used so the loop ends instead of revisiting an entry. Example:
                        // an entry at 100 naming 80 as next makes the next iteration stop.
                        entryOffset = brushEntryHeader.nextOffset > entryOffset ? brushEntryHeader.nextOffset : (int) brushFile.length();

                        byte[] newBuffer = new byte[4096];
                        BrushModel.Brush.Builder newBrush = null;
                        // The data length is checked against the bytes remaining after the header,
                        // as in the version-1 reader.
                        if(brushEntryHeader.brushDataLength>0
                                && brushEntryHeader.brushDataLength <= brushFile.length() - brushFile.getFilePointer()){
                            byte[] brushData = new byte[brushEntryHeader.brushDataLength];
                            brushFile.read(brushData,0,brushEntryHeader.brushDataLength);
                            try {
                                BrushModel.Brush brush = BrushModel.Brush.parseFrom(brushData);
                                if(brush!=null){
                                    newBrush = brush.toBuilder();
                                }
                            } catch (InvalidProtocolBufferException e) {
                                newBrush = null;
                            }
                        }

                        if(newBrush==null){
                            String info = StringCipher.decrypt("lvfpgNrGh+Txkfz/lvj3huTklsHVi8jumeTpicHL");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                            // The next entry's offset was already taken from the header, so
                            // skipping the rest of this entry does not desynchronise the reader.
                            continue;
                        }

                        if(checkCopyright && newBrush.getOpenCopyrightProtection()
                                && newBrush.getOwnerId()!=AppSession.currentUser.getId()
                                && !AppSession.isAdmin()){
                            String info = StringCipher.decrypt("l/XVg83khN7ckd3wleDOie3plvzqisv8lvrUjtLohcvkgPfkicTdlNjejOH1id3Ike7Hld/di+HE");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                            continue;
                        }

                        if(brushEntryHeader.iconLength>0){
                            if(!extractArchiveToFile(brushFile, newBuffer, brushEntryHeader.iconLength, iconSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khPLQksH3lMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            newBrush.setIconPath(iconFileName);
                        }

                        if(brushEntryHeader.maskLength>0){
                            if(!extractArchiveToFile(brushFile, newBuffer, brushEntryHeader.maskLength, shapeSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khNTMk+vGlMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            newBrush.setMaskTexPath(shapeFileName);
                        }

                        if(brushEntryHeader.texLength>0){
                            if(!extractArchiveToFile(brushFile, newBuffer, brushEntryHeader.texLength, texSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khtPXk/H2lMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            newBrush.setTexPath(texFileName);
                        }

                        boolean eraser = newBrush.getEraser();
                        // Erasers and normal brushes each take the next position from their own
                        // counter.
                        int brushOrder = eraser ? eraserOrder : order;

                        if(copyrightInfo!=null){
                            newBrush.setOpenCopyrightProtection(copyrightInfo.copyrightProtected);
                            if(newBrush.getMarketSellerId()<=0){
                                if(copyrightInfo.marketSellerId>0){
                                    newBrush.setMarketSellerId(copyrightInfo.marketSellerId);
                                }
                                if(!TextUtils.isEmpty(copyrightInfo.marketSellerNick)){
                                    newBrush.setMarketSellerNick(copyrightInfo.marketSellerNick);
                                }
                            }
                            newBrush.setOwnerId(AppSession.currentUser.getId());
                        }

                        BrushModel.Brush.Builder savedBrush = BrushManager.getInstance()
                                .createBrush(newBrush, false, false, brushPackage, newBrush.getEraser(), false, brushOrder);
                        if(savedBrush!=null){
                            // Counters, the success count and importedBrushIds are updated only
                            // after the store accepts the brush.
                            brushBuilders.add(savedBrush);
                            if(eraser){
                                eraserOrder++;
                            }else{
                                order++;
                            }
                            counts[1]++;
                            if(importedBrushIds!=null){
                                // The id comes from the builder passed to createBrush rather than
                                // from the returned builder.
                                importedBrushIds.add(newBrush.getId());
                            }
                            if(callback!=null){
                                callback.onSuccess();
                            }
                        }else{
                            String info = StringCipher.decrypt("len1gdrKhM3fnNXV");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        lastError = e.getMessage();
                        if(callback!=null){
                            callback.onError(!TextUtils.isEmpty(lastError) ? lastError : ResourceHelper.getString(R.string.import_brush_fail));
                        }
                        break;
                    }
                }

                // The result dialog must run on the main thread: it runs directly when the caller
                // is on the main looper, otherwise it is posted through handler, which must then
                // be non-null.
                if(showToast) {
                    Runnable showResult = new Runnable() {
                        @Override
                        public void run() {
                            showImportResult(failures, counts, context);
                        }
                    };
                    if(Looper.myLooper()==Looper.getMainLooper()){
                        showResult.run();
                    }else{
                        handler.post(showResult);
                    }
                }

                return brushBuilders;
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null){
                callback.onError(e.getMessage());
            }
        }finally {
            // Runs on every exit from the try block. When deleteEmptyPackage is set and the
            // package has no user brushes in memory or in the DAO, the package goes to the
            // listener if one is given, otherwise it is removed.
            closeFile();
            if(deleteEmptyPackage && brushPackage.getBrushesUser().isEmpty()
                    && DraftDao.getInstance().queryBrushBuilders(brushPackage.getId(), true).isEmpty()){
                if(listener!=null){
                    listener.onBrushPackageSelected(brushPackage);
                }else{
                    BrushManager.getInstance().removePackage(brushPackage);
                }
            }
        }

        return brushBuilders;
    }

    /**
     * Reads the same archive format as importBrushesFromFile, but from a content-resolver stream
     * that can only move forward. It keeps position as the count of bytes consumed so far and
     * skips ahead to each offset. The existence and length checks still use a File built from
     * fileName, so the string must also name an existing local file. The return values match the
     * file reader, except that a bad magic returns null.
     */
    public ArrayList<BrushModel.Brush.Builder> importBrushesFromUri(final Context context, final Handler handler, String fileName, ArrayList<String> importedBrushIds,
                                                                    final BrushPackage brushPackage, boolean deleteEmptyPackage, boolean checkCopyright,
                                                                    CopyrightInfo copyrightInfo, final boolean showToast, final OutcomeCallback callback,
                                                                    BrushPackageListener listener){

        if(brushPackage==null){
            if(callback!=null){
                callback.onError(StringCipher.decrypt("l/rAgsH3hsX6kenHl8vlitzbl8jTgcjg"));
            }
            return null;
        }
        if(fileName==null){
            if(showToast){
                ToastHelper.showMessage(ResourceHelper.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            }
            if(callback!=null){
                callback.onError(ResourceHelper.getString(R.string.file_path_error));
            }
            return null;
        }

        File brushfile = new File(fileName);
        if(!brushfile.exists() || brushfile.isDirectory()){
            if(showToast){
                ToastHelper.showMessage(ResourceHelper.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
            }
            if(callback!=null){
                String notFound = StringCipher.decrypt("lvfpgNrGhdHjkczolezJ");
                String reason = brushfile.isDirectory() ? StringCipher.decrypt("lszKjNbfhNfqkNnKlubmit/XlcXQ") : notFound;
                callback.onError(ResourceHelper.getString(R.string.file_path_error) + StringCipher.decrypt("XQ==") + reason);
            }
            return null;
        }

        final ArrayList<BrushModel.Brush.Builder> brushBuilders = new ArrayList<>();

        int order = DraftDao.getInstance().countBrushes(brushPackage.getId(), true, false);
        int eraserOrder = DraftDao.getInstance().countBrushes(brushPackage.getId(), true, true);

        FileInputStream stream = null;
        try {

            //1 file header
            byte[] contents = fileMagic.getBytes();
            int bufferLength = contents.length;
            byte[] buffer = new byte[bufferLength];
            // The cast requires the provider to return a FileInputStream; any other stream type
            // raises ClassCastException, which the IOException handler does not catch.
            stream = (FileInputStream) context.getContentResolver()
                    .openInputStream(Uri.parse(StoragePathHelper.stripTreePath(fileName)));
            // Taken right after opening and used as the stream's total size to detect the end of
            // the entry chain.
            int available = stream.available();
            // bytes consumed from the stream so far
            int position = stream.read(buffer, 0, bufferLength) + 0;

            FileHeader fileHeader = new FileHeader();
            fileHeader.magic = new String(buffer);

            if(!fileMagic.equals(fileHeader.magic)){
                if(callback!=null){
                    callback.onError(StringCipher.decrypt("lvfpgNrGh8nSkd3/meT4hsvO"));
                }
                return null;
            }

            // Each header int is read into this 4-byte buffer and converted by
            // ByteUtils.bytesToInt.
            byte[] intBuffer = new byte[4];
            position += stream.read(intBuffer, 0, 4);
            fileHeader.fileVersion = ByteUtils.bytesToInt(intBuffer, 0);
            position += stream.read(intBuffer, 0, 4);
            fileHeader.fileLength = ByteUtils.bytesToInt(intBuffer, 0);
            lastError = null;

            //timestamp
            long now = System.currentTimeMillis();

            // Compared with the length of the local file named by fileName, not with what the
            // stream provides.
            if(fileHeader.fileLength!=brushfile.length()){
                if(showToast) {
                    ToastHelper.showTextRes(R.string.broken_file, ToastHelper.ToastType.ERROR);
                }
                if(callback!=null){
                    callback.onError(ResourceHelper.getString(R.string.broken_file));
                }
                return brushBuilders;
            }

            if(fileHeader.fileVersion > 5){
                String info = ResourceHelper.getString(R.string.use_last_version_check_brush);
                if(showToast) {
                    ToastHelper.showPlain(info);
                }
                if(callback!=null){
                    callback.onError(info);
                }
                return brushBuilders;
            }

            if(fileHeader.fileVersion==1){

                // version 1: a single brush whose entry info follows the file header
                String iconFileName = "" + now;
                String shapeFileName = "" + now;
                String texFileName = "" + (now+1);
                final String iconSaveFileName = FileHelper.getIconDir() + File.separator + iconFileName;
                final String shapeSaveFileName = FileHelper.getTexDir() + File.separator + shapeFileName;
                final String texSaveFileName = FileHelper.getTexDir() + File.separator + texFileName;

                // Besides the file reader's cleanup, this one also shows the generic failure
                // toast, so a failure with toasts on shows both the specific and the generic
                // message.
                final Runnable cleanUp = new Runnable() {
                    @Override
                    public void run() {
                        FileUtils2.deleteFile(iconSaveFileName);
                        FileUtils2.deleteFile(shapeSaveFileName);
                        FileUtils2.deleteFile(texSaveFileName);
                        if (showToast) {
                            ToastHelper.showTextRes(R.string.import_brush_fail, ToastHelper.ToastType.ERROR);
                        }
                        if (callback != null) {
                            callback.onError(TextUtils.isEmpty(lastError) ? ResourceHelper.getString(R.string.import_brush_fail) : lastError);
                        }
                    }
                };

                BrushEntryInfo brushEntryInfo = new BrushEntryInfo();
                brushEntryInfo.magic = fileHeader.magic;
                brushEntryInfo.version = fileHeader.fileVersion;
                brushEntryInfo.fileLength = fileHeader.fileLength;
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.systemMaskFlag = ByteUtils.bytesToInt(intBuffer, 0);
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.systemTexFlag = ByteUtils.bytesToInt(intBuffer, 0);
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.brushDataLength = ByteUtils.bytesToInt(intBuffer, 0);
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.iconLength = ByteUtils.bytesToInt(intBuffer, 0);
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.maskLength = ByteUtils.bytesToInt(intBuffer, 0);
                position += stream.read(intBuffer, 0, 4);
                brushEntryInfo.texLength = ByteUtils.bytesToInt(intBuffer, 0);
                // After the magic (m bytes) and eight ints, position is m + 32, so this skips 68 -
                // m bytes to reach offset 100 where the data starts.
                stream.skip(100 - position);

                byte[] newBuffer = new byte[4096];
                BrushModel.Brush.Builder newBrush = null;
                // The stream cannot report the bytes that remain, so the data length is bounded by
                // the recorded file length instead.
                if(brushEntryInfo.brushDataLength>0
                        && brushEntryInfo.brushDataLength <= fileHeader.fileLength){
                    byte[] brushData = new byte[brushEntryInfo.brushDataLength];
                    stream.read(brushData, 0, brushEntryInfo.brushDataLength);
                    try {
                        BrushModel.Brush brush = BrushModel.Brush.parseFrom(brushData);
                        if(brush!=null){
                            newBrush = brush.toBuilder();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        newBrush = null;
                    }
                }

                if(newBrush==null){
                    String info = StringCipher.decrypt("lvfpgNrGh+Txkfz/lvj3huTklsHVi8jumeTpicHL");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                    return null;
                }

                if(checkCopyright && newBrush.getOpenCopyrightProtection()
                        && newBrush.getOwnerId()!=AppSession.currentUser.getId()
                        && !AppSession.isAdmin()){
                    String info = StringCipher.decrypt("l/XVg83khN7ckd3wleDOie3plvzqisv8lvrUjtLohcvkgPfkicTdlNjejOH1id3Ike7Hld/di+HE");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                    return null;
                }

                if(brushEntryInfo.iconLength>0){
                    // Each extraction consumes exactly its section length from the stream, which
                    // leaves the stream at the start of the next section.
                    if(!extractStreamToFile(stream, newBuffer, brushEntryInfo.iconLength, iconSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khPLQksH3lMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setIconPath(iconFileName);
                }

                if(brushEntryInfo.maskLength>0){
                    if(!extractStreamToFile(stream, newBuffer, brushEntryInfo.maskLength, shapeSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khNTMk+vGlMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setMaskTexPath(shapeFileName);
                }

                if(brushEntryInfo.texLength>0){
                    if(!extractStreamToFile(stream, newBuffer, brushEntryInfo.texLength, texSaveFileName)){
                        String info = StringCipher.decrypt("l/XVg83khtPXk/H2lMjDi8DQ");
                        if(showToast) {
                            ToastHelper.showPlain(info);
                        }
                        lastError = info;
                        cleanUp.run();
                        return null;
                    }
                    newBrush.setTexPath(texFileName);
                }

                boolean eraser = newBrush.getEraser();
                if(eraser){
                    order = eraserOrder;
                }

                if(copyrightInfo!=null){
                    newBrush.setOpenCopyrightProtection(copyrightInfo.copyrightProtected);
                    if(newBrush.getMarketSellerId()<=0){
                        if(copyrightInfo.marketSellerId>0){
                            newBrush.setMarketSellerId(copyrightInfo.marketSellerId);
                        }
                        if(!TextUtils.isEmpty(copyrightInfo.marketSellerNick)){
                            newBrush.setMarketSellerNick(copyrightInfo.marketSellerNick);
                        }
                    }
                    newBrush.setOwnerId(AppSession.currentUser.getId());
                }

                BrushModel.Brush.Builder savedBrush = BrushManager.getInstance()
                        .createBrush(newBrush, false, false, brushPackage, eraser, false, order);
                if(savedBrush!=null){
                    brushBuilders.add(savedBrush);
                    if(showToast){
                        ToastHelper.showTextRes(R.string.import_brush_success, ToastHelper.ToastType.SUCCESS);
                    }
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }else{
                    String info = StringCipher.decrypt("len1gdrKhM3fnNXV");
                    if(showToast) {
                        ToastHelper.showPlain(info);
                    }
                    lastError = info;
                    cleanUp.run();
                }

                return brushBuilders;

            }else{

                // later versions: a chain of entries, each with a 50 byte header holding the next offset
                position = (int) (position + stream.skip(100 - position));

                // counts[0] holds failures and counts[1] successes, shared with the runnables as
                // in the file reader.
                final int[] counts = new int[]{0, 0};
                final Set<String> failures = new HashSet<>();
                int index = 0;
                int entryOffset = 100;

                while(true){
                    try {
                        // Moves forward from the current position to the next entry's start, so
                        // entries are consumed in file order.
                        position = (int) (position + stream.skip(entryOffset - position));
                        // The end test uses the stream size taken at open, in place of a file
                        // length.
                        if(available==entryOffset){
                            break;
                        }

                        String iconFileName = now + StringCipher.decrypt("Lw==") + index;
                        String shapeFileName = now + StringCipher.decrypt("Lw==") + index;
                        // Same naming rule as the file reader: the index keeps names from one
                        // import distinct, and the texture uses now + 1.
                        String texFileName = now + 1L + StringCipher.decrypt("Lw==") + index;
                        final String iconSaveFileName = FileHelper.getIconDir() + File.separator + iconFileName;
                        final String shapeSaveFileName = FileHelper.getTexDir() + File.separator + shapeFileName;
                        final String texSaveFileName = FileHelper.getTexDir() + File.separator + texFileName;
                        index++;
                        lastError = null;

                        final Runnable cleanUp = new Runnable() {
                            @Override
                            public void run() {
                                FileUtils2.deleteFile(iconSaveFileName);
                                FileUtils2.deleteFile(shapeSaveFileName);
                                FileUtils2.deleteFile(texSaveFileName);
                                counts[0]++;
                                if (callback != null) {
                                    callback.onError(TextUtils.isEmpty(lastError) ? ResourceHelper.getString(R.string.import_brush_fail) : lastError);
                                }
                            }
                        };

                        BrushEntryHeader brushEntryHeader = new BrushEntryHeader();
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.systemMaskFlag = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.systemTexFlag = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.brushDataLength = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.iconLength = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.maskLength = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.texLength = ByteUtils.bytesToInt(intBuffer, 0);
                        position += stream.read(intBuffer, 0, 4);
                        brushEntryHeader.nextOffset = ByteUtils.bytesToInt(intBuffer, 0);
                        // After the 28 header bytes, this skips to the data at entry start + 50,
                        // then takes the header's next offset as the following entry's start.
                        entryOffset += 50;
                        position = (int) (position + stream.skip(entryOffset - position));
                        entryOffset = brushEntryHeader.nextOffset;

                        byte[] newBuffer = new byte[4096];
                        BrushModel.Brush.Builder newBrush = null;
                        // As in version 1, the data length is bounded by the recorded file length.
                        if(brushEntryHeader.brushDataLength>0
                                && brushEntryHeader.brushDataLength <= fileHeader.fileLength){
                            byte[] brushData = new byte[brushEntryHeader.brushDataLength];
                            // Adds the bytes actually read, so position stays correct even after a
                            // short read.
                            position += stream.read(brushData, 0, brushEntryHeader.brushDataLength);
                            try {
                                BrushModel.Brush brush = BrushModel.Brush.parseFrom(brushData);
                                if(brush!=null){
                                    newBrush = brush.toBuilder();
                                }
                            } catch (InvalidProtocolBufferException e) {
                                newBrush = null;
                            }
                        }

                        if(newBrush==null){
                            String info = StringCipher.decrypt("lvfpgNrGh+Txkfz/lvj3huTklsHVi8jumeTpicHL");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                            continue;
                        }

                        if(checkCopyright && newBrush.getOpenCopyrightProtection()
                                && newBrush.getOwnerId()!=AppSession.currentUser.getId()
                                && !AppSession.isAdmin()){
                            String info = StringCipher.decrypt("l/XVg83khN7ckd3wleDOie3plvzqisv8lvrUjtLohcvkgPfkicTdlNjejOH1id3Ike7Hld/di+HE");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                            continue;
                        }

                        if(brushEntryHeader.iconLength>0){
                            if(!extractStreamToFile(stream, newBuffer, brushEntryHeader.iconLength, iconSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khPLQksH3lMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            // Advanced by the declared section length, because extractStreamToFile
                            // does not report how many bytes it copied.
                            position += brushEntryHeader.iconLength;
                            newBrush.setIconPath(iconFileName);
                        }

                        if(brushEntryHeader.maskLength>0){
                            if(!extractStreamToFile(stream, newBuffer, brushEntryHeader.maskLength, shapeSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khNTMk+vGlMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            position += brushEntryHeader.maskLength;
                            newBrush.setMaskTexPath(shapeFileName);
                        }

                        if(brushEntryHeader.texLength>0){
                            if(!extractStreamToFile(stream, newBuffer, brushEntryHeader.texLength, texSaveFileName)){
                                String info = StringCipher.decrypt("l/XVg83khtPXk/H2lMjDi8DQ");
                                failures.add(info);
                                lastError = info;
                                cleanUp.run();
                                continue;
                            }
                            position += brushEntryHeader.texLength;
                            newBrush.setTexPath(texFileName);
                        }

                        if(copyrightInfo!=null){
                            newBrush.setOpenCopyrightProtection(copyrightInfo.copyrightProtected);
                            if(newBrush.getMarketSellerId()<=0){
                                if(copyrightInfo.marketSellerId>0){
                                    newBrush.setMarketSellerId(copyrightInfo.marketSellerId);
                                }
                                if(!TextUtils.isEmpty(copyrightInfo.marketSellerNick)){
                                    newBrush.setMarketSellerNick(copyrightInfo.marketSellerNick);
                                }
                            }
                            newBrush.setOwnerId(AppSession.currentUser.getId());
                        }

                        boolean eraser = newBrush.getEraser();
                        // The position comes from the eraser counter or the normal counter, and
                        // only that counter is incremented after a successful save.
                        BrushModel.Brush.Builder savedBrush = BrushManager.getInstance()
                                .createBrush(newBrush, false, false, brushPackage, eraser, false, eraser ? eraserOrder : order);
                        if(savedBrush!=null){
                            if(eraser){
                                eraserOrder++;
                            }else{
                                order++;
                            }
                            brushBuilders.add(savedBrush);
                            counts[1]++;
                            if(importedBrushIds!=null){
                                importedBrushIds.add(newBrush.getId());
                            }
                            if(callback!=null){
                                callback.onSuccess();
                            }
                        }else{
                            String info = StringCipher.decrypt("len1gdrKhM3fnNXV");
                            failures.add(info);
                            lastError = info;
                            cleanUp.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        lastError = e.getMessage();
                        if(callback!=null){
                            callback.onError(!TextUtils.isEmpty(lastError) ? lastError : ResourceHelper.getString(R.string.import_brush_fail));
                        }
                        break;
                    }
                }

                // The same main-thread rule as the file reader: run directly on the main looper,
                // otherwise post through handler.
                if(showToast) {
                    Runnable showResult = () -> showImportResult(failures, counts, context);
                    if(Looper.myLooper()==Looper.getMainLooper()){
                        showResult.run();
                    }else{
                        handler.post(showResult);
                    }
                }

                return brushBuilders;
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null){
                callback.onError(e.getMessage());
            }
        }finally {
            // This reader never opens brushFile, so closeFile only acts if the field was already
            // set; the stream is closed separately just after.
            closeFile();
            if(stream!=null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The same empty-package rule as the file reader, applied on every exit from the try
            // block.
            if(deleteEmptyPackage && brushPackage.getBrushesUser().isEmpty()
                    && DraftDao.getInstance().queryBrushBuilders(brushPackage.getId(), true).isEmpty()){
                if(listener!=null){
                    listener.onBrushPackageSelected(brushPackage);
                }else{
                    BrushManager.getInstance().removePackage(brushPackage);
                }
            }
        }

        // Reached only after an IOException, returning whatever brushes were saved before it.
        return brushBuilders;
    }

}
