// Stand-in for the pay SDK's state holder (billing, not rebuilt): the app type, the book-pay switch
// and the device's user info that the wap pages are opened with.
package pay.clientZfb.paypost.creater;

import android.app.ActivityThread;
import android.provider.Settings;

import duia.duiaapp.login.core.constant.LoginConstants;

public class PayCreater {

    private static final PayCreater INSTANCE = new PayCreater();

    public boolean isBookPay;
    public int appType = LoginConstants.appType;
    public final CallBack callBack = new CallBack();

    public static PayCreater getInstance() {
        return INSTANCE;
    }

    public static class CallBack {
        public final WapUserInfo wapUserInfo = new WapUserInfo();
    }

    public static class WapUserInfo {
        /** The device's id, as the system gives it (none before it is set). */
        public String deviceId = Settings.Secure.getString(
                ActivityThread.currentApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
