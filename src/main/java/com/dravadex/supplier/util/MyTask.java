package com.dravadex.supplier.util;

import android.os.AsyncTask;

/**
 * Background task of the data services: AsyncTask's life cycle (onPreExecute, doInBackground,
 * publishProgress/onProgressUpdate, onPostExecute, cancel/onCancelled) and its Status.
 */
public abstract class MyTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
