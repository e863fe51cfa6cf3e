// Stand-in for the pay SDK's shop pages (billing, not rebuilt): each opens the pay web page on a
// URL naming the page; nothing is ever bought through it.
package pay.freelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdanix.tool_core.helper.ApiHostHelper;

import pay.clientZfb.paypost.creater.PayCreater;
import pay.webview.PayWebActivity;

public class WapJumpUtils {

    private static final String WAP_HOST = "https://wap.ketang.example/";

    public static String getWapUrl(String urlType, WapLoginFree loginFree, PayCreater.WapUserInfo userInfo) {
        return Uri.parse(ApiHostHelper.baseUrl(WAP_HOST) + "wap/" + urlType).buildUpon()
                .appendQueryParameter("appType", String.valueOf(loginFree.appType))
                .appendQueryParameter("deviceId", String.valueOf(userInfo.deviceId)).build().toString();
    }

    public static void jumpToBookOrderListSSX(Context context, boolean xnType, String param) {
        open(context, "bookOrderList", "xnType", String.valueOf(xnType), "param", param);
    }

    public static void jumpToBookShop(Context context, String skuId, int type, String source) {
        open(context, "bookShop", "skuId", skuId, "type", String.valueOf(type), "source", source);
    }

    public static void jumpToGoodsDetail(Context context, String goodsId, String source) {
        open(context, "goodsDetail", "id", goodsId, "source", source);
    }

    public static void jumpToGoodsDetail(Context context, String goodsId, String source, String appTag, String from, boolean newTask) {
        open(context, "goodsDetail", "id", goodsId, "source", source, "appTag", appTag, "from", from);
    }

    public static void jumpToBookShop(Context context, String shopId, String source) {
        open(context, "bookShop", "shopId", shopId, "source", source);
    }

    public static void jumpToGoodsList(Context context, int skuId, String source, String appTag, String from, boolean newTask) {
        open(context, "goodsList", "skuId", String.valueOf(skuId), "source", source, "appTag", appTag, "from", from);
    }

    public static void jumpToBookDetail(Context context, String bookId, String source) {
        open(context, "bookDetail", "id", bookId, "source", source);
    }

    private static void open(Context context, String page, String... params) {
        Uri.Builder url = Uri.parse(ApiHostHelper.baseUrl(WAP_HOST) + "wap/" + page).buildUpon();
        for (int i = 0; i < params.length; i += 2) {
            url.appendQueryParameter(params[i], params[i + 1]);
        }
        Intent intent = new Intent(context, PayWebActivity.class).putExtra("url", url.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
