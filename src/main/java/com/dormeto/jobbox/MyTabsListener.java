/*
 * Handles tab events for three job categories. Selecting a tab closes MainActivity's drawer,
 * stores the category and its display name in shared preferences, resets MainActivity's static
 * download state and lists, and starts a new DownloadFilesTask. Unselecting a tab removes the
 * fragment this listener holds.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

class MyTabsListener extends SherlockFragment implements ActionBar.TabListener{
	public Activity activity;
	/**
	 * The fragment removed when this listener's tab is unselected.
	 */
	private Fragment fragment;

	public MyTabsListener(Fragment fragment, Activity activity){
		this.fragment = fragment;
		this.activity = activity;

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		//Close the Drawer
		MainActivity.mDrawerLayout.closeDrawer(MainActivity.mDrawerList);

		// Positions 0, 1 and 2 map to Job, Praktikum and Absolvent. Any other position only closes
		// the drawer.
		switch (tab.getPosition()) {

		case 0:
			//JOB
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategory", "Job");	
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategoryName", "Studentenjob");
			try{
				// The static batch and flags are reset and the lists cleared before the new
				// DownloadFilesTask runs. Any exception is caught and dropped, so the tab switch
				// still completes.
				MainActivity.batch = 0;
				MainActivity.reachedEnd = false;
				MainActivity.downloading = false;
				MainActivity.deleteLists();
				new DownloadFilesTask().execute((Integer) null);
			}catch(Exception e){//Nothing
			}
			break;
		case 1:
			//PRAKTIKUM
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategory", "Praktikum");	
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategoryName", "Praktikum");
			try{
				MainActivity.batch = 0;
				MainActivity.reachedEnd = false;
				MainActivity.downloading = false;
				MainActivity.deleteLists();
				new DownloadFilesTask().execute((Integer) null);
			}catch(Exception e){//Nothing
			}
			break;
		case 2:
			//ABSOLVENT
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategory", "Absolvent");	
			ReturningClass.setMyStringPref(MainActivity.mContext, "jobCategoryName", "Absolventenstelle");	
			try{
				MainActivity.batch = 0;
				MainActivity.reachedEnd = false;
				MainActivity.downloading = false;
				MainActivity.deleteLists();
				new DownloadFilesTask().execute((Integer) null);
			}catch(Exception e){//Nothing
			}
			break;	
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Removes the stored fragment within the transaction the tab framework passes in.
		ft.remove(fragment);
	}

}
