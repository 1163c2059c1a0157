/*
 * Moves cache values in and out of a DiskLruCache under string keys, with one codec per value type
 * shared as interface constants. resourceCodec serializes CacheResource objects through their own
 * read and writeTo methods, while streamCodec copies raw bytes. Both keep each value at entry
 * index 0 and treat a null disk cache as empty: reads return null, contains returns false and
 * writes do nothing. IOExceptions are logged and swallowed, so callers see a miss instead of an
 * error.
 */
package app.imagecache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.cache.CacheResource;
import app.diskcache.DiskLruCache;
import app.exception.ExceptionLogger;

interface CacheCodec<INPUT, OUTPUT> {
	CacheCodec<CacheResource, CacheResource> resourceCodec = new CacheCodec<CacheResource, CacheResource>() {
		@Override
		public CacheResource read(String key, DiskLruCache diskLruCache) {
			if (diskLruCache != null) {
				try {
					DiskLruCache.DiskLruCacheSnapshot snapshot = diskLruCache.get(key);
					if (snapshot != null) {
						InputStream inputStream = snapshot.getInputStream(0);
						// The stream is closed once CacheResource.read returns; a missing snapshot
						// falls through to the null result below.
						CacheResource resource = CacheResource.read(inputStream, key);
						inputStream.close();
						return resource;
					}
				} catch (IOException e) {
					ExceptionLogger.log(e);
				}
			}
			return null;
		}

		@Override
		public void write(String key, CacheResource cacheResource, DiskLruCache diskCache) {
			if (diskCache != null) {
				try {
					DiskLruCache.DiskLruCacheEditor edit = diskCache.edit(key);
					// A null editor means the entry cannot be edited now, so the write is dropped
					// without any error.
					if (edit != null) {
						OutputStream outputStream = edit.newOutputStream(0);
						cacheResource.writeTo(outputStream);
						outputStream.flush();
						outputStream.close();
						// Commit comes only after the stream is flushed and closed, so the
						// committed entry holds everything writeTo produced.
						edit.commit();
					}
				} catch (IOException e) {
					ExceptionLogger.log(e);
				}
			}
		}

		@Override
		public boolean contains(String key, DiskLruCache diskCache) {
			if (diskCache != null) {
				try {
					return diskCache.get(key) != null;
				} catch (IOException e) {
					ExceptionLogger.log(e);
					return false;
				}
			}
			return false;
		}
	};
	CacheCodec<InputStream, InputStream> streamCodec = new CacheCodec<InputStream, InputStream>() {
		@Override
		public InputStream read(String key, DiskLruCache diskLruCache) {
			if (diskLruCache != null) {
				DiskLruCache.DiskLruCacheSnapshot cacheSnapshot = null;
				try {
					cacheSnapshot = diskLruCache.get(key);
				} catch (IOException e) {
					ExceptionLogger.log(e);
				}
				if (cacheSnapshot != null) {
					// The returned stream stays open and belongs to the caller, who must close it.
					return cacheSnapshot.getInputStream(0);
				}
			}
			return null;
		}

		@Override
		public void write(String key, InputStream inputStream, DiskLruCache diskLruCache) {
			if (diskLruCache != null) {
				try {
					DiskLruCache.DiskLruCacheEditor editor = diskLruCache.edit(key);
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						byte[] buffer = new byte[1024];
						// Copies in 1 KiB chunks until read returns -1; a short read of, say, 300
						// bytes writes exactly those 300 bytes.
						while (true) {
							int count = inputStream.read(buffer);
							if (count == -1) {
								break;
							}
							outputStream.write(buffer, 0, count);
						}
						outputStream.flush();
						outputStream.close();
						// The caller's input stream is closed here after the copy, so it cannot be
						// read again.
						inputStream.close();
						editor.commit();
					}
				} catch (IOException e) {
					ExceptionLogger.log(e);
				}
			}
		}

		@Override
		public boolean contains(String key, DiskLruCache diskLruCache) {
			if (diskLruCache != null) {
				try {
					return diskLruCache.get(key) != null;
				} catch (IOException e) {
					ExceptionLogger.log(e);
					return false;
				}
			}
			return false;
		}
	};

	boolean contains(String str, DiskLruCache diskLruCache);

	OUTPUT read(String str, DiskLruCache diskLruCache);

	void write(String str, INPUT input, DiskLruCache diskLruCache);
}
