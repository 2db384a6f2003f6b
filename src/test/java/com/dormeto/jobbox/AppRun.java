package com.dormeto.jobbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.JobApiServer;
import standin.SignInServer;

/** Test helper: launches MainActivity as the app starts, against the stand-in servers. */
class AppRun {

	/** Starts the app as in a new process and waits until its three downloads are in. */
	static MainActivity launch() throws Exception {
		JobApiServer.start();
		SignInServer.start();
		MainActivity.batch = 0;
		MainActivity.reachedEnd = false;
		MainActivity.downloading = false;
		MainActivity.locationData = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !MainActivity.downloading && MainActivity.locationData != null
				&& !"".equals(ReturningClass.getMyStringPref(MainActivity.mContext, "bigPicture")));
		return activity;
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
