/*
 * Shows whether Xing and LinkedIn accounts are linked, and lets the user link or unlink each one.
 * An account counts as linked when the string stored under "xing" or "linkedin" through
 * ReturningClass is non-empty, and setCheckBoxed copies that state into the two checkboxes. The
 * checkbox and the row layout for an account share the same click handling. If the account is
 * linked, its stored string is cleared; if not, the matching OAuth helper activity is started.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class VerbindungActivity extends SherlockActivity {

	public static void main(String[] args) {
	}

	static Context	mContext;
	Activity	mActivity;
	CheckBox	checkBoxXing;
	CheckBox	checkBoxLinkedIn;
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs again on return from XingOAuthHelper or LinkedInOAuthHelper, which may have stored
		// a value, so the boxes are re-read here and not only in onCreate.
		setCheckBoxed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		mActivity = this;
		this.setTitle(R.string.verbindungen);
		this.setContentView(R.layout.verbindungen);
		this.checkBoxXing = (CheckBox) this.findViewById(R.id.checkBoxXING);
		LinearLayout xingButton = (LinearLayout) this.findViewById(R.id.xing_button);
		this.checkBoxLinkedIn = (CheckBox) this.findViewById(R.id.checkBoxLinkedIn);
		LinearLayout linkedInButton = (LinearLayout) this.findViewById(R.id.linkedin_button);
		// Must follow both findViewById calls, because setCheckBoxed dereferences both checkbox
		// fields.
		setCheckBoxed();
		this.checkBoxXing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox flips its own checked state before onClick runs. Both branches
				// therefore depend on a later setCheckBoxed call, either here or in onResume, to
				// restore the stored state.
				if(getXingStatus()) {
					ReturningClass.setMyStringPref(MainActivity.mContext, "xing", "");
					setCheckBoxed();
				} else {
					Intent intent = new Intent(VerbindungActivity.this, XingOAuthHelper.class);
					VerbindungActivity.this.startActivity(intent);
				}
			}
		});
		// The row repeats the checkbox logic, so a tap anywhere on it has the same effect.
		xingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getXingStatus()) {
					ReturningClass.setMyStringPref(MainActivity.mContext, "xing", "");
					setCheckBoxed();
				} else {
					Intent intent = new Intent(VerbindungActivity.this, XingOAuthHelper.class);
					VerbindungActivity.this.startActivity(intent);
				}
			}
		});
		this.checkBoxLinkedIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getLinkedInStatus()) {
					ReturningClass.setMyStringPref(MainActivity.mContext, "linkedin", "");
					setCheckBoxed();
				} else {
					Intent intent = new Intent(VerbindungActivity.this, LinkedInOAuthHelper.class);
					VerbindungActivity.this.startActivity(intent);
				}
			}
		});
		linkedInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getLinkedInStatus()) {
					ReturningClass.setMyStringPref(MainActivity.mContext, "linkedin", "");
					setCheckBoxed();
				} else {
					Intent intent = new Intent(VerbindungActivity.this, LinkedInOAuthHelper.class);
					VerbindungActivity.this.startActivity(intent);
				}
			}
		});

	}
	
	public boolean getXingStatus() {
		// Only the empty string reads as unlinked; any other value, such as a stored permalink
		// URL, reads as linked.
		if("".equals(ReturningClass.getMyStringPref(MainActivity.mContext, "xing")))
			return false;
		else
			return true;
	}
	
	public boolean getLinkedInStatus() {
		if("".equals(ReturningClass.getMyStringPref(MainActivity.mContext, "linkedin")))
			return false;
		else
			return true;
	}
	
	public void setCheckBoxed() {
		this.checkBoxXing.setChecked(getXingStatus());
		this.checkBoxLinkedIn.setChecked(getLinkedInStatus());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so tracking covers the time the screen is visible.
		EasyTracker.getInstance(MainActivity.mContext).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
