/*
 * Shows a list of cities and lets the user switch push notifications on or off for each one. Each
 * city's state is kept in an int pref named "benachrichtigung" plus its city id. onCreate loads
 * the city arrays, builds checkedArray from those prefs and connects the list adapter. The static
 * rowClicked and listOfSubscribedCityId use the static fields set there, so they only work after
 * onCreate has run.
 */
package com.dormeto.jobbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.List;

public class BenachrichtigungActivity extends SherlockActivity {
	
	static ActionBarSherlock sherlock;
	static ListView listView; 
	static String[] drawerTitles;
	static String[] cityId;
	static MenuListAdapterBenachrichtigung mMenuAdapter;
	static int[] checkedArray;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext = getBaseContext();
	    // long overload of ActionBarSherlock
	    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
	    sherlock = getSherlock();
		
	    setContentView(R.layout.benachrichtigung);
	    drawerTitles = getResources().getStringArray(R.array.drawerTitles_array);
	    String[] drawerSubtitles = getResources().getStringArray(R.array.drawerSubtitles_array);
	    cityId = getResources().getStringArray(R.array.cityId_array);
	    // cityId must be assigned before this call, because createCheckedArray reads the static
	    // field rather than taking the array as a parameter.
	    checkedArray = createCheckedArray(cityId.length);
	    
	    //create MenuListAdapter to show the drawer menu items
        mMenuAdapter = new MenuListAdapterBenachrichtigung(this, drawerTitles, drawerSubtitles, checkedArray);
	    
        listView = (ListView) findViewById(R.id.benachrichtigung);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        View footer = inflater.inflate(R.layout.footer_benachrichtigung, null, false);
        
        // The inflated view becomes a non-selectable header row. It is added before setAdapter
        // because older ListView versions reject headers added afterwards.
        listView.addHeaderView(footer, null, false);
        // Setting the list adapter
        listView.setAdapter(mMenuAdapter);
         
	}
	
	public int[] createCheckedArray(int size){
		int[] myIntArray = new int[size]; 
		  
		  for ( int i = 0; i < size; ++i ) {
			  // A pref value counts as checked only when it equals 1. Any other stored value is
			  // treated as unchecked by rowClicked and by listOfSubscribedCityId.
			  myIntArray[i] = ReturningClass.getMyIntPref(MainActivity.mContext,  "benachrichtigung"+cityId[i]);
		  }
		  return myIntArray;
	}
	
	/**
	 * position indexes cityId and checkedArray directly. The RequestTask is started before the
	 * toggle, whatever the toggle's outcome.
	 */
	public static void rowClicked(int position){
		new RequestTask().execute(new String []{null});
		
		listView.setItemChecked(position,true); 
		String city_id = cityId[position];
		// Toggles the city: 1 becomes 0 and the channel is unsubscribed, anything else becomes 1
		// and it is subscribed. The pref and array change only once the push call succeeds.
		if (checkedArray[position] == 1){
			try{
				PushService.unsubscribe(MainActivity.mContext, "cityId_"+city_id);
				ReturningClass.setMyIntPref(MainActivity.mContext, "benachrichtigung"+city_id, 0);
				checkedArray[position] = 0;
			} catch(Exception e){
				
			}
		} else{
			try {
				PushService.subscribe(MainActivity.mContext, "cityId_"+city_id, com.dormeto.jobbox.MainActivity.class);
				ReturningClass.setMyIntPref(MainActivity.mContext, "benachrichtigung"+city_id, 1);
				checkedArray[position] = 1;
			} catch(Exception e){
				
			}
		}
		
		// The adapter holds the same checkedArray instance, so this redraw shows the new state.
		mMenuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * size must not exceed checkedArray's length. The result keeps array order: with cityId
	 * {a,b,c}, checkedArray {1,0,1} and size 3, the result is [a, c].
	 */
	public static List <String> listOfSubscribedCityId(int size){
		List<String> cityIdList = new ArrayList <String>();
		for (int i = 0; i < size; i++) {
       		 if (checkedArray[i] == 1)
       		 {
       			cityIdList.add(cityId[i]);
       		 }
        }
		return cityIdList;
	}
	
	
	public static void main(String[] args){
		
	}


	/**
	 * Implement functionality of action bar buttons
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here, by going back. Any other item falls through to the
		// superclass.
		boolean handled = false;
	    switch (item.getItemId()) {
	        // Moving back to the MainActivity if option selected in action bar
	        case android.R.id.home: {
	            // app icon in action bar clicked; go home
	        	onBackPressed();
	            handled = true;
	            break;
	        }
	    }

	    if (!handled) {
	        handled = super.onOptionsItemSelected(item);
	    }

	    return handled;
	} 
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop, so analytics sees when the activity is visible.
	  EasyTracker.getInstance(MainActivity.mContext).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	
}
