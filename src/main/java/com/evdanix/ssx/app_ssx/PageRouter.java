package com.evdanix.ssx.app_ssx;

import android.app.Activity;
import android.content.Context;

import com.evdanix.ssx.app_ssx.ui.PageActivity;
import com.evdanix.tool_core.helper.ActivityManager;

import pay.clientZfb.PayConfig;
import pay.clientZfb.enums.SourceType;
import pay.freelogin.WapJumpUtils;

/** Opens the app's pages by name. */
public class PageRouter {

    /** The consult page, told where the user came from. */
    public static void open(Context context, String position, String scene, String source, String tag) {
        context.startActivity(PageActivity.intent(context, PageActivity.CONSULT)
                .putExtra("position", position).putExtra("scene", scene)
                .putExtra("source", source).putExtra("tag", tag));
    }

    /** The consult page, with no source or tag. */
    public static void openConsult(Context context, String position, String scene) {
        open(context, position, scene, null, null);
    }

    /** The activity on top, for callers that hold no activity of their own. */
    public static Activity getCurrentActivity() {
        return ActivityManager.getInstance().getTopActivity();
    }

    public static void openPage(Context context, String page) {
        context.startActivity(PageActivity.intent(context, page));
    }

    public static void openGoodsDetail(Activity activity, String goodsId, SourceType source) {
        WapJumpUtils.jumpToGoodsDetail(activity, goodsId, source.name());
    }

    /** Opens the book's purchase page. */
    public static void jumpToPay(Activity activity, String bookId, PayConfig.OrderSource source) {
        WapJumpUtils.jumpToBookDetail(activity, bookId, source.name());
    }
}
