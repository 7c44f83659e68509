package hr.telleza.android.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketRedirectListener implements DialogInterface.OnClickListener {
    final TaskExecutor executor;
    
    MarketRedirectListener(TaskExecutor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.bankapp"));
    
        try {
            executor.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        executor.setResult(executor.RESULT_CANCELED);
        executor.finish();
    
        executor.app.expireSession();
    }
}
