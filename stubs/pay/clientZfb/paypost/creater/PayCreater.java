// Stand-in for the pay SDK's state holder (billing, not rebuilt): the app type, the book-pay switch
// and the device's user info that the wap pages are opened with.
package pay.clientZfb.paypost.creater;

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
        /** The device's id, handed in once the user allows reading it (none before). */
        public String deviceId;
    }
}
