/*
 * Turns a list of images into an animated slideshow video with an optional looping soundtrack. The
 * launching intent supplies the images and an animation type, and the screen adds a background
 * (pager), a hold time per image (1–5 s radios) and an audio track that is picked or recorded.
 * Tapping create starts ProgressTask, which checks free space, loads the background and runs the
 * matching generator to write numbered PNG frames on external storage. Its onPostExecute then
 * either loops the audio with FFmpeg and encodes afterwards, or encodes straight away.
 * onFFmpegCompleted moves currentRunning from step to step and finally opens VideoPlayerActivity.
 * The steps share mBmpImage, bgImage, currentRunning/TOTAL_PROCESS and the frames folder, so they
 * must run in this order.
 */
package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.rennero.adclient.AdMobManager;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.slideshowanimation.bean.AdapterPager;
import com.lorvibex.slideshowanimation.bean.AppConstant;
import com.lorvibex.slideshowanimation.bean.FrameInfo;
import com.lorvibex.slideshowanimation.bean.VideoAnimation;
import com.lorvibex.slideshowanimation.ffmpegutil.FFmpegAsyncTask;
import com.lorvibex.slideshowanimation.ffmpegutil.FFmpegCommandUtil;
import com.lorvibex.slideshowanimation.ffmpegutil.FileUtils;
import com.lorvibex.slideshowanimation.utils.AudioUtil;
import com.lorvibex.slideshowanimation.utils.BitmapUtil;
import com.lorvibex.slideshowanimation.view.AnimView;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class SelectMusicActivity extends Activity
		implements FFmpegAsyncTask.OnFFmpegCompleteListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Current source image after fitting to the video size. Each generator and calculateBitmapSize
	 * reassigns it, and the generators recycle and null it once an image's frames are written.
	 */
	private Bitmap mBmpImage;

	/**
	 * Background chosen in the pager. ProgressTask scales it to VIDEO_WIDTH × VIDEO_HEIGHT before
	 * any generator runs, and every frame draws it first.
	 */
	public Bitmap bgImage;

	private ViewPager mPager;
	private PageIndicator mIndicator;
	/**
	 * One FrameInfo per AppConstant.BACKGROUND entry, in the same order, so a pager position is
	 * also an index into BACKGROUND.
	 */
	private ArrayList<FrameInfo> list;

	/**
	 * Request codes that onActivityResult switches on: recording screen here, system audio chooser
	 * below.
	 */
	private static final int AUDIO_FILE_RECORD = 0;
	private static final int AUDIO_FILE_REQUEST = 1;

	/**
	 * Image paths from the "arrayImage" extra. Their order is the order of the images in the
	 * video.
	 */
	private ArrayList<String> mSelectedImagesList;
	/**
	 * Path of the chosen audio, or null. onActivityResult resets it to null at the start of every
	 * result.
	 */
	private String audioPath;

	/**
	 * Decode bounds passed to BitmapUtil, set by getMetrics to match the current orientation.
	 */
	private int displayWidth;
	private int displayHeight;

	private RadioButton radio1sec, radio2sec, radio3sec, radio4sec, radio5sec;
	/**
	 * Seconds each image is held, 1–5, set by onCheckedChanged. It multiplies every generator's
	 * static frame count.
	 */
	private int mFrameInterval;
	/**
	 * A VideoAnimation constant, ROTATE if the intent has none. It selects the frame counts, the
	 * generator and the encoding frame rate.
	 */
	private int animationType;

	/**
	 * Expected video length in milliseconds. It sets how many audio copies are concatenated and is
	 * handed to FFmpegAsyncTask.
	 */
	private long totalTime;

	/**
	 * Output of the audio concat step. generateSlideShowVideo attaches it only if the file exists.
	 */
	private File loopedAudioFile;

	private boolean isAudioValid;
	/**
	 * Set while a run is in progress so repeated taps on create start nothing. onError, the
	 * low-space branch and the final audio step clear it.
	 */
	private boolean isVideoCreationStarted;

	private ArcProgress mArcProgress;
	private Dialog dialog;

	/**
	 * Number of steps shown as "n/total": 3 with audio (frames, audio concat, encode), 2 without.
	 * It is static, so every instance shares the last value set.
	 */
	private static int TOTAL_PROCESS = 3;

	/**
	 * 1-based number of the running step. onPostExecute and onFFmpegCompleted advance it, and each
	 * FFmpegAsyncTask is given it.
	 */
	private int currentRunning = 1;

	private String outputVideoPath;

	private FFmpegAsyncTask ffmpegAsyncTask;

	/**
	 * Generators report progress through this field, so they may only run inside the task's
	 * doInBackground.
	 */
	private ProgressTask progresstask;

	/**
	 * Panel with the pick and record buttons. It is toggled by onClickMusicOption and hidden again
	 * once either option is chosen.
	 */
	LinearLayout mLayoutMusicOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_music);

		// delete folder if already exists.
		FileUtils.deleteFolder(Environment.getExternalStorageDirectory()
				+ "/SlideShowAnimation");

		// initPager builds the background list before the adapter gets it, and ProgressTask later
		// reads the pager's position.
		initPager();

		// Must run before any decoding because every BitmapUtil call uses displayWidth and
		// displayHeight.
		getMetrics(getResources());

		mLayoutMusicOption = (LinearLayout) findViewById(R.id.layout_music_option);

		Intent intent = getIntent();

		if (intent != null) {
			mSelectedImagesList = intent
					.getStringArrayListExtra("arrayImage");
			animationType = intent.getIntExtra(
					"animationtype",
					VideoAnimation.ROTATE);
		}

		radio1sec = (RadioButton) findViewById(R.id.radio_1sec);
		radio2sec = (RadioButton) findViewById(R.id.radio_2sec);
		radio3sec = (RadioButton) findViewById(R.id.radio_3sec);
		radio4sec = (RadioButton) findViewById(R.id.radio_4sec);
		radio5sec = (RadioButton) findViewById(R.id.radio_5sec);

		radio1sec.setOnCheckedChangeListener(this);
		radio2sec.setOnCheckedChangeListener(this);
		radio3sec.setOnCheckedChangeListener(this);
		radio4sec.setOnCheckedChangeListener(this);
		radio5sec.setOnCheckedChangeListener(this);
		// Listeners are attached first so this call runs onCheckedChanged and sets mFrameInterval
		// to 4. Without it the interval would stay 0 and no static frames would be made.
		radio4sec.setChecked(true);

		// Records a screen view for this activity in the application's analytics tracker.
		ApplicationController application = (ApplicationController) getApplication();
		Tracker mTracker = application.getTracker();
		mTracker.setScreenName("SelectMusicActivity");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When back is pressed and an ad is ready, the ad is shown, the activity finishes and the
		// key is consumed. Otherwise default back handling applies.
		boolean isNeedResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(getApplication())) {
				isNeedResult = true;
				AdMobManager.show();
				finish();
			}
		}
		if (!isNeedResult)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	public void onClickMusicOption(View view) {
		// INVISIBLE rather than GONE keeps the panel's space in the layout, so other views do not
		// jump.
		if (mLayoutMusicOption.getVisibility() == View.VISIBLE) {
			mLayoutMusicOption.setVisibility(View.INVISIBLE);
		} else {
			mLayoutMusicOption.setVisibility(View.VISIBLE);
		}
	}

	public void onMusicClick(View view) {
		mLayoutMusicOption.setVisibility(View.INVISIBLE);
		// The result comes back to onActivityResult as AUDIO_FILE_REQUEST with a content URI in
		// getData().
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Audio"),
				AUDIO_FILE_REQUEST);
	}

	public void onRecordClick(View view) {
		mLayoutMusicOption.setVisibility(View.INVISIBLE);
		// The recording screen is expected to return the file path in an "audiopath" extra.
		Intent intent = new Intent(this, RecordVoiceActivity.class);
		startActivityForResult(intent, AUDIO_FILE_RECORD);
	}

	/**
	 * Create Video
	 * 
	 * @param view
	 */
	public void onClickCreateVideo(View view) {

		// Ignores taps while a run is in progress.
		if (!isVideoCreationStarted) {
			isVideoCreationStarted = true;
			// The step count follows the audio state at the moment of the tap. onPostExecute and
			// onFFmpegCompleted test the same condition, so it cannot change during a run.
			if (!TextUtils.isEmpty(audioPath) && isAudioValid)
				TOTAL_PROCESS = 3;
			else
				TOTAL_PROCESS = 2;
			// Restarts the list of saved frame paths for this run.
			savedImagePath.clear();
			// Frames left by a failed run would be counted and encoded with this run's.
			FileUtils.deleteFolder(Environment.getExternalStorageDirectory()
					+ "/SlideShowAnimation/SelectedImages");
			// Frame generation is step 1, and the dialog shows "1/TOTAL_PROCESS".
			currentRunning = 1;
			// A fresh task each time, because an AsyncTask instance can execute only once.
			progresstask = new ProgressTask();
			progresstask.execute();
		}

	}

	/**
	 * Takes bytes and uses decimal megabytes. Formatting to one decimal with a dot, in any locale,
	 * and parsing back as a float gives, for example, 2,500,000 bytes → "2.5 MB required" and
	 * 1,536 MB → "1.5 GB required".
	 */
	private String totalRequiredSizeInMBAndGB(double totalRequired) {
		double sizeInMb = totalRequired / 1000 / 1000;
		String message = "MB required";
		if (sizeInMb < 1024) {
			return String.valueOf(Float.parseFloat(String.format(Locale.US, "%.01f",
					sizeInMb)))
					+ " " + message;
		} else {
			message = "GB required";
			sizeInMb = (sizeInMb / 1024);
			return String.valueOf(Float.parseFloat(String.format(Locale.US, "%.01f",
					sizeInMb)))
					+ " " + message;
		}
	}

	/**
	 * Unlike the required size, free space is divided by 1024 twice. For example, 3,221,225,472
	 * bytes → 3072 MB → "3.0 GB free space available".
	 */
	private String totalAvailableSizeInMBAndGB() {
		String message = "MB free space available";
		float sizeInMb = getAvailableSpaceInBytes() / 1024.0f / 1024.0f;
		if (sizeInMb < 1024) {
			return String.valueOf(Float.parseFloat(String.format(Locale.US, "%.01f",
					sizeInMb)))
					+ " " + message;
		} else {
			message = "GB free space available";
			sizeInMb = (sizeInMb / 1024);
			return String.valueOf(Float.parseFloat(String.format(Locale.US, "%.01f",
					sizeInMb)))
					+ " " + message;
		}
	}

	/**
	 * Bytes free on the external storage volume, computed as available blocks × block size.
	 */
	public static long getAvailableSpaceInBytes() {
		long size = 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both factors are cast to long before multiplying, because values such as 2,000,000
		// blocks × 4096 bytes exceed the int range.
		size = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		return size;
	}

	int totalFrameSaved = 0;
	/**
	 * Per-image frame counts written by computeRequiredMemory. They mirror the local counts in
	 * each generator.
	 */
	int staticFrames = 0;
	int animatedFrames = 0;
	int totalFrames = 0;
	/**
	 * Estimates the disk space the frames will take: the PNG size of the first image × frames per
	 * image × number of images. For ROTATE with a 4 s hold there are 20×4+72 = 152 frames, so 3
	 * images at 400,000 bytes each need 182,400,000 bytes.
	 */
	public long computeRequiredMemory() {

		switch (animationType) {
		case VideoAnimation.STAR_ZOOM:
			staticFrames = 14;
			animatedFrames = 10;
			break;
		case VideoAnimation.SKEW_DISTORT:
			staticFrames = 15;
			animatedFrames = 10;
			break;
		case VideoAnimation.ROTATE:
			staticFrames = 20;
			animatedFrames = 72;
			break;
		case VideoAnimation.REVEAL_TOP:
			staticFrames = 10;
			animatedFrames = 30;
			break;
		case VideoAnimation.REVEAL_BOTTOM:
			staticFrames = 10;
			animatedFrames = 30;
			break;
		case VideoAnimation.OPEN_DOOR:
			staticFrames = 10;
			animatedFrames = 20;
			break;
		case VideoAnimation.CUBE_SCALE:
			staticFrames = 15;
			animatedFrames = 10;
			break;
		// An unlisted animation type keeps the counts from an earlier call, which are 0 on the
		// first call, so the estimate is 0.
		default:
			break;
		}
		// Static frames scale with the hold time, while the transition length is fixed.
		totalFrames = staticFrames * mFrameInterval  + animatedFrames;
		long requiredSize = calculateBitmapSize(0) * totalFrames
				* mSelectedImagesList.size();

		return requiredSize;
	}

	/**
	 * Writes the fitted image at the given index to a temporary PNG and returns its length as the
	 * size of one frame. The fitted bitmap is left in mBmpImage.
	 */
	private long calculateBitmapSize(int index) {
		long size = 0;
		mBmpImage = BitmapUtil.getBitmapFromUri(this, displayWidth,
				displayHeight, true, null, mSelectedImagesList.get(index));
		mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
				AnimView.VIDEO_WIDTH, AnimView.VIDEO_HEIGHT);
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/SlideShowAnimation");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "temp.png");
		try {
			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			// The quality value does not affect PNG output, which is lossless.
			mBmpImage.compress(Bitmap.CompressFormat.PNG, 85, ostream);
			ostream.flush();
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The length is read before the delete, so a failed write still returns whatever was
			// written, possibly 0.
			size = file.length();
			if (file.exists())
				file.delete();
		}

		return size;
	}

	/**
	 * Formats seconds as zero-padded HH:MM:SS. For example, 3725 → 62 minutes remainder 5 → 1 hour
	 * 2 minutes → "01:02:05". Hours of 100 or more print with three digits.
	 */
	private String timeConversion(int totalSeconds) {

		int seconds = totalSeconds % 60;
		int totalMinutes = totalSeconds / 60;
		int minutes = totalMinutes % 60;
		int hours = totalMinutes / 60;

		String newHour = String.valueOf(hours);
		if (hours < 10)
			newHour = "0" + String.valueOf(hours);

		String newMinutes = String.valueOf(minutes);
		if (minutes < 10)
			newMinutes = "0" + String.valueOf(minutes);

		String newSeconds = String.valueOf(seconds);
		if (seconds < 10)
			newSeconds = "0" + String.valueOf(seconds);

		return newHour + ":" + newMinutes + ":" + newSeconds;
	}

	/**
	 * For each image, writes 10 frames of a five-pointed star clip growing from the centre, then
	 * 14 × mFrameInterval static frames. insertIndex numbers the frames across images without
	 * gaps.
	 */
	private void generateZoomStarFrames() {

		int staticframes = 14;
		int animatedframes = 10;
		int insertIndex = 0;
		// Total frames for the whole run, used only to turn insertIndex into a percentage.
		int totalframes = mSelectedImagesList.size() * (mFrameInterval * staticframes  + animatedframes);

		for (int i = 0; i < mSelectedImagesList.size(); i++) {
			String pathImage = mSelectedImagesList.get(i);

			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(this, displayWidth,
						displayHeight, true, null, pathImage);

				// An image that fails to decode gives no frames, and the next image continues from
				// the same insertIndex.
				if (mBmpImage != null) {

					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);

					for (int j = 0; j < animatedframes; j++) {

						Bitmap croppedImage = Bitmap.createBitmap(
								AnimView.VIDEO_WIDTH,
								AnimView.VIDEO_HEIGHT,
								Bitmap.Config.ARGB_8888);

						// The star's square grows in tenths of the image height, and integer
						// division comes first. For a 480-pixel-tall image: 48 at j = 0, up to 480
						// at j = 9.
						int height = mBmpImage.getHeight()
								/ animatedframes * (j + 1);

						// The square is centred on the frame and uses the same size for width and
						// height.
						int left = croppedImage.getWidth() / 2 - height / 2;
						int right = left + height;
						int top = croppedImage.getHeight() / 2 - height / 2;
						int bottom = top + height;

						// five-pointed star clip growing from the center
						Rect r = new Rect(left, top, right, bottom);
						Path path = new Path();
						int minDim = Math.min(r.width(), r.height());

						// With the tip half-angle of 18° and height minDim, each point's base
						// half-width is bigA = tan18° × minDim. For minDim = 100 that is about
						// 32.5, and bigHypot is about 105.1.
						double bigHypot = minDim / Math.cos(Math.toRadians(STAR_ANGLE_HALF));
						double bigB = minDim;
						double bigA = Math.tan(Math.toRadians(STAR_ANGLE_HALF)) * bigB;

						// Arm geometry: littleHypot = bigHypot / (2 + 2·cos72°). For minDim = 100
						// this is about 40.2, so littleA ≈ 12.4 and littleB ≈ 38.2, and the arm
						// tips sit about ±50.6 from the centre, 38.2 below the top.
						double littleHypot = bigHypot
								/ (2 + Math.cos(Math.toRadians(STAR_OPP_ANGLE)) + Math
										.cos(Math.toRadians(STAR_OPP_ANGLE)));
						double littleA = Math.cos(Math.toRadians(STAR_OPP_ANGLE))
								* littleHypot;
						double littleB = Math.sin(Math.toRadians(STAR_OPP_ANGLE))
								* littleHypot;

						int centerX = r.left + r.width() / 2;

						int topXPoint = centerX;
						int topYPoint = r.top;
						// The path runs top tip → lower right → left arm → right arm → lower left
						// → top, which draws a pentagram in one stroke. Path's default winding
						// fill keeps the inner pentagon inside the clip.
						path.moveTo(topXPoint, topYPoint);

						path.lineTo((int) (topXPoint + bigA),
								(int) (topYPoint + bigB));
						path.lineTo((int) (topXPoint - littleA - littleB),
								(int) (topYPoint + littleB));
						path.lineTo((int) (topXPoint + littleA + littleB),
								(int) (topYPoint + littleB));
						path.lineTo((int) (topXPoint - bigA),
								(int) (topYPoint + bigB));
						path.lineTo(topXPoint, topYPoint);

						path.close();

						Canvas c = new Canvas(croppedImage);

						// The background is drawn before the clip is set, so it fills the whole
						// frame and only the image is limited to the star.
						c.drawBitmap(bgImage, 0, 0, null);

						c.clipPath(path);
						c.drawBitmap(mBmpImage, new Matrix(), new Paint());

						saveInSdCard(croppedImage, insertIndex);

						// Progress is computed before the increment, so the last value reported is
						// (total−1)/total and never quite reaches 100.
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));

						insertIndex++;

						if (croppedImage != null) {
							croppedImage.recycle();
						}

					}

					// Hold frames: each one is a new composite of the background with the full
					// image on top.
					for (int j = 0; j < staticframes * mFrameInterval  ; j++) {
						// Generate overlay frames
						Bitmap bmOverlay = overlayBgToFrame(mBmpImage, bgImage);
						saveInSdCard(bmOverlay, insertIndex);
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
						insertIndex++;
					}

					mBmpImage.recycle();
					mBmpImage = null;
				}
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}

	/**
	 * Writes a frame as SelectedImages/Image<index>.png, replacing any file of that name, and
	 * records the path only if the write succeeds. Indexes are not zero-padded (Image9, Image10).
	 * Errors are printed and swallowed, so a failed frame is simply missing from the folder.
	 */
	private void saveInSdCard(Bitmap bmpImage, int index) {

		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/SlideShowAnimation/SelectedImages");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The folder is created on demand because onClickCreateVideo deletes it before each run.
		File file = new File(folder + "/Image" + index + ".png");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			if (file.exists()) {
				FileOutputStream fOut = new FileOutputStream(file);
				bmpImage.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				fOut.flush();
				fOut.close();
				savedImagePath.add(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs step 1 off the UI thread: it checks free space against the estimate, loads the selected
	 * background and runs the generator for animationType. Its onPostExecute starts the FFmpeg
	 * stage.
	 */
	private class ProgressTask extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
		
			// computeRequiredMemory decodes and compresses the first image, which is one reason
			// this happens in the background.
			final long requiredSize = computeRequiredMemory();
			long availableSize = getAvailableSpaceInBytes();

			Log.e("VideoLog", "available :" + totalAvailableSizeInMBAndGB()
					+ "/" + "required :" + totalRequiredSizeInMBAndGB(requiredSize));

			// The comparison is strict, so an estimate equal to the free space also fails.
			if (requiredSize < availableSize) {
				 
				// The background resource is chosen by the pager's current page, which works
				// because list and BACKGROUND share the same order.
				bgImage = BitmapFactory.decodeResource(getResources(),
						AppConstant.BACKGROUND[mPager.getCurrentItem()]);

				bgImage = Bitmap.createScaledBitmap(bgImage, AnimView.VIDEO_WIDTH,
						AnimView.VIDEO_HEIGHT, true);

				switch (animationType) {
				case VideoAnimation.STAR_ZOOM:
					generateZoomStarFrames();
					break;
				case VideoAnimation.SKEW_DISTORT:
					generateSkewFrames();
					break;
				case VideoAnimation.ROTATE:
					generateRotatedFrames();
					break;
				case VideoAnimation.REVEAL_BOTTOM:
					generateRevealBottomFrames(); // reveal bottom
					break;
				case VideoAnimation.REVEAL_TOP:
					generateRevealTopFrames(); // reveal top
					break;
				case VideoAnimation.OPEN_DOOR:
					generateOpenDoorFrames();
					break;
				case VideoAnimation.CUBE_SCALE:
					generateScaleFrames();
					break;
				default:
					break;
				}
			} else {
				// Toasts and dialog changes need the UI thread, so they are posted from here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismisVideoProcessDialog();
						isVideoCreationStarted = false;
						Toast.makeText(
								SelectMusicActivity.this,
								totalAvailableSizeInMBAndGB() + " and "
										+ totalRequiredSizeInMBAndGB(requiredSize),
								Toast.LENGTH_LONG).show();
					}
				});
				// A cancelled AsyncTask does not call onPostExecute, so no FFmpeg step starts
				// after a space failure.
				cancel(true);
			}

			// The result is not read by onPostExecute. Frames that failed along the way are
			// discovered later only through the count of files on disk.
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the values the generators pass to updateProgress.
			mArcProgress.setProgress(values[0]);
			mArcProgress.setBottomText(currentRunning + "/" + TOTAL_PROCESS);
			super.onProgressUpdate(values);
		}

		/**
		 * publishProgress is protected, so this wrapper lets the activity's generator methods
		 * report progress through the task.
		 */
		public void updateProgress(int progress) {
			publishProgress(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Moved to step 2 before branching, so the FFmpeg task started next reports "2/…".
			currentRunning = currentRunning + 1;
			if (!TextUtils.isEmpty(audioPath) && isAudioValid) {
				generateLoopingAudio();
			} else {
				generateSlideShowVideo();
			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog goes up on the UI thread before doInBackground begins.
			showVideoCreationProcessDialog();
			super.onPreExecute();
		}

	}

	/**
	 * Step 2 when audio is used. It counts the frames on disk, works out the video length at the
	 * animation's frame rate, writes an FFmpeg concat list that repeats the audio enough times,
	 * and starts the concat, cut to the video length.
	 */
	private void generateLoopingAudio() {
		Log.e("VideoLog", currentRunning + "/" + TOTAL_PROCESS);

		if (!TextUtils.isEmpty(audioPath)) {

			try {
				int noofframes = 0;
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/SlideShowAnimation/SelectedImages");
				FilenameFilter filefilter = new FilenameFilter() {
					@Override
					public boolean accept(File file, String name) {
						return name.endsWith(".png");
					}
				};

				// Counts every .png in the frames folder, so the length follows what was actually
				// saved, not the estimate.
				File[] listfiles = f.listFiles(filefilter);
				noofframes = listfiles.length;

				// These frame rates are the same as in generateSlideShowVideo, so the audio length
				// matches the encoded video.
				switch (animationType) {
				case VideoAnimation.STAR_ZOOM:
					totalTime = generateVideoLengthLong(noofframes, 14);
					break;
				case VideoAnimation.SKEW_DISTORT:
					totalTime = generateVideoLengthLong(noofframes, 15);
					break;
				case VideoAnimation.ROTATE:
					totalTime = generateVideoLengthLong(noofframes, 20);
					break;
				case VideoAnimation.REVEAL_TOP:
					totalTime = generateVideoLengthLong(noofframes, 10);
					break;
				case VideoAnimation.REVEAL_BOTTOM:
					totalTime = generateVideoLengthLong(noofframes, 10);
					break;
				case VideoAnimation.OPEN_DOOR:
					totalTime = generateVideoLengthLong(noofframes, 10);
					break;
				case VideoAnimation.CUBE_SCALE:
					totalTime = generateVideoLengthLong(noofframes, 15);
					break;
				default:
					break;
				}

				// Keeps the text after the last dot. For example, "/sdcard/m.v/song.mp3" → "mp3".
				StringTokenizer st = new StringTokenizer(audioPath, ".");
				String extension = "";
				while (st.hasMoreTokens()) {
					extension = st.nextToken();
				}

				MediaPlayer audioPlayer = MediaPlayer.create(this,
						Uri.fromFile(new File(audioPath)));
				// Whole seconds. onActivityResult only accepts audio whose whole-second duration
				// is above 0, so the division below has a nonzero divisor.
				int audioDuration = audioPlayer.getDuration() / 1000;
				audioPlayer.release();

				// Truncated to whole seconds. For example, 12,500 ms → 12.
				int targetTime = (int) (totalTime / 1000);

				// Number of full copies that fit. For a 50 s video and a 20 s track this is 2, and
				// the loop below writes count+1 = 3 entries (60 s), which covers the remainder. A
				// track longer than the video gives 1, so 2 entries are written.
				int count = targetTime / audioDuration;

				if (count < 1) {
					count = 1;
				}

				// concat list repeating the audio enough times to cover the video
				String s = "";
				for (int i = 0; i <= count; i++) {
					// Each line follows FFmpeg's concat list form: file '<path>', where a quote in
					// the path is written '\''.
					s = s + "file" + " '" + audioPath.replace("'", "'\\''") + "' \n";
				}

				// The concat list and the looped file go in a folder named by the app_name string
				// resource, not in the frames folder.
				File folder = new File(Environment.getExternalStorageDirectory()
						+ "/" + getString(R.string.app_name));
				File file = new File(folder, "concat.txt");
				FileOutputStream fos = new FileOutputStream(file);
				PrintWriter writer = new PrintWriter(fos);
				writer.print(s);
				writer.flush();
				writer.close();
				fos.close();

				// The looped file keeps the source extension, so FFmpeg writes the same container
				// type.
				loopedAudioFile = new File(folder, "looped." + extension);
				executeAudioConcat(targetTime, file.getAbsolutePath(),
						loopedAudioFile.getAbsolutePath());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	/**
	 * Builds the concat command, logs it as one space-joined string and runs it in
	 * FFmpegAsyncTask. totalTime scales the progress, and currentRunning (2 here) is what
	 * onFFmpegCompleted checks when the task finishes.
	 */
	private void executeAudioConcat(int targetlength, String txtpath,
			String outpath) {
		FFmpegCommandUtil fFmpegCommand = new FFmpegCommandUtil(this);
		String[] concatCmd = fFmpegCommand.concatAudio(targetlength, txtpath,
				outpath);

		StringBuilder sb = new StringBuilder();

		for (String s : concatCmd) {
			sb.append(s + " ");
		}
		Log.e("VideoLog", sb.toString());

		ffmpegAsyncTask = new FFmpegAsyncTask(this, totalTime, TOTAL_PROCESS,
				currentRunning);

		ffmpegAsyncTask.setCommandStrings(concatCmd);
		ffmpegAsyncTask.setFilePath(outpath);
		ffmpegAsyncTask.execute("sh");

	}

	/**
	 * Final step: encodes every PNG in the frames folder into a new MP4. The looped audio is added
	 * if it exists. The frame rate per animation equals that animation's static frame count.
	 */
	private void generateSlideShowVideo() {
		FFmpegCommandUtil fFmpegCommand = new FFmpegCommandUtil(this);

		// A new timestamped file in the public clips folder.
		outputVideoPath = createFinalOutputString();
		String framepath = Environment.getExternalStorageDirectory()
				+ "/SlideShowAnimation/SelectedImages";

		File f = new File(framepath);

		FilenameFilter filefilter = new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				return name.endsWith(".png");
			}
		};

		File[] listfiles = f.listFiles(filefilter);
		int noofframes = listfiles.length;

		String[] slideCommand = null;
		String musicPathToAdd = null;
		try {
			// Null is passed when there is no looped file, meaning the video has no added audio.
			if (loopedAudioFile != null && loopedAudioFile.exists())
				musicPathToAdd = loopedAudioFile.getAbsolutePath();

			// Because the frame rate equals the static frame count, each hold lasts exactly
			// mFrameInterval seconds. For ROTATE at 20 fps, a 4 s hold is 80 frames, and its 72
			// rotation frames add 3.6 s.
			switch (animationType) {
			case VideoAnimation.ROTATE:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						20,
						generateVideoLengthString(noofframes,
								20));
				// totalTime is recomputed for this step's progress scaling, from the same frame
				// count and rate as the length string.
				totalTime = generateVideoLengthLong(noofframes,
						20);
				break;
			case VideoAnimation.SKEW_DISTORT:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						15,
						generateVideoLengthString(noofframes,
								15));
				totalTime = generateVideoLengthLong(noofframes,
						15);
				break;
			case VideoAnimation.REVEAL_BOTTOM:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						10,
						generateVideoLengthString(noofframes,
								10));
				totalTime = generateVideoLengthLong(noofframes,
						10);
				break;
			case VideoAnimation.REVEAL_TOP:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						10,
						generateVideoLengthString(noofframes,
								10));
				totalTime = generateVideoLengthLong(noofframes,
						10);
				break;
			case VideoAnimation.OPEN_DOOR:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						10,
						generateVideoLengthString(noofframes,
								10));
				totalTime = generateVideoLengthLong(noofframes,
						10);
				break;
			case VideoAnimation.CUBE_SCALE:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						15,
						generateVideoLengthString(noofframes,
								15));
				totalTime = generateVideoLengthLong(noofframes,
						15);
				break;
			case VideoAnimation.STAR_ZOOM:
				slideCommand = fFmpegCommand.createAnimation(outputVideoPath,
						musicPathToAdd,
						14,
						generateVideoLengthString(noofframes,
								14));
				totalTime = generateVideoLengthLong(noofframes,
						14);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();

		for (String s : slideCommand) {
			sb.append(s + " ");
		}
		Log.e("VideoLog", sb.toString());

		// currentRunning is 2 without audio and 3 with audio at this point, matching the cases in
		// onFFmpegCompleted.
		ffmpegAsyncTask = new FFmpegAsyncTask(this, totalTime, TOTAL_PROCESS,
				currentRunning);

		ffmpegAsyncTask.setCommandStrings(slideCommand);
		ffmpegAsyncTask.setFilePath(outputVideoPath);
		ffmpegAsyncTask.execute("sh");

	}

	/**
	 * Length as "HH:MM:SS.mmm" for the encoder. For example, 152 frames at 20 fps → 7600 ms →
	 * "00:00:07.600".
	 */
	private String generateVideoLengthString(int noofframes,
			int framerate) {
		long timeinmilliseconds = generateVideoLengthLong(noofframes,
				framerate);
		String time = timeConversion((int) (timeinmilliseconds / 1000));
		long milliseconds = timeinmilliseconds % 1000;
		return time + "." + String.format(Locale.US, "%03d", milliseconds);
	}

	/**
	 * Video length in milliseconds for the given number of frames played at
	 * the given frame rate; never less than one second.
	 * 
	 * @param noofframes
	 *            : total number of images
	 * @param framerate
	 *            : frames per second
	 * @return length in milliseconds
	 */
	private long generateVideoLengthLong(int noofframes,
			int framerate) {

		// Float division, then truncation. For example, 100 frames at 15 fps → 6666.67 → 6666 ms.
		long timeinmilliseconds = (long) ((noofframes * 1000) / (framerate * 1.0f));

		if (timeinmilliseconds <= 0) {
			timeinmilliseconds = 1000;
		}

		return timeinmilliseconds;
	}

	/**
	 * Absolute paths of frames written in the current run, in write order. It is cleared when a
	 * run starts.
	 */
	private ArrayList<String> savedImagePath = new ArrayList<String>();

	/**
	 * Returns a path under the public Pictures folder's MyClips/SlideShowAnimation. Naming the
	 * file by the current millisecond keeps earlier videos from being overwritten.
	 */
	private String createFinalOutputString() {
		String externalDir = FileUtils.getExtStoragePublicFolder(
				Environment.DIRECTORY_PICTURES, "MyClips")
				.getAbsolutePath();
		File internalDirectory = new File(externalDir,
				"SlideShowAnimation");
		if (!internalDirectory.exists()) {
			internalDirectory.mkdir();
		}

		File tmpOutFile = new File(internalDirectory,
				System.currentTimeMillis() + ".mp4");

		return tmpOutFile.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result clears the earlier audio choice, so a cancelled or rejected pick leaves the
		// video silent. isAudioValid is not reset here, but every check pairs it with a non-empty
		// audioPath.
		audioPath = null;

		switch (requestCode) {
		case AUDIO_FILE_RECORD:
			if (resultCode == RESULT_OK) {
				audioPath = data.getExtras().getString(
						"audiopath");
				// The duration is taken in whole seconds, so clips shorter than one second are
				// rejected, as is a file the player cannot open.
				int duration = getAudioDurationInSeconds(audioPath);

				if (duration > 0) {
					isAudioValid = true;
				} else {
					isAudioValid = false;
					audioPath = null;
				}

				Log.e("AudioPath", "" + audioPath);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SelectMusicActivity.this,
						getString(R.string.audio_record_cancel),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case AUDIO_FILE_REQUEST:

			if (resultCode == RESULT_OK) {

				// The chooser returns a content URI, which AudioUtil turns into a filesystem path,
				// as MediaPlayer and FFmpeg here both need a file path.
				Uri audiFileUri = data.getData();

				String realPath = AudioUtil.getPath(SelectMusicActivity.this,
						audiFileUri);

				boolean isAudioFile = AudioUtil.isAudioFile(realPath);

				if (isAudioFile) {
					audioPath = realPath;
					// Set before the duration check, which can still reject the file and clear the
					// path.
					isAudioValid = true;

					int duration = getAudioDurationInSeconds(audioPath);

					if (duration > 0) {
						isAudioValid = true;
					} else {
						isAudioValid = false;
						audioPath = null;
					}

				} else {
					// A non-audio pick leaves audioPath null because of the reset at the start.
					Toast.makeText(SelectMusicActivity.this,
							getString(R.string.select_audio), Toast.LENGTH_SHORT)
							.show();
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SelectMusicActivity.this,
						getString(R.string.audio_select_cancel),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Whole seconds of the audio file, or 0 when the player cannot open it (create gives null).
	 */
	private int getAudioDurationInSeconds(String path) {
		MediaPlayer player = MediaPlayer.create(this, Uri.fromFile(new File(path)));
		if (player == null)
			return 0;
		// Integer division, so a 900 ms clip returns 0 and is rejected.
		int duration = player.getDuration() / 1000;
		player.release();
		return duration;
	}

	@Override
	public void onError() {
		// Called by FFmpegAsyncTask when either the concat or the encode fails. Clearing the flag
		// allows another attempt.
		dismisVideoProcessDialog();
		isVideoCreationStarted = false;
	}

	@Override
	public void onFFmpegCompleted(String videoPath) {

		// With audio, step 2 finishing means the concat is done and encoding starts as step 3, and
		// step 3 finishing means the video is ready. Without audio the only FFmpeg run is the
		// encode.
		if (!TextUtils.isEmpty(audioPath) && isAudioValid) {
			// audio
			switch (currentRunning) {
			case 2:
				currentRunning = currentRunning + 1;
				Log.e("VideoLog", currentRunning + "/" + TOTAL_PROCESS);
				generateSlideShowVideo();
				break;
			case 3:
				dismisVideoProcessDialog();
				isVideoCreationStarted = false;
				Toast.makeText(SelectMusicActivity.this,
						"Successfully Created", Toast.LENGTH_SHORT).show();

				// Removes the frames folder and anything else under it before leaving.
				File folder = new File(
						Environment.getExternalStorageDirectory()
								+ "/SlideShowAnimation");
				FileUtils.deleteFolder(folder.getAbsolutePath());

				Intent intent = new Intent(SelectMusicActivity.this,
						VideoPlayerActivity.class);
				// The player screen gets the path that FFmpegAsyncTask passes back.
				intent.putExtra("videoPath", videoPath);
				startActivity(intent);
				finish();
				break;
			}
		} else {

			dismisVideoProcessDialog();
			Toast.makeText(SelectMusicActivity.this, "Successfully Created",
					Toast.LENGTH_SHORT).show();

			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/SlideShowAnimation");
			FileUtils.deleteFolder(folder.getAbsolutePath());

			Intent intent = new Intent(SelectMusicActivity.this,
					VideoPlayerActivity.class);
			intent.putExtra("videoPath", videoPath);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Derives width and height from the orientation, not from the order the metrics report. For a
	 * 1080×1920 screen: portrait gives 1080 wide × 1920 high, landscape gives 1920 × 1080.
	 */
	private void getMetrics(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		displayWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
				metrics.widthPixels, metrics.heightPixels);
		displayHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
				metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Star geometry in degrees: 18 is half of the 36° tip of a regular five-pointed star, and 72
	 * is the angle used to place the arm tips.
	 */
	public static final int STAR_ANGLE_HALF = 18;
	public static final int STAR_OPP_ANGLE = 72;
	
	/**
	 * For each image, writes 20 × mFrameInterval hold frames, then 72 frames that turn the image
	 * 5° more each time, 72 × 5 = 360°, a full turn. Frame indexes come from the image position,
	 * so image i owns a fixed block of frames.
	 */
	private void generateRotatedFrames() {
		int rotate = 0;
		
		int staticframes = 20;
		int animatedframes = 72;

		int totalframes = mSelectedImagesList.size() * (mFrameInterval * staticframes + animatedframes);

		for (int i = 0; i < mSelectedImagesList.size(); i++) {
			String path = mSelectedImagesList.get(i);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					 
					for (int j = 0 ; j < mFrameInterval * staticframes + animatedframes ; j++) {
						
						Bitmap bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH, AnimView.VIDEO_HEIGHT,
								Bitmap.Config.ARGB_8888);

						Canvas canvas = new Canvas(bmOverlay);

						canvas.drawBitmap(bgImage, 0, 0, null);
						
						// The first mFrameInterval × 20 frames of each block are the unrotated
						// image over the background.
						if (j < mFrameInterval * staticframes) {	 //for static image
							canvas.save();
							canvas.drawBitmap(mBmpImage, 0, 0, null);
							canvas.restore();
							saveInSdCard(bmOverlay, (mFrameInterval * staticframes + animatedframes) * i + j);
							progresstask.updateProgress((int) ((((float)((mFrameInterval * staticframes + animatedframes) * i + j)/ (float)totalframes )) * 100));
						}else {	//animation to rotate
							
							// The angle grows before drawing, so the first turning frame is at 5°
							// and the last at 360°, which looks upright. It then resets to 0 so
							// the next image starts level.
							rotate = rotate + 5;
							
							canvas.save();
							// The rotation pivots on the frame centre, and the background stays
							// unrotated because it was drawn before save().
							canvas.rotate(rotate, canvas.getWidth() / 2, canvas.getHeight() / 2);
							canvas.drawBitmap(mBmpImage, 0, 0, null);
							canvas.restore();
							
							if (rotate == 360) {
								rotate = 0;
							}
							
							saveInSdCard(bmOverlay, (mFrameInterval * staticframes + animatedframes) * i + j);
							progresstask.updateProgress((int) ((((float)((mFrameInterval * staticframes + animatedframes) * i + j)/ (float)totalframes )) * 100));
						}
					}
					mBmpImage.recycle();
					mBmpImage = null;
				}
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}

	/**
	 * For each image, writes 15 × mFrameInterval hold frames first, then frames in which the image
	 * is cut into a 10 × 10 grid of tiles. Each tile is skewed by a factor that starts at 0 and
	 * rises 0.1 per frame until it passes 1. insertIndex numbers frames across images.
	 */
	private void generateSkewFrames() {
		int insertIndex = 0;
		int staticframes = 15;
		int animatedframes = 10;
		
		int totalframes = mSelectedImagesList.size() * (mFrameInterval * staticframes + animatedframes);
		
		for (int k = 0; k < mSelectedImagesList.size(); k++) {
			String path = mSelectedImagesList.get(k);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					
					Bitmap tempBmp = null;
					float skewFactor = 0.1f;
					int rowscolumns = 10; //BREAK ROWS AND COLUMNS
					
					float skewfrom = 0.0f;
					// Tile size in pixels, rounded down. Each tile must lie inside mBmpImage,
					// because Bitmap.createBitmap throws if a tile reaches past the image's edges.
					int x = AnimView.VIDEO_WIDTH / rowscolumns;
					int y = AnimView.VIDEO_HEIGHT / rowscolumns;

					// static part
					for (int h = 0; h < mFrameInterval *  staticframes; h++) {
						Bitmap bmOverlay = overlayBgToFrame(mBmpImage, bgImage);
						saveInSdCard(bmOverlay, insertIndex);
						
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
						
						insertIndex ++;
					}

					outer:
					while (true) {
						Bitmap bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH,
												   AnimView.VIDEO_HEIGHT,
												   Bitmap.Config.ARGB_8888);

						Canvas canvas = new Canvas(bmOverlay);
						canvas.drawBitmap(bgImage, 0, 0, null);
						
						for (int i = 0; i < rowscolumns; i++) {
							for (int j = 0; j < rowscolumns; j++) {
								tempBmp = Bitmap.createBitmap(mBmpImage, x * i, y * j, x, y);
								// A skewed tile comes back in a larger bitmap sized to its bounds,
								// so it spills over into neighbouring cells, drawn later tiles
								// covering earlier ones.
								tempBmp = getSkewed(tempBmp, skewfrom);
								canvas.save();
								canvas.drawBitmap(tempBmp, x * i, y * j, null);  
								canvas.restore();
							}
						}

						saveInSdCard(bmOverlay, insertIndex);
						
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
						insertIndex++;
						
						// The skew factor sums in float, so the loop ends once the running total
						// first goes above 1.
						skewfrom += skewFactor;
						if (skewfrom > 1) {
							break outer;
						}
					}
					mBmpImage.recycle();
					tempBmp.recycle();
					mBmpImage = null;
				}
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}

	/**
	 * Returns a new bitmap the size of the background, with the first bitmap drawn unscaled at its
	 * top-left corner. The caller owns the result.
	 */
	public Bitmap overlayBgToFrame(Bitmap mBmpLogo, Bitmap mBmpBackground){

		Bitmap f = Bitmap.createBitmap(mBmpBackground.getWidth(),
						  mBmpBackground.getHeight(),
						  Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(f);
		c.drawBitmap(mBmpBackground, 0, 0, null);
		c.drawBitmap(mBmpLogo, 0, 0, null);

		return f;

	}
	
	/**
	 * Applies the same skew k to both axes: x' = x + k·y and y' = k·x + y. For example, k = 0.5
	 * maps a 64×36 tile's far corner to (82, 68), so the result is 82×68.
	 */
	public Bitmap getSkewed(Bitmap b, float skewFactor)
	{
	    int sourceWidth = b.getWidth();
	    int sourceHeight = b.getHeight();

	    Matrix m = new Matrix();
	    m.preSkew(skewFactor, skewFactor);
	    return Bitmap.createBitmap(b, 0, 0, sourceWidth, sourceHeight, m, false);
	}

	/**
	 * For each image, writes 30 frames that show a growing strip from the image's top down,
	 * centred horizontally, then 10 × mFrameInterval hold frames.
	 */
	private void generateRevealBottomFrames() {
		int insertIndex = 0;
		Bitmap bmOverlay = null;
		
		int staticframes = 10;
		int animatedframes = 30;
		
		int totalframes = mSelectedImagesList.size() * (mFrameInterval *   staticframes + animatedframes);
		
		for (int i = 0; i < mSelectedImagesList.size(); i++) {
			String path = mSelectedImagesList.get(i);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					
					int positionY = 0;

				for (int j = 0; j < animatedframes ; j++) {
					
					bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
					
					// The strip height grows in thirtieths of the image height, with integer
					// division first. For 480 pixels that is 16 at j = 0, up to 480 at j = 29.
					positionY = mBmpImage.getHeight() / animatedframes * (j+1);
					
					Rect srcRect = new Rect(0, 0, mBmpImage.getWidth(),positionY);
					
					// Centres the strip across the frame, so an image narrower than the frame gets
					// equal margins on both sides.
					int left = (bmOverlay.getWidth() - srcRect.width()) / 2;
					int right = left + srcRect.width();
					int top = 0;
					int bottom = positionY;
					
					Rect dstRect = new Rect(left, top, right, bottom);
					
					Canvas canvas = new Canvas(bmOverlay);
					canvas.drawBitmap(bgImage, 0, 0, null);
					canvas.drawBitmap(mBmpImage, srcRect, dstRect, new Paint());
					
					saveInSdCard(bmOverlay, insertIndex);
					
					progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
					insertIndex ++;
					
					if (bmOverlay != null) bmOverlay.recycle();
				}

				for (int j = 0; j < mFrameInterval * staticframes ; j++) {
					// Generate overlay frames
					bmOverlay = overlayBgToFrame(mBmpImage, bgImage);
					
					saveInSdCard(bmOverlay, insertIndex);

					progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
					insertIndex ++;
				}

			mBmpImage.recycle();
			mBmpImage = null;
		}
	} catch (OutOfMemoryError e) {
		if (mBmpImage != null) {
		mBmpImage.recycle();
		mBmpImage = null;
		System.gc();
		}
	}
}
	}

	/**
	 * For each image, writes 30 frames that show a growing strip anchored at the bottom and
	 * rising, then 10 × mFrameInterval hold frames.
	 */
	private void generateRevealTopFrames() {
		int insertIndex = 0;
		Bitmap bmOverlay = null;
		
		int staticframes = 10;
		int animatedframes = 30;
		
		int totalframes = mSelectedImagesList.size() * (mFrameInterval *  staticframes + animatedframes);
		
		for (int i = 0; i < mSelectedImagesList.size(); i++) {
			String path = mSelectedImagesList.get(i);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					
					int incrementHeight = 0;

				for (int j = 0; j < animatedframes ; j++) {
					
					bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
					
					incrementHeight = mBmpImage.getHeight() / animatedframes * (j+1);
					
					// The strip's top is measured from the frame height, but its bottom is the
					// image height. The same rect is used as source and destination, so the image
					// is drawn 1:1 at its own position.
					Rect srcRect = new Rect(0, bmOverlay.getHeight() - incrementHeight, mBmpImage.getWidth(),mBmpImage.getHeight());
					
					Canvas canvas = new Canvas(bmOverlay);
					canvas.drawBitmap(bgImage, 0, 0, null);
					canvas.drawBitmap(mBmpImage, srcRect, srcRect, new Paint());
					
					saveInSdCard(bmOverlay, insertIndex);
					
					progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
					insertIndex ++;
					
					if (bmOverlay != null) bmOverlay.recycle();
				}

				for (int j = 0; j < mFrameInterval * staticframes ; j++) {
					// Generate overlay frames
					bmOverlay = overlayBgToFrame(mBmpImage, bgImage);
					
					saveInSdCard(bmOverlay, insertIndex);

					progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
					insertIndex ++;
				}

			mBmpImage.recycle();
			mBmpImage = null;
		}
	} catch (OutOfMemoryError e) {
		if (mBmpImage != null) {
		mBmpImage.recycle();
		mBmpImage = null;
		System.gc();
		}
	}
}
	}

	/**
	 * For each image, writes a series of frames from a 10 × 10 tile grid, then 15 × mFrameInterval
	 * hold frames. In each grid frame every tile is scaled by a factor that starts at 0.1 and
	 * rises 0.1 per frame until it passes 1.1.
	 */
	private void generateScaleFrames() {
		int insertIndex = 0;
		
		int staticframes = 15;
		int animatedframes = 10;
		
		int totalframes = mSelectedImagesList.size() * (mFrameInterval *  staticframes + animatedframes);
		
		for (int k = 0; k < mSelectedImagesList.size(); k++) {
			String path = mSelectedImagesList.get(k);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					
					Bitmap tempBmp = null;
					float scaleFactor = 0.1f;
					int rowscolumns = 10; //BREAK ROWS AND COLUMNS
					
					float scaleFrom = 0.1f;
					int x = AnimView.VIDEO_WIDTH / rowscolumns;
					int y = AnimView.VIDEO_HEIGHT / rowscolumns;

					outer:
					while (true) {
						Bitmap bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH,
												   AnimView.VIDEO_HEIGHT,
												   Bitmap.Config.ARGB_8888);

						Canvas canvas = new Canvas(bmOverlay);
						canvas.drawBitmap(bgImage, 0, 0, null);
						for (int i = 0; i < rowscolumns; i++) {
							for (int j = 0; j < rowscolumns; j++) {
								tempBmp = Bitmap.createBitmap(mBmpImage, x * i, y * j, x, y);
								int px = x * i + x/2;
								int py = y * j + y/2;
								// Each scaled tile is drawn from its cell's top-left corner, so
								// small factors leave most of the cell showing the background.
								tempBmp = getScale(tempBmp, scaleFrom, px, py);
								canvas.save();
								canvas.drawBitmap(tempBmp, x * i, y * j, null);  
								canvas.restore();
							}
						}

						saveInSdCard(bmOverlay, insertIndex);
						
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
						insertIndex++;
						
						scaleFrom += scaleFactor;
						if (scaleFrom > 1.1f) {
							break outer;
						}
					}
					
					for (int j = 0; j < mFrameInterval * staticframes ; j++) {
						
						Bitmap bmOverlay = overlayBgToFrame(mBmpImage, bgImage);
						saveInSdCard(bmOverlay, insertIndex);
						
						progresstask.updateProgress((int) ((((float)insertIndex/ (float)totalframes )) * 100));
						insertIndex ++;
						
					}
					mBmpImage.recycle();
					tempBmp.recycle();
					mBmpImage = null;
				}
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}
	
	/**
	 * Returns a new bitmap of the tile resized by the factor about its origin. For example, 0.5 on
	 * a 64×36 tile → 32×18.
	 */
	public Bitmap getScale(Bitmap b, float scaleFactor,int px,int py)
	{
	    int sourceWidth = b.getWidth();
	    int sourceHeight = b.getHeight();

	    Matrix m = new Matrix();
	    m.preScale(scaleFactor, scaleFactor);

	    return Bitmap.createBitmap(b, 0, 0, sourceWidth, sourceHeight, m, false);
	}

	/**
	 * Loads and fits each image, then hands it to createOpenDoorAnimation with its position. That
	 * method writes the image's frames into a fixed block of indexes.
	 */
	private void generateOpenDoorFrames() {

		for (int i = 0; i < mSelectedImagesList.size(); i++) {
			String path = mSelectedImagesList.get(i);
			try {
				mBmpImage = BitmapUtil.getBitmapFromUri(SelectMusicActivity.this, displayWidth,
						displayHeight, true, null, path);
				if (mBmpImage != null) {
					mBmpImage = BitmapUtil.fitToViewByRect(mBmpImage,
							AnimView.VIDEO_WIDTH,
							AnimView.VIDEO_HEIGHT);
					
					createOpenDoorAnimation(i, mSelectedImagesList.size());
					mBmpImage.recycle();
					mBmpImage = null;
				}
			} catch (OutOfMemoryError e) {
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
			}
		}
	}

	/**
	 * Writes one image's block of 10 × mFrameInterval + 20 frames. The closed image is repeated
	 * first as the hold, then it splits into left and right halves that slide outward.
	 */
	private void createOpenDoorAnimation(int position, int totalImages) {

		int staticframes = 10;
		int animatedframes = 20;

		int totalframes = totalImages
				* (mFrameInterval *  staticframes + animatedframes);
		// Frame offset within this image's block. It counts hold frames and door frames alike.
		int ii = 0;

		Bitmap bmOverlay = null;
		int slideX = 0;

		for (int j = 0; j < animatedframes; j++) {
			bmOverlay = Bitmap.createBitmap(AnimView.VIDEO_WIDTH,
					AnimView.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
			// each door half moves outward by this step per frame
			int pixelMove = mBmpImage.getWidth() / 2 / 17;
			int left = 0;
			int right = left + mBmpImage.getWidth() / 2;
			int top = 0;
			int bottom = top + mBmpImage.getHeight();
			Rect left_srcRect = new Rect(left, top, right, bottom);
			Rect left_dstRect = new Rect(left - slideX, top, right - slideX,
					bottom);
			int left_2 = mBmpImage.getWidth() / 2;
			int right_2 = left_2 + mBmpImage.getWidth() / 2;
			int top_2 = 0;
			int bottom_2 = top_2 + mBmpImage.getHeight();

			Rect right_srcRect = new Rect(left_2, top_2, right_2, bottom_2);
			Rect right_dstRect = new Rect(left_2 + slideX, top_2, right_2
					+ slideX, bottom_2);

			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bgImage, 0, 0, null);
			canvas.drawBitmap(mBmpImage, left_srcRect, left_dstRect,
					new Paint());
			canvas.drawBitmap(mBmpImage, right_srcRect, right_dstRect,
					new Paint());

			// The first door frame has slideX 0, so the closed image is saved mFrameInterval × 10
			// times as the hold before the door opens.
			if (j == 0) {
				for (int h = 0; h < mFrameInterval *  staticframes; h++) {
					// Generate overlay frames
					saveInSdCard(
							bmOverlay,
							(mFrameInterval *  staticframes + animatedframes)
							* position + ii);
					ii++;
					
					// The percentage uses j, which stays 0 during the hold, so progress does not
					// move while those frames are written.
					progresstask.updateProgress((int) ((((float)(((mFrameInterval *  staticframes + animatedframes) * position) + j)/ 
							(float)(totalframes ))) * 100));
				}
			}

			saveInSdCard(bmOverlay,
					(mFrameInterval *  staticframes + animatedframes)
					* position + ii);
			
			progresstask.updateProgress((int) ((((float)(((mFrameInterval *  staticframes + animatedframes) * position) + j)/ 
					(float)(totalframes ))) * 100));
			ii++;

			// Recycled only after both the hold copies and this frame are saved, because they all
			// come from one bitmap.
			if (bmOverlay != null) {
				bmOverlay.recycle();
			}

			slideX += pixelMove;
		}
	}

	/**
	 * FFmpegAsyncTask progress callback, forwarded to the dialog.
	 */
	@Override
	public void onProgress(int processPart, int totalProcess, int progress) {
		setProgressToArcProgress(processPart, totalProcess, progress);
	}

	private void setProgressToArcProgress(int currentProcess,
			int totalProcess, int unitProgress) {

		// Updates are skipped once the dialog has been dismissed or before it exists.
		if (dialog != null && dialog.isShowing() && mArcProgress != null) {
			mArcProgress.setProgress(unitProgress);
			mArcProgress.setBottomText(currentProcess + "/" + totalProcess);
		}

	}

	/**
	 * Builds and shows the non-cancelable progress dialog with the arc, then wires four promo
	 * images to store pages. It must run on the UI thread, as ProgressTask.onPreExecute does.
	 */
	public void showVideoCreationProcessDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.layout_dialog_processing,
				null);
		mArcProgress = (ArcProgress) dialogLayout
				.findViewById(R.id.arc_progress);

		dialog = new Dialog(SelectMusicActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(dialogLayout);

		mArcProgress.setProgress(0);
		mArcProgress.setBottomText(currentRunning + "/" + TOTAL_PROCESS);

		// Back cannot dismiss the dialog while frames or FFmpeg are running. Only
		// dismisVideoProcessDialog closes it.
		dialog.setCancelable(false);
		dialog.show();

		/*
		 * FOR CROSS PROMOTION
		 */
		ImageView app1 = (ImageView) dialog.findViewById(R.id.imageLabel1);
		ImageView app2 = (ImageView) dialog.findViewById(R.id.imageLabel2);
		ImageView app3 = (ImageView) dialog.findViewById(R.id.imageLabel3);
		ImageView app4 = (ImageView) dialog.findViewById(R.id.imageLabel4);

		// first app
		app1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a store listing through ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.videoeditor&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshowanimation"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// second app
		app2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.videoslowmotion&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshowanimation"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		app3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.reversevideo&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshowanimation"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		app4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.moviemaker&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.example.slideshowanimation"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

	}

	/**
	 * Safe to call more than once, because it only acts when the dialog is showing.
	 */
	private void dismisVideoProcessDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Makes the five checkboxes behave as one exclusive group. Checking one sets mFrameInterval to
	 * its number of seconds and unchecks the rest. Those unchecks call back here with isChecked
	 * false and change nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_1sec:
				mFrameInterval = 1;
				radio2sec.setChecked(false);
				radio3sec.setChecked(false);
				radio4sec.setChecked(false);
				radio5sec.setChecked(false);
				break;
			case R.id.radio_2sec:
				mFrameInterval = 2;
				radio1sec.setChecked(false);
				radio3sec.setChecked(false);
				radio4sec.setChecked(false);
				radio5sec.setChecked(false);
				break;
			case R.id.radio_3sec:
				mFrameInterval = 3;
				radio1sec.setChecked(false);
				radio2sec.setChecked(false);
				radio4sec.setChecked(false);
				radio5sec.setChecked(false);
				break;
			case R.id.radio_4sec:
				mFrameInterval = 4;
				radio1sec.setChecked(false);
				radio2sec.setChecked(false);
				radio3sec.setChecked(false);
				radio5sec.setChecked(false);
				break;
			case R.id.radio_5sec:
				mFrameInterval = 5;
				radio1sec.setChecked(false);
				radio2sec.setChecked(false);
				radio3sec.setChecked(false);
				radio4sec.setChecked(false);
				break;
			default:
				mFrameInterval = 1;
				radio1sec.setChecked(false);
				radio3sec.setChecked(false);
				radio4sec.setChecked(false);
				radio5sec.setChecked(false);
				break;
			}
		}

		Log.e("Selected item", "frame interval : " + mFrameInterval);
	}

	private void initPager() {

		// loadBackground must run before the adapter is built, because the adapter is given list.
		mPager = (ViewPager) findViewById(R.id.pager);

		loadBackground();
		AdapterPager adapter = new AdapterPager(this, list);
		mPager.setAdapter(adapter);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	/**
	 * Fills list with one entry per background resource, in BACKGROUND order.
	 */
	private void loadBackground() {
		list = new ArrayList<FrameInfo>();
		for (int i = 0; i < AppConstant.BACKGROUND.length; i++) {
			FrameInfo info = new FrameInfo();
			info.setFrameResourceId(AppConstant.BACKGROUND[i]);
			list.add(info);
		}
	}

	public void onNextBackground(View view) {
		// ViewPager clamps the index, so this does nothing on the last page, and neither does the
		// previous button on the first page.
		mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	}

	public void onPreviousBackground(View view) {
		mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	}

}
