/*
 * Process-wide singleton that caches images and resources in two tiers. Bitmaps live only in a
 * memory LRU, and streams live only on disk. CacheResource values are written to both tiers but
 * read from memory first, with a disk fallback that does not refill memory. The disk caches are
 * static and opened lazily on first use. They stay null until setCacheDir has supplied a
 * directory, so disk operations before that miss or do nothing.
 */
package app.imagecache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.cache.CacheResource;
import app.diskcache.DiskLruCache;
import app.exception.ExceptionLogger;

public class ImageCache {
	/**
	 * A quarter of the maximum heap, in bytes; with a 256 MiB heap the bitmap cache holds up to 64
	 * MiB.
	 */
	private static final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
	private LruCache<String, Bitmap> bitmapCache;
	private LruCache<String, CacheResource> resourceCache;
	private static File cacheDir;
	private static DiskLruCache streamDiskCache;
	private static DiskLruCache resourceDiskCache;

	private static DiskLruCache getResourceDiskCache() {
		// A failed open leaves the field null, so the next call tries again.
		if (resourceDiskCache == null && cacheDir != null) {
			try {
				resourceDiskCache = DiskLruCache.open(resourceDir, 1, 1, 1048576L);
			} catch (IOException e) {
				ExceptionLogger.log(e);
			}
		}
		return resourceDiskCache;
	}

	public static ImageCache getInstance() {
		return InstanceHolder.instance;
	}

	private ImageCache() {
		bitmapCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes entries in bytes to match the byte budget, e.g. 400 row bytes times 100
				// rows counts as 40000.
				return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		// Limited to 100 entries, since the default LruCache size of each entry is 1.
		resourceCache = new LruCache<String, CacheResource>(100);
	}

	private static DiskLruCache getStreamDiskCache() {
		if ((streamDiskCache == null) && (cacheDir != null)) {
			try {
				streamDiskCache = DiskLruCache.open(streamDir, 1, 1, 524288000L);
			} catch (IOException e) {
				ExceptionLogger.log(e);
			}
		}
		return streamDiskCache;
	}

	private static File resourceDir;
	private static File streamDir;

	public static void setCacheDir(File dir) {
		// Only the first non-null directory is accepted and later calls are ignored; mkdir results
		// are not checked.
		if (cacheDir == null && dir != null) {
			cacheDir = dir;
			File rootCacheDir = new File(dir, "_rt");
			if (!rootCacheDir.exists()) {
				rootCacheDir.mkdir();
			}
			resourceDir = new File(rootCacheDir, "_s");
			if (!resourceDir.exists()) {
				resourceDir.mkdir();
			}
			streamDir = new File(rootCacheDir, "_t");
			if (!streamDir.exists()) {
				streamDir.mkdir();
			}
		}
	}

	private static class InstanceHolder {
		private static final ImageCache instance = new ImageCache();
	}

	public boolean containsStream(String key) {
		return CacheCodec.streamCodec.contains(key, getStreamDiskCache());
	}

	public void putBitmap(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	public void putResource(String key, CacheResource resource) {
		resourceCache.put(key, resource);
		CacheCodec.resourceCodec.write(key, resource, getResourceDiskCache());
	}

	/**
	 * Empties only the memory caches; disk entries remain, so getResource can still return them.
	 */
	public void clear() {
		bitmapCache.evictAll();
		resourceCache.evictAll();
	}

	public Bitmap getBitmap(String key) {
		return bitmapCache.get(key);
	}

	public CacheResource getResource(String key) {
		CacheResource resource = resourceCache.get(key);
		if (resource == null) {
			resource = CacheCodec.resourceCodec.read(key, getResourceDiskCache());
		}
		return resource;
	}

	public InputStream getStream(String key) {
		return CacheCodec.streamCodec.read(key, getStreamDiskCache());
	}

	public void putStream(String key, InputStream inputStream) {
		CacheCodec.streamCodec.write(key, inputStream, getStreamDiskCache());
	}
}
