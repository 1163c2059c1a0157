/*
 * Compresses files and directories into zip archives, either as one archive or split into numbered
 * volumes, and extracts zip archives into directories, reporting progress, cancellation and
 * finished files through the nested listener interfaces. zipFilesWithComment walks each input
 * recursively through addToZip into a single stream. zipFilesSplit opens the first volume and
 * hands its stream to bzc, and writeSplitZip then recurses, swapping in a new volume named by
 * nextSplitFileName whenever the next file would exceed the size limit; the two static counters
 * are shared state across these calls. The extraction methods (extractZipFiltered, extractZipTo
 * with its ZipInputStream second pass, and unzipAll over several archives) each skip entries whose
 * resolved path would leave the output directory, using isInsideDirectory.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.baidu.BaiduZipClass;
import net.melteria.draw.utils.FileCopyUtils;

/**
 * 文件压缩与解压辅助类
 */

public class FileCopyHelper {

    /**
     * Bytes written into the volume currently open; compared with maxSplitSize before each file,
     * reset to 0 when a new volume opens and at the start of zipFilesSplit. Being static, it is
     * shared by every call.
     */
    private static long currentSplitSize = 0; // 当前分卷大小
    /**
     * Running byte total across all volumes of one split run, passed to onProgress; reset only at
     * the start of zipFilesSplit, so it keeps growing across volume changes.
     */
    private static long totalBytesWritten = 0; // 总共写入的字节数

