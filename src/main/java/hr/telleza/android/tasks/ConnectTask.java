package hr.telleza.android.tasks;

import android.content.Intent;
import android.os.AsyncTask;

final class ConnectTask extends AsyncTask {
    private TaskExecutor executor;
    private Task task;
    private CharSequence title;
    private CharSequence message;
    private Intent intent;
 
    public ConnectTask(TaskExecutor executor, Task task, CharSequence title, CharSequence message, Intent intent) {
        this.executor = executor;
        this.task = task;
        this.title = title;
        this.message = message;
        this.intent = intent;
    }
    
    public final void clear() {
        executor = null;
        task = null;
        intent = null;
    }
    
    public final void setExecutor(TaskExecutor executor) {
        if (this.executor != null && this.executor.progressDialog != null) {
            this.executor.dismissProgress();
        }
        this.executor = executor;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        task.execute(intent);
        return intent;
    }
    
    @Override
    protected final void onCancelled() {
        if (executor != null) {
            executor.handleStatus(intent, true, false);
        }
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Intent resultIntent = (Intent) result;
        if (executor != null) {
            executor.dismissProgress();
            executor.handleStatus(resultIntent, false, true);
        }
    }
    
    @Override
    protected final void onPreExecute() {
        executor.showProgress(this.title, this.message);
    }
}
