/*
 * Shows the favourites table as a list and opens a tapped entry in JobView. onResume reloads the
 * favoriten field from the database and builds the adapter from it in the same order. The click
 * listener, set once in onCreate, indexes that same field, so list position and entry line up.
 * Fields the table lacks go to JobView as empty strings.
 */
package com.dormeto.jobbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved jobs from DatabaseHandler; a tap opens one in JobView. The list is read again
 * on every return, so a favourite removed in JobView is gone from it.
 */
public class FavoritenActivity extends SherlockActivity {
	ListView listView;
	/**
	 * Replaced on each onResume and read by the click listener, which is set before the field is
	 * first filled but only fires once rows exist.
	 */
	List<Favoriten> favoriten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Favoriten");
		setContentView(R.layout.favoriten);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		listView = (ListView) findViewById(R.id.favoriten_list);
		// With zero favourites the list is hidden and this view shows instead.
		listView.setEmptyView(findViewById(R.id.favoriten_leer));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Favoriten favorit = favoriten.get(position);
				Intent intent = new Intent(FavoritenActivity.this, JobView.class);
				intent.putExtra("Title", favorit.getTitle());
				intent.putExtra("Company", favorit.getCompany());
				intent.putExtra("Salary", favorit.getSalary());
				// Content, RootUrl and Logo are not kept in a favourite, so JobView shows empty
				// texts and, seeing an empty Logo, loads no image.
				intent.putExtra("Content", "");
				intent.putExtra("Url", favorit.getUrl());
				intent.putExtra("RootUrl", "");
				intent.putExtra("Logo", "");
				intent.putExtra("Email", favorit.getMail());
				intent.putExtra("Id", favorit.getJobId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		favoriten = new DatabaseHandler(this).getAllFavoriten();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> companies = new ArrayList<String>();
		ArrayList<String> salaries = new ArrayList<String>();
		ArrayList<String> logos = new ArrayList<String>();
		ArrayList<String> ads = new ArrayList<String>();
		for (Favoriten favorit : favoriten) {
			titles.add(favorit.getTitle());
			companies.add(favorit.getCompany());
			salaries.add(favorit.getSalary());
			// Adding one entry per favourite to each list keeps all five the same length as
			// favoriten.
			logos.add("");
			ads.add("0");
		}
		listView.setAdapter(new MenuListAdapterJob(this, titles, companies, salaries, logos, ads));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
