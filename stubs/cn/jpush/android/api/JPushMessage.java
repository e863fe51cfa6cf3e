// Stand-in for the JPush SDK's cn.jpush.android.api.JPushMessage: the result of a tag operation.
package cn.jpush.android.api;

import java.io.Serializable;

public class JPushMessage implements Serializable {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
