package net.melteria.draw.view.paint;

import cn.sharesdk.framework.Platform;

/**
 * The export panel's callbacks: what the screen that shows it does with the user's choice.
 */
public class ExportPictureView {

    /** Told where an exported picture went, to share it afterwards. */
    public interface ShareCallback {
        /**
         * path is where the exported picture was written.
         */
        void onShare(String path, Platform platform);
    }

    public interface ExportCallback {
        /** Save the picture to the album. */
        void onSaveAlbum();

        /** Export at a size, then hand it to a platform (or only export when isExportOnly). */
        void onExportWithPlatform(int size, int format, Platform platform, boolean isExportOnly,
                ExportPictureView3.ExportPictureSizeType sizeType, ExportOptions options);

        /**
         * As in onExportWithPlatform, size is read according to sizeType: a width for WIDTH, a
         * pixel count for MAX_PIXELS.
         */
        void onExport(int size, ExportPictureView3.ExportPictureSizeType sizeType);

        /**
         * This carries only the format; no size is given.
         */
        void onExportWithoutSize(int format);

        /** Extra choices made on the panel. */
        class ExportOptions {
        }
    }
}
