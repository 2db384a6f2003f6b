/*
 * Tests the connections screen, opened from MainActivity's menu item 30, and the XING and LinkedIn
 * sign-in helpers it starts. A sign-in test builds the helper from the intent the screen started,
 * plays the service's redirect through the helper's WebViewClient and waits for the helper to
 * finish. The stored profile address must equal SignInServer's constant, which that server returns
 * only for an access token it issued. The screen is paused while a helper runs and resumed
 * afterwards, when it must show the box checked from the stored xing or linkedin preference.
 */
package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.scribe.model.Token;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class VerbindungActivityTest {

	private static String pref(String key) {
		return ReturningClass.getMyStringPref(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * Plays the browser's part: once the helper has loaded the authorisation page, the service
	 * redirects to the callback with the verifier. Then waits until the helper closes.
	 */
	private static void signIn(Activity helper, WebView webView, String authorisationPage) throws Exception {
		AppRun.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		String page = shadowOf(webView).getLastLoadedUrl();
		// The prefix check also makes sure the token parameter is present, so indexOf below is not
		// -1.
		assertTrue(page, page.startsWith(authorisationPage));
		// 12 is the length of "oauth_token=", so the token is everything after it, e.g. "request-"
		// plus a UUID as SignInServer issues them.
		String token = page.substring(page.indexOf("oauth_token=") + 12);
		// The same callback is used for both services; shouldOverrideUrlLoading must return true,
		// meaning the helper takes the redirect itself. SignInServer never reads the verifier
		// value.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"hdlinked://linkedin/oauth?oauth_token=" + token + "&oauth_verifier=ok"));
		AppRun.waitFor(helper::isFinishing);
		assertTrue(helper.isFinishing());
	}

	/** Opens the connections screen from the main screen's menu. */
	private static ActivityController<VerbindungActivity> open() throws Exception {
		AppRun.launch();
		AppRun.clickMenu(MainActivity.mActivity, 30);
		Intent intent = shadowOf(MainActivity.mActivity).getNextStartedActivity();
		// setup takes the screen through create, start and resume, so it has read the stored
		// connections before the first check.
		return Robolectric.buildActivity(VerbindungActivity.class, intent).setup();
	}

	private static CheckBox box(ActivityController<VerbindungActivity> screen, int id) {
		return (CheckBox) screen.get().findViewById(id);
	}

	@Test
	public void tapOpensSignInWhenDisconnectedAndDisconnectsWhenConnected() throws Exception {
		ActivityController<VerbindungActivity> screen = open();
		// Nothing is connected after a fresh launch; a tap on the XING button or on the unchecked
		// LinkedIn box must start that service's sign-in.
		assertFalse(box(screen, R.id.checkBoxXING).isChecked());
		assertFalse(box(screen, R.id.checkBoxLinkedIn).isChecked());
		screen.get().findViewById(R.id.xing_button).performClick();
		assertEquals(XingOAuthHelper.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		box(screen, R.id.checkBoxLinkedIn).performClick();
		assertEquals(LinkedInOAuthHelper.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

		// Both addresses are stored directly, and pause then resume makes the screen reread them.
		// A tap on the checked XING box must then clear its preference, leave LinkedIn connected
		// and start no activity.
		ReturningClass.setMyStringPref(screen.get(), "xing", SignInServer.XING_PERMALINK);
		ReturningClass.setMyStringPref(screen.get(), "linkedin", SignInServer.LINKEDIN_PROFILE);
		screen.pause().resume();
		assertTrue(box(screen, R.id.checkBoxXING).isChecked());
		box(screen, R.id.checkBoxXING).performClick();
		assertEquals("", pref("xing"));
		assertFalse(box(screen, R.id.checkBoxXING).isChecked());
		assertTrue(box(screen, R.id.checkBoxLinkedIn).isChecked());
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	@Test
	public void xingSignInStoresThePermalinkAndShowsItConnected() throws Exception {
		ActivityController<VerbindungActivity> screen = open();
		screen.get().findViewById(R.id.xing_button).performClick();
		screen.pause();
		XingOAuthHelper helper = Robolectric.buildActivity(XingOAuthHelper.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		signIn(helper, XingOAuthHelper.webview, "https://api.xing.com/v1/authorize?oauth_token=request-");
		assertEquals(SignInServer.XING_PERMALINK, pref("xing"));
		screen.resume();
		assertTrue(box(screen, R.id.checkBoxXING).isChecked());
	}

	/** A sign-in that the user refuses, or whose token the service rejects, closes and stores nothing. */
	@Test
	public void refusedOrRejectedXingSignInClosesWithoutConnecting() throws Exception {
		ActivityController<VerbindungActivity> screen = open();
		// The refusal callback carries no verifier; the second carries one, but with a request
		// token SignInServer never issued, so the access-token request gets 401. Either way the
		// helper must close and xing stay empty.
		for (String callback : new String[] { "oauth_problem=user_refused", "oauth_verifier=ok" }) {
			screen.get().findViewById(R.id.xing_button).performClick();
			XingOAuthHelper helper = Robolectric.buildActivity(XingOAuthHelper.class,
					shadowOf(screen.get()).getNextStartedActivity()).setup().get();
			WebView webView = XingOAuthHelper.webview;
			AppRun.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
			// A request token that the service no longer knows, as after a long wait on its page.
			XingOAuthHelper.requestToken = new Token("request-expired", "secret");
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
					"hdlinked://linkedin/oauth?" + callback));
			AppRun.waitFor(helper::isFinishing);
			assertTrue(callback, helper.isFinishing());
			assertEquals("", pref("xing"));
		}
	}

	@Test
	public void linkedInSignInStoresTheProfileAndShowsItConnected() throws Exception {
		ActivityController<VerbindungActivity> screen = open();
		screen.get().findViewById(R.id.linkedin_button).performClick();
		screen.pause();
		LinkedInOAuthHelper helper = Robolectric.buildActivity(LinkedInOAuthHelper.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		signIn(helper, LinkedInOAuthHelper.webview, "https://api.linkedin.com/uas/oauth/authenticate?oauth_token=request-");
		assertEquals(SignInServer.LINKEDIN_PROFILE, pref("linkedin"));
		screen.resume();
		assertTrue(box(screen, R.id.checkBoxLinkedIn).isChecked());
	}
}
