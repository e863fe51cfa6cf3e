/*
 * Gives the logged-in user's id, read from LoginState.
 */
package com.evdanix.frame;

import android.content.Context;

import com.evdanix.account.LoginState;

public class UserHelper {
    public static long getUserId(Context context) {
        return LoginState.getUserId();
    }
}
