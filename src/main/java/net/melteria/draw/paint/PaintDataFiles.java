/*
 * Detects and appends a fixed text marker at the end of paint data files. readFooter reports
 * whether a stream ends with the marker and how many bytes come before it. appendFooterIfMissing
 * finds a folder's paint data file through DrawInfo and writes the marker only when the file's
 * last bytes differ from it, while appendFooter writes it with no check.
 */
package net.melteria.draw.paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.crypto.StringCipher;
import net.melteria.draw.paint.model.DrawInfo;
import app.util.FileUtils2;

public class PaintDataFiles {
    public static final String FOOTER_MARKER = StringCipher.decrypt("GBIEFBQSBRsPEhU=");

    public static class FooterInfo {
        private boolean hasFooter;
        private int dataLength;

        public int getDataLength() {
            return dataLength;
        }

        public boolean isHasFooter() {
            return hasFooter;
        }
    }

    // Checks whether the stream ends with the marker; when it does, dataLength excludes the marker bytes.
    public static FooterInfo readFooter(FileInputStream in) throws IOException {
        FooterInfo footerInfo = new FooterInfo();
        footerInfo.hasFooter = false;
        // available() is taken as the whole length, so the stream must not have been read yet;
        // with 1000 bytes and an L-byte marker the code skips 1000−L bytes and compares the last
        // L.
        int available = in.available();
        footerInfo.dataLength = available;
        String marker = FOOTER_MARKER;
        int length = marker.getBytes().length;
        int markerOffset = available - length;
        // A stream no longer than the marker, or a short skip, leaves hasFooter false and
        // dataLength at the full length.
        if (markerOffset > 0 && in.skip(markerOffset) == markerOffset) {
            byte[] markerBytes = new byte[length];
            if (in.read(markerBytes) == length && marker.equals(new String(markerBytes, StandardCharsets.UTF_8))) {
                footerInfo.hasFooter = true;
                footerInfo.dataLength = markerOffset;
            }
        }
        return footerInfo;
    }

    public static void appendFooterIfMissing(String folderName) throws IOException {
        DrawInfo drawInfo = new DrawInfo(true);
        drawInfo.getExportDraftInfo().setIsAutoSave(false);
        drawInfo.getExportDraftInfo().setFolderName(folderName);
        File paintData = new File(drawInfo.getPaintDataPath());
        FileInputStream inputStream = new FileInputStream(paintData);
        int available = inputStream.available();
        String marker = FOOTER_MARKER;
        int length = marker.getBytes().length;
        int markerOffset = available - length;
        boolean needsFooter = false;
        // needsFooter stays false when the file is no longer than the marker, the skip falls short
        // or the read is short. Only a longer file whose tail differs gets the marker.
        if (markerOffset <= 0 || inputStream.skip(markerOffset) != markerOffset) {
            needsFooter = false;
        } else {
            byte[] markerBytes = new byte[length];
            if (inputStream.read(markerBytes) == length) {
                needsFooter = !marker.equals(new String(markerBytes, StandardCharsets.UTF_8));
            }
        }
        // The stream is closed before the marker is written to the same file.
        inputStream.close();
        if (needsFooter) {
            FileUtils2.writeString(paintData, marker, true);
        }
    }

    public static void appendFooter(File file) {
        FileUtils2.writeString(file, FOOTER_MARKER, true);
    }

}
