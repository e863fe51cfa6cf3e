// Stand-in for the JPush SDK's cn.jpush.android.api.NotificationMessage: the member this app reads.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String notificationExtras;
}
