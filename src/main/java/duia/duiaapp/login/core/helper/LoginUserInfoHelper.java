package duia.duiaapp.login.core.helper;

import duia.duiaapp.login.core.model.UserInfoEntity;

/** Who is logged in: set on login, cleared on logout. */
public class LoginUserInfoHelper {

    private static final LoginUserInfoHelper INSTANCE = new LoginUserInfoHelper();

    private UserInfoEntity userInfo;

    public static LoginUserInfoHelper getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public int getUserId() {
        return userInfo == null ? 0 : userInfo.getId();
    }

    public boolean isVip() {
        return userInfo != null && userInfo.isVip();
    }
}
