/*
 * Exports a list of drafts into a single zip and imports such a zip back as new drafts. Both jobs
 * run on one single-thread executor, though an import may also run on the caller's thread, so
 * queued jobs run one after another in the order they were submitted. Each job works in its own
 * scratch folder, which is cleared before and deleted after. Each job ends by handing the listener
 * the drafts that succeeded, their folder names, a failure count and a newline-joined list of
 * failed titles or error messages, then calls onComplete.
 */
package app.database;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resource.BrushArchive;
import app.state.AppState;
import app.util.FileCopyHelper;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import util.DirectoryUtils;

/**
 * Packs drafts into one export file and unpacks such a file into new drafts.
 * The file is a zip holding, for each draft, its folder and beside it "folder.info" (the draft's ExportDraftInfo).
 */
public class DraftImporter {
    private static final String INFO_SUFFIX = ".info";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Result of an export or import: the drafts done, their folder names, how many failed and why.
     * Callers override one of the three result names; each falls through to the next.
     */
    public interface ExportListener {
        /**
         * The defaults chain onResult to onExportResult to onExported, so a caller that overrides
         * any one of them receives the result; onExported does nothing by default.
         */
        default void onResult(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
            onExportResult(drawInfos, names, failCount, failContent);
        }

        default void onExportResult(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
            onExported(drawInfos, names, failCount, failContent);
        }

        default void onExported(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
        }

        void onComplete();
    }

    /** Writes the drafts into dir/name on a worker; tmpDir holds the copies while the file is packed. */
    public static void exportDrafts(String dir, String tmpDir, String name, List<DrawInfo> drafts, ExportListener listener) {
        // The list is copied before the job is queued, so later changes to the caller's list do
        // not alter what is exported.
        final List<DrawInfo> items = new ArrayList<>(drafts);
        WORKER.execute(() -> {
            List<DrawInfo> done = new ArrayList<>();
            List<String> names = new ArrayList<>();
            StringBuilder errors = new StringBuilder();
            File work = new File(tmpDir, name + "_pack");
            try {
                // Clearing first removes leftovers from an earlier run with the same name.
                DirectoryUtils.deleteDirectory(work.getPath());
                work.mkdirs();
                List<File> entries = new ArrayList<>();
                for (DrawInfo info : items) {
                    String folderName = info.getFolderName();
                    File copy = new File(work, folderName);
                    File info2 = new File(work, folderName + INFO_SUFFIX);
                    // A draft whose folder fails to copy is skipped and named in the errors, and
                    // the other drafts still go into the file.
                    if (!DirectoryUtils.copyDirectory(info.getFolderPath(), copy.getPath())) {
                        append(errors, info.getExportDraftInfo().getTitle());
                        continue;
                    }
                    // The size is measured on the copy and stored before the info is written, so
                    // the info file carries it.
                    info.getExportDraftInfo().setFinalMem(sizeOf(copy));
                    try (OutputStream out = new FileOutputStream(info2)) {
                        info.getExportDraftInfo().build().writeTo(out);
                    }
                    entries.add(copy);
                    entries.add(info2);
                    done.add(info);
                    names.add(folderName);
                }
                new File(dir).mkdirs();
                File target = new File(dir, name);
                // When nothing was copied or zipping fails, the whole export counts as failed: the
                // partial file is deleted and both lists are emptied, so failCount becomes the
                // number of drafts. For example, 3 drafts with one failed copy give 2 done and
                // failCount 1; if zipping then fails, the result is 0 done and failCount 3.
                if (done.isEmpty() || !FileCopyHelper.zipFiles(entries, target)) {
                    target.delete();
                    done.clear();
                    names.clear();
                    append(errors, name);
                }
            } catch (Exception e) {
                append(errors, e.getMessage() == null ? e.toString() : e.getMessage());
            } finally {
                DirectoryUtils.deleteDirectory(work.getPath());
            }
            // The listener is called on the worker thread.
            listener.onResult(done, names, items.size() - done.size(), errors.toString());
            listener.onComplete();
        });
    }

