package net.melteria.draw.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import app.util.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Glide's disk cache kept in the app's own cache folders, and the look-up of a cached image by the
 * path it was loaded from (chat images and previews read it when the network fails).
 */
public final class MultiFolderDiskLruCacheWrapper {

    /**
     * 250 × 1024 × 1024 = 262,144,000 bytes. Beyond this, Glide evicts the least recently used
     * entries.
     */
    private static final long IMAGE_CACHE_SIZE = 250L * 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private MultiFolderDiskLruCacheWrapper() {
    }

    /** The cache folders. */
    public enum CacheFolder {
        IMAGE("image_cache");

        public final String folderName;

        CacheFolder(String name) {
            // The path is fixed when the enum is first loaded, so FileHelper.getCachePath must
            // already answer the right folder by then.
            folderName = FileHelper.getCachePath() + File.separator + name;
        }

        public File getDirectory() {
            File dir = new File(folderName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }

    /** Builds the image disk cache in {@link CacheFolder#IMAGE}. */
    public static class Factory implements DiskCache.Factory {
        @Override
        public DiskCache build() {
            return DiskLruCacheWrapper.create(CacheFolder.IMAGE.getDirectory(), IMAGE_CACHE_SIZE);
        }
    }

    /** The signature of an image stored under its own path. */
    public static class CacheKey extends PathKey {
        public CacheKey(String path) {
            super("cache:", path);
        }
    }

    /** The signature of an image stored under its path before the key was reset. */
    public static class PathSignature extends PathKey {
        public PathSignature(String path) {
            super("path:", path);
        }
    }

    abstract static class PathKey implements Key {
        private final String tag;
        final String path;

        PathKey(String tag, String path) {
            this.tag = tag;
            this.path = path == null ? "" : path;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The tag keeps the two signatures apart. "cache:/a.png" and "path:/a.png" digest
            // differently, so the same path can be cached under both.
            messageDigest.update((tag + path).getBytes(UTF8));
        }

        @Override
        public boolean equals(Object o) {
            // The class is compared too, so a CacheKey and a PathSignature for one path are
            // different keys. This matches hashCode and the disk digest.
            return o != null && o.getClass() == getClass() && ((PathKey) o).path.equals(path);
        }

        @Override
        public int hashCode() {
            return getClass().hashCode() * 31 + path.hashCode();
        }
    }

    /**
     * The cached file of an image loaded from path with the {@link CacheKey} signature (resetKey)
     * or the {@link PathSignature} one; null when there is none.
     */
    public static File getCacheFile(String path, boolean resetKey) {
        // A null path has no cache entry.
        if (path == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Glide's data key: the source key (the path) and then the signature.
            digest.update(path.getBytes(UTF8));
            (resetKey ? new CacheKey(path) : new PathSignature(path)).updateDiskCacheKey(digest);
            // The name must match what Glide's disk cache writes: the hex of the SHA-256 digest of
            // the key, plus ".0" for the entry's first value file.
            File file = new File(CacheFolder.IMAGE.folderName, StringUtils.bytesToHex(digest.digest()) + ".0");
            return file.isFile() ? file : null;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not reached in practice.
            return null;
        }
    }

    public static File findCachedFile(String path, boolean resetKey) {
        return getCacheFile(path, resetKey);
    }
}
