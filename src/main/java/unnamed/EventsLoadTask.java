package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Computes an event list off the main thread behind a progress dialog: the data listener fills
 * the list, and the result listener gets it with the adapter. A screen that goes away clears the
 * references it handed over (activity, activityRef, progressDialog, adapter, resultListener); a
 * recreated screen may hand in new ones, and the result then goes to the screen in activityRef.
 */
public class EventsLoadTask extends AsyncTask<ArrayList, Void, ArrayList> {
    public Activity activity;
    public WeakReference<Activity> activityRef;
    public ProgressDialog progressDialog;
    public TaskResultListener resultListener;
    public DataListener dataListener;
    public Object adapter;

    public EventsLoadTask(Activity activity, ProgressDialog progressDialog, TaskResultListener resultListener,
                          DataListener dataListener, Object adapter) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
        this.progressDialog = progressDialog;
        this.resultListener = resultListener;
        this.dataListener = dataListener;
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected ArrayList doInBackground(ArrayList... lists) {
        ArrayList list = lists.length > 0 && lists[0] != null ? lists[0] : new ArrayList();
        if (dataListener != null) {
            dataListener.loadData(list);
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        Activity current = activityRef == null ? null : activityRef.get();
        if (progressDialog != null && current != null && !current.isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A screen that went away has cleared its references: nothing is delivered then.
        if (current == null || activity == null || current.isFinishing()) {
            return;
        }
        TaskResultListener listener = current instanceof TaskResultListener
                ? (TaskResultListener) current : resultListener;
        if (listener != null) {
            listener.onTaskResult(result, adapter);
        }
    }
}
