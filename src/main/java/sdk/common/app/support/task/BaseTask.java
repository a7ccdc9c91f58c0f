package sdk.common.app.support.task;

import android.os.AsyncTask;

/**
 * Background task of the app: doInBackground runs off the UI thread, onPreExecute and
 * onPostExecute on it.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
