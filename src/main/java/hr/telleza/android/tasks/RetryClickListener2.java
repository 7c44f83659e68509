package hr.telleza.android.tasks;

import android.content.DialogInterface;

final class RetryClickListener2 implements DialogInterface.OnClickListener {
    final TaskExecutor executor;
    
    RetryClickListener2(TaskExecutor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TaskExecutor.access$1100(executor, 7);
        executor.handleStatus(executor.state.getResultIntent(), false, false);
    }
}
