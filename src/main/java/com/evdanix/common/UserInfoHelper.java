package com.evdanix.common;

import com.evdanix.account.LoginState;

/**
 * The signed-in user's info (id from LoginState; name and role as the sign-in service hands them
 * over through saveUserInfo), and the server environment the app talks to (config.UserInfoHelper).
 */
public class UserInfoHelper {

    /** Server environments: test, rd and release. */
    public static final int ENV_TEST = 127474;
    public static final int ENV_RD = 193010;
    public static final int ENV_RELEASE = 258546;

    private static String userName = "";
    private static boolean teacher;

    public static void saveUserInfo(String name, boolean isTeacher) {
        userName = name == null ? "" : name;
        teacher = isTeacher;
    }

    public static int getUserId() {
        return (int) LoginState.getUserId();
    }

    public static int getStudentId() {
        return LoginState.getStudentId();
    }

    public static String getUserPic() {
        return LoginState.getUserPic();
    }

    public static String getUserName() {
        return LoginState.isLogin() ? userName : "";
    }

    public static boolean isTeacher() {
        return LoginState.isLogin() && teacher;
    }

    public static int getEnvironment() {
        return com.evdanix.config.UserInfoHelper.getServerEnv();
    }
}
