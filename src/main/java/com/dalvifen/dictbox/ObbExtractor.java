/*
 * Unpacks a ZIP archive entry by entry into a target directory and reports progress after every
 * entry, skipped ones included. Any IOException ends the run and is only logged. The method
 * returns normally either way, so a caller cannot tell a partial extraction from a full one.
 */
package com.dalvifen.dictbox;

import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the expansion file (main.<versionCode>.<package>.obb, a ZIP) into a directory. After
 * each entry the listener gets the entry's name and the percentage of entries done.
 */
public class ObbExtractor {

	public void extract(File obbFile, File destDir, ProgressListener listener) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(obbFile);
			// The trailing separator makes the prefix test exact: with destDir /data/x, the path
			// /data/xy/f does not count as inside it.
			String destPath = destDir.getCanonicalPath() + File.separator;
			int total = zip.size();
			int done = 0;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// getCanonicalPath below resolves .. parts, so an entry named ../a.txt lands
				// outside destPath and is skipped.
				File target = new File(destDir, entry.getName());
				// an entry may not leave destDir (zip-slip)
				if (!target.getCanonicalPath().startsWith(destPath)) {
					Log.w("ObbExtractor", "skipped entry outside the data dir: " + entry.getName());
				} else if (entry.isDirectory()) {
					FileUtils.forceMkdir(target);
				} else {
					InputStream in = zip.getInputStream(entry);
					try {
						// Creates any missing parent directories, so a file extracts even when its
						// directory entry comes later or is absent.
						FileUtils.copyInputStreamToFile(in, target);
					} finally {
						in.close();
					}
				}
				done++;
				if (listener != null) {
					// Example: with 4 entries the listener gets 25, 50, 75 and 100; skipped
					// entries still advance the count.
					listener.onProgress(entry.getName(), done * 100.0 / total);
				}
			}
		} catch (IOException e) {
			Log.e("ObbExtractor", "extract failed: " + obbFile, e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
