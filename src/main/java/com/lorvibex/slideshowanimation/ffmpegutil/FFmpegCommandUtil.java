/*
 * Builds ffmpeg argument arrays that turn still images and audio into video clips with slide, fade
 * and blend effects, or that join clips or audio through the concat demuxer. The constructor fixes
 * the binary path once, and every method puts it first in a fresh list, appends options and paths,
 * and returns the list as a String array ready for ProcessBuilder. Nothing is run here. Most
 * methods canonicalise paths with File.getCanonicalPath, which is why they throw IOException.
 */
package com.lorvibex.slideshowanimation.ffmpegutil;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FFmpegCommandUtil {

	private String ffmpegLibPath;

	public FFmpegCommandUtil(final Context context) {

		// The binary is neither created nor checked here; the commands only run if an executable
		// ffmpeg exists at this cache path.
		File ffmpegFile = new File(context.getCacheDir(), "ffmpeg");

		// pass absolute ffmpeg path to run command
		ffmpegLibPath = ffmpegFile.getAbsolutePath();

	}

	/**
	 * videoPath1 is the concat list file, and stream copy joins the listed clips without
	 * re-encoding; unlike most builders here, neither path is canonicalised.
	 */
	public String[] concatFiles(String videoPath1, String outputPath) {

		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);
		// -f concat -i input.txt -c copy output.mp4

		cmd.add("-f");
		cmd.add("concat");
		cmd.add("-i");
		cmd.add(videoPath1);
		cmd.add("-c");
		cmd.add("copy");
		cmd.add(outputPath);

		return cmd.toArray(new String[cmd.size()]);
	}

	public String[] createIndividualVideoWithAudio(String inputPathImage,
			String audioPath, int width, int height, String outputPath)
			throws IOException {
		

		// round odd dimensions up to even
		if (width % 2 != 0)
			width += 1;
		// A 641x359 request becomes 642x360.
		if (height % 2 != 0)
			height += 1;

		ArrayList<String> effects = new ArrayList<String>();
		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		// overwrite existing output file
		cmd.add("-y");
		cmd.add("-loop");
		cmd.add("1");
		cmd.add("-i");
		cmd.add(new File(inputPathImage).getCanonicalPath());
		cmd.add("-i");
		cmd.add(new File(audioPath).getCanonicalPath());

		cmd.add("-acodec");
		cmd.add("aac");
		cmd.add("-vcodec");
		cmd.add("libx264");
		cmd.add("-s");
		cmd.add(width + "x" + height);
		cmd.add("-strict");
		cmd.add("experimental");
		cmd.add("-b:a");
		cmd.add("32k");
		// The looped image never ends, so -t 15 caps the clip at 15 seconds and -shortest stops it
		// earlier if the audio is shorter.
		cmd.add("-t");
		cmd.add("15");
		cmd.add("-shortest");
		cmd.add("-f");
		cmd.add("mp4");
		cmd.add("-r");
		cmd.add("24");

		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());

		return cmd.toArray(new String[cmd.size()]);

	}

	/**
	 * Reads the looped image at one frame per second (-r before -i) and writes 24 fps (-r after
	 * the inputs) for a five-second clip; width and height are used as given, without even
	 * rounding.
	 */
	public String[] createIndividualVideoWithOutAudio(String inputPathImage,
			int width, int height, String outputPath) throws IOException {

		ArrayList<String> effects = new ArrayList<String>();
		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		// overwrite existing output file
		cmd.add("-y");
		cmd.add("-loop");
		cmd.add("1");
		cmd.add("-r");
		cmd.add("1");
		cmd.add("-i");
		cmd.add(new File(inputPathImage).getCanonicalPath());
		cmd.add("-c:v");
		cmd.add("libx264");
		cmd.add("-s");
		cmd.add(width + "x" + height);
		cmd.add("-strict");
		cmd.add("experimental");
		cmd.add("-b:a");
		cmd.add("32k");
		cmd.add("-t");
		cmd.add("5");
		cmd.add("-preset");
		cmd.add("fast");
		cmd.add("-threads");
		cmd.add("0");
		cmd.add("-shortest");
		cmd.add("-f");
		cmd.add("mp4");
		cmd.add("-r");
		cmd.add("24");

		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());

		return cmd.toArray(new String[cmd.size()]);

	}

	// trims each looped image, fades it and concatenates all into one stream
	public String[] animationFadeINOUT(String audioPath,
			ArrayList<String> listOfFiles, String outputPath)
			throws IOException {

		String FADE_TIME = "5";
		ArrayList<String> cmd = new ArrayList<String>();
		
		// The first image gets only a fade-out: trimmed to 5 s, it fades from 4.5 s to its end at
		// 5 s.
		String filtercomplex = "[0:v]trim=duration=" + FADE_TIME
				+ ",fade=t=out:st=4.5:d=0.5[v0];";
		String filtercomplexinput = "";
		String filtercomplexconcat = "[v0]";

		cmd.add(ffmpegLibPath);

		for (int i = 0; i < listOfFiles.size(); i++) {
			cmd.add("-loop");
			cmd.add("1");
			cmd.add("-i");
			cmd.add(new File(listOfFiles.get(i)).getCanonicalPath());
			// Input indexes run 0..n-1, and label i+1 is built only for i below n-1, so the chains
			// cover inputs 1..n-1 without touching index n, the audio. For 3 images the concat
			// list is [v0][v1][v2] with n=3, giving a 15-second video.
			if( i < listOfFiles.size() - 1 ){
				filtercomplexinput += "[" + (i + 1) + ":" + "v]"
						+ "trim=duration=" + FADE_TIME + "," + "fade=t=in:st=0:d=0.5,"
						+ "fade=t=out:st=4.5:d=0.5" + "[v" + (i + 1) + "];";
				filtercomplexconcat += "[v" + (i + 1) + "]";
			}
			Log.e("C", filtercomplexinput);

		}

		cmd.add("-i");
		cmd.add(new File(audioPath).getCanonicalPath());


		cmd.add("-filter_complex");

		String sb = filtercomplex + filtercomplexinput + filtercomplexconcat
				+ "concat=n="
				+ listOfFiles.size() + ":v=1:a=0" + ",format=yuv420p[v]";
		cmd.add(sb);

		cmd.add("-map");
		cmd.add("[v]");
		cmd.add("-map");
		// The audio input follows all images, so its index equals the image count, for example 3:a
		// with three images.
		cmd.add(listOfFiles.size() + ":a");
		cmd.add("-acodec");
		cmd.add("aac");
		cmd.add("-s");
		cmd.add("640x360");
		cmd.add("-y");
		
		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());
		Log.e("command", cmd.toString());
		return cmd.toArray(new String[cmd.size()]);

	}

	// slides two images in from the left over a looping background, five seconds each
	public String[] moveImageFrom(String bgImgPath, String inputImagePath1,
			String inputImagePath2, String outputPath) throws IOException {

		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		cmd.add("-loop");
		cmd.add("1");
		cmd.add("-i");
		cmd.add(new File(bgImgPath).getCanonicalPath());
		cmd.add("-i");
		cmd.add(new File(inputImagePath1).getCanonicalPath());
		cmd.add("-i");
		cmd.add(new File(inputImagePath2).getCanonicalPath());

		// Each overlay x starts at -w, the foreground fully off the left edge, and moves right 300
		// px per second until it reaches the centred position, where the if() holds it. On a
		// 640-pixel-wide background a 200-pixel-wide image stops at x 220 after 1.4 s. The second
		// image uses t-5, so its slide starts at 5 s, matching its enable window.
		String overlay = "[0:v] setpts=PTS-STARTPTS[background];"
				+ "[1:v] setpts=PTS-STARTPTS[foreground1];"
				+ "[2:v] setpts=PTS-STARTPTS[foreground2];"
				+ "[background][foreground1] overlay=x='if(lte(-w+(t)*300,main_w/2-overlay_w/2),-w+(t)*300,main_w/2-overlay_w/2)'"
				+ ":y=main_h/2-overlay_h/2:enable='between(t,0,5)' [tmp1];"
				+ "[tmp1][foreground2] overlay=x='if(lte(-w+(t-5)*300,main_w/2-overlay_w/2),-w+(t-5)*300,main_w/2-overlay_w/2)'"
				+ ":y=main_h/2-overlay_h/2:enable='between(t,5,10)'";

		cmd.add("-filter_complex");
		cmd.add(overlay);

		cmd.add("-s");
		cmd.add("640x360");
		cmd.add("-shortest");
		cmd.add("-codec:v");
		cmd.add("libx264");
		cmd.add("-preset");
		cmd.add("ultrafast");
		cmd.add("-strict");
		cmd.add("experimental");
		cmd.add("-b:a");
		cmd.add("32k");
		cmd.add("-t");
		cmd.add("10");
		cmd.add("-y");

		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());
		return cmd.toArray(new String[cmd.size()]);

	}

	/**
	 * Labels come out from the last input down, so with two files the blend's A is the second
	 * image and B the first. A's weight T/3 rises to 1 at 3 s, so the output crossfades from the
	 * first image to the second and holds it for the last second of the 4-second clip.
	 */
	public String[] crossFadeAnimation(ArrayList<String> listOfFiles,
			String outputPath) throws IOException {

		String filtercomplex = "";
		int count = listOfFiles.size();

		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);
		for (int i = 0; i < listOfFiles.size(); i++) {
			cmd.add("-loop");
			cmd.add("1");
			cmd.add("-i");
			cmd.add(new File(listOfFiles.get(i)).getCanonicalPath());

			// inputs are referenced in reverse order
			filtercomplex += "[" + (count - (i + 1)) + ":" + "v]";
		}

		cmd.add("-filter_complex");

		String sb = filtercomplex
				+ "blend=all_expr='A*(if(gte(T,3),1,T/3))+B*(1-(if(gte(T,3),1,T/3)))'";

		cmd.add(sb);

		cmd.add("-t");
		cmd.add("4");
		cmd.add("-y");


		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());
		Log.e("command", cmd.toString());
		return cmd.toArray(new String[cmd.size()]);

	}


	// slides each image in from the left over the background, one every five seconds
	public String[] moveImageFrom2(String inputBGImage, ArrayList<String> listOfFiles,
			String outputPath) throws IOException {

		// Each image gets a five-second window, so 4 images give a 20-second output through -t.
		int duration = listOfFiles.size() * 5;

		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		cmd.add("-loop");
		cmd.add("1");
		cmd.add("-i");
		cmd.add(new File(inputBGImage).getCanonicalPath());

		String filter_complex = "[0:v] setpts=PTS-STARTPTS[background];";

		for (int i = 0; i < listOfFiles.size(); i++) {

			cmd.add("-i");
			cmd.add(new File(listOfFiles.get(i)).getCanonicalPath());

			int k=i+1;

			// Input 0 is the background, so list entry i is input i+1 and gets the label
			// foreground i+1.
			filter_complex = filter_complex + "[" + k+ ":" + "v]";
			filter_complex = filter_complex + " setpts=PTS-STARTPTS[foreground"
					+ k + "];";

		}

		int x = 0;
		int y = 5;

		String ovrlyetToAdd = "300";
		String t1 = "t";
		int tmpValuePost = 1;
		int tmpValuePree = 1;


		// First slide: foreground1 over the background from 0 to 5 s, written to tmp1.
		filter_complex = filter_complex + "[background][foreground1] overlay=x='if(lte(-w+("
				+ t1 + ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2),-w+("+ t1
				+ ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2)':y=main_h/2-overlay_h/2:enable='between(t,"
				+ 0 + "," + y + ")'"+ " [tmp" + tmpValuePost + "];";

		int nextForeGroundValue = 1;
		// Each pass moves the window on by 5 s and the foreground number by one, chaining the
		// previous tmp label into the next. The break on the second-to-last file leaves the last
		// image for the step below. With 3 files, tmp1 plus foreground2 over 5-10 s makes tmp2,
		// then the final step puts foreground3 over 10-15 s.
		for (int i = 0; i < listOfFiles.size(); i++) {

			x = x + 5;
			y = y + 5;

			nextForeGroundValue = nextForeGroundValue + 1;
			if( i == listOfFiles.size() - 2 )
				break;
			tmpValuePost = tmpValuePost + 1;
			filter_complex = filter_complex + "[tmp" + tmpValuePree + "][foreground"
					+ nextForeGroundValue + "]" + " overlay=x='if(lte(-w+(t-" + x
					+ ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2),-w+(t-" + x
					+ ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2)':y=main_h/2-overlay_h/2:enable='between("
					+ t1 + "," + x + "," + y + ")'" + "" + "[tmp" + tmpValuePost + "];";

			tmpValuePree = tmpValuePree + 1;

		}



		// This last overlay has no output label, so it becomes the filter graph's output.
		filter_complex = filter_complex + "[tmp" + tmpValuePost + "][foreground"
				+ nextForeGroundValue + "]" + " overlay=x='if(lte(-w+(t-" + x
				+ ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2),-w+(t-" + x
				+ ")*" + ovrlyetToAdd + ",main_w/2-overlay_w/2)':y=main_h/2-overlay_h/2:enable='between("
				+ t1 + "," + x + "," + y + ")'";

		cmd.add("-filter_complex");
		cmd.add(filter_complex);

		cmd.add("-s");
		cmd.add("640x360");
		cmd.add("-shortest");
		cmd.add("-codec:v");
		cmd.add("libx264");
		cmd.add("-preset");
		cmd.add("ultrafast");
		cmd.add("-strict");
		cmd.add("experimental");
		cmd.add("-b:a");
		cmd.add("32k");
		cmd.add("-t");
		cmd.add(""+duration);
		cmd.add("-y");

		File fileOut = new File(outputPath);
		cmd.add(fileOut.getCanonicalPath());
		return cmd.toArray(new String[cmd.size()]);

	}

	/**
	 * Builds the video from the numbered image sequence matched by Image%d.png in
	 * SlideShowAnimation/SelectedImages on external storage, read at frameRate frames per second;
	 * videoLength goes to -t unchanged.
	 */
	public String[] createAnimation(String outPath, String audioPath, int frameRate, String videoLength)
			throws IOException {

		ArrayList<String> effects = new ArrayList<String>();
		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		// overwrite existing output file
		cmd.add("-y");
		cmd.add("-r");
		cmd.add(""+frameRate);
		cmd.add("-i");
		cmd.add(Environment.getExternalStorageDirectory()
				+ File.separator +"SlideShowAnimation"+File.separator + "SelectedImages"
				+ File.separator + "Image%d.png");

		// TextUtils.isEmpty is true for null as well as an empty string, so either leaves the
		// video silent and adds no audio options.
		if (!TextUtils.isEmpty(audioPath)) {
		cmd.add("-i");
		cmd.add(audioPath);

		cmd.add("-c:a");
		cmd.add("aac");

		cmd.add("-b:a");
		cmd.add("32k");
		}

		cmd.add("-c:v");
		cmd.add("libx264");

		cmd.add("-strict");
		cmd.add("experimental");

		cmd.add("-s");
		cmd.add("640x360");
		// yuv420p keeps the H.264 output playable by common players.
		cmd.add("-pix_fmt");
		cmd.add("yuv420p");
		 
		 cmd.add("-preset");
		 cmd.add("ultrafast");

		cmd.add("-t");
		cmd.add(videoLength);

		File fileOut = new File(outPath);
		cmd.add(fileOut.getCanonicalPath());

		return cmd.toArray(new String[cmd.size()]);

	}

	/**
	 * inputPathImage is a concat list file. The first -t limits reading the input and the second
	 * limits the output, both to videoLength seconds. -safe 0 lets the list name absolute paths.
	 */
	public String[] concatAudio(int videoLength, String inputPathImage,
			String outPutPath) {

		ArrayList<String> cmd = new ArrayList<String>();

		cmd.add(ffmpegLibPath);

		// overwrite existing output file
		cmd.add("-y");
		cmd.add("-t");
		cmd.add(videoLength + "");
		cmd.add("-f");
		cmd.add("concat");
		cmd.add("-safe");
		cmd.add("0");
		cmd.add("-i");
		cmd.add(inputPathImage);
		cmd.add("-c");
		cmd.add("copy");
		cmd.add("-t");
		cmd.add(videoLength + "");
		cmd.add("-b:a");
		cmd.add("32k");

		// The output path is used as given, and ffmpeg infers the container from its extension.
		cmd.add(outPutPath);

		return cmd.toArray(new String[cmd.size()]);

	}
}
