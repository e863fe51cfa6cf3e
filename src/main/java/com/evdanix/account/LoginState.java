package com.evdanix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanix.tool_core.helper.ApplicationHelper;

/** The signed-in user, kept in shared preferences; user id 0 means nobody is signed in. */
public class LoginState {
    private static SharedPreferences prefs() {
        return ApplicationHelper.getContext().getSharedPreferences("login_state", Context.MODE_PRIVATE);
    }

    /** Called by the login flow once the server accepted the user. */
    public static void login(long userId) {
        login(userId, "");
    }

    public static void login(long userId, String userName) {
        prefs().edit().putLong("userId", userId).putString("userName", userName).apply();
    }

    public static void logout() {
        prefs().edit().clear().apply();
    }

    public static long getUserId() {
        return prefs().getLong("userId", 0);
    }

    /** The signed-in user's student id, 0 when none is known. */
    public static int getStudentId() {
        return prefs().getInt("studentId", 0);
    }

    /** A signed-in teacher (see UserInfoHelper.saveUserInfo). */
    public static boolean isTeacher() {
        return com.evdanix.common.UserInfoHelper.isTeacher();
    }

    /** The signed-in user's picture URL, "" when none is known. */
    public static String getUserPic() {
        return prefs().getString("userPic", "");
    }

    public static String getUserName() {
        return prefs().getString("userName", "");
    }

    public static boolean isLogin() {
        return getUserId() > 0;
    }

    /** The current SKU (kept by common.AppConfig). */
    public static long getSkuId() {
        return com.evdanix.common.AppConfig.getSkuId(ApplicationHelper.getContext());
    }
}
