/*
 * Drives MainActivity under Robolectric and checks what it shows and stores: first-start defaults
 * and kept preferences, pages of ten posts loaded section by section, pull-to-refresh, the city
 * drawer and category tabs, the error screen, the slide header, the intro overlay and the intents
 * that open a job or another screen. Every test builds the activity through AppRun, and
 * preferences are read and written through ReturningClass. Most state is checked on static fields
 * of MainActivity, so tests wait with AppRun.waitFor on those fields, often together with
 * downloading being false, before asserting. One test stops and restarts JobApiServer to make the
 * first load fail.
 */
package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.espiandev.showcaseview.ShowcaseView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.JobApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String pref(String key) {
		return ReturningClass.getMyStringPref(RuntimeEnvironment.getApplication(), key);
	}

	private static void storeCity(String city, String cityId, String category) {
		// firstStart set to "false" makes the next launch keep the city and category written here
		// instead of writing the first-start defaults. bigPicture is emptied, the value the
		// failed-load test expects before any slides have arrived.
		ReturningClass.setMyStringPref(RuntimeEnvironment.getApplication(), "firstStart", "false");
		ReturningClass.setMyStringPref(RuntimeEnvironment.getApplication(), "city", city);
		ReturningClass.setMyStringPref(RuntimeEnvironment.getApplication(), "cityId", cityId);
		ReturningClass.setMyStringPref(RuntimeEnvironment.getApplication(), "jobCategory", category);
		ReturningClass.setMyStringPref(RuntimeEnvironment.getApplication(), "bigPicture", "");
	}

	/** A downward drag over the list's top half, as a user pulls to refresh. */
	private static void pull() {
		// The move covers half the layout's height from y = 5, e.g. from 5 to 245 for a
		// 480-pixel-high layout. The layout must already be measured, since a height of 0 gives a
		// drag of no length. All three events share one down and event time.
		float height = MainActivity.ptrLayout.getHeight();
		long t = SystemClock.uptimeMillis();
		MainActivity.ptrLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		MainActivity.ptrLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 5 + height / 2, 0));
		MainActivity.ptrLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 5 + height / 2, 0));
	}

	private static Intent openedJob() {
		// Pops the next intent the application started, so each call consumes one; with none
		// queued, Robolectric returns null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstStartWritesDefaultsAndShowsStuttgartJobs() throws Exception {
		MainActivity activity = AppRun.launch();
		assertEquals("11", pref("cityId"));
		assertEquals("Job", pref("jobCategory"));
		assertEquals(activity.getString(R.string.adUnitBase) + "Jobbox_Phone_iOS_Stuttgart", pref("adUnitId"));
		assertEquals("", pref("xing"));
		assertEquals("Stuttgart", activity.getSupportActionBar().getTitle());
		// Ten rows: the first load asks for section 0 only, and JobApiServer answers at most
		// PAGE_SIZE = 10 posts per section.
		assertEquals(10, MainActivity.mMenuAdapterList.getCount());
		assertEquals("Aushilfe Café", MainActivity.TitleList.get(0));
		assertEquals(View.VISIBLE, MainActivity.listViewJob.getVisibility());
	}

	@Test
	public void laterStartKeepsStoredCityAndCategory() throws Exception {
		storeCity("Berlin", "1", "Praktikum");
		MainActivity activity = AppRun.launch();
		assertEquals("Berlin", activity.getSupportActionBar().getTitle());
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("Praktikum Controlling", MainActivity.TitleList.get(0));
		assertEquals(1, MainActivity.TitleList.size());
	}

	@Test
	public void rowLayoutFollowsPromotedLogoSalaryCompany() throws Exception {
		AppRun.launch();
		Class<?>[] holders = { MenuListAdapterJob.ViewHolderRowAd.class, MenuListAdapterJob.ViewHolderRow.class,
				MenuListAdapterJob.ViewHolderRowLarge.class, MenuListAdapterJob.ViewHolderRowMedium.class,
				MenuListAdapterJob.ViewHolderRowSmall.class };
		for (int i = 0; i < holders.length; i++) {
			// A null convertView makes a fresh row for each position, so its tag shows the holder
			// type that position's post selects rather than a recycled one.
			View row = MainActivity.mMenuAdapterList.getView(i, null, MainActivity.listViewJob);
			assertEquals(holders[i], row.getTag().getClass());
			assertEquals(MainActivity.TitleList.get(i), ((TextView) row.findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	public void scrollingLoadsNextSectionsUntilAnEmptyOne() throws Exception {
		AppRun.launch();
		// Each selection near the end is expected to fetch the next section: sections 1 and 2
		// bring the total to 20 and then 24, so section 2 holds only 4 posts.
		int[] sizes = { 20, 24 };
		for (int size : sizes) {
			MainActivity.listViewJob.setSelection(MainActivity.listViewJob.getCount() - 2);
			// Waiting for downloading to be false as well means the next selection is made only
			// after this load has finished.
			AppRun.waitFor(() -> MainActivity.TitleList.size() == size && !MainActivity.downloading);
		}
		// The fourth request, for section 3, starts at post 30 of 24 and comes back as an empty
		// array, which must set reachedEnd, keep the size at 24 and leave one footer view.
		MainActivity.listViewJob.setSelection(MainActivity.listViewJob.getCount() - 2);
		AppRun.waitFor(() -> MainActivity.reachedEnd && !MainActivity.downloading);
		assertTrue(MainActivity.reachedEnd);
		assertEquals(24, MainActivity.TitleList.size());
		assertEquals(1, MainActivity.listViewJob.getFooterViewsCount());
	}

	@Test
	public void pullToRefreshReloadsFromSectionZero() throws Exception {
		AppRun.launch();
		MainActivity.listViewJob.setSelection(MainActivity.listViewJob.getCount() - 2);
		AppRun.waitFor(() -> MainActivity.TitleList.size() == 20 && !MainActivity.downloading);
		MainActivity.listViewJob.setSelection(0);
		AppRun.settle();
		pull();
		// batch 1 with 10 rows means the refresh dropped the 20 loaded rows and fetched section 0
		// again, as the first title shows.
		AppRun.waitFor(() -> MainActivity.batch == 1 && !MainActivity.downloading);
		assertEquals(10, MainActivity.TitleList.size());
		assertEquals("Aushilfe Café", MainActivity.TitleList.get(0));
	}

	@Test
	public void drawerShowsCountsAndSwitchesCity() throws Exception {
		MainActivity activity = AppRun.launch();
		// Start.texts joins a row's texts with " | "; the third part is the job count of the sixth
		// drawer row. split takes a regex, hence the escaped pipe.
		assertEquals("26", Start.texts(MainActivity.mMenuAdapter.getView(5, null, null)).split(" \\| ")[2]);
		// A locations answer with only Berlin (Id 1) and 42 jobs replaces the loaded one;
		// loadLocationData must put that count into the first drawer row.
		MainActivity.locationData = new JSONArray("[{\"Id\":\"1\",\"JobCount\":\"42\"}]");
		MainActivity.loadLocationData();
		assertEquals("Berlin | Berlin | 42", Start.texts(MainActivity.mMenuAdapter.getView(0, null, null)));

		// Row 0 is Berlin: the click must store its id, name and ad unit, go back to the first tab
		// and reload the list with Berlin's 3 posts.
		MainActivity.mDrawerList.performItemClick(null, 0, 0);
		AppRun.waitFor(() -> !MainActivity.downloading && MainActivity.TitleList.size() > 0);
		assertEquals("1", pref("cityId"));
		assertEquals("Berlin", pref("city"));
		assertEquals(activity.getString(R.string.adUnitBase) + "Jobbox_Phone_iOS_Berlin", pref("adUnitId"));
		assertEquals("Berlin", activity.getSupportActionBar().getTitle());
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(3, MainActivity.TitleList.size());
		assertEquals("Messehostess", MainActivity.TitleList.get(0));
	}

	@Test
	public void tabSwitchesCategory() throws Exception {
		MainActivity activity = AppRun.launch();
		// Tab index 2 is the Absolvent category; selecting it must store the category and reload
		// the list with that category's one post.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
		AppRun.waitFor(() -> !MainActivity.downloading && MainActivity.TitleList.size() > 0);
		assertEquals("Absolvent", pref("jobCategory"));
		assertEquals(1, MainActivity.TitleList.size());
		assertEquals("Junior Entwickler/in", MainActivity.TitleList.get(0));
	}

	@Test
	public void failedFirstLoadShowsErrorScreenUntilNextGoodLoad() throws Exception {
		// With the server stopped, the first load cannot connect, so no slides are stored and
		// bigPicture stays empty.
		JobApiServer.stop();
		AppRun.create();
		AppRun.waitFor(() -> MainActivity.errorScreen.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, MainActivity.listViewJob.getVisibility());
		assertEquals("", pref("bigPicture"));

		JobApiServer.start();
		pull();
		// The wait covers both the locations data and the stored slides; after it, the error
		// screen must be gone and the list back with 10 rows and the slide header.
		AppRun.waitFor(() -> MainActivity.locationData != null && !"".equals(pref("bigPicture")));
		assertEquals(View.GONE, MainActivity.errorScreen.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.listViewJob.getVisibility());
		assertEquals(10, MainActivity.TitleList.size());
		assertEquals(1, MainActivity.listViewJob.getHeaderViewsCount());
	}

	@Test
	public void slidesAndRowsOpenTheirJob() throws Exception {
		MainActivity activity = AppRun.launch();
		assertEquals(1, MainActivity.listViewJob.getHeaderViewsCount());
		assertEquals(2, MainActivity.mDemoCollectionPagerAdapter.getCount());
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof MainActivity.DemoObjectFragment) {
				// titled is true only for the page whose ARG_OBJECT is 1; only that page may have
				// a click listener, and its click must open the job of that slide.
				boolean titled = page.getArguments().getInt(MainActivity.DemoObjectFragment.ARG_OBJECT) == 1;
				assertEquals(titled, page.getView().hasOnClickListeners());
				if (titled) {
					page.getView().performClick();
					Intent intent = openedJob();
					assertEquals("Werkstudent Fotografie", intent.getStringExtra("Title"));
					assertEquals("146", intent.getStringExtra("Id"));
				}
			}
		}
		// Position 0 is the header, so position 2 is the second post.
		MainActivity.listViewJob.performItemClick(null, 2, 0);
		Intent intent = openedJob();
		assertEquals(JobView.class.getName(), intent.getComponent().getClassName());
		// The two arrays are read in pairs by index, so they must keep the same length and order.
		String[] extras = { "Title", "Company", "Salary", "Content", "Url", "RootUrl", "Logo", "Email", "Id" };
		String[] values = { "Nachhilfelehrer Mathe", "Delta KG", "10 €/Std.", "Nachhilfelehrer Mathe in Stuttgart. Flexible Arbeitszeiten.",
				"http://jobs.example/102", "jobs.example", "http://api.example/img/logo_blue.png", "jobs102@delta.example", "102" };
		for (int i = 0; i < extras.length; i++) {
			assertEquals(values[i], intent.getStringExtra(extras[i]));
		}
	}

	@Test
	public void withoutSlidesHeaderIsGoneAndPositionsAreNotShifted() throws Exception {
		// Hamburg has no slides: the stored bigPicture must be an empty JSON array, the list gets
		// no header, and position 0 is then the first post itself.
		storeCity("Hamburg", "2", "Job");
		AppRun.launch();
		// trim allows for whitespace around the stored text.
		assertEquals("[]", pref("bigPicture").trim());
		assertEquals(0, MainActivity.listViewJob.getHeaderViewsCount());
		MainActivity.listViewJob.performItemClick(null, 0, 0);
		assertEquals(MainActivity.IdList.get(0), openedJob().getStringExtra("Id"));
		assertFalse(MainActivity.IdList.get(0).isEmpty());
	}

	private static int showcases(MainActivity activity) {
		// Only the decor view's direct children are counted; a ShowcaseView placed deeper would
		// not be.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int shown = 0;
		for (int i = 0; i < decor.getChildCount(); i++) {
			shown += decor.getChildAt(i) instanceof ShowcaseView && decor.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void introShowsOnTheFirstLaunchOnlyAndGoesOnATapOutside() throws Exception {
		MainActivity first = AppRun.launch();
		assertEquals(1, showcases(first));
		long t = SystemClock.uptimeMillis();
		// A tap at (5, 5), near the corner and outside the showcase ring, must dismiss the intro.
		first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		first.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(0, showcases(first));
		// The second launch in the same test is no longer a first launch, so no intro may appear.
		assertEquals(0, showcases(AppRun.launch()));
	}

	@Test
	public void menuOpensEachScreenAndHomeTogglesTheDrawer() throws Exception {
		MainActivity activity = AppRun.launch();
		Class<?>[] screens = { FavoritenActivity.class, BenachrichtigungActivity.class, VerbindungActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Menu item ids 10, 20 and 30 must open the three screens in the array's order.
			AppRun.clickMenu(activity, 10 * (i + 1));
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The home button, tapped twice; the window is drawn on each frame, which moves the drawer.
		View home = (View) activity.getWindow().getDecorView().findViewById(android.R.id.home).getParent().getParent();
		// The bitmap is only a target for drawing; its pixels are never read.
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// The first click on the grandparent of the android.R.id.home view must open the drawer
		// and the second close it; the title shows stadte_waehlen while open and the city name
		// when closed.
		boolean[] open = { true, false };
		for (boolean opened : open) {
			home.performClick();
			AppRun.waitFor(() -> {
				activity.getWindow().getDecorView().draw(screen);
				return MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.mDrawerList) == opened;
			});
			assertEquals(opened, MainActivity.mDrawerLayout.isDrawerOpen(MainActivity.mDrawerList));
			assertEquals(opened ? activity.getString(R.string.stadte_waehlen) : "Stuttgart",
					activity.getSupportActionBar().getTitle());
		}
	}
}
