/*
 * Shows the indeterminate progress indicator on BenachrichtigungActivity.sherlock, waits about 750
 * ms off the UI thread, then hides it again; the task returns no result.
 */
package com.dormeto.jobbox;

import android.os.AsyncTask;

class RequestTask extends AsyncTask<String, String, String>{
	@Override
    protected String doInBackground(String... uri) {
       try{
    	   // An interruption or any other exception ends the wait early and is ignored.
    	   Thread.sleep(750);
       }catch(Exception exc){
    	   
       }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        BenachrichtigungActivity.sherlock.setProgressBarIndeterminateVisibility(false);
        //here we can update the ui
    }

    @Override
    protected void onPreExecute() {
        BenachrichtigungActivity.sherlock.setProgressBarIndeterminateVisibility(true);
    }
}
