/*
 * Listens for package-added broadcasts. When the added package is the companion app, it
 * unregisters itself and passes the package name to the listener. The application context is kept,
 * so registering and unregistering use the same context and no activity is held.
 */
package com.valsaro.player.playermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsaro.player.config.PlayerConstants;
import com.valsaro.player.download.PackageInstallListener;

/** Waits for the companion app's install, tells the listener once, then stops listening. */
public class PackageAddedReceiver extends BroadcastReceiver {

    private final Context context;
    private final PackageInstallListener listener;

    public PackageAddedReceiver(Context context, PackageInstallListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The scheme-specific part of package:com.example is com.example; an intent without data
        // gives null, which never equals the constant.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (PlayerConstants.APP_PACKAGE_NAME.equals(packageName)) {
            // Unregistering before the listener runs means a later reinstall is not reported
            // again.
            context.unregisterReceiver(this);
            listener.onPackageInstalled(packageName);
        }
    }
}
