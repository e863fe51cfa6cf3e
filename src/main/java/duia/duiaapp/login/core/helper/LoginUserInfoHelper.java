/*
 * Process-wide holder of the current user's profile. Setting it also logs LoginState in or out, so
 * the login flag and id come from LoginState and the profile fields come from the stored entity.
 */
package duia.duiaapp.login.core.helper;

import com.evdanix.account.LoginState;

import duia.duiaapp.login.core.model.UserInfoEntity;

/** The logged-in user's details; account.LoginState holds who is logged in. */
public class LoginUserInfoHelper {

    private static final LoginUserInfoHelper INSTANCE = new LoginUserInfoHelper();

    private UserInfoEntity userInfo;

    public static LoginUserInfoHelper getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
        // A null profile logs out. Otherwise the entity's id becomes LoginState's user.
        if (userInfo == null) {
            LoginState.logout();
        } else {
            LoginState.login(userInfo.getId());
        }
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        return LoginState.isLogin();
    }

    public int getUserId() {
        return (int) LoginState.getUserId();
    }

    public boolean isVip() {
        // Needs both a LoginState login and a stored profile. A login made through LoginState
        // alone, without setUserInfo, reads as not VIP.
        return isLogin() && userInfo != null && userInfo.isVip();
    }
}
