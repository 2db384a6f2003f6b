/*
 * Downloads one page of job postings for the city and category stored in prefs, using
 * MainActivity.batch as the page number. The background step sends a GET request that accepts gzip
 * and parses the body into a JSON array. An empty array marks the end of the results; a non-empty
 * one advances batch. onPostExecute runs on the UI thread and appends each job's fields to
 * MainActivity's parallel lists at the same index. It then shows either the list or an error
 * screen. onPreExecute and onPostExecute set and clear MainActivity's downloading state and
 * progress indicators.
 */
package com.dormeto.jobbox;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadFilesTask extends AsyncTask<Integer, Integer, String> {
    URL url;
    /**
     * error and jobs carry the outcome from doInBackground to onPostExecute. jobs stays null
     * unless the response was parsed successfully.
     */
    boolean error = false;
    JSONArray jobs;
    protected String doInBackground(Integer... urls) {
    	InputStream instream = null;
    	try {
            // Lesen der einzelnen Stellenangebote in ein Array
            
    		DefaultHttpClient httpclient = new DefaultHttpClient();
    		// The Integer parameters are not used. The request path is built from the cityId and
    		// jobCategory prefs, and section is the current batch.
    		HttpGet getRequest = new HttpGet("http://api.example/api/v1.0/jobs/"+ReturningClass.getMyStringPref(MainActivity.mContext,"cityId")+"/"+ReturningClass.getMyStringPref(MainActivity.mContext,"jobCategory")+"?compres123s=true&section="+MainActivity.batch);
    		getRequest.setHeader("Accept", "application/json");
            getRequest.setHeader("Accept-Encoding", "gzip");

            HttpResponse response = httpclient.execute(getRequest);
            response.setHeader("Accept-Encoding", "gzip");
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                
                // A Simple JSON Response Read
                instream = entity.getContent();    
               
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
	                // The stream is wrapped for decompression only when the server reports gzip
	                // encoding; otherwise the body is read as sent.
	                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	                	instream = new GZIPInputStream(instream);
	                }

                String result = readStream(instream);
                instream.close();


                jobs = new JSONArray(result);
                // A page that has jobs moves batch forward, so the next request asks for the next
                // section. For example, batch 0 with 20 jobs leads the next request to use
                // section=1.
                if (jobs.length() == 0){
                	MainActivity.reachedEnd = true;
                } else {
                	MainActivity.batch ++;
                }
                error = false;
                
            }
        } catch (Exception e) {
        	// Any failure marks error: network errors, a non-array body, or a null entity (which
        	// throws at the null stream). When batch is not 0, the task waits 3.5 s before
        	// finishing; a failure on the first page returns at once.
        	error = true; 
        	if(MainActivity.batch != 0){
	        	try {
	        		Thread.sleep(3500);
	    		} catch (InterruptedException ie) {
	    			
	    		}     
        	}
        }
        finally {
        	if (instream != null){
                try{
                	instream.close();
                }
                catch (Exception ee){
                	
                }
            }
        }  
        // The result is always null. Outcome is passed through error and jobs.
        return null;
       
    }
    

    
    
    protected void onPreExecute() {
    	MainActivity.downloading = true;
    	// The first load, with nothing listed yet, shows a blocking progress dialog and reloads
    	// the ad. Later pages only show the action-bar spinner.
    	if(MainActivity.TitleList.size() == 0){
    		MainActivity.progress.setTitle("Lade");
        	MainActivity.progress.setMessage("Stellenangebote werden gesucht");
        	MainActivity.progress.setCancelable(true);
        	MainActivity.progress.show();
        	MainActivity.reloadAd();
    	} else {
    		MainActivity.sherlock.setProgressBarIndeterminateVisibility(true);
    	}
    }

    protected void onProgressUpdate(Integer... progress) {
    }

    protected void onPostExecute(String result) {
    	// The page is added here, on the UI thread, because the list's adapter reads these lists.
    	if (jobs != null) {
    	try {
                // getString throws when a key is missing, which ends the loop and sets error.
                // Objects appended before that point stay in the lists.
                for (int i = 0; i < jobs.length(); i++) {
                    JSONObject jobObject = jobs.getJSONObject(i);
                    // Auslesen von Objektdaten in verschiedene ArrayListen

                    MainActivity.TitleList.add(jobObject.getString("Title"));
                    MainActivity.CompanyList.add(jobObject.getString("Company"));
                    MainActivity.SalaryList.add(jobObject.getString("Salary"));
                    MainActivity.LogoList.add(jobObject.getString("LogoUrl"));
                    MainActivity.UrlList.add(jobObject.getString("Url"));
                    MainActivity.AdList.add(jobObject.getString("Promoted"));
                    MainActivity.RootUrlList.add(jobObject.getString("Host"));
                    MainActivity.IdList.add(jobObject.getString("Id"));
                    MainActivity.EmailList.add(jobObject.getString("ContactEmail"));
                    MainActivity.ContentList.add(jobObject.getString("Description")); 
                }
    	} catch (JSONException e) {
    		error = true;
    	}
    	}
    	// The error screen appears only when nothing has loaded at all. An error on a later page
    	// leaves the existing list in view.
    	if((MainActivity.TitleList.size() == 0) && error){
    		MainActivity.errorScreen.setVisibility(View.VISIBLE);
    		MainActivity.listViewJob.setVisibility(View.GONE);
        } else {
        	// When recovering from the error screen, the bigPicture pref is cleared and the
        	// location and big-picture downloads are started again.
        	if(MainActivity.errorScreen.getVisibility() == View.VISIBLE){
        		ReturningClass.setMyStringPref(MainActivity.mContext,"bigPicture","");
        		new DownloadFilesTaskLocation().execute(new Integer[]{null});	
				new DownloadFilesTaskBigPicture().execute(new Integer[]{null});
        	}
        	MainActivity.errorScreen.setVisibility(View.GONE);
        	MainActivity.listViewJob.setVisibility(View.VISIBLE);
    		MainActivity.mMenuAdapterList.notifyDataSetChanged();
        }
    	// Both the dialog and the spinner are cleared, whichever one was shown.
    	MainActivity.progress.dismiss();
    	MainActivity.sherlock.setProgressBarIndeterminateVisibility(false);
    	MainActivity.downloading = false;
    	MainActivity.scrolling = false;
    }

	
    /**
     * Reads the whole stream line by line using the platform default charset. Each line gets "\n"
     * appended, so the text always ends with a newline. On an IOException the trace is printed and
     * the text read so far is returned. The stream is closed in every case.
     */
    static String readStream(InputStream is) {
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        try{
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
              }
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    

   
}
