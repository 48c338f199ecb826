/*
 * Pager adapter that builds a fresh CustomPager for each page, showing the frame drawable of the
 * FrameInfo at that position, and removes it from the container when the pager drops it.
 */
package com.lorvibex.slideshowanimation.bean;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One CustomPager a page, showing that page's frame drawable.
 */
public class AdapterPager extends PagerAdapter {

	private Context mContext;
	private ArrayList<FrameInfo> mList;

	public AdapterPager(Context context, ArrayList<FrameInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CustomPager page = new CustomPager(mContext);
		page.setImageResource(mList.get(position).getFrameResourceId());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, as returned by instantiateItem.
		return view == object;
	}
}
