package com.dormeto.jobbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * One row per city with a check box that is checked when checked[position] is 1. The row and its
 * box both call BenachrichtigungActivity.rowClicked with the adapter position. The int[] is kept
 * by reference, so rowClicked's changes show after notifyDataSetChanged.
 */
public class MenuListAdapterBenachrichtigung extends MenuListAdapter {
	private int[] mChecked;

	public MenuListAdapterBenachrichtigung(Context context, String[] title, String[] subtitle, int[] checked) {
		super(context, title, subtitle, null);
		this.mChecked = checked;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = inflateRow(R.layout.benachrichtigung_item, position, convertView, parent);
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
		checkBox.setChecked(mChecked[position] == 1);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BenachrichtigungActivity.rowClicked(position);
			}
		};
		itemView.setOnClickListener(clickListener);
		checkBox.setOnClickListener(clickListener);
		return itemView;
	}
}
