/*
 * Signs the user in to LinkedIn in a WebView and saves the public profile address. onCreate keeps
 * the activity and WebView in static fields and starts DownloadFilesTask, whose background run
 * calls startOAuth. startOAuth gets a request token off the main thread, then loads the
 * authorization page. The callback redirect yields the verifier, which DownloadFilesTask2 trades
 * in startOAuth2 before finishing the activity. The static fields carry service, token and
 * verifier between steps, so startOAuth must complete before startOAuth2 runs.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.net.URL;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Runs the LinkedIn OAuth flow in a WebView, the same way XingOAuthHelper does for XING, and
 * stores the member's public profile address under "linkedin".
 */
public class LinkedInOAuthHelper extends SherlockActivity {

	/**
	 * These are static so both tasks, the WebView client and the instance created for the second
	 * task all reach the same activity, service, token and verifier.
	 */
	static WebView webview;
	static Activity mActivity;
	static OAuthService service;
	static Verifier oauthVerifier;
	static Token requestToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Window features must be requested before setContentView adds content, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.xingoauth);
		this.setTitle(R.string.linkedin_verbinden);
		webview = (WebView) this.findViewById(R.id.webView);
		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		// The request-token call goes over the network, which must not run on the main thread.
		new DownloadFilesTask().execute((URL) null);
	}

	public static void startOAuth() {
		service = new ServiceBuilder()
				.provider(LinkedInApi.class)
				.apiKey("YOUR_LINKEDIN_API_KEY")
				.apiSecret("YOUR_LINKEDIN_API_SECRET")
				.callback("hdlinked://linkedin/oauth").build();

		try {
			// If the request token cannot be fetched, the screen closes and no page is loaded.
			requestToken = service.getRequestToken();
		} catch (Exception e) {
			mActivity.finish();
			return;
		}
		final String authURL = service.getAuthorizationUrl(requestToken);

		// As in XingOAuthHelper: this runs in doInBackground, the WebView only on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Catches the redirect to the callback address given to the service;
						// returning true keeps the WebView from loading that custom scheme.
						if (url.startsWith("hdlinked://linkedin/oauth")) {
							webview.setVisibility(View.GONE);
							String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
							// A callback without a verifier, as when sign-in is declined, closes
							// the screen without a token exchange.
							if (verifier == null) {
								mActivity.finish();
								return true;
							}
							oauthVerifier = new Verifier(verifier);
							new LinkedInOAuthHelper().new DownloadFilesTask2().execute((URL) null);
							return true;
						}
						return super.shouldOverrideUrlLoading(view, url);
					}
				});

				webview.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						mActivity.setTitle("Wird geladen...");
						// The window's progress bar runs from 0 to 10000, so WebView progress of 0
						// to 100 is scaled by 100; for example, 45 becomes 4500.
						mActivity.setProgress(progress * 100);
						if (progress == 100)
							mActivity.setTitle(R.string.linkedin_verbinden);
					}
				});
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl(authURL);
			}
		});
	}

	/**
	 * Exchanges the verifier for an access token and stores the public profile address when it
	 * holds "http". On any other answer or any exception the preference is left unchanged.
	 */
	public static void startOAuth2() {
		try {
			Token accessToken = service.getAccessToken(requestToken, oauthVerifier);
			OAuthRequest request = new OAuthRequest(Verb.GET,
					"https://api.linkedin.com/v1/people/~:(public-profile-url)?format=json");
			service.signRequest(accessToken, request);
			Response response = request.send();
			String profileUrl = new JSONObject(response.getBody()).getString("publicProfileUrl");
			if (profileUrl.contains("http"))
				ReturningClass.setMyStringPref(MainActivity.mContext, "linkedin", profileUrl);
		} catch (Exception e) {
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class DownloadFilesTask extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... urls) {
			startOAuth();
			return null;
		}
	}

	private class DownloadFilesTask2 extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... urls) {
			startOAuth2();
			return null;
		}

		protected void onPostExecute(Long result) {
			// Runs after startOAuth2 whether or not it stored anything, returning to the previous
			// screen.
			mActivity.finish();
		}
	}
}
