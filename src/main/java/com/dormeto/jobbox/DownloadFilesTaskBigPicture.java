package com.dormeto.jobbox;

import android.os.AsyncTask;

import org.json.JSONArray;

/**
 * Fetches the stored city's slideshow into pref "bigPicture", puts the list header back when it
 * was removed and there are slides, and refreshes the pager. A failure leaves "bigPicture" as it
 * is.
 */
class DownloadFilesTaskBigPicture extends AsyncTask<Integer, Integer, String> {

	protected String doInBackground(Integer... params) {
		try {
			String result = DownloadFilesTaskLocation.fetch("http://api.example/api/v1.0/bigpictures/"
					+ ReturningClass.getMyStringPref(MainActivity.mContext, "cityId"));
			new JSONArray(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	protected void onPostExecute(String result) {
		if (result == null) {
			return;
		}
		ReturningClass.setMyStringPref(MainActivity.mContext, "bigPicture", result);
		try {
			if (MainActivity.listViewJob.getHeaderViewsCount() == 0 && new JSONArray(result).length() > 0) {
				MainActivity.listViewJob.addHeaderView(MainActivity.headerView, null, false);
			}
		} catch (Exception e) {
		}
		MainActivity.mDemoCollectionPagerAdapter.notifyDataSetChanged();
	}
}
