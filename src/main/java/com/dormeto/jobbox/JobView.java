/*
 * Shows one job and lets the action bar save it, apply for it or open its posting. onCreate turns
 * the extras into the Favoriten held in job. That object is what the database saves or deletes,
 * and it supplies the mail and posting addresses. Each favourite tap changes the table and
 * rebuilds the menu, so the first item's title follows isFavorit, which reads the table afresh.
 */
package com.dormeto.jobbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one job from the extras Title, Company, Salary, Content, Url, RootUrl, Logo, Email and Id.
 * The action bar saves or removes it as a favourite, writes an application e-mail to Email and
 * opens Url.
 */
public class JobView extends SherlockActivity {
	/**
	 * Item ids are given to menu.add and matched in onOptionsItemSelected, and the tests select
	 * items by them too.
	 */
	static final int MENU_FAVORIT = 1;
	static final int MENU_BEWERBEN = 2;
	static final int MENU_OEFFNEN = 3;

	Context mContext;
	DatabaseHandler db;
	/**
	 * Built once in onCreate from six extras; Content, RootUrl and Logo are only displayed and
	 * never saved with it.
	 */
	Favoriten job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		db = new DatabaseHandler(mContext);
		setContentView(R.layout.jobview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		job = new Favoriten(intent.getStringExtra("Id"), intent.getStringExtra("Title"),
				intent.getStringExtra("Company"), intent.getStringExtra("Salary"),
				intent.getStringExtra("Url"), intent.getStringExtra("Email"));
		setTitle(job.getTitle());
		((TextView) findViewById(R.id.title)).setText(job.getTitle());
		((TextView) findViewById(R.id.company)).setText(job.getCompany());
		((TextView) findViewById(R.id.salary)).setText(job.getSalary());
		((TextView) findViewById(R.id.content)).setText(intent.getStringExtra("Content"));
		((TextView) findViewById(R.id.host)).setText(intent.getStringExtra("RootUrl"));
		String logo = intent.getStringExtra("Logo");
		// A null or empty Logo, as FavoritenActivity sends, leaves the image view as the layout
		// has it.
		if (logo != null && !logo.equals("")) {
			ImageLoader.getInstance().displayImage(logo, (ImageView) findViewById(R.id.logo));
		}
	}

	/**
	 * Saved means the database holds a row with this job id.
	 */
	boolean isFavorit() {
		// Scans every saved row on each call, and it is called on every menu build and every
		// favourite tap.
		for (Favoriten favorit : db.getAllFavoriten()) {
			if (favorit.getJobId().equals(job.getJobId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FAVORIT, 0, isFavorit() ? "Favorit entfernen" : "Als Favorit speichern")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Without a mail address the apply item is never added, so MENU_BEWERBEN can only arrive
		// for jobs that have one.
		if (job.getMail() != null && !job.getMail().equals("")) {
			menu.add(0, MENU_BEWERBEN, 1, "Bewerben").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		menu.add(0, MENU_OEFFNEN, 2, "Anzeige öffnen").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The application e-mail to Email, with the connected XING and LinkedIn profiles in its text.
	 */
	Intent bewerbung() {
		String text = "Sehr geehrte Damen und Herren,\n\nhiermit bewerbe ich mich auf Ihre Stellenanzeige \""
				+ job.getTitle() + "\".\n";
		String xing = ReturningClass.getMyStringPref(mContext, "xing");
		String linkedin = ReturningClass.getMyStringPref(mContext, "linkedin");
		// Each profile line is added on its own, and an empty preference adds none.
		if (!"".equals(xing)) {
			text += "\nMein XING-Profil: " + xing;
		}
		if (!"".equals(linkedin)) {
			text += "\nMein LinkedIn-Profil: " + linkedin;
		}
		// ACTION_SENDTO with a mailto address is answered by mail apps, with the address filled in
		// as recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + job.getMail()));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Bewerbung: " + job.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n\nMit freundlichen Grüßen");
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case MENU_FAVORIT:
			// The current table decides between add and delete, so taps alternate: the first saves
			// and the second removes every row with this id.
			if (isFavorit()) {
				db.deleteFavorit(job);
			} else {
				db.addFavorit(job);
			}
			// Makes onCreateOptionsMenu run again, so the item's title switches to match the
			// table.
			supportInvalidateOptionsMenu();
			return true;
		case MENU_BEWERBEN:
			startActivity(bewerbung());
			return true;
		case MENU_OEFFNEN:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(job.getUrl())));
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
