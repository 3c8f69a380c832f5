// Stand-in for the ASimpleCache library: strings kept as files in <cache dir>/ACache, each file
// holding its expiry time (ms) on the first line and the value after it.
package org.afinal.simplecache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/**
	 * Unlike the library, whose cache evicts the oldest files past a 50 MB limit, this stub never
	 * evicts; a file stays until it is read after expiry.
	 */
	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value, int saveTimeSeconds) {
		long expiry = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		try {
			OutputStream out = new FileOutputStream(new File(dir, key));
			try {
				out.write((expiry + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String getAsString(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			String text = bytes.toString("UTF-8");
			int newline = text.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, newline))) {
				file.delete();
				return null;
			}
			return text.substring(newline + 1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
