/*
 * Builds the main job-listing screen: a drawer of cities, three action-bar tabs for job
 * categories, and a list of jobs with a picture pager as an optional header and a fixed footer
 * row. Job fields live in static parallel lists shared by the adapter, the click listener and the
 * download tasks started here. onCreate must call setPullToRefresh, createDrawer, createTabs,
 * initLists and createLists in that order: createTabs uses the action bar fetched in createDrawer,
 * and createLists hands the new lists and the pager adapter made earlier to the list. Choosing a
 * city or pulling to refresh resets the paging state and downloads again, while scrolling near the
 * end only asks for the next batch.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.github.espiandev.showcaseview.ShowcaseView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.AbsDefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MainActivity extends SherlockFragmentActivity implements
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {

	/**
	 * Static so the static methods and static nested classes of this activity can reach views and
	 * data without an instance; every onCreate overwrites them with the newest activity's objects.
	 */
	static DrawerLayout mDrawerLayout;
	static ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * TitleList through IdList are parallel: index i in each describes the same job, and
	 * JobListClickListener reads all nine at one index, so they must always grow and shrink
	 * together.
	 */
	static ArrayList<String> TitleList;
	static ArrayList<String> CompanyList;
	static ArrayList<String> SalaryList;
	static ArrayList<String> ContentList;
	static ArrayList<String> UrlList;
	static ArrayList<String> RootUrlList;
	static ArrayList<String> LogoList;
	static ArrayList<String> EmailList;
	static ArrayList<String> IdList;
	static ArrayList<String> AdList;
	static ListView listViewJob;
	private CharSequence mTitle;
	private String[] drawerTitles;
	private String[] drawerSubtitles;
	/**
	 * cityCount follows the order of drawerCityIds and is filled by loadLocationData; being static
	 * and created only when null, its counts survive a new activity instance.
	 */
	private static String[] drawerCityIds;
	private static String[] cityCount;
	private String[] adUnits;
	/**
	 * Holds the first visible list row, header included, rewritten on every scroll callback.
	 */
	public static int currentRow = 0;
	/**
	 * batch, reachedEnd and downloading are reset together whenever the list is rebuilt from
	 * scratch; reachedEnd and downloading block the scroll listener from starting another
	 * download.
	 */
	static int batch = 0;
	static boolean reachedEnd = false;
	static ActionBarSherlock sherlock;
	static boolean downloading = false;
	public static boolean scrolling = false;
	static JSONArray locationData;
	static ProgressDialog progress;
	ActionBar bar;
	ActionBar.Tab tab;
	public static View headerView;
	public static LinearLayout errorScreen;
	private static AdView adView;
	static MenuListAdapter mMenuAdapter;
	static MenuListAdapterJob mMenuAdapterList;
	static PullToRefreshAttacher mPullToRefreshAttacher;
	static PullToRefreshLayout ptrLayout;
	static Activity mActivity;
	static Context mContext;
	static ViewPager mViewPager;
	static DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		mActivity = this;
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		PushService.setDefaultPushCallback(this, MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParseAnalytics.trackAppOpened(getIntent());

		// Window features must be requested before setContentView, otherwise Android throws; this
		// enables the spinner later toggled through sherlock.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		sherlock = getSherlock();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).build();
		// The shared ImageLoader must be initialised before DemoObjectFragment calls displayImage
		// on it.
		ImageLoader.getInstance().init(config);

		// Any stored value other than "false", including none at all, writes the defaults once and
		// then stores "false". The empty "bigPicture" default later makes createLists drop the
		// pager header.
		if (!"false".equals(ReturningClass
				.getMyStringPref(mContext, "firstStart"))) {

			ReturningClass.setMyStringPref(mContext, "cityId", "11");
			ReturningClass.setMyStringPref(mContext, "jobCategory", "Job");
			ReturningClass.setMyStringPref(mContext, "jobCategoryName",
					"Studentenjob");
			ReturningClass.setMyStringPref(mContext, "adUnitId",
					getResources().getString(R.string.adUnitBase)
							+ "Jobbox_Phone_iOS_Stuttgart");
			ReturningClass.setMyStringPref(mContext, "city", "Stuttgart");
			ReturningClass.setMyStringPref(mContext, "linkedin", "");
			ReturningClass.setMyStringPref(mContext, "xing", "");
			ReturningClass.setMyStringPref(mContext, "bigPicture", "");
			ReturningClass.setMyStringPref(mContext, "firstStart", "false");

		}

		// The action-bar title is the stored city name, restored again when the drawer closes.
		mTitle = ReturningClass.getMyStringPref(mContext, "city");

		progress = new ProgressDialog(this);

		setTitle(mTitle);

		setContentView(R.layout.activity_main);

		errorScreen = (LinearLayout) findViewById(R.id.error_screen);

		// Needs the layout set just above, since it looks up ptr_layout.
		setPullToRefresh();
		createDrawer();
		createTabs();
		initLists();
		createLists();
		// The (Integer) null cast makes execute receive a one-element array holding null rather
		// than a null array.
		new DownloadFilesTask().execute((Integer) null);
		new DownloadFilesTaskLocation().execute((Integer) null);
		new DownloadFilesTaskBigPicture().execute((Integer) null);

		bewerten();

		// Runs last so the showcase is inserted into the fully built drawer layout.
		intro();

	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart and activityStop are paired with onStart and onStop for each visible
		// period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Makes new list objects; it must run before createLists, because the adapter is given exactly
	 * these instances and a later reassignment would leave the static fields pointing at lists the
	 * adapter never received.
	 */
	public static void initLists() {
		TitleList = new ArrayList<String>();
		CompanyList = new ArrayList<String>();
		SalaryList = new ArrayList<String>();
		ContentList = new ArrayList<String>();
		UrlList = new ArrayList<String>();
		RootUrlList = new ArrayList<String>();
		LogoList = new ArrayList<String>();
		EmailList = new ArrayList<String>();
		IdList = new ArrayList<String>();
		AdList = new ArrayList<String>();
	}

	/**
	 * Clears in place instead of reallocating, so the adapter keeps the same list objects;
	 * listViewJob must already exist, so this only works after createLists.
	 */
	public static void deleteLists() {
		TitleList.clear();
		CompanyList.clear();
		SalaryList.clear();
		ContentList.clear();
		UrlList.clear();
		RootUrlList.clear();
		LogoList.clear();
		EmailList.clear();
		IdList.clear();
		AdList.clear();
		listViewJob.setSelection(0);
	}

	/**
	 * Builds the job list: header with the picture pager, scroll-driven loading, footer, adapter
	 * and click handling.
	 */
	public void createLists() {
		listViewJob = (ListView) findViewById(R.id.listview_job);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.pager_layout, null, false);

		mViewPager = (ViewPager) headerView.findViewById(R.id.viewpager);

		ViewGroup.LayoutParams params = mViewPager.getLayoutParams();

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 480 is the fallback if the display lookup throws; otherwise the portrait width is taken,
		// using the height in landscape.
		float deviceWidth = 480;
		try {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				deviceWidth = display.getWidth();
			} else {
				deviceWidth = display.getHeight();
			}
		} catch (Exception nap) {
		}
		// The pixel width is scaled by 2.1333*100/640 and used as a dip value, then applyDimension
		// turns it into pixels by density. Example: 720 px gives 720/640*213.33 ≈ 239.99 dip; at
		// density 2.0 that is ≈ 479.99, truncated to 479.
		float calcHeight = (float) (deviceWidth / 640f * 2.1333 * 100);
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, calcHeight, getResources()
						.getDisplayMetrics());
		// Changes the pager's existing layout params in place; the new height takes effect at the
		// next layout pass.
		params.height = height;

		mViewPager.setAdapter(mDemoCollectionPagerAdapter);
		// Stops the list from stealing horizontal swipes inside the pager; returning false still
		// lets the ViewPager handle the event itself.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// The header must be added before setAdapter, as older Android versions throw otherwise;
		// isSelectable false keeps its taps away from JobListClickListener.
		listViewJob.addHeaderView(headerView, null, false);

		listViewJob.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example for the check below: with 30 titles the threshold is (int) 19.8 = 19, so
				// a download starts once firstVisibleItem + visibleItemCount reaches 20; these
				// counts include the header and footer rows.
				currentRow = firstVisibleItem;
				// load the next batch once two thirds of the loaded jobs are visible
				if (!reachedEnd
						&& !downloading
						&& (firstVisibleItem + visibleItemCount > (int) (TitleList
								.size() * (0.66)))) {
					new DownloadFilesTask().execute((Integer) null);
				}

			}
		});
		LayoutInflater inflaterFooter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflaterFooter.inflate(
				R.layout.footer_no_more_jobs, null, false);
		// Not selectable, so taps on the footer never reach JobListClickListener and never index
		// past the lists.
		listViewJob.addFooterView(footerView, null, false);

		mMenuAdapterList = new MenuListAdapterJob(mContext, TitleList,
				CompanyList, SalaryList, LogoList, AdList);

		listViewJob.setAdapter(mMenuAdapterList);
		listViewJob.setOnItemClickListener(new JobListClickListener());
		// The header is removed only after setAdapter; with no pager header, JobListClickListener
		// applies no position shift.
		if (ReturningClass.getMyStringPref(mContext, "bigPicture").equals("")) {
			listViewJob.removeHeaderView(headerView);
		}
	}

	/**
	 * The flag is stored right after showing, so the showcase appears on the first start only,
	 * however it is dismissed.
	 */
	private void intro() {
		if (!"false".equals(ReturningClass.getMyStringPref(mContext, "intro"))) {
			ShowcaseView.ConfigOptions co = new ShowcaseView.ConfigOptions();
			co.hideOnClickOutside = true;
			ShowcaseView scv = ShowcaseView.insertShowcaseView(
					R.id.drawer_layout, this, "",
					"", co);
			scv.show();
			ReturningClass.setMyStringPref(mContext, "intro", "false");
		}
	}

	/**
	 * Builds a RateMeMaybe with four prompt minimums and German dialog texts and calls run on
	 * every onCreate.
	 */
	public void bewerten() {
		RateMeMaybe rmm = new RateMeMaybe(this);
		rmm.setPromptMinimums(10, 14, 10, 30);
		rmm.setRunWithoutPlayStore(true);
		rmm.setDialogMessage("Wenn dir Jobbox gefällt, würde es dir etwas ausmachen uns zu bewerten? Es dauert nicht länger als eine Minute.\n\nVielen Dank für deine Unterstützung!");
		rmm.setDialogTitle("Unterstütze Jobbox");
		rmm.setPositiveBtn("Jobbox bewerten");
		rmm.setNegativeBtn("Nein, Danke");
		rmm.setNeutralBtn("Später erinnern");
		rmm.run();

	}

	public void setPullToRefresh() {
		// refreshScrollDistance is the share of the view's height a pull must cover before a
		// refresh starts.
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.Options ptrOptions = new uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.Options();
		ptrOptions.refreshScrollDistance = 0.27f;
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this, ptrOptions);
		ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// This activity is the OnRefreshListener, so a completed pull calls onRefreshStarted.
		ptrLayout.setPullToRefreshAttacher(mPullToRefreshAttacher, this);
		AbsDefaultHeaderTransformer ht = (AbsDefaultHeaderTransformer) mPullToRefreshAttacher
				.getHeaderTransformer();
		ht.setPullText("Zum Aktualisieren ziehen...");
		ht.setRefreshingText("Zum Aktualisieren ziehen...");
		ht.setProgressBarColor(Color.parseColor("#33b5e5"));
	}

	@Override
	protected void onResume() {
		// Both click paths turn the spinner on before starting JobView; hiding it here clears it
		// on return. Any exception is ignored.
		super.onResume();
		try {
			sherlock.setProgressBarIndeterminateVisibility(false);
		} catch (Exception nap) {
		}
	}

	/**
	 * Requires setPullToRefresh and onCreate to have run, since it uses ptrLayout, mActivity and
	 * mContext; the ad unit is the stored "adUnitId", set on first start or by a drawer choice.
	 */
	public static void reloadAd() {
		if (adView != null) {
			// The previous banner is taken out of the layout and destroyed before a new one for the
			// current ad unit is created.
			ptrLayout.removeView(adView);
			adView.destroy();
		}
		adView = new AdView(mActivity, AdSize.BANNER, ReturningClass.getMyStringPref(mContext, "adUnitId"));
		ptrLayout.addView(adView);
		adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Loads the drawer's parallel resource arrays, wires the drawer toggle and creates the pager
	 * adapter that createLists later attaches.
	 */
	public void createDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		drawerTitles = getResources().getStringArray(R.array.drawerTitles_array);
		drawerSubtitles = getResources().getStringArray(
				R.array.drawerSubtitles_array);
		drawerCityIds = getResources().getStringArray(R.array.cityId_array);
		adUnits = getResources().getStringArray(R.array.adUnit_array);

		if (cityCount == null) {
			cityCount = new String[drawerCityIds.length];
		}

		bar = getSupportActionBar();

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);

		// The adapter is given the cityCount array itself, so loadLocationData can write counts
		// into it and only needs notifyDataSetChanged.
		mMenuAdapter = new MenuListAdapter(this, drawerTitles, drawerSubtitles,
				cityCount);

		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The title switches between the city heading and the chosen city;
		// supportInvalidateOptionsMenu makes onPrepareOptionsMenu run again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(R.string.stadte_waehlen);
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Created here because createLists sets it on the ViewPager; it must exist before
		// createLists runs.
		mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(
				getSupportFragmentManager());

	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// drawerTitles, drawerCityIds and adUnits are parallel arrays indexed by the drawer
			// position, so they must have the same length and order.
			ReturningClass.setMyStringPref(mContext, "city",
					drawerTitles[position]);
			mDrawerList.setItemChecked(position, true);
			mTitle = drawerTitles[position];
			ReturningClass.setMyStringPref(mContext, "jobCategory", "Job");
			ReturningClass.setMyStringPref(mContext, "cityId",
					drawerCityIds[position]);
			ReturningClass.setMyStringPref(mContext, "adUnitId",
					getResources().getString(R.string.adUnitBase)
							+ adUnits[position]);
			// Paging state is reset before the lists are cleared and the first batch for the new
			// city is requested; selecting tab 0 matches the "Job" category just stored.
			// Exceptions are swallowed so the title and drawer still update.
			try {
				batch = 0;
				reachedEnd = false;
				downloading = false;
				deleteLists();
				bar.setSelectedNavigationItem(0);
				new DownloadFilesTask().execute((Integer) null);
			} catch (Exception nap) {
			}
			getSupportActionBar().setTitle(mTitle);
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * For each drawer city, scans locationData for the object whose "Id" equals that city's id and
	 * copies its "JobCount"; setting i to the length ends the inner loop after the first match.
	 * Example: id "11" and an entry with Id "11" and JobCount "42" gives that drawer row "42".
	 * Entries lacking a key are skipped, cities with no match keep their old value, and a null
	 * locationData changes nothing.
	 */
	public static void loadLocationData() {
		if (locationData != null) {

			for (int j = 0; j < cityCount.length; j++) {
				for (int i = 0; i < locationData.length(); i++) {
					JSONObject locationObject;
					try {
						locationObject = locationData.getJSONObject(i);
						if (locationObject.getString("Id").equals(
								drawerCityIds[j])) {
							cityCount[j] = locationObject.getString("JobCount");
							i = locationData.length();
						}
					} catch (JSONException e) {
					}
				}
			}
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	public void createTabs() {
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The tab texts equal the category values compared below to restore the stored tab.
		ActionBar.Tab tabA = bar.newTab().setText("Job");
		ActionBar.Tab tabB = bar.newTab().setText("Praktikum");
		ActionBar.Tab tabC = bar.newTab().setText("Absolvent");

		Fragment fragmentA = new FragmentsTab1();
		Fragment fragmentB = new FragmentsTab2();
		Fragment fragmentC = new FragmentsTab3();

		// Each tab gets its own MyTabsListener holding the fragment for that tab.
		tabA.setTabListener(new MyTabsListener(fragmentA, this));
		tabB.setTabListener(new MyTabsListener(fragmentB, this));
		tabC.setTabListener(new MyTabsListener(fragmentC, this));

		// Read before addTab, which selects tab 0 and so stores "Job".
		String category = ReturningClass.getMyStringPref(mContext, "jobCategory");
		bar.addTab(tabA);
		bar.addTab(tabB);
		bar.addTab(tabC);
		if ("Praktikum".equals(category)) {
			bar.setSelectedNavigationItem(1);
		} else if ("Absolvent".equals(category)) {
			bar.setSelectedNavigationItem(2);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		// The ids 10, 20 and 30 given to the submenu items are the cases handled in
		// onOptionsItemSelected.
		SubMenu sub = menu.addSubMenu("Optionen")
				.setIcon(R.drawable.ic_overflow);
		sub.add(0, 10, 0, "Favoriten").setIcon(R.drawable.ic_heart_empty);
		sub.add(0, 20, 1, "Benachrichtigungen").setIcon(
				R.drawable.ic_notification);
		sub.add(0, 30, 2, "Verbindungen").setIcon(R.drawable.ic_connection);
		sub.getItem().setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides action_settings from the inflated menu each time the menu is prepared.
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer; any other item closes it first, then known ids open
		// their screens and the rest go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}

		else {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		Intent intent;
		switch (item.getItemId()) {

		case 10:
			intent = new Intent(this, FavoritenActivity.class);
			startActivity(intent);
			return true;
		case 20:
			intent = new Intent(this, BenachrichtigungActivity.class);
			startActivity(intent);
			return true;
		case 30:
			intent = new Intent(this, VerbindungActivity.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the activity's state is restored so the drawer icon matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer toggle can adjust its icon to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRefreshStarted(View view) {
		// doInBackground does nothing; the reset runs in onPostExecute on the UI thread after the
		// gesture callback has returned. City and tab are kept, and the refresh indicator is
		// closed right after the download starts, not when it ends.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				batch = 0;
				reachedEnd = false;
				downloading = false;
				deleteLists();
				new DownloadFilesTask().execute((Integer) null);
				mPullToRefreshAttacher.setRefreshComplete();
			}

		}.execute();

	}

	/**
	 * Page i is a DemoObjectFragment given i + 1, so the fragment subtracts one to index the
	 * "bigPicture" array.
	 */
	public static class DemoCollectionPagerAdapter extends
			FragmentStatePagerAdapter {

		public DemoCollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new DemoObjectFragment();
			Bundle args = new Bundle();
			args.putInt(DemoObjectFragment.ARG_OBJECT, i + 1);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Parses the stored "bigPicture" JSON on every call, and the page count is the array
		 * length, for example two objects give two pages. An unparsable value gives 0; in every
		 * case that ends with 0, the finally block removes the header, since it runs after either
		 * return.
		 */
		@Override
		public int getCount() {
			int pageCount = 0;
			try {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(ReturningClass.getMyStringPref(
							mContext, "bigPicture"));
					pageCount = jsonArray.length();
					return jsonArray.length();
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						listViewJob.removeHeaderView(headerView);
					} catch (Exception nap) {
					}
					return 0;
				}
			} finally {
				// without slideshow pictures the pager header is hidden
				if (pageCount == 0) {
					try {
						listViewJob.removeHeaderView(headerView);
					} catch (Exception nap) {
					}
				}
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are 1-based, so page 0 is titled "OBJECT 1".
			return "OBJECT " + (position + 1);
		}
	}

	/**
	 * Shows one slideshow picture from the stored "bigPicture" array and, if that entry has a
	 * title, opens it as a job.
	 */
	public static class DemoObjectFragment extends Fragment {
		public static final String ARG_OBJECT = "object";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_collection_object, container, false);
			final Bundle args = getArguments();
			JSONObject jobObject = null;
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(ReturningClass.getMyStringPref(
						mContext, "bigPicture"));
				jobObject = jsonArray.getJSONObject(args.getInt(ARG_OBJECT) - 1);

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.placeholder_slideshow)
						.cacheInMemory(true).cacheOnDisc(false).build();
				// The inflated root must be an ImageView because of this cast; the placeholder is
				// shown while loading, with memory caching only.
				ImageLoader.getInstance().displayImage(
						jobObject.getString("ImageUrl"),
						(ImageView) rootView, options);

				// org.json's getString returns the text "null" for a JSON null, so entries without
				// a title get no click handler.
				if (!"null".equals(jobObject.getString("Title"))) {
					rootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The spinner is hidden again in onResume; the stored JSON is parsed
							// anew at click time, so the click uses the "bigPicture" value current
							// at that moment.
							sherlock.setProgressBarIndeterminateVisibility(true);
							JSONObject jobObject = null;
							JSONArray jsonArray = null;
							try {
								jsonArray = new JSONArray(
										ReturningClass.getMyStringPref(
												mContext, "bigPicture"));
								jobObject = jsonArray.getJSONObject(args
										.getInt(ARG_OBJECT) - 1);
								Intent intent = new Intent(mContext,
										JobView.class);
								intent.putExtra("Title",
										jobObject.getString("Title"));
								intent.putExtra("Company",
										jobObject.getString("Company"));
								intent.putExtra("Salary",
										jobObject.getString("Salary"));
								intent.putExtra("Content",
										jobObject.getString("Description"));
								intent.putExtra("Url", (jobObject
										.getString("Url")));
								intent.putExtra("RootUrl",
										jobObject.getString("Host"));
								intent.putExtra("Logo",
										jobObject.getString("LogoUrl"));
								intent.putExtra("Email",
										jobObject.getString("ContactEmail"));
								intent.putExtra("Id", jobObject.getString("Id"));
								// Needed because mContext is the base context, not an Activity,
								// and starting an activity from such a context requires a new
								// task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error the fragment returns no view.
				rootView = null;
			}
			return rootView;
		}
	}

	/**
	 * Opens JobView with the tapped job's fields from the parallel lists, using the same extra
	 * keys as the picture click.
	 */
	private class JobListClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// ListView positions count header rows. Example: with the pager header present,
			// tapping the first job gives position 1, which becomes list index 0; without the
			// header the position is used as is.
			if (listViewJob.getHeaderViewsCount() == 1) {
				position = position - 1;
			}
			sherlock.setProgressBarIndeterminateVisibility(true);
			Intent intent = new Intent(mContext, JobView.class);
			intent.putExtra("Title", TitleList.get(position));
			intent.putExtra("Company", CompanyList.get(position));
			intent.putExtra("Salary", SalaryList.get(position));
			intent.putExtra("Content", ContentList.get(position));
			intent.putExtra("Url", (UrlList.get(position)));
			intent.putExtra("RootUrl", RootUrlList.get(position));
			intent.putExtra("Logo", LogoList.get(position));
			intent.putExtra("Email", EmailList.get(position));
			intent.putExtra("Id", IdList.get(position));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

}
