/*
 * Runs as a Robolectric JUnit test with native graphics, so drawing the decor view into a bitmap
 * gives real pixels. Its texts helper also serves MainActivityTest for reading drawer rows.
 */
package com.dormeto.jobbox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): launches MainActivity against the stand-ins, prints what the
 * screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppRun.launch();
		View decor = activity.getWindow().getDecorView();
		// The intro overlay goes on a tap outside its ring, as a user would do.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			decor.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
		}
		AppRun.settle();
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("Tab:   " + activity.getSupportActionBar().getSelectedTab().getText());
		ListView list = MainActivity.listViewJob;
		// getChildCount counts only the rows laid out on screen, not every adapter item, so only
		// visible rows are printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Row:   " + texts(list.getChildAt(i)));
		}
		for (int i = 0; i < MainActivity.mDrawerList.getCount(); i++) {
			// Drawer rows are built fresh from the adapter, whether or not the drawer is open.
			System.out.println("City:  " + texts(MainActivity.mMenuAdapter.getView(i, null, MainActivity.mDrawerList)));
		}
		// The bitmap takes the laid-out decor size; createBitmap throws if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/** The texts of the TextViews in view, joined with " | ". */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Walks depth-first in child order. Empty texts and views that are neither TextView nor
		// ViewGroup add nothing, so title "A", an empty line and company "B" give "A | B" without
		// a doubled separator.
		StringBuilder joined = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				joined.append(joined.length() > 0 ? " | " : "").append(text);
			}
		}
		return joined.toString();
	}
}