    /**
     * 将文件或者文件夹添加到压缩包中
     */
    private static boolean addToZip(File file, String parrent, ZipOutputStream zout, String comment) throws IOException {
        // Entry path is the parent path plus the file name; at the top level the parent is empty,
        // so no separator is prepended. Example: parent "docs", file "a.txt" gives "docs/a.txt"
        // where the separator is "/".
        String abspath = parrent + (StringUtils.isEmpty(parrent) ? "" : File.separator)
                + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An empty directory gets an explicit entry ending in "/" so it survives extraction; a
            // non-empty directory gets no entry of its own because its children's paths imply it.
            if (files.length <= 0) {
                ZipEntry zentry = new ZipEntry(abspath + "/");
                if (!StringUtils.isEmpty(comment)) {
                    zentry.setComment(comment);
                }
                zout.putNextEntry(zentry);
                zout.closeEntry();
            } else {
                // Children carry this directory's path as their parent, so nesting is preserved; a
                // false result is passed straight up, but failures inside actually surface as
                // IOException.
                for (File childfile : files) {
                    boolean ret = addToZip(childfile, abspath, zout, comment);
                    if (!ret)
                        return false;
                }
            }
        } else {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(
                        new FileInputStream(file));
                ZipEntry ze = new ZipEntry(abspath);
                if (!StringUtils.isEmpty(comment)) {
                    ze.setComment(comment);
                }
                zout.putNextEntry(ze);
                // File contents are copied in 1024-byte chunks into the entry opened just above.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = bis.read(buffer, 0, 1024)) != -1) {
                    zout.write(buffer, 0, len);
                }
                zout.closeEntry();
            } finally {
                // Closing in finally releases the source file even when a read or write throws.
                FileUtils2.closeIO(bis);
            }

        }
        return true;
    }

    /**
     * 在分割的时候写进入
     */
    private static void writeSplitZip(File fileToZip, String fileName, byte[] buffer, long maxSplitSize, ArrayList<File> splitFiles, BaiduZipClass bzc, ZipProgressListener listener) throws IOException {
        // Every write goes through bzc's current stream, so without one nothing can be written.
        if (bzc == null || bzc.getZipOut() == null){
            if (listener != null)
                listener.onError("压缩失败, ZipOutputStream cant be null!");
            return ;
        }

        // The directory entry is written first, then each child is recursed with its name joined
        // by "/", so "photos" with child "a.jpg" becomes "photos/a.jpg".
        if (fileToZip.isDirectory()) {
            ZipEntry zipEntry = new ZipEntry(fileName + "/");
            bzc.getZipOut().putNextEntry(zipEntry);
            File[] children = fileToZip.listFiles();
            if (children != null){
                for (File childFile : children) {
                    // Cancellation is checked before each child; the open entry is closed and the
                    // remaining children are skipped.
                    if (bzc.isZipCancelByUser()){
                        bzc.getZipOut().closeEntry();
                        break;
                    }
                    writeSplitZip(childFile, fileName + "/" + childFile.getName(), buffer, maxSplitSize,splitFiles,bzc, listener);
                }
            }
            else{
                if (listener != null){
                    listener.onError("文件压缩失败，文件数量为空！");
                }
            }
        } else {
            if (bzc.isZipCancelByUser()){
                bzc.getZipOut().closeEntry();
                return;
            }

            // The source is opened before deciding which volume receives the entry.
            FileInputStream fis = new FileInputStream(fileToZip);

            ZipEntry zipEntry = new ZipEntry(fileName);

            // The whole file length decides rollover, so a file is never split between volumes;
            // with max 100 and 80 already written, a 30-byte file gives 110 > 100 and goes into a
            // new volume, after which the counter restarts at 0 and then counts those 30 bytes.
            if (currentSplitSize + fileToZip.length() > maxSplitSize) {
                bzc.getZipOut().closeEntry(); // 关闭当前条目
                // Closing the old stream writes its central directory, so each volume is a
                // complete zip that can be read on its own.
                bzc.getZipOut().close(); // 关闭当前流
                bzc.setZipOut(null);
                // The new name is derived from bzc's current volume name, which is why bzc must
                // keep the latest name.
                String newSplitFileName = nextSplitFileName(bzc.getSplitFileName()); // 创建新的分卷文件名
                bzc.setSplitFileName(newSplitFileName);
                bzc.setZipOut(new ZipOutputStream(new FileOutputStream(newSplitFileName)));
                // The entry is recreated under the same name on the fresh stream because the old
                // stream is closed.
                bzc.getZipOut().putNextEntry(new ZipEntry(zipEntry.getName())); // 开始新的条目
                currentSplitSize = 0; // 重置当前分卷大小

                // Volumes are appended in creation order, so the list runs .001, .002 and so on.
                splitFiles.add(new File(newSplitFileName));
            } else {
                bzc.getZipOut().putNextEntry(zipEntry);
            }

            // 读取文件并写入到分卷zip文件中
            int length;
            while ((length = fis.read(buffer)) != -1) {
                // Cancellation is checked per chunk; breaking here leaves the entry with only part
                // of the file.
                if (bzc.isZipCancelByUser())
                    break;
                bzc.getZipOut().write(buffer, 0, length);
                currentSplitSize += length; // 更新当前分卷大小
                totalBytesWritten += length;
                if (listener != null)
                    listener.onProgress(totalBytesWritten);
            }
            fis.close();
        }
        // Closes the entry for both the directory branch and the file branch.
        bzc.getZipOut().closeEntry(); // 关闭当前条目
    }

    /**
     * 判断条目名称解析后是否仍位于目标目录内
     */
    private static boolean isInsideDirectory(File baseDir, String entryName) throws IOException {
        // Canonical paths resolve "." and ".." and symbolic links. Example: base /data/out and
        // entry "../x" resolve to /data/x, which lacks the prefix "/data/out/", so the result is
        // false.
        File canonicalBase = baseDir.getCanonicalFile();
        String basePath = canonicalBase.getPath();
        String targetPath = new File(canonicalBase, entryName).getCanonicalPath();
        // Comparing against the base plus a separator stops a sibling such as /data/outer from
        // passing as inside /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * 下一个分卷的文件名
     */
    private static String nextSplitFileName(String baseName) {
        // 命名格式示例: data.zip.001, data.zip.002, ...
        int extensionIndex = baseName.lastIndexOf(".") + 1; // .zip之后的索引
        // The text after the last dot must be an integer, otherwise parseInt throws
        // NumberFormatException. Example: for "data.zip.001" the index points at "001", which
        // parses to 1, and the result is "data.zip.002"; %03d pads to three digits and widens to
        // four past 999.
        int parsed = Integer.parseInt(baseName.substring(extensionIndex)); // 获取当前分卷编号
        int nextIndex = parsed + 1; // 下一个分卷编号
        return baseName.substring(0, extensionIndex) + String.format("%03d", nextIndex); // 格式化文件名
    }

    /**
     * 分卷压缩文件
     */
    public static void  zipFilesSplit(List<File> files, BaiduZipClass bzc, long maxSplitSize, String targetDirectory, String outputZip, ZipProgressListener listener){
        // 每次压缩都从头进行压缩，所以这里需要重置该参数
        currentSplitSize = 0;
        // Both counters are static, so they must be cleared before every run or they would carry
        // over sizes from the previous one.
        totalBytesWritten = 0;

        if (bzc == null){
            listener.onError("数据错误！");
            return ;
        }

        // Stays true only if no exception and no cancellation occur; it decides whether
        // onSplitFinished fires.
        boolean isCompress = true;
        byte[] buffer = new byte[4096]; // 缓冲区
        ArrayList<File> splitFiles = new ArrayList<>(); // 存储创建的分卷文件对象

        // Example: targetDirectory "/sd/out" and outputZip "data" give "/sd/out/data.zip.001".
        String firstSplitFileName = targetDirectory + File.separator + outputZip + ".zip.001"; // 第一个分卷文件命名
        splitFiles.add(new File(firstSplitFileName)); // 添加第一个分卷到文件对象列表

        try {
            // This stream is given to bzc only if bzc holds none; writeSplitZip may replace bzc's
            // stream with a later volume, so later code uses bzc.getZipOut() rather than zout.
            ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(firstSplitFileName));
            for (File file : files) {
                if (!file.exists())
                    continue;

                if (!bzc.isZipCancelByUser()){
                    try {
                        if (bzc.getZipOut() == null)
                            bzc.setZipOut(zout);

                        // The volume name is set once, so nextSplitFileName keeps counting from
                        // the first volume.
                        if (TextUtils.isEmpty(bzc.getSplitFileName()))
                            bzc.setSplitFileName(firstSplitFileName);

                        // Each top-level item uses its own name as the root of its entry paths.
                        writeSplitZip(file, file.getName(), buffer, maxSplitSize, splitFiles,bzc,listener);
                    } catch (Exception e) {
                        isCompress = false;  // 压缩失败
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError("文件压缩失败，"+e.getMessage());
                        break;
                    }
                }
                else{
                    // Cancellation seen between top-level items also stops the loop and suppresses
                    // the finished callback.
                    isCompress = false;
                    break;
                }
            }
        } catch (Exception e) {
            isCompress = false;  // 压缩失败
            e.printStackTrace();
            if (listener != null)
                listener.onError("文件压缩失败，"+e.getMessage());
        }finally {
            try {
                // Closing whichever volume is current writes its central directory and completes
                // the last volume.
                if (bzc.getZipOut() != null)
                    bzc.getZipOut().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Cancellation takes precedence: onCancelled is sent instead of onSplitFinished, and
        // volumes already written stay on disk.
        if (bzc.isZipCancelByUser()){ // 用户取消了压缩
            isCompress = false;

            try {
                if (bzc.getZipOut() != null)
                    bzc.getZipOut().close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onCancelled();
            }
            return;
        }

        if (isCompress && listener != null){
            // The list holds every volume created in this run, starting with the first.
            listener.onSplitFinished(splitFiles);
        }
    }

    /**
     * 解压 ZIP 文件
     */
    public static boolean unzipFile(File zip, File outputDirectory) throws IOException {
        // True whenever extraction returned a list, including an empty one; false only for null
        // arguments or a failure creating a directory or file.
        List<File> fileList = extractZipFiltered(zip, outputDirectory, null);

        if (fileList != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解压 ZIP 文件，只有文件名包含过滤字段时才解压，否则跳过，如果过滤字段为空，则解压所有文件
     * 创建目录或文件失败时返回 null
     */
    public static List<File> extractZipFiltered(File zip, File outputDirectory, String contain) throws IOException {
        if (zip == null || outputDirectory == null)
            return null;

        List<File> fileList = new ArrayList<>();

        ZipFile zipFile = new ZipFile(zip);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            try {
                ZipEntry ze = entries.nextElement();
                boolean can_unzip = true;

                // The filter matches, case-insensitively, the file-name part of the entry name, so
                // "PNG" matches "img/a.png"; an empty filter lets every entry through.
                if (!StringUtils.isEmpty(contain)){
                    if (!FileUtils2.getFileName(ze.getName()).toLowerCase().contains(contain.toLowerCase()))
                        can_unzip = false;
                }

                if (!can_unzip)
                    continue;

                // Entries whose path would resolve outside the output directory are skipped
                // silently.
                if (!isInsideDirectory(outputDirectory, ze.getName()))
                    continue;

                String strFullPath = outputDirectory + File.separator + ze.getName();
                File targetFile = new File(strFullPath);
                // The path is recorded before anything is written, so it stays in the list even if
                // copying later throws.
                fileList.add(targetFile);

                if (ze.isDirectory()) {
                    //判断是否为文件夹，如果是文件夹则先创建文件夹
                    if (!FileUtils2.createOrExistsDir(targetFile)) {
                        FileUtils2.closeIO(zipFile);
                        return null;
                    }
                } else {
                    //创建文件
                    if (!FileUtils2.createOrExistsFile(targetFile)) { //不存在就创建文件
                        FileUtils2.closeIO(zipFile);
                        return null;
                    }
                    InputStream in = null;
                    BufferedOutputStream out = null;
                    try {
                        in = new BufferedInputStream(zipFile.getInputStream(ze));

                        // The destination is opened through FileCopyUtils.openOutputStream2 with
                        // the application instance rather than a plain FileOutputStream.
                        out = new BufferedOutputStream(FileCopyUtils.openOutputStream2(DrawApplication.getInstance(), targetFile));
                        byte buffer[] = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        FileUtils2.closeIO(in, out);
                    }
                }
            } catch (Exception e) {
                // Errors on a single entry are printed and that entry is skipped; extraction
                // continues with the next entry.
                e.printStackTrace();
            }

        }
        FileUtils2.closeIO(zipFile);
        return fileList;
    }

    /**
     * 按路径解压 ZIP 文件
     */
    public static boolean unzipFilePath(String zip_path, String outputDirectory) throws IOException {
        // Both paths are turned into File objects and passed to unzipFile, so the result rules are
        // the same.
        File targetFile = FileUtils2.getFileByPath(zip_path);
        File parentFile = FileUtils2.getFileByPath(outputDirectory);
        return unzipFile(targetFile, parentFile);
    }

    /**
     * 快速解压，只返回解压后的文件路径，不关注解压后的内容
     * 先使用 ZipFile 解压，未解压出任何文件时改用 ZipInputStream 解压
     * @param zipFilePath 压缩文件路径
     * @param outputDirectory 输出解压路径
     */
    public static void extractZipTo(String zipFilePath, String outputDirectory, ExtractFileListener listener) {
        // doneCount counts files fully copied in the first pass; a count of 0 triggers the second
        // pass with ZipInputStream.
        ZipFile zipFile = null;
        // 通过 ZipFile 成功解压的文件数量
        int doneCount = 0;
        try {
            zipFile = new ZipFile(zipFilePath);

            // 获取zip文件中的entries(文件条目)
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            // 缓冲区大小
            byte[] buffer = new byte[4096];

            // Directory entries are skipped in both passes; parent folders come from
            // createOrExistsFile when each file is written.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // 检查是否为目录
                if (entry.isDirectory())
                    continue;

                // 获取文件名
                String fileName = entry.getName();
                // Entries that resolve outside the output directory are skipped and never counted.
                if (!isInsideDirectory(new File(outputDirectory), fileName))
                    continue;
                // 输出文件路径
                String outputPath = outputDirectory + File.separator + fileName;
                File file = new File(outputPath);

                boolean isFileDone = true;

                FileOutputStream fos = null;
                InputStream is = null;

                try {
                    is = zipFile.getInputStream(entry);

                    // 确保父目录存在
                    if (FileUtils2.createOrExistsFile(file)) {
                        fos = new FileOutputStream(file);

                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                        // Counted only after the whole entry has been copied without an exception.
                        doneCount++;
                    }
                    else
                        isFileDone = false;
                } catch (Exception e) {
                    // Any failure on one entry marks only that entry as not done; the loop moves
                    // on to the next.
                    isFileDone = false;
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        // 忽略关闭输出流时的异常
                    }

                    // An IOException while closing the entry stream escapes to the outer catch and
                    // ends the first pass.
                    if (is != null)
                        is.close();
                }

                if (isFileDone){
                    // onFileDone is called only for entries that were fully written, with the full
                    // output path.
                    if (listener != null)
                        listener.onFileDone(outputPath);
                }
            }

        } catch (IOException e) {
            // Failures opening the archive or reading its directory are printed, and the second
            // pass can still run because nothing was counted.
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }

        // ZipFile 未解压出任何文件时，改用 ZipInputStream 再尝试解压
        if (doneCount == 0){
            // The second pass reads local entry headers in order instead of the central directory.
            // It also runs when every entry was a directory or was skipped, and then produces
            // nothing again.
            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(new FileInputStream(zipFilePath));
                ZipEntry entry;
                byte[] buffer = new byte[4096];

                // 遍历 ZIP 文件中的每一个条目
                while ((entry = zis.getNextEntry()) != null) {
                    // 忽略文件夹条目
                    if (entry.isDirectory()) {
                        continue;
                    }

                    String entryName = entry.getName();
                    // Same containment rule as the first pass, checked against the same output
                    // directory.
                    if (!isInsideDirectory(new File(outputDirectory), entryName)) {
                        continue;
                    }
                    String filePath = outputDirectory + File.separator + entryName;

                    // 创建输出文件
                    File file = new File(filePath);
                    // 确保父目录存在
                    boolean createParent = FileUtils2.createOrExistsFile(file);

                    // Starts false so the callback fires only after the copy loop completes.
                    boolean isFileDone = false;

                    if (createParent){
                        // 写入文件内容
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            int length;
                            // On a ZipInputStream, read returns data only for the current entry
                            // and signals its end, so each file receives exactly its own bytes.
                            while ((length = zis.read(buffer)) > 0) {
                                fos.write(buffer, 0, length);
                            }
                            isFileDone = true;
                        } catch (Exception e) {
                            isFileDone = false;
                        } finally {
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (Exception e) {
                                // 忽略关闭异常
                            }
                        }

                        // 关闭当前条目的流
                        zis.closeEntry();
                    }

                    // Files whose parent could not be created or whose copy failed are not
                    // reported.
                    if (isFileDone){
                        if (listener != null)
                            listener.onFileDone(filePath);
                    }
                }

            } catch (IOException e) {
                // 读取失败时结束解压
            } finally {
                // Any IOException while moving between entries ends the second pass; files already
                // reported stay on disk.
                if (zis != null) {
                    try {
                        // 关闭ZipInputStream
                        zis.close();
                    } catch (IOException e) {
                        // 忽略关闭异常
                    }
                }
            }
        }
    }

    /**
     * 解压所有文件至一个目录
     */
    public static void unzipAll(List<String> zipFilePaths, BaiduZipClass bzc, String outputDirectory, UnzipProgressListener listener) throws IOException {
        byte[] buffer = new byte[1024];
        // Holds the names already present directly in the output directory plus every entry name
        // written so far in this call, so duplicates between archives are renamed as well.
        Set<String> existedFileNames = new HashSet<>();
        File outDir = null;
        long totalWriteBytes = 0;
        String strZipPath = null;

        if (bzc == null){
            listener.onError("数据错误！");
            return;
        }

        outDir = new File(outputDirectory);
        if (outDir.exists()) {
            // Only direct children are recorded, while entry names can contain paths, so a nested
            // entry clashes only with an earlier entry of the same full name.
            File[] existedFiles = outDir.listFiles();
            for (File file : existedFiles) {
                existedFileNames.add(file.getName());
            }
        }

        // The flag is cleared before returning so the next run does not stop at once; this early
        // exit happens only when a listener is given.
        if (bzc.isUnZipCancelByUser() && listener != null){
            bzc.setUnZipCancelByUser(false);
            listener.onCancelled();
            return ;
        }

        // Archives are processed in list order, and each one must be a complete zip because
        // ZipFile opens it separately.
        for (int zipPathIndex = 0; zipPathIndex < zipFilePaths.size(); zipPathIndex++) {
            strZipPath = zipFilePaths.get(zipPathIndex);

            ZipFile zipFile = new ZipFile(strZipPath);
            // 获取zip文件中的entries(文件目录树)
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                // 循环处理每个条目
                ZipEntry entry = entries.nextElement();
                // 条目名称
                String fileName = entry.getName();
                // Entries that resolve outside the output directory are skipped and do not reserve
                // a name.
                if (!isInsideDirectory(outDir, fileName))
                    continue;

                int incremnet = 1;
                String origin_name = fileName;
                // 重名文件名的处理，不能直接覆盖，需要自动改名
                while (existedFileNames.contains(fileName)){
                    fileName = origin_name + "_"+incremnet;
                    incremnet++;
                }
                existedFileNames.add(fileName);

                // The parent folders are taken from the entry path; "x/y/z.txt" creates
                // outputDirectory/x/y, and the last part is left for the file itself.
                String[] files = fileName.split("/");
                if (files.length == 0){
                    files = fileName.split(File.separator);
                }
                if (files.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(outputDirectory);
                    for (int j = 0 ; j < files.length-1; j++) {
                        sb.append(File.separator).append(files[j]);
                    }
                    File dirs = new File(sb.toString());
                    dirs.mkdirs();
                }
                // Uses the possibly renamed name, so a clash never overwrites an existing file.
                File originalFile = new File(outputDirectory, fileName);

                if (!entry.isDirectory()){
                    // 输出文件路径
                    FileOutputStream fos = new FileOutputStream(originalFile);
                    // 打开zip文件条目的输入流
                    InputStream is = zipFile.getInputStream(entry);

                    BufferedInputStream bis = new BufferedInputStream(is);

                    int length;
                    while ((length = bis.read(buffer)) > 0) {

                        // Checked before writing so a cancelled read adds no more bytes.
                        if (bzc.isUnZipCancelByUser()){
                            break;
                        }

                        // The total runs across every archive in the list, not per archive.
                        totalWriteBytes += length;

                        fos.write(buffer, 0, length);

                        // Cancellation seen after a write clears the flag, reports it and leaves
                        // the method at once.
                        if (bzc.isUnZipCancelByUser() && listener != null){
                            bzc.setUnZipCancelByUser(false);
                            listener.onCancelled();
                            return ;
                        }

                        if (listener != null)
                            listener.onProgress(totalWriteBytes);
                    }
                    FileUtils2.closeIO(bis, fos);

                    // Checked again after the streams close, so cancellation during the last chunk
                    // still stops before the next entry.
                    if (bzc.isUnZipCancelByUser()){
                        bzc.setUnZipCancelByUser(false);
                        if (listener != null)
                            listener.onCancelled();
                        return ;
                    }
                }
                else{
                    // Directory entries only create the folder; they are never opened for reading.
                    originalFile.mkdirs();
                }

                if (bzc.isUnZipCancelByUser()){
                    bzc.setUnZipCancelByUser(false);
                    if (listener != null)
                        listener.onCancelled();
                    return ;
                }
            }
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cancellation before deletion keeps the current source archive on disk.
            if (bzc.isUnZipCancelByUser()){
                bzc.setUnZipCancelByUser(false);
                if (listener != null)
                    listener.onCancelled();
                return ;
            }

            // 解压完一个文件删除一个文件，释放数据
            File srcZipFile = new File(strZipPath);
            // The source is deleted only after all its entries were handled, so archives earlier
            // in the list are gone even if a later one is cancelled.
            if (srcZipFile.exists()){
                if (srcZipFile.isDirectory()){
                    FileUtils2.deleteDir(srcZipFile.getPath());
                }
                else{
                    FileUtils2.deleteFile(srcZipFile.getPath());
                }
            }
        }

        // 解压完毕
        if (listener != null)
            listener.onSuccess(outputDirectory);
    }

    /**
     * 将一些文件压缩成一个文件
     */
    public static boolean zipFiles(Collection<File> files, File zipFile) throws IOException {
        // Passes a null comment, so no entry comment is set.
        return zipFilesWithComment(files, zipFile, null);
    }

    /**
     * 将一些文件压缩成一个文件
     *
     * @param files   文件集合
     * @param zipFile 生成的压缩文件
     * @param comment 文件注释
     * @return 是否压缩成功
     */
    public static boolean zipFilesWithComment(Collection<File> files, File zipFile,
                                              String comment) throws IOException {
        // Null arguments return false before any output file is created.
        if (files == null || zipFile == null)
            return false;

        ZipOutputStream zout = null;
        try {
            zout = new ZipOutputStream(new FileOutputStream(zipFile));

            for (File file : files) {
                // Each top-level item starts with an empty parent, so its own name becomes the
                // root of its entries.
                boolean ret = addToZip(file, "", zout, comment);
                if (!ret)
                    return false;
            }
        } finally {
            if (zout != null) {
                // finish writes the central directory even when an item throws, before the stream
                // is closed.
                zout.finish();
                FileUtils2.closeIO(zout);
            }

        }
        return true;
    }

    /**
     * 将一些文件压缩到指定路径
     */
    public static boolean zipFilesToPath(Collection<File> files, String zipFilePath) throws IOException {
        return zipFilesToPathWithComment(files, zipFilePath, null);
    }

    /**
     * 将一些文件压缩成一个文件
     *
     * @param files   文件集合
     * @param zipFilePath 生成的压缩文件路径
     * @param comment 文件注释
     * @return 是否压缩成功
     */
    public static boolean zipFilesToPathWithComment(Collection<File> files, String zipFilePath,
                                              String comment) throws IOException {
        // The path is turned into a File and handed to zipFilesWithComment, which handles the null
        // checks.
        File zipFile = FileUtils2.getFileByPath(zipFilePath);
        return zipFilesWithComment(files,zipFile,comment);
    }

    /**
     * 解压进度回调
     */
    public interface UnzipProgressListener{
        /**
         * Receives the running byte total across all archives of one unzipAll call.
         */
        void onProgress(long totalWriteBytes);
        void onCancelled();
        void onSuccess(String unzip_path);
        void onError(String msg);
    }

    /**
     * 百度云压缩进度回调
     */
    public interface ZipProgressListener{
        void onProgress(long totalWriteBytes);
        /**
         * Receives every volume created, in order from .001.
         */
        void onSplitFinished(ArrayList<File> splitFiles);
        void onCancelled();
        void onError(String msg);
    }

    /**
     * 快速解压回调
     */
    public interface ExtractFileListener{
        /**
         * Called once for each file written in full, with its output path.
         */
        void onFileDone(String filePath);
    }


}
