// Stand-in for the JPush SDK's cn.jpush.android.service.JPushMessageReceiver (a push service that no
// registry here serves): the callbacks this app overrides. The SDK delivers its messages in an intent
// that carries a NotificationMessage (extra "message") and the event (extra "event": "arrived" or "opened").
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        if (message instanceof NotificationMessage) {
            if ("opened".equals(intent.getStringExtra("event"))) {
                onNotifyMessageOpened(context, (NotificationMessage) message);
            } else {
                onNotifyMessageArrived(context, (NotificationMessage) message);
            }
        } else if (message instanceof JPushMessage) {
            onTagOperatorResult(context, (JPushMessage) message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
