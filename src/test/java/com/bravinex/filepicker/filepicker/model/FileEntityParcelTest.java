/*
 * Writes a FileEntity built on a real temporary directory into an Android Parcel, rewinds it and
 * rebuilds it through CREATOR, then checks that the rebuilt entity still reports a directory.
 */
package com.bravinex.filepicker.filepicker.model;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A picked folder passed through a parcel is still a folder on the other side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileEntityParcelTest {
    @Test
    public void restoredEntityKnowsItIsAFolder() throws Exception {
        File dir = Files.createTempDirectory("picker").toFile();
        Parcel parcel = Parcel.obtain();
        new FileEntity(dir.getAbsolutePath(), dir, false).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so createFromParcel would read
        // nothing useful without this rewind.
        parcel.setDataPosition(0);

        assertTrue(FileEntity.CREATOR.createFromParcel(parcel).isDirectory());
        parcel.recycle();
    }
}
