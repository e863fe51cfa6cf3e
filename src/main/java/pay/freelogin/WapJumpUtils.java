package pay.freelogin;

import android.content.Context;
import android.content.Intent;

import com.evdanix.tool_core.helper.ApiHostHelper;
import com.evdanix.tool_core.waplogin.NormalWebViewActivity;

public class WapJumpUtils {
    /** Opens the goods detail web page. */
    public static void jumpToGoodsDetail(Context context, String goodsId, String source) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        intent.putExtra("url", ApiHostHelper.getBaseUrl() + "goods/detail?id=" + goodsId + "&source=" + source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
