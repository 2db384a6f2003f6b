/*
 * Links a Xing account through OAuth 1.0a and stores its profile permalink under the "xing" key.
 * DownloadFilesTask runs startOAuth, which builds the scribe service, fetches a request token and
 * loads the authorization page in the WebView. When the page redirects to the callback URL,
 * DownloadFilesTask2 runs startOAuth2, which trades the token and verifier for an access token and
 * fetches and stores the permalink. The steps pass state only through static fields, so
 * startOAuth2 depends on the service, requestToken and oauthVerifier set earlier.
 */
package com.dormeto.jobbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.XingApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class XingOAuthHelper extends SherlockActivity {

	static WebView webview;
	static Activity mActivity;
	static OAuthService service;
	static Verifier oauthVerifier;
	static Token requestToken;
	static Context mContext;
	static SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		mActivity = this;
		// Window features must be requested before setContentView, or Android throws; the progress
		// bar is switched on only after the layout is set.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.xingoauth);
		this.setTitle(R.string.xing_verbinden);
		webview = (WebView) this.findViewById(R.id.webView);
		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		// Keeps the network fetch of the request token off the UI thread; the URL parameters are
		// unused.
		new DownloadFilesTask().execute(null, null, null);
	}

	public static void startOAuth() {
		service = new ServiceBuilder()
				.provider(XingApi.class)
				.apiKey("YOUR_XING_API_KEY")
				.apiSecret("YOUR_XING_API_SECRET")
				.callback("hdlinked://linkedin/oauth").build();

		try {
			requestToken = service.getRequestToken();
		} catch (Exception e) {
			// No request token (no network, or the service refused): back to the connections screen.
			mActivity.finish();
			return;
		}
		final String authURL = service.getAuthorizationUrl(requestToken);

		// This method runs in doInBackground, and a WebView may only be used on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Catching the callback prefix stops the WebView from trying to open the
						// custom scheme and hands the redirect to this code instead.
						if (url.startsWith("hdlinked://linkedin/oauth")) {
							webview.setVisibility(View.GONE);
							Uri uri = Uri.parse(url);
							String verifier = uri.getQueryParameter("oauth_verifier");
							// A refused sign-in comes back without a verifier, and Verifier throws on null.
							if (verifier == null) {
								mActivity.finish();
								return true;
							}
							oauthVerifier = new Verifier(verifier);
							// DownloadFilesTask2 is an inner class and needs an enclosing
							// instance. This bare instance serves only that purpose, because the
							// task works through static fields and finishes the live activity via
							// mActivity.
							XingOAuthHelper xingOAuth = new XingOAuthHelper();
							xingOAuth.new DownloadFilesTask2().execute(null, null, null);
							return true;
						}
						else {
							// For every other URL the default returns false, so sign-in navigation
							// stays inside the WebView.
							return super.shouldOverrideUrlLoading(view, url);
						}
					}
				});

				webview.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						mActivity.setTitle("Wird geladen...");
						// WebChromeClient reports 0 to 100, while the window progress bar runs 0
						// to 10000, so 50 becomes 5000, which is half the bar.
						mActivity.setProgress(progress * 100);
						if(progress == 100)
							mActivity.setTitle(R.string.xing_verbinden);
					}
				});
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl(authURL);
			}
		});
	}

	public static void startOAuth2() {
		try {
			Token accessToken = service.getAccessToken(requestToken, oauthVerifier);
			OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.xing.com/v1/users/me.json?fields=permalink");
			request.addHeader("Accept-Encoding", "gzip");
			service.signRequest(accessToken, request);
			Response response = request.send();
			StringBuilder builder = new StringBuilder();
			InputStream result = new GZIPInputStream(response.getStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					result));
			String strLine = null;
			while ((strLine = reader.readLine()) != null) {
				builder.append(strLine);
			}
			reader.close();
			String temp = builder.toString();
			JSONObject json = new JSONObject(temp);
			// The response holds a "users" array, and only the first entry's permalink is read.
			json = json.getJSONArray("users").getJSONObject(0);
			temp = json.getString("permalink");
			// Only a value containing "http" is stored, so anything else leaves the account shown
			// as unlinked.
			if(temp.contains("http"))
				ReturningClass.setMyStringPref(MainActivity.mContext, "xing", temp);
		} catch (Exception e) {
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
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

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
		}

		protected void onPreExecute() {
		}
	}

	private class DownloadFilesTask2 extends AsyncTask<URL, Integer, Long> {
		protected Long doInBackground(URL... urls) {
			startOAuth2();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Long result) {
			// Runs on the UI thread after startOAuth2 returns, whether or not a permalink was
			// stored, so the previous screen can re-read the value in its onResume.
			mActivity.finish();
		}

		protected void onPreExecute() {
		}
	}
}
