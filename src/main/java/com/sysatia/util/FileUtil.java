/*
 * Saves bitmaps into, and checks for files in, one folder fixed when the object is built, and
 * reads whole text files by path. The root is chosen once in the constructor, so storage mounted
 * or removed later does not move the folder. saveBitmap creates the folder on demand, so
 * isBitmapExists returns false before the first save.
 */
package com.sysatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One folder of saved images, named by the caller (e.g. "CSZJBS/images/"). It lies on the
 * external storage when that is mounted, else in the app's cache folder.
 */
public class FileUtil {
	private final File dir;

	public FileUtil(Context context, String local_image_path) {
		// A null sub-path makes the folder the chosen root itself.
		String sub = local_image_path == null ? "" : local_image_path;
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = context.getCacheDir();
		}
		dir = new File(root, sub);
	}

	/**
	 * The folder's path ending with a slash, so a file name can be appended directly.
	 */
	public String getAbsolutePath() {
		String path = dir.getAbsolutePath();
		// File drops a trailing separator from its path, so one is added back for callers that
		// write path plus name.
		return path.endsWith("/") ? path : path + "/";
	}

	public boolean isBitmapExists(String fileName) {
		// isFile makes a folder of that name count as missing.
		return new File(dir, fileName).isFile();
	}

	/**
	 * Writes the bitmap under fileName, creating the folder first: PNG when the name ends in
	 * ".png", JPEG otherwise. Returns false when it could not be written.
	 */
	public boolean saveBitmap(String fileName, Bitmap bitmap) {
		if (bitmap == null || fileName == null || fileName.length() == 0) {
			return false;
		}
		// mkdirs also creates missing parent folders; if the folder cannot be made, false is
		// returned without trying to write.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		boolean png = fileName.toLowerCase().endsWith(".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Quality 90 only affects JPEG; PNG ignores it. An existing file of the same name is
			// overwritten.
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			// The stream is closed even when compress fails; an error while closing is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The whole text of the file at path, decoded with the named charset (e.g. "UTF-8"). A
	 * missing or unreadable file, or an unknown charset, gives "".
	 */
	public static String getTxtFile(String path, String charsetName) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// An unknown charset throws UnsupportedEncodingException, an IOException, so it falls
			// into the same catch as a read failure. The whole file is held in memory first.
			return out.toString(charsetName);
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
