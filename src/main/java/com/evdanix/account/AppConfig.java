package com.evdanix.account;

import android.content.Context;

import duia.duiaapp.login.core.helper.LoginUserInfoHelper;
import duia.duiaapp.login.core.model.UserInfoEntity;

/** The logged-in account as the login core holds it. */
public class AppConfig {

    public static long getUserId(Context context) {
        return LoginUserInfoHelper.getInstance().getUserId();
    }

    /** The key the question bank checks the user with, null when logged out. */
    public static String getUserKey(Context context, long userId) {
        UserInfoEntity user = LoginUserInfoHelper.getInstance().getUserInfo();
        return user == null || user.getId() != userId ? null : user.getUserKey();
    }
}
