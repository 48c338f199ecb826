package com.lorvibex.slideshowanimation.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

public class AudioUtil {

	private static final String[] AUDIO_EXTENSIONS = { ".mp3", ".wav", ".m4a", ".aac", ".amr", ".ogg", ".3gp",
			".flac", ".wma", ".mid" };

	/**
	 * The file path behind a file: URI, or the data column of a content: URI. Null when neither
	 * gives one.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * True when the path ends in one of the audio file extensions, in any case.
	 */
	public static boolean isAudioFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.US);
		for (String extension : AUDIO_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
