/*
 * Checks when RateMeMaybe asks for a rating by calling MainActivity.bewerten once per simulated
 * launch after back-dating the stored first-launch time. The tests expect no prompt within nine
 * launches nor at 13 days, a prompt at 14 days, the store page on yes, no more asking after no,
 * and after later a wait of ten more launches and 30 days.
 */
package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateMeMaybeTest {
	private MainActivity activity;

	/** Launches the app once more, as MainActivity.onCreate does, with the first launch this many days ago. */
	private AlertDialog launchAfterDays(int days) {
		// Runs work queued by the previous launch or button click before this launch.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = ReturningClass.getPrefs(activity);
		// The product is long because DAY_IN_MILLIS is long: 60 days is 5,184,000,000 ms, past the
		// int range.
		prefs.edit().putLong(RateMeMaybe.PREF_FIRST_LAUNCH, System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS).commit();
		activity.bewerten();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so a progress dialog can be the latest one; it, like
		// a dismissed dialog, counts as no prompt.
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
	}

	/** The first launch, then eight more: nine launches in all. */
	private void launchNineTimes() throws Exception {
		activity = AppRun.launch();
		for (int i = 0; i < 8; i++) {
			assertNull(launchAfterDays(20));
		}
	}

	@Test
	public void asksAtTenLaunchesAndFourteenDaysAndYesOpensTheStore() throws Exception {
		launchNineTimes();
		assertNull(launchAfterDays(13));
		AlertDialog dialog = launchAfterDays(14);
		assertNotNull(dialog);
		assertEquals("Unterstütze Jobbox", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dormeto.jobbox", store.getDataString());
		assertNull(launchAfterDays(60));
	}

	@Test
	public void noEndsTheAsking() throws Exception {
		launchNineTimes();
		launchAfterDays(14).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 12; i++) {
			assertNull(launchAfterDays(60));
		}
	}

	@Test
	public void laterWaitsForTenMoreLaunchesAndThirtyDays() throws Exception {
		launchNineTimes();
		launchAfterDays(14).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		for (int i = 0; i < 9; i++) {
			assertNull(launchAfterDays(60));
		}
		assertNull(launchAfterDays(29));
		assertNotNull(launchAfterDays(30));
	}
}
