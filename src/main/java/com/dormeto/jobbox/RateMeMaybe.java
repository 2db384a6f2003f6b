/*
 * Decides on each run() call whether to show a rating dialog. The setters supply the thresholds
 * and dialog texts, and they must be called before run, which reads them. run keeps the launch
 * count and first-launch time in preferences and compares them with the initial minimums, or with
 * the next-prompt ones once "later" was chosen. The dialog's buttons then write the flags that the
 * next run reads.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Asks for a rating once the app has been launched often enough over enough days. Launches, the
 * first launch's date and the answer are kept in the app's preferences. "Later" starts counting
 * again toward the next-prompt minimums; "no" and "yes" end the prompting.
 */
public class RateMeMaybe {
	static final String PREF_LAUNCHES = "rmm_launches";
	static final String PREF_FIRST_LAUNCH = "rmm_first_launch";
	static final String PREF_LATER = "rmm_later";
	static final String PREF_DONE = "rmm_done";

	private Activity mActivity;
	private int minLaunchesUntilInitialPrompt;
	private int minDaysUntilInitialPrompt;
	private int minLaunchesUntilNextPrompt;
	private int minDaysUntilNextPrompt;
	/**
	 * When false, the dialog appears only if some installed app handles the market: address.
	 */
	private boolean runWithoutPlayStore;
	private String dialogTitle;
	private String dialogMessage;
	private String positiveBtn;
	private String negativeBtn;
	private String neutralBtn;

	public RateMeMaybe(Activity activity) {
		mActivity = activity;
	}

	public void setPromptMinimums(int minLaunchesUntilInitialPrompt, int minDaysUntilInitialPrompt,
			int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
		this.minLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
		this.minDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
		this.minLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
		this.minDaysUntilNextPrompt = minDaysUntilNextPrompt;
	}

	public void setRunWithoutPlayStore(boolean runWithoutPlayStore) {
		this.runWithoutPlayStore = runWithoutPlayStore;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public void setPositiveBtn(String positiveBtn) {
		this.positiveBtn = positiveBtn;
	}

	public void setNegativeBtn(String negativeBtn) {
		this.negativeBtn = negativeBtn;
	}

	public void setNeutralBtn(String neutralBtn) {
		this.neutralBtn = neutralBtn;
	}

	private Intent storeIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
	}

	private boolean hasStore() {
		// True when at least one activity resolves the market: intent.
		return !mActivity.getPackageManager().queryIntentActivities(storeIntent(), 0).isEmpty();
	}

	/**
	 * Counts this launch and shows the dialog once the launches and days since the first counted
	 * launch reach the current minimums.
	 */
	public void run() {
		final SharedPreferences prefs = ReturningClass.getPrefs(mActivity);
		// Once yes or no was chosen, launches are no longer counted and the dialog never returns.
		if (prefs.getBoolean(PREF_DONE, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		int launches = prefs.getInt(PREF_LAUNCHES, 0) + 1;
		// The first run finds no stored time and saves now, and later runs keep that first value.
		// Example: with a first run on day 0 and minimums of 5 launches and 3 days, a fifth launch
		// on day 2 shows nothing, but a sixth launch on day 3 shows the dialog.
		long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, now);
		prefs.edit().putInt(PREF_LAUNCHES, launches).putLong(PREF_FIRST_LAUNCH, firstLaunch).commit();
		boolean later = prefs.getBoolean(PREF_LATER, false);
		int minLaunches = later ? minLaunchesUntilNextPrompt : minLaunchesUntilInitialPrompt;
		int minDays = later ? minDaysUntilNextPrompt : minDaysUntilInitialPrompt;
		// minDays is widened to long before multiplying, so 3 days gives 259200000 ms without int
		// overflow.
		if (launches < minLaunches || now - firstLaunch < minDays * DateUtils.DAY_IN_MILLIS || (!runWithoutPlayStore && !hasStore())) {
			return;
		}
		new AlertDialog.Builder(mActivity).setTitle(dialogTitle).setMessage(dialogMessage)
				.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_DONE, true).commit();
						// With runWithoutPlayStore set and no store app, the web page for the same
						// package opens instead.
						mActivity.startActivity(hasStore() ? storeIntent() : new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
					}
				}).setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_DONE, true).commit();
					}
				}).setNeutralButton(neutralBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restarts the count: the next run stores 1 launch and measures days from
						// this tap, against the next-prompt minimums.
						prefs.edit().putBoolean(PREF_LATER, true).putInt(PREF_LAUNCHES, 0)
								.putLong(PREF_FIRST_LAUNCH, System.currentTimeMillis()).commit();
					}
				}).show();
	}
}
