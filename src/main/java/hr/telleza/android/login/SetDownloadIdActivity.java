/*
 * Screen for setting the download ID kept in preferences under Custom.TokenAppId. It shows any
 * stored value in an input, wires save and clear buttons, and fetches a text list of users from a
 * configurable URL on a worker thread. Each line of that list becomes one of up to 20 preset
 * buttons that fill the input with a user name. The preferences and the input field are shared
 * with the listener classes through package fields.
 */
package hr.telleza.android.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hr.telleza.android.SessionManager;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.utils.SecureBytes;
import hr.telleza.android.zabaPS.R;
import hr.telleza.android.zabaPS.ZabaPSRootActivity;

public class SetDownloadIdActivity extends ZabaPSRootActivity {

    SharedPreferences preferences;

    EditText tokenInput;


    /**
     * Position i in this array is the button used for line i of the downloaded list.
     */
    private int[] buttonIds = new int[]{
            R.id.DownloadIdButton0,
            R.id.DownloadIdButton1,
            R.id.DownloadIdButton2,
            R.id.DownloadIdButton3,
            R.id.DownloadIdButton4,
            R.id.DownloadIdButton5,
            R.id.DownloadIdButton6,
            R.id.DownloadIdButton7,
            R.id.DownloadIdButton8,
            R.id.DownloadIdButton9,
            R.id.DownloadIdButton10,
            R.id.DownloadIdButton11,
            R.id.DownloadIdButton12,
            R.id.DownloadIdButton13,
            R.id.DownloadIdButton14,
            R.id.DownloadIdButton15,
            R.id.DownloadIdButton16,
            R.id.DownloadIdButton17,
            R.id.DownloadIdButton18,
            R.id.DownloadIdButton19,
            R.id.DownloadIdButton20
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SessionManager sessionManager = (SessionManager) getApplication();
        this.preferences = sessionManager.getPreferences();
        try {
            // All layout setup sits in one try, so an exception at any step, such as a missing
            // view, silently stops setup at that point.
            setContentView(R.layout.download_id);

            setTitle("Postavke DownloadIDija");

            this.tokenInput = (EditText) this.findViewById(R.id.DownloadIdInput);

            // The stored value is shown only when the key exists; otherwise the input keeps its
            // layout text.
            if (this.preferences.contains("Custom.TokenAppId"))
                this.tokenInput.setText(this.preferences.getString("Custom.TokenAppId", ""));

            final Button saveButton = (Button) this.findViewById(R.id.DownloadIdSaveButton);
            saveButton.setOnClickListener(new SetDownloadIdSaveListener(this));

            final Button clearButton = (Button) this.findViewById(R.id.DownloadIdClearButton);
            clearButton.setOnClickListener(new SetDownloadIdClearListener(this));




            // The list URL can be overridden through Custom.DownloadIdUrl in preferences;
            // otherwise the built-in address is used.
            final HttpTransport transport = new HttpTransport(this.preferences.getString("Custom.DownloadIdUrl", "https://mobileapp.example/m-banking/DummyUsers/users.txt"), false, false, sessionManager.getUserAgent());
            // The platform refuses network calls on the UI thread, so the list is fetched on a
            // worker thread and the buttons are set up back on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    // Sends with no body; the returned bytes are handed to the UI thread below.
                    final byte[] data = transport.send((SecureBytes) null);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // The bytes are decoded with the platform default charset and
                                // split on newlines. A null response throws inside the try, and
                                // then no buttons appear.
                                String str = new String(data);
                                String[] users = str.split("\n");

                                // Only the first 20 lines are used, one per button id in order, so
                                // a list of 3 lines shows buttons 0 to 2.
                                for (int indx = 0; indx < Math.min(users.length, 20); indx++) {
                                    String usr = users[indx];
                                    int index = usr.indexOf(";");
                                    // A line without a semicolon uses all but its last character
                                    // as the name, and the description comes out empty; for abc
                                    // the name is ab. An empty line gives index -1, so the
                                    // substring call throws and the catch ends the loop.
                                    if (index < 0) index = usr.length() - 1;
                                    String uname = usr.substring(0, index);
                                    String desc = usr.substring(index + 1);
                                    // Buttons are made visible only for lines that are present.
                                    Button btn = (Button) SetDownloadIdActivity.this.findViewById(buttonIds[indx]);
                                    btn.setVisibility(View.VISIBLE);
                                    // The label shows the text after the semicolon when it is not
                                    // blank, otherwise the user name, while the click always
                                    // inserts the user name.
                                    if (desc != null && desc.trim().length() > 0)
                                        btn.setText(desc);
                                    else btn.setText(uname);
                                    btn.setOnClickListener(new DownloadIdButtonListener(SetDownloadIdActivity.this, uname));
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }).start();


        } catch (Exception ex) {

        }
    }

}
