/*
 * Checks draft packaging in both directions through DraftImporter, using a listener class that
 * records one run's outcome. Export writes a draft's folder file and an info entry into a zip in a
 * temporary folder, and the test reads the zip back. Import is given a zip holding a protected
 * draft whose info names owner 999, and the test expects it to be reported as a failure and not
 * imported. Result stores what onResult reports, and onComplete counts down its latch, which the
 * tests wait on or inspect.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.database.DraftImporter;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Draft packages: a package holds each draft's folder and its info, and a protected draft of another
 * owner is not imported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Collects one export/import result. */
    private static class Result implements DraftImporter.ExportListener {
        /**
         * Only onComplete releases the latch, so the fields from onResult are read only after the
         * run has finished.
         */
        final CountDownLatch done = new CountDownLatch(1);
        List<DrawInfo> drafts;
        int failCount;
        String failContent;

        @Override
        public void onResult(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
            this.drafts = drawInfos;
            this.failCount = failCount;
            this.failContent = failContent;
        }

        @Override
        public void onComplete() {
            done.countDown();
        }
    }

    @Test
    public void exportPacksTheDraftFolderAndItsInfo() throws Exception {
        DrawInfo draft = new DrawInfo();
        // The folder name set here decides both the draft's folder path used just below and the
        // entry names expected in the zip.
        draft.getExportDraftInfo().setFolderName("export_test_draft").setTitle("first");
        try (FileOutputStream out = new FileOutputStream(new File(draft.getFolderPath(), "layer.bin"))) {
            out.write(new byte[]{1, 2, 3});
        }
        File dir = tmp.newFolder("out");
        Result result = new Result();
        // Exports into the "out" folder as pack.zip, using a separate "work" folder, and waits up
        // to 20 seconds for onComplete.
        DraftImporter.exportDrafts(dir.getPath(), tmp.newFolder("work").getPath(), "pack.zip", Collections.singletonList(draft), result);
        assertTrue(result.done.await(20, TimeUnit.SECONDS));

        assertEquals(0, result.failCount);
        try (ZipFile zip = new ZipFile(new File(dir, "pack.zip"))) {
            // The zip keeps the folder's file under the folder name with its 3 bytes, and stores a
            // protobuf info entry named after the folder with ".info" added, which parses back to
            // the title.
            assertEquals(3, zip.getEntry("export_test_draft/layer.bin").getSize());
            ZipEntry info = zip.getEntry("export_test_draft.info");
            assertNotNull(info);
            assertEquals("first", ExportDraftInfoModel.ExportDraftInfo.parseFrom(zip.getInputStream(info)).getTitle());
        }
    }

    @Test
    public void aProtectedDraftOfAnotherOwnerIsNotImported() throws Exception {
        File pack = tmp.newFile("bought.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("theirs/layer.bin"));
            zip.write(new byte[]{1});
            zip.putNextEntry(new ZipEntry("theirs.info"));
            ExportDraftInfoModel.ExportDraftInfo.newBuilder().setFolderName("theirs").setTitle("not mine")
                    .setIsOpenCopyrightProtection(true).setOwnerId(999).build().writeTo(zip);
        }
        Result result = new Result();
        DraftImporter.importDrafts(true, null, pack.getPath(), tmp.newFolder("import").getPath(), result, false, "", true);

        // A latch count of 0 right after the call shows that onComplete already ran before
        // importDrafts returned.
        assertEquals(0, result.done.getCount());
        // The one draft counts as one failure, failContent holds its title, and the imported list
        // is empty.
        assertEquals(1, result.failCount);
        assertEquals("not mine", result.failContent);
        assertTrue(result.drafts.isEmpty());
    }

}
