package app.photo.editor.common.task;

import android.os.AsyncTask;

/**
 * Background work with the steps onPreExecute, doInBackground and onPostExecute; execute, cancel
 * and getStatus come from AsyncTask.
 */
public abstract class AsyncActionTask<P, Q, R> extends AsyncTask<P, Q, R> {
}
