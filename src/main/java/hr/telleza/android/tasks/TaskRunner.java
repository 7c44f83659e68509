package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.remoting.open.VersionInfo;

public final class TaskRunner {
    private ConnectTask currentTask;
    Task task;
    private CharSequence title;
    private CharSequence message;
    private CharSequence secondaryText;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private int resultCode;
    private Intent resultIntent;
    private VersionInfo versionInfo;
    private boolean running = false;
    
    public final void cancel() {
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask.clear();
            currentTask = null;
        }
        
        task = null;
        resultIntent = null;
    }
    
    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
    public final void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
    
    public final void attach(TaskExecutor executor) {
        if (currentTask != null) {
            currentTask.setExecutor(executor);
        }
    }
    
    public final void start(TaskExecutor executor, Task task) {
        running = true;
        
        this.task = task;
        resultIntent = new Intent();
        currentTask = new ConnectTask(executor, task, title, message, resultIntent);
        currentTask.execute(new Void[0]);
    }
    
    public final void setTitle(CharSequence title) {
        if (TaskExecutor.showTitle) {
            this.title = title;
        } else {
            this.title = "";
        }
    }
    
    public final CharSequence getTitle() {
        return TaskExecutor.showTitle ? title : "";
    }
    
    public final void setMessage(CharSequence message) {
        this.message = message;
    }
    
    public final CharSequence getMessage() {
        return message;
    }
    
    public final void setSecondaryText(CharSequence secondaryText) {
        this.secondaryText = secondaryText;
    }
    
    public final CharSequence getSecondaryText() {
        return secondaryText;
    }
    
    public final void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }
    
    public final CharSequence getPositiveText() {
        return positiveText;
    }
    
    public final void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }
    
    public final CharSequence getNegativeText() {
        return negativeText;
    }
    
    public final int getResultCode() {
        return resultCode;
    }
    
    public final boolean isRunning() {
        return running;
    }
    
    public final void stop() {
        running = false;
    }
    
    public final Intent getResultIntent() {
        return resultIntent;
    }
    
    public final VersionInfo getVersionInfo() {
        return versionInfo;
    }
    
    public final void abort() {
        running = false;
        if (currentTask != null) {
            currentTask.setExecutor(null);
            currentTask.cancel(true);
        }
    }
}
