/*
 * Static file helpers: writeFile and readFile resolve a name against the private or external
 * folder through getFile and convert with UTF-8, readStream and readBytesFromFile both drain
 * through readAll, and downloadFile queues a system download. Each method that opens a stream
 * closes it in a finally block, even when reading or writing fails.
 */
package com.lanvitia.cfl.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lanvitia.cfl.app.CFLApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Internal files live in the app's private files folder, the others in external storage.
	 */
	private static File getFile(String name, boolean internal) {
		File dir = internal ? CFLApp.getApplication().getFilesDir()
				: Environment.getExternalStorageDirectory();
		return new File(dir, name);
	}

	public static void writeFile(String name, String content, boolean internal) throws IOException {
		// Creates the file or replaces its whole content.
		OutputStream out = new FileOutputStream(getFile(name, internal));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readFile(String name, boolean internal) throws IOException {
		// readStream closes this stream.
		return readStream(new FileInputStream(getFile(name, internal)));
	}

	/**
	 * Always in the private folder; the result of delete is ignored, so a missing file is no
	 * error.
	 */
	public static void deleteFile(String name) {
		getFile(name, true).delete();
	}

	public static String readStream(InputStream in) throws IOException {
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static byte[] readBytesFromFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads in 8192-byte chunks until read returns -1; the caller closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Hands the download to the system download manager, which shows its progress and saves the
	 * file at destPath.
	 */
	public static void downloadFile(Activity activity, String url, String destPath, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		// destPath is a full file path, not a folder.
		request.setDestinationUri(Uri.fromFile(new File(destPath)));
		// The notification stays after the download completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

}
