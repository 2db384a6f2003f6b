package com.dormeto.jobbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		assertTrue(page, page.startsWith(authorisationPage));
		String token = page.substring(page.indexOf("oauth_token=") + 12);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"hdlinked://linkedin/oauth?oauth_token=" + token + "&oauth_verifier=ok"));
		AppRun.waitFor(helper::isFinishing);
		assertTrue(helper.isFinishing());
	}

	@Test
	public void connectionsScreenConnectsAndDisconnects() throws Exception {
		AppRun.launch();
		AppRun.clickMenu(MainActivity.mActivity, 30);
		Intent intent = shadowOf(MainActivity.mActivity).getNextStartedActivity();
		ActivityController<VerbindungActivity> screen = Robolectric.buildActivity(VerbindungActivity.class, intent).setup();
		CheckBox xing = (CheckBox) screen.get().findViewById(R.id.checkBoxXING);
		CheckBox linkedIn = (CheckBox) screen.get().findViewById(R.id.checkBoxLinkedIn);
		assertFalse(xing.isChecked());
		assertFalse(linkedIn.isChecked());

		screen.get().findViewById(R.id.xing_button).performClick();
		Intent started = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(XingOAuthHelper.class.getName(), started.getComponent().getClassName());
		XingOAuthHelper xingHelper = Robolectric.buildActivity(XingOAuthHelper.class, started).setup().get();
		signIn(xingHelper, XingOAuthHelper.webview, "https://api.xing.com/v1/authorize?oauth_token=request-");
		assertEquals(SignInServer.XING_PERMALINK, pref("xing"));

		linkedIn.performClick();
		started = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(LinkedInOAuthHelper.class.getName(), started.getComponent().getClassName());
		LinkedInOAuthHelper linkedInHelper = Robolectric.buildActivity(LinkedInOAuthHelper.class, started).setup().get();
		signIn(linkedInHelper, LinkedInOAuthHelper.webview, "https://api.linkedin.com/uas/oauth/authenticate?oauth_token=request-");
		assertEquals(SignInServer.LINKEDIN_PROFILE, pref("linkedin"));

		screen.pause().resume();
		assertTrue(xing.isChecked());
		assertTrue(linkedIn.isChecked());
		xing.performClick();
		assertEquals("", pref("xing"));
		assertFalse(xing.isChecked());
		assertTrue(linkedIn.isChecked());
	}
}
