/*
 * Reads the serialized push message from the intent extra. If the message has a non-blank action,
 * it starts the transparent push activity and passes it the same message, so that screen can go to
 * the target view.
 */
package net.tellania.netdiskclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.valsaro.push.model.PushMessageData;

/**
 * 广播接收器
 * 
 * 1.注册广播接收器，需要设置下面两个权限 规则：包名+.permission.JPUSH_MESSAGE 例如：com.valsaro.demo
 * .permission.JPUSH_MESSAGE 2.接收消息，包名后面的自定义字段固定不变 规则：包名+.permission.C2D_MESSAGE
 * 例如：com.valsaro.demo.permission.C2D_MESSAGE
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageData messageData = (PushMessageData) intent
                .getSerializableExtra(AppConstants.PUSH_DATA_EXTRA);

        // A message whose action is blank is dropped here, and no screen opens.
        if (!StringUtils.isBlank(messageData.getAction())) { // 有动作的话，透传转向指定界面
            Intent jumpIntent = new Intent(context, PushTransparentActivity.class);
            // A receiver's context is not an activity, so Android needs this new-task flag to
            // start an activity from it.
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            jumpIntent.putExtra(AppConstants.PUSH_DATA_EXTRA, messageData);
            context.startActivity(jumpIntent);
        }

    }
}
