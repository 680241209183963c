/*
 * An AsyncTask with no setup whose background step returns null, so it delivers no result.
 */
package com.fendatro.corelib.async;

import android.os.AsyncTask;

public class DownloadCasesAsync  extends AsyncTask<String, Integer, String> {


    // Constructor
    public DownloadCasesAsync()
    {

    }


    @Override
    protected String doInBackground(String... params) {
        return null;
    }



}
