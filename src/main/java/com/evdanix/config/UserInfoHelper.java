package com.evdanix.config;

/** Which server environment the app talks to: 127474 test, 193010 rd, anything else production. */
public class UserInfoHelper {

    private static int serverEnv = 0;

    public static int getServerEnv() {
        return serverEnv;
    }
}
