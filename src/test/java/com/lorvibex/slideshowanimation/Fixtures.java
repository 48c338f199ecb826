package com.lorvibex.slideshowanimation;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: images and media made on the spot, taps by a button's word, ffprobe.
 */
final class Fixtures {

	static String image(File dir, String name, int width, int height, int color) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Read back on this thread: Robolectric's native graphics set up their JNI class
		// references on the first decode, and crash when two background threads do it at once.
		if (BitmapFactory.decodeFile(file.getAbsolutePath()) == null) {
			throw new AssertionError("unreadable " + file);
		}
		return file.getAbsolutePath();
	}

	/** Runs a command of this machine (ffmpeg, ffprobe) and returns what it printed. */
	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line; (line = reader.readLine()) != null;) {
			out.append(line).append('\n');
		}
		process.waitFor();
		return out.toString().trim();
	}

	/** One ffprobe entry, e.g. "stream=nb_read_frames", of the first stream of a kind ("v", "a"). */
	static String probe(String file, String kind, String entry) throws Exception {
		return run("ffprobe", "-v", "error", "-count_frames", "-select_streams", kind + ":0", "-show_entries", entry,
				"-of", "csv=p=0", file);
	}

	/** Runs the main looper until done holds, while background work goes on. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 180000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Taps the view that shows this word, as a person would. */
	static void tap(View root, String word) {
		View view = find(root, word);
		if (view == null) {
			throw new AssertionError("no view shows " + word);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String word) {
		if (view instanceof TextView && word.equalsIgnoreCase(((TextView) view).getText().toString())) {
			return view.isClickable() ? view : (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), word);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
