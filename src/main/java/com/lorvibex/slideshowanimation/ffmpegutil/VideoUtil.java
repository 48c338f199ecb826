package com.lorvibex.slideshowanimation.ffmpegutil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoUtil {

	/**
	 * Copies the bytes of the raw resource resId into file, replacing what it held.
	 */
	public static void installBinaryFromRaw(Context context, int resId, File file) {
		try {
			InputStream in = context.getResources().openRawResource(resId);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
