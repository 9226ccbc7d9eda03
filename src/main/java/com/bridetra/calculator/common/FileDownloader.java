/*
 * Downloads a URL with a GET request into a named file under a directory, creating the directories
 * if needed, and reports success as a boolean. Connect and read timeouts are 30 seconds each, and
 * only an OK or Reset Content response writes the file. Any exception is printed and yields false.
 */
package com.bridetra.calculator.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	public static boolean downloadFile(String urlStr, String path,
			String fileName) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			File tempFile = new File(path);
			if (!tempFile.exists() || !tempFile.isDirectory()) {
				// The result of mkdirs is ignored; if the directory still does not exist, opening
				// the FileOutputStream throws and the method returns false.
				tempFile.mkdirs();
			}

			int responseCode = conn.getResponseCode();

			if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_RESET)) {
				outputStream = new FileOutputStream(new File(path, fileName));
				inputStream = conn.getInputStream();
				byte[] array = new byte[128 * 1024];
				int readLength = 0;
				// Copies in 128 KB chunks until read returns -1 at end of stream.
				while ((readLength = inputStream.read(array)) > 0) {
					outputStream.write(array, 0, readLength);
				}
				// The finally block still runs after this return, so both streams are closed
				// before the caller sees true.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
