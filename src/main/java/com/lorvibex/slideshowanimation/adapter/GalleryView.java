/*
 * Loads the image paths from the media store, newest first, into mImagePaths and shows them as 96
 * dp thumbnails through the inner adapter; nothing is listed until refresh() is called. A
 * thumbnail tap runs showPhoto, which stores the path in mSelectedPath, puts one full-size view of
 * it in the photo layout and reveals the next layout. Tapping that layout hands mSelectedPath to
 * the SetImagePath callback. Thumbnails and the large photo both load through the shared
 * ImageLoader with the same options.
 */
package com.lorvibex.slideshowanimation.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvibex.slideshowanimation.R;
import com.lorvibex.slideshowanimation.bean.SetImagePath;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import it.sephiroth.android.library.widget.HListView;

/**
 * Shows the device's images, newest first, as thumbnails in a horizontal list. A tap shows the
 * image large and the next layout; a tap on next hands that image's path on.
 */
public class GalleryView {

	private Context mContext;
	private LinearLayout mPhotoLayout;
	private LinearLayout mNextLayout;
	private ArrayList<String> mImagePaths = new ArrayList<String>();
	private String mSelectedPath;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private ThumbnailAdapter mAdapter = new ThumbnailAdapter();

	public GalleryView(Context context, LinearLayout photoLayout, final SetImagePath setImagePath,
			HListView listView, LinearLayout nextLayout) {
		mContext = context;
		mPhotoLayout = photoLayout;
		mNextLayout = nextLayout;
		// The loader drawable is shown while an image loads and for an empty path.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader).build();
		listView.setAdapter(mAdapter);
		mNextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the most recently tapped path is the one passed.
				setImagePath.setPath(mSelectedPath);
			}
		});
	}

	/**
	 * Reloads the image paths from the media store.
	 */
	public void refresh() {
		// Cleared first so a second refresh replaces the rows rather than appending to them.
		mImagePaths.clear();
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty; the adapter is still notified below.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	private void showPhoto(String path) {
		mSelectedPath = path;
		ImageView photo = new ImageView(mContext);
		// Only one large photo is kept: the previous one is dropped before the new one is added.
		mPhotoLayout.removeAllViews();
		mPhotoLayout.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mImageLoader.displayImage(path, photo, mOptions);
		mNextLayout.setVisibility(View.VISIBLE);
	}

	private class ThumbnailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mImagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView thumbnail = (ImageView) convertView;
			if (thumbnail == null) {
				// 96 dp in pixels, e.g. 192 at density 2.0; set only when a view is first made,
				// since recycled views keep their size.
				int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
				thumbnail = new ImageView(mContext);
				thumbnail.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			final String path = mImagePaths.get(position);
			mImageLoader.displayImage(path, thumbnail, mOptions);
			// Set on every bind, because a recycled thumbnail would otherwise still open the path
			// it showed before.
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhoto(path);
				}
			});
			return thumbnail;
		}
	}
}
