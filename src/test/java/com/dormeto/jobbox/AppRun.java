package com.dormeto.jobbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowInstrumentation;

import standin.JobApiServer;
import standin.SignInServer;

/** Test helper: launches MainActivity as the app starts, against the stand-in servers. */
class AppRun {

	/** Starts the stand-ins and the app, and waits until the app's three downloads are in. */
	static MainActivity launch() throws Exception {
		JobApiServer.start();
		SignInServer.start();
		MainActivity activity = create();
		waitFor(() -> !MainActivity.downloading && MainActivity.locationData != null
				&& !"".equals(ReturningClass.getMyStringPref(MainActivity.mContext, "bigPicture")));
		return activity;
	}

	/** Starts the app as in a new process: no lists yet, paging from section 0. */
	static MainActivity create() {
		MainActivity.TitleList = null;
		MainActivity.batch = 0;
		MainActivity.reachedEnd = false;
		MainActivity.downloading = false;
		MainActivity.locationData = null;
		// As on a phone, where the user's touches put the window in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity's options menu, as the window builds and prepares it. */
	static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Selects the options menu item with this id, as a tap on it does. */
	static void clickMenu(Activity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(id));
	}

	/** Runs the main looper for a few frames. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
