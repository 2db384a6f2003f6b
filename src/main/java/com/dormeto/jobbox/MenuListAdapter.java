package com.dormeto.jobbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Drawer adapter: one row per city with its title, subtitle and job count. The arrays are kept by
 * reference, so counts that loadLocationData writes into them show after notifyDataSetChanged. A
 * count that is still null shows nothing.
 */
public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private String[] mTitle;
	private String[] mSubTitle;
	private String[] mCount;

	public MenuListAdapter(Context context, String[] title, String[] subtitle, String[] count) {
		this.context = context;
		this.mTitle = title;
		this.mSubTitle = subtitle;
		this.mCount = count;
	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = inflateRow(R.layout.drawer_list_item, position, convertView, parent);
		((TextView) itemView.findViewById(R.id.count)).setText(mCount[position] == null ? "" : mCount[position]);
		return itemView;
	}

	/**
	 * Inflates the row layout unless convertView can be reused, and fills in title and subtitle.
	 */
	protected View inflateRow(int layout, int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(layout, parent, false);
		}
		((TextView) itemView.findViewById(R.id.title)).setText(mTitle[position]);
		((TextView) itemView.findViewById(R.id.subtitle)).setText(mSubTitle[position]);
		return itemView;
	}
}
