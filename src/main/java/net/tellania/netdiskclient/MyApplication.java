/*
 * Initializes the player UI plugin and then starts the push service when the app process starts,
 * using this Application as their context.
 */
package net.tellania.netdiskclient;

import android.app.Application;

import com.valsaro.push.PushManager;
import com.valsaro.ui_plugin.api.UiPluginInit;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        // Runs the framework's own setup before this Application is passed to the plugin and push
        // initializers.
        super.onCreate();
        /***********************初始化取播放器插件代码*********************************/
        UiPluginInit.init(this);
        /***********************初始化取播放器插件代码*********************************/

        PushManager.getInstance(this).startPush();
    }
}
