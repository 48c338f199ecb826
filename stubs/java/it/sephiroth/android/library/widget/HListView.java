package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the HListView library (not served): a horizontal, scrolling row of a ListAdapter's
 * views, rebuilt whenever the adapter's data changes.
 */
public class HListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	/**
	 * A null adapter throws here, while the library's HListView, like ListView, accepts null.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillRow();
	}

	private void fillRow() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
