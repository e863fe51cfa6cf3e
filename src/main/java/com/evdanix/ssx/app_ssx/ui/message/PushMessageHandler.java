package com.evdanix.ssx.app_ssx.ui.message;

import com.evdanix.ssx.lib_common.utils.LogUtils;
import com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper;
import com.evdanix.tool_core.helper.ApplicationHelper;

/** A push that names a WeChat mini program (its original id) and the page in it (the app id field). */
public class PushMessageHandler {

    public static void handle(String messageId, String path, String originalId, int type, String title) {
        LogUtils.debug("push " + type + " " + messageId + " " + title);
        WxMiniProgramHelper.open(ApplicationHelper.getContext(), originalId, path);
    }
}
