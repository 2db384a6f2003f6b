/*
 * Checks the notifications screen end to end. Row and check-box taps toggle a city and store 1 or
 * 0 under "benachrichtigung" plus its id. The taps also change what listOfSubscribedCityId
 * returns, and the ticks survive reopening the screen.
 */
package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BenachrichtigungActivityTest {

	/** Opens the notifications screen from the main screen's menu. */
	private static BenachrichtigungActivity open() throws Exception {
		AppRun.clickMenu(MainActivity.mActivity, 20);
		Intent intent = shadowOf(MainActivity.mActivity).getNextStartedActivity();
		BenachrichtigungActivity activity = Robolectric.buildActivity(BenachrichtigungActivity.class, intent).setup().get();
		AppRun.settle();
		return activity;
	}

	/** The row of the city at this adapter position, scrolled into view; the list's first row is its header. */
	private static View row(int position) throws Exception {
		ListView list = BenachrichtigungActivity.listView;
		// Position + 1 skips the header, and setSelection scrolls the row into the laid-out
		// children. Their index counts from the first visible one, so position 5 with first
		// visible 4 gives child 2.
		list.setSelection(position + 1);
		AppRun.settle();
		return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
	}

	private static CheckBox box(int position) throws Exception {
		return (CheckBox) row(position).findViewById(R.id.checkbox);
	}

	private static int pref(String cityId) {
		return ReturningClass.getMyIntPref(RuntimeEnvironment.getApplication(), "benachrichtigung" + cityId);
	}

	@Test
	public void tappingRowsTogglesCitiesAndTheyStayCheckedOnReturn() throws Exception {
		AppRun.launch();
		open();
		assertFalse(box(5).isChecked());
		row(5).performClick();
		assertTrue(box(5).isChecked());
		assertEquals(1, pref("11"));
		// A tap on the box itself takes the same path as a tap on the row.
		box(0).performClick();
		// The test expects the city at position 5, id 11, to be counted with argument 6 and left
		// out with 5.
		assertEquals(Arrays.asList("1", "11"), BenachrichtigungActivity.listOfSubscribedCityId(6));
		assertEquals(Arrays.asList("1"), BenachrichtigungActivity.listOfSubscribedCityId(5));

		row(5).performClick();
		assertFalse(box(5).isChecked());
		assertEquals(0, pref("11"));

		// A new activity reads the stored preferences, so both ticks and unticks persist.
		open();
		assertTrue(box(0).isChecked());
		assertFalse(box(5).isChecked());
	}
}
