/*
 * Drives JobView, FavoritenActivity and DatabaseHandler with posts from the app's startup
 * download. Posts are opened as a tap on the main list opens them, and favourites are toggled
 * through the real options menu. The started intents are checked for mail and posting addresses.
 * The last test works on the database alone and expects update and delete to match every row with
 * the job id.
 */
package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JobViewTest {

	/** Opens the post at this list position from the main screen, as a tap on its row does. */
	private static JobView openFromList(int position) throws Exception {
		AppRun.launch();
		// A null row view is enough for the list's click listener, and the position counts rows as
		// the list does.
		MainActivity.listViewJob.performItemClick(null, position, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(JobView.class, intent).setup().get();
	}

	private static String text(JobView view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePostAndTogglesItAsFavourite() throws Exception {
		JobView view = openFromList(2);
		assertEquals("Nachhilfelehrer Mathe", text(view, R.id.title));
		assertEquals("Delta KG", text(view, R.id.company));
		assertEquals("10 €/Std.", text(view, R.id.salary));
		assertEquals("Nachhilfelehrer Mathe in Stuttgart. Flexible Arbeitszeiten.", text(view, R.id.content));
		assertEquals("jobs.example", text(view, R.id.host));

		DatabaseHandler db = new DatabaseHandler(view);
		// The first tap saves the post, since the test expects exactly one row afterwards,
		// carrying the id and mail from the extras.
		AppRun.clickMenu(view, JobView.MENU_FAVORIT);
		List<Favoriten> saved = db.getAllFavoriten();
		assertEquals(1, saved.size());
		assertEquals("102", saved.get(0).getJobId());
		assertEquals("jobs102@delta.example", saved.get(0).getMail());
		AppRun.clickMenu(view, JobView.MENU_FAVORIT);
		// menu() rebuilds the menu, so the title shows the state after the second tap removed the
		// row.
		assertEquals("Als Favorit speichern", AppRun.menu(view).findItem(JobView.MENU_FAVORIT).getTitle());
		assertEquals(0, db.getFavoritenCount());
	}

	@Test
	public void applyWritesToTheContactWithConnectedProfilesAndOpenOpensThePosting() throws Exception {
		JobView view = openFromList(2);
		// Setting this after onCreate is enough, because bewerbung reads the preferences at tap
		// time. LinkedIn is left unset, so its line must be missing.
		ReturningClass.setMyStringPref(view, "xing", "https://www.xing.com/profile/Max");
		AppRun.clickMenu(view, JobView.MENU_BEWERBEN);
		Intent mail = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:jobs102@delta.example", mail.getDataString());
		assertEquals("Bewerbung: Nachhilfelehrer Mathe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.xing.com/profile/Max"));
		assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains("LinkedIn"));

		AppRun.clickMenu(view, JobView.MENU_OEFFNEN);
		Intent open = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://jobs.example/102", open.getDataString());
	}

	@Test
	public void postWithoutContactAddressOffersNoMail() throws Exception {
		JobView view = openFromList(4);
		assertEquals("Messehostess", text(view, R.id.title));
		// The post at position 4 has no contact address, so the apply item is never added.
		assertNull(AppRun.menu(view).findItem(JobView.MENU_BEWERBEN));
	}

	@Test
	public void favouritesListSavedPostsOpensThemAndDropsRemovedOnes() throws Exception {
		AppRun.launch();
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addFavorit(new Favoriten("101", "Aushilfe Café", "Gamma AG", "12 €/Std.", "http://jobs.example/101", "a@b.example"));
		db.addFavorit(new Favoriten("102", "Nachhilfelehrer Mathe", "Delta KG", "", "http://jobs.example/102", ""));
		ActivityController<FavoritenActivity> favoriten = Robolectric.buildActivity(FavoritenActivity.class).setup();
		ListView list = (ListView) favoriten.get().findViewById(R.id.favoriten_list);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second saved post, id 102, because FavoritenActivity adds no header to
		// its list.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(favoriten.get()).getNextStartedActivity();
		assertEquals(JobView.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("Id"));
		// Leaves for JobView as the app would, so that restarting through resume runs onResume
		// again and reloads the table.
		favoriten.pause().stop();
		JobView view = Robolectric.buildActivity(JobView.class, intent).setup().get();
		AppRun.clickMenu(view, JobView.MENU_FAVORIT);
		favoriten.restart().start().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Aushilfe Café", list.getAdapter().getItem(0));
	}

	@Test
	public void updateAndDeleteActOnEveryRowWithTheJobId() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addFavorit(new Favoriten("7", "Alt", "A", "", "u", "m"));
		db.addFavorit(new Favoriten("7", "Alt", "A", "", "u", "m"));
		db.addFavorit(new Favoriten("8", "Anders", "B", "", "u", "m"));
		// Both rows with id 7 change, so update returns 2. The test expects getFavorit(2) to be
		// renamed and getFavorit(3), the id 8 row, to be untouched.
		assertEquals(2, db.updateFavorit(new Favoriten("7", "Neu", "A", "", "u", "m")));
		assertEquals("Neu", db.getFavorit(2).getTitle());
		assertEquals("Anders", db.getFavorit(3).getTitle());
		// Only the job id is set, and that alone selects the rows: both id 7 rows go, leaving the
		// id 8 one.
		db.deleteFavorit(new Favoriten("7", null, null, null, null, null));
		assertEquals(1, db.getFavoritenCount());
		assertEquals("8", db.getAllFavoriten().get(0).getJobId());
	}
}
