package com.dravadex.supplier.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Objects and text kept in the app's private files.
 */
public class UtilFile {

	public static boolean isExistDataCache(Context context, String fileName) {
		return context.getFileStreamPath(fileName).exists();
	}

	/**
	 * Replaces the file with the serialized object; false if writing failed.
	 */
	public static boolean saveObject(Context context, Serializable obj, String fileName) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			out.writeObject(obj);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null when the file is missing or does not hold a readable object (for example one saved by
	 * an older version of its class).
	 */
	public static Serializable readObject(Context context, String fileName) {
		if (!isExistDataCache(context, fileName)) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file's text (UTF-8); "" when the file is missing or unreadable.
	 */
	public static String readFile(Context context, String fileName) {
		if (!isExistDataCache(context, fileName)) {
			return "";
		}
		try (InputStream in = context.openFileInput(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Replaces the file with the text (UTF-8); a null text is written as "null".
	 */
	public static void writeFile(Context context, String fileName, String content) {
		try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(String.valueOf(content).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
