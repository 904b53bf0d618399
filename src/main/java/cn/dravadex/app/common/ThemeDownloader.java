package cn.dravadex.app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the tab theme's icon package (a zip) into dir and unpacks its files there, on its own
 * thread; the callback hears whether that worked.
 */
public class ThemeDownloader extends Thread {
	public interface Callback {
		void onFinish(boolean success);
	}

	private final String url, dir, fileName;
	private final Callback callback;

	public ThemeDownloader(String url, String dir, String fileName, Callback callback) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			File zip = new File(folder, fileName);
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(zip)) {
				copy(in, out);
			}
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
				for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
					if (entry.isDirectory())
						continue;
					// Only the file name is kept: the icons are looked up directly under dir.
					try (OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
						copy(in, out);
					}
				}
			}
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (callback != null)
			callback.onFinish(success);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
	}
}
