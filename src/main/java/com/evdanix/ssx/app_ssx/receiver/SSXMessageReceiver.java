/*
 * Handles JPush callbacks: tag results are only logged, while arriving and opened notifications
 * have their extras JSON parsed and turned into navigation. Both notification callbacks split on
 * the same keys. Extras with "operatorCompany" open the main activity and, when there is a
 * "courseId", that course. Extras with "ad" are acted on only when opened, through NoticeIdStore.
 * All other extras go to dispatchExtras, which chooses a screen by the "type" string, so those
 * payloads navigate on arrival as well as on open.
 */
package com.evdanix.ssx.app_ssx.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.android.duia.courses.ui.livetips.LiveTipsHelper;
import com.evdanix.posters.notice.NoticeIdStore;
import com.evdanix.ssx.app_ssx.PageRouter;
import com.evdanix.ssx.app_ssx.helper.AppNavigator;
import com.evdanix.ssx.app_ssx.helper.ContentNavigator;
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity;
import com.evdanix.ssx.app_ssx.ui.message.PushMessageHandler;
import com.evdanix.ssx.lib_common.BuildManager;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.utils.LogUtils;
import com.evdanix.ssx.lib_common.utils.CommonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import pay.freelogin.WapJumpUtils;

public class SSXMessageReceiver extends JPushMessageReceiver {


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // An error code of 0 counts as success; any other code is logged at error level together
        // with that code.
        if (jPushMessage.getErrorCode() == 0) {
            Log.i("JIGUANG-JPush", "id:" + jPushMessage + " Tag设置成功");
        } else {
            Log.e("JIGUANG-JPush", "id:" + jPushMessage + " Tag设置失败,ErrorCode: " + jPushMessage.getErrorCode());
        }
    }




    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        String extras = notificationMessage.notificationExtras;
        Log.d("JIGUANG-JPush", "MessageArrived :" + extras);
        if (TextUtils.isEmpty(extras)) {
            // A notification without extras names no page to open.
            return;
        }
        // Extras must be a JSON object: Gson's getAsJsonObject throws IllegalStateException for
        // any other element, and nothing in this method catches it.
        JsonObject jExtra = new JsonParser().parse(extras).getAsJsonObject();
        // Only the key's presence is tested, not its value.
        if (jExtra.get("operatorCompany") != null) {
            AppNavigator.startMainActivity(context);
            if (jExtra.get("courseId") != null) {
                // Gson's getAsLong also accepts a numeric string, so both "courseId": 123 and
                // "courseId": "123" open course 123.
                AppNavigator.openCourse(context,jExtra.get("courseId").getAsLong());
            }

            return;
        }
        // Ad payloads are skipped on arrival and handled only in onNotifyMessageOpened.
        if (jExtra.get("ad") == null) {

            dispatchExtras(extras, context);
        }
    }

    /**
     * push消息 通知点击以后回调该方法
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        String extras = message.notificationExtras;
        Log.d("JIGUANG-JPush", "extras :" + extras);
        if (TextUtils.isEmpty(extras)) {
            // A notification without extras names no page to open.
            return;
        }
        JsonObject jExtra = new JsonParser().parse(extras).getAsJsonObject();
        // This is the same routing as on arrival, with LiveTipsHelper also told that a push was
        // opened.
        if (jExtra.get("operatorCompany") != null) {
            AppNavigator.startMainActivity(context);
            LiveTipsHelper.Companion.getInstance().onPushOpened(context);
            if (jExtra.get("courseId") != null) {
                AppNavigator.openCourse(context,jExtra.get("courseId").getAsLong());

            }
            return;
        }
        if (jExtra.get("ad") != null) {

            // The main activity is started first only when LivingHelper.isLiving is false.
            if (!LivingHelper.isLiving) {
                AppNavigator.startMainActivity(context);
            }
            try {
                // Android's optString returns the text form of a nested object, so
                // {"ad":{"id":5,"messageId":9}} and an "ad" string holding that JSON both give
                // subId 5 and messageId 9; a missing inner field gives 0.
                String json = new JSONObject(extras).optString("ad");
                int subId = new JSONObject(json).optInt("id");
                int messageId = new JSONObject(json).optInt("messageId");

                NoticeIdStore.Companion.open(context, subId, messageId);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both exits return, so an ad payload never reaches dispatchExtras, even when its JSON
            // fails to parse.
            return;
        }
        dispatchExtras(extras, context);
    }

    /**
     * Only "type" is read with getString, so a payload without it throws JSONException into the
     * catch-all below and opens nothing. Every other field falls back to "" or 0. The value of
     * "content2" is kept as path for types 7 and 12.
     */
    private static void dispatchExtras(String extras, Context context) {
        try {
            JSONObject extrasJson = new JSONObject(extras);
            int sku = extrasJson.optInt("sku");
            String content = extrasJson.optString("content");
            String path = extrasJson.optString("content2");
            String type = extrasJson.getString("type");
            String title = extrasJson.optString("title");
            String imageUrl = extrasJson.optString("image");
            String originalId = extrasJson.optString("originalId");
            int messageId = extrasJson.optInt("id");
            LogUtils.debug("[MyReceiver] onReceive - , extras: " + extrasJson.toString());
            // These five group-buy types only bring the main activity to the front.
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            if ("pin_tuan_1".equals(type) || "pin_tuan_2".equals(type) || "pin_tuan_3".equals(type) || "pin_tuan_4".equals(type) || "pin_tuan_5".equals(type)) {
                Intent launcher = new Intent(context, SSXMainActivity.class);
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launcher);
            } else if ("3".equals(type)) {
                //商品详情
                if (!TextUtils.isEmpty(content)) {
                    // Content that is empty or only whitespace opens nothing.
                    if (!TextUtils.isEmpty(content.trim())) {

                        // The final argument to jumpToGoodsDetail is false when the main activity
                        // is alive and true when it is not.
                        if (AppNavigator.isMainActivityAlive(context)) {
                            WapJumpUtils.jumpToGoodsDetail(context, content, "other", BuildManager.getInstance().getAppTag(), SSXMessageReceiver.class.getSimpleName(), false);
                        } else {
                            WapJumpUtils.jumpToGoodsDetail(context, content, "other", BuildManager.getInstance().getAppTag(), SSXMessageReceiver.class.getSimpleName(), true);

                        }
                    }
                }

            } else if ("4".equals(type)) {
                if (!TextUtils.isEmpty(content)) {
                    if (!TextUtils.isEmpty(content.trim())) {
                        // The content only gates this branch; the live list is opened for the SKU
                        // of the current environment, not for anything in content.
                        int skuInCurrentEnv = CommonUtils.getSkuId(context);
                        LivingHelper.openLiveList(context, "" + skuInCurrentEnv);

                    }
                }
            } else if ("1".equals(type)) {
                //富文本
                if (!AppNavigator.isMainActivityAlive(context)) {
                    // The main activity is started beneath the web page only when it is not
                    // already alive, and ARouter then opens the page on top of it.
                    Intent launcher = new Intent(context, SSXMainActivity.class);
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launcher);
                }
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/ssx/web/WebMessageShowActivity")
                        .withString("title", title)
                        .withInt("htmlID", messageId)
                        .withInt("sku", sku)
                        .withString("imgurl", imageUrl)
                        .withString("msgType", type)
                        .withBoolean("showConsult", true)
                        .navigation();


            } else if ("2".equals(type)) {
                //打开网页
                if (!AppNavigator.isMainActivityAlive(context)) {
                    Intent launcher = new Intent(context, SSXMainActivity.class);
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launcher);
                }
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/ssx/web/WebMessageShowActivity")
                        .withString("title", title)
                        .withInt("htmlID", messageId)
                        .withString("htmlUrl", content)
                        .withInt("sku", sku)
                        .withBoolean("showConsult", !content.contains("qq"))
                        .withString("imgurl", imageUrl)
                        .withString("msgType", type)
                        .navigation();
            } else if ("5".equals(type)) {
                PageRouter.openConsult(context, "other", "c_xn_message");

            } else if ("6".equals(type)) {
                //专柜跳转
                if (!AppNavigator.isMainActivityAlive(context)) {
                    Intent launcher = new Intent(context, SSXMainActivity.class);
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launcher);

                }
                WapJumpUtils.jumpToBookDetail(context, content, "other");

            } else if ("8".equals(type)) {
                PageRouter.openPage(context, content);
            } else if ("7".equals(type)) {
                // originalId and the "content2" path are passed through to WxMiniProgramHelper.
                com.evdanix.ssx.lib_common.wxapi.WxMiniProgramHelper.open(context, originalId, path);
            } else if ("10".equals(type)) {
                AppNavigator.startMainActivity(context);
                // Non-numeric content makes parseLong throw after the main activity has already
                // started; the outer catch swallows the exception, leaving only the main screen
                // open.
                AppNavigator.openCourse(context,Long.parseLong(content));
            } else if ("12".equals(type)) {
                // messageId is passed as text, with 12 given as the type number.
                PushMessageHandler.handle(String.valueOf(messageId), path, originalId, 12, title);
            } else if (type.equals("16")) {
                try {
                    // A bad number is caught here, so a type-16 payload with non-numeric content
                    // opens nothing.
                    ContentNavigator.openById(context, Integer.parseInt(content), "c_xn_message", "other");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // Any unrecognised type falls back to bringing up the main activity.
                Intent launcher = new Intent(context, SSXMainActivity.class);
                launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launcher);
            }
        } catch (Exception e) {
            // Every failure in dispatching is swallowed after its stack trace is printed.
            e.printStackTrace();
        }
    }


}
