/*
 * Reads and writes whole files as byte arrays under the external storage root; failures are logged
 * and reported as null or false rather than thrown.
 */
package com.game.framework;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files under the external storage.
 */
public class SDCardHelper {

	private static final String LOG_TAG = "SDCardHelper";

	public static String getSDCardBaseDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The file's bytes, or null when it is missing or can't be read.
	 */
	public static byte[] loadFileFromSDCard(String filePath) {
		File file = new File(filePath);
		// isFile is false both for a missing path and for a directory, and both give null.
		if (!file.isFile()) {
			return null;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// readFully throws EOFException, an IOException, if the file got shorter after its
			// length was read.
			in.readFully(data);
			in.close();
			return data;
		} catch (IOException e) {
			PluginHelper.LogE(LOG_TAG, "loadFileFromSDCard(" + filePath + ") failed", e);
			return null;
		}
	}

	/**
	 * Writes data to <SD base>/<dir>/<fileName>, making the folder when needed.
	 */
	public static boolean saveFileToSDCardCustomDir(byte[] data, String dir, String fileName) {
		File folder = new File(getSDCardBaseDir(), dir);
		folder.mkdirs();
		try {
			// Without append, this replaces an existing file; if mkdirs failed, the open throws
			// and false is returned.
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			PluginHelper.LogE(LOG_TAG, "saveFileToSDCardCustomDir(" + dir + "," + fileName + ") failed", e);
			return false;
		}
	}
}
