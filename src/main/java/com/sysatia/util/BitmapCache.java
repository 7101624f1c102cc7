/*
 * Wraps an LruCache sized in kilobytes, each bitmap weighed by its byte count, so the limit
 * follows memory use rather than the number of entries.
 */
package com.sysatia.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key (LoadUserBitmap uses the image URL). It holds at most an
 * eighth of the memory the VM may use; the least recently used bitmaps go first.
 */
public class BitmapCache {
	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// e.g. a 64 MB limit gives 65536 KB / 8 = 8192 KB; the 1024 KB floor keeps a small heap
		// from giving a useless cache.
		cache = new LruCache<String, Bitmap>(Math.max(maxKb / 8, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// At least 1, so bitmaps under 1 KB still count against the limit.
				return Math.max(value.getByteCount() / 1024, 1);
			}
		};
	}

	/** The cached bitmap, or null when there is none (or the key is null). */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		cache.put(key, bitmap);
	}
}
