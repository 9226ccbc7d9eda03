/*
 * Resolves the external storage root and the app folder under it, and reads asset files as UTF-8
 * text. appRootDir is built once at class load from getSdcardPath, so if storage is not mounted
 * then, it starts with the text "null".
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

	public static final String appRootDir = getSdcardPath() + File.separator
			+ "superCaculator";

	public static String getSdcardPath() {
		if (isSdcardMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	// 获取assets目录下的文件，并转换为String
	public static String readAssetText(Context context, String fileName) {
		String result = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// The buffer is sized from available() and filled with one read, which is then decoded
			// as UTF-8; an IOException returns null.
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			result = new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static boolean isSdcardMounted() {
		boolean mounted = false;
		// Only the fully mounted state counts; read-only media gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mounted = true;
		}
		return mounted;
	}
}
