/*
 * Reads the push message from its intent and starts the activity in this app that handles the
 * message's action, with the message attached. It then closes itself in the same onCreate.
 */
package net.tellania.netdiskclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.push.model.PushMessageData;

/** Shows nothing: opens the screen that a push message's action names, then finishes. */
public class PushTransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessageData data = (PushMessageData) getIntent().getSerializableExtra(AppConstants.PUSH_DATA_EXTRA);
        // Without a message nothing is started, but finish still runs, so the activity does not
        // stay open.
        if (data != null) {
            Intent target = new Intent(data.getAction());
            // Limiting the intent to this package means the action only resolves to this app's
            // activities; if none matches, startActivity throws ActivityNotFoundException.
            target.setPackage(getPackageName());
            target.putExtra(AppConstants.PUSH_DATA_EXTRA, data);
            startActivity(target);
        }
        finish();
    }
}
