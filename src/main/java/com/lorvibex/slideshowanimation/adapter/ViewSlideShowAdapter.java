/*
 * Feeds a grid of created videos, labelling each cell with the file's last-modified time and a
 * thumbnail that the shared ImageLoader loads from the path, showing the loader drawable until
 * then. The list given to the constructor is kept as the same object, so its order is the grid
 * order. A static helper separately grabs one video frame as a Bitmap.
 */
package com.lorvibex.slideshowanimation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvibex.slideshowanimation.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*
 * This adapter is used to show the Preview of the created videos
 */
public class ViewSlideShowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Absolute file paths; getView indexes it by position, so getCount returns its size.
	 */
	private ArrayList<String> mVideoList;
	Context mContext;
	private SimpleDateFormat mDateFormat;

	ImageLoader imgLoader;
	DisplayImageOptions options;
	
	public ViewSlideShowAdapter(Context context, ArrayList<String> arrayList) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mVideoList = arrayList;
		imgLoader = ImageLoader.getInstance(); 

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loader)
		.showImageForEmptyUri(R.drawable.loader); 
		builder.setVideoType(true);
		options = builder.build();
		
		// Month, day, 12-hour time and AM/PM marker in the default locale; one instance serves
		// every cell.
		mDateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mVideoList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled cell is reused; its label and image are both overwritten below, so nothing
		// stale remains.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.adapter_viewslide, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.textView_filename);

		
		 Calendar c = Calendar.getInstance();
         // lastModified gives 0 for a missing file, which formats as the epoch in local time
         // instead of failing.
         c.setTimeInMillis(new File(mVideoList.get(position)).lastModified());
       
         Date d = c.getTime();
         String dt = mDateFormat.format(d);

		textView.setText(dt);
		ImageView imageThumbnail = (ImageView) convertView.findViewById(R.id.imageView1);
		
		imgLoader.displayImage(mVideoList.get(position), imageThumbnail, options);
		

		return convertView;
	}
	
	/**
	 * This methods takes the File and 
	 * extracts the frame at the 20th sec
	 * @param video
	 * @return
	 */
	public  static Bitmap getVideoFrame(File video){
		
		Bitmap bitmap = null;
		boolean status = video.exists();
		if(status){
			if(Build.VERSION.SDK_INT > 8){
				MediaMetadataRetriever retriver = new MediaMetadataRetriever();
				
				retriver.setDataSource(video.getAbsolutePath());
				retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

				retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

				// 2000000*10 microseconds is 20 seconds; OPTION_NEXT_SYNC takes the first sync
				// frame at or after that point.
				bitmap=retriver.getFrameAtTime(2000000*10,retriver.OPTION_NEXT_SYNC);
				// A clip with no frame at that point gives null, so the micro-size thumbnail is
				// used instead.
				if(bitmap==null){
					bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), Thumbnails.MICRO_KIND) ;
				}
				
			}else{
				bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), Thumbnails.MICRO_KIND);
				
			}
		}
		// Null when the file does not exist or no thumbnail could be made.
		return bitmap;
	
	
	}
	

}