    /**
     * Unpacks the export file at source into new drafts under parentFolderId.
     * checkCopyright: a protected draft of another owner is not imported (counted as a failure).
     * copyrightInfo: bought drafts take the seller's protection. async: run on a worker, else here.
     * keepFolderNames: a draft keeps its folder name when no draft has it yet.
     */
    public static void importDrafts(boolean checkCopyright, BrushArchive.CopyrightInfo copyrightInfo, String source, String targetDir,
                                    ExportListener listener, boolean async, String parentFolderId, boolean keepFolderNames) {
        Runnable job = () -> {
            List<DrawInfo> done = new ArrayList<>();
            List<String> names = new ArrayList<>();
            int failCount = 0;
            StringBuilder failContent = new StringBuilder();
            File work = new File(targetDir, new File(source).getName() + "_unpack");
            try {
                DirectoryUtils.deleteDirectory(work.getPath());
                work.mkdirs();
                FileCopyHelper.unzipFile(new File(source), work);
                // Only the info files drive the import, and each one names the folder to take
                // beside it. A null from listFiles is treated as an empty folder.
                File[] files = work.listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (!file.isFile() || !file.getName().endsWith(INFO_SUFFIX)) {
                        continue;
                    }
                    ExportDraftInfoModel.ExportDraftInfo export;
                    try (InputStream in = new FileInputStream(file)) {
                        export = ExportDraftInfoModel.ExportDraftInfo.parseFrom(in);
                    }
                    // With no signed-in user the id is 0, so a protected draft whose owner is not
                    // 0 is refused.
                    int userId = AppState.currentUser == null ? 0 : AppState.currentUser.getId();
                    if (checkCopyright && export.getIsOpenCopyrightProtection() && export.getOwnerId() != userId) {
                        failCount++;
                        append(failContent, export.getTitle());
                        continue;
                    }
                    File folder = new File(work, export.getFolderName());
                    // The folder named in the info must resolve to a direct child of the scratch
                    // folder; a name such as "../x" or "a/b" counts as a failure.
                    if (!work.getCanonicalFile().equals(folder.getCanonicalFile().getParentFile())) {
                        failCount++;
                        append(failContent, export.getTitle());
                        continue;
                    }
                    DrawInfo drawInfo = DrawInfo.createDrawInfo(0, 0, keepFolderNames ? export.getFolderName() : null);
                    // The new draft takes the imported values, then the chosen parent folder (null
                    // becomes empty) and the current time as its modify time.
                    drawInfo.setDataFromExportDraftInfo(export);
                    drawInfo.getExportDraftInfo().setParentFolderId(parentFolderId == null ? "" : parentFolderId)
                            .setModifyTime(System.currentTimeMillis());
                    if (copyrightInfo != null) {
                        drawInfo.getExportDraftInfo().setIsOpenCopyrightProtection(copyrightInfo.copyrightProtected)
                                .setOwnerId(userId).setMarketSellerId(copyrightInfo.marketSellerId)
                                .setMarketSellerNick(copyrightInfo.marketSellerNick == null ? "" : copyrightInfo.marketSellerNick);
                    }
                    // If copying or saving fails, the new draft's folder is deleted and the draft
                    // is counted as a failure.
                    if (!DirectoryUtils.copyDirectory(folder.getPath(), drawInfo.getFolderPath())
                            || !DraftDao.getInstance().saveDrawInfo(drawInfo)) {
                        drawInfo.deleteFolder();
                        failCount++;
                        append(failContent, export.getTitle());
                        continue;
                    }
                    done.add(drawInfo);
                    names.add(drawInfo.getFolderName());
                }
                // A zip holding no info file gives neither a result nor a failure, so it is
                // reported as one failure named after the source file.
                if (done.isEmpty() && failCount == 0) {
                    failCount = 1;
                    append(failContent, new File(source).getName());
                }
            } catch (Exception e) {
                // An exception ends the loop, but drafts already imported stay in done and are
                // still reported.
                failCount++;
                append(failContent, e.getMessage() == null ? e.toString() : e.getMessage());
            } finally {
                DirectoryUtils.deleteDirectory(work.getPath());
            }
            listener.onResult(done, names, failCount, failContent.toString());
            listener.onComplete();
        };
        // When async is false, the whole job, including the listener calls, runs on the caller's
        // thread.
        if (async) {
            WORKER.execute(job);
        } else {
            job.run();
        }
    }

    /** importDrafts on a worker. */
    public static void runImport(boolean checkCopyright, BrushArchive.CopyrightInfo copyrightInfo, String source, String targetDir,
                                 ExportListener listener, String parentFolderId, boolean keepFolderNames) {
        importDrafts(checkCopyright, copyrightInfo, source, targetDir, listener, true, parentFolderId, keepFolderNames);
    }

    /**
     * Null or empty text is skipped, and entries are joined with newlines, with no leading
     * newline.
     */
    private static void append(StringBuilder builder, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(text);
    }

    /**
     * Sums file lengths recursively: a plain file (listFiles returns null) gives its own length,
     * and an empty folder gives 0.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
