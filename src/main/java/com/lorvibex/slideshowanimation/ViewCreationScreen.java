package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.slideshowanimation.adapter.ViewSlideShowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/*
 * This Activity helps the user to view all the files created inside SlideShowAnimation 
 * 
 */
public class ViewCreationScreen extends Activity implements
		AdapterView.OnItemClickListener {

	ArrayList<String> videoList;
	ViewSlideShowAdapter adapter;
	TextView mTextViewNoVideoMSG;
	GridView mVideoGrid;
	File[] listFile;
	/**
	 * getFromSdcard appends to this list and returns it, so videoList is this same list. Calling
	 * it again would add duplicates.
	 */
	ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_slide_show);
		mVideoGrid = (GridView) findViewById(R.id.gridview_books);
		mTextViewNoVideoMSG = (TextView) findViewById(R.id.textViewNoVideoMSG);

		videoList = getFromSdcard();
		

		// Both a missing folder and an empty one show the no-video message instead of the grid.
		if(videoList!=null && videoList.size()>0){
			mTextViewNoVideoMSG.setVisibility(View.GONE);
			adapter = new ViewSlideShowAdapter(this, videoList);
			mVideoGrid.setAdapter(adapter);
			mVideoGrid.setOnItemClickListener(this);
		}else{
			mTextViewNoVideoMSG.setVisibility(View.VISIBLE);
		}
		
		
		//////To start Google Analytics//////
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("ViewCreationScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if(AdMobManager.isReady(getApplication())){
			//////////Show Ad Banner////////
			AdMobManager.show();
		}
	}

	////////////Show an ad and close the screen on the Back button//////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();
			res = true;
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}

	/*
	 * To get All files from SLIDESHOWANIMATION, newest first
	 */
	public ArrayList<String> getFromSdcard() {

		File file = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ "/MyClips/SlideShowAnimation/");

		// If the folder does not exist, the empty list is returned.
		if (file.isDirectory()) {
			listFile = file.listFiles();
			// A folder that cannot be listed gives null, and the empty list is returned.
			if (listFile == null)
				return paths;

			// Comparing f2 against f sorts by lastModified descending, e.g. times 100, 300, 200
			// become 300, 200, 100.
			Arrays.sort(listFile, new Comparator<File>() {
				public int compare(File f, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(
							f.lastModified());
				}
			});

			for (int i = 0; i < listFile.length; i++) {

				paths.add(listFile[i].getAbsolutePath());

			}
		}
		return paths;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// position indexes videoList, the same list the adapter shows, so it matches the tapped
		// cell.
		Uri video = Uri.parse(videoList.get(position));

		
		
		Intent i = new Intent(this, VideoPlayerActivity.class);
		// The extra name must match the one VideoPlayerActivity reads.
		i.putExtra("videoPath", video.toString());
		startActivity(i);
		
	}

}
