/*
 * Copies an input stream into a named file, creating the target directory first.
 */
package com.veldaria.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFile {

	/**
	 * 将raw中的文件写入dirPath/fileName（目录不存在时创建，已存在的文件被覆盖）
	 */
	public static void copyFileFormRawToPhone(String dirPath, String fileName, InputStream in)
			throws IOException {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// Copies in 8 KB chunks. read returns -1 at end of stream, and only len bytes of each
			// chunk are written.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even when a read or write throws, so the caller must not
			// reuse in afterwards.
			out.close();
			in.close();
		}
	}
}
