package com.dormeto.jobbox;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * Fetches every city's job count into MainActivity.locationData and hands it to the drawer through
 * MainActivity.loadLocationData. A failed request leaves the counts as they are.
 */
class DownloadFilesTaskLocation extends AsyncTask<Integer, Integer, JSONArray> {

	/**
	 * GETs url as DownloadFilesTask does and returns the body, unzipped when the response says
	 * gzip. Throws on any failure, a status other than 200 included.
	 */
	static String fetch(String url) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		getRequest.setHeader("Accept", "application/json");
		getRequest.setHeader("Accept-Encoding", "gzip");
		HttpResponse response = httpclient.execute(getRequest);
		InputStream instream = response.getEntity().getContent();
		if (response.getStatusLine().getStatusCode() != 200) {
			instream.close();
			throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
		}
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}
		return DownloadFilesTask.readStream(instream);
	}

	protected JSONArray doInBackground(Integer... params) {
		try {
			return new JSONArray(fetch("http://api.example/api/v1.0/locations"));
		} catch (Exception e) {
			return null;
		}
	}

	protected void onPostExecute(JSONArray result) {
		if (result != null) {
			MainActivity.locationData = result;
			MainActivity.loadLocationData();
		}
	}
}
