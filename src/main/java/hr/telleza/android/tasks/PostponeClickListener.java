package hr.telleza.android.tasks;

import android.content.DialogInterface;

final class PostponeClickListener implements DialogInterface.OnClickListener {
    final TaskExecutor executor;
    
    PostponeClickListener(TaskExecutor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        executor.removeDialog(7);
        executor.handleStatus(executor.state.getResultIntent(), false, false);
    }
}
