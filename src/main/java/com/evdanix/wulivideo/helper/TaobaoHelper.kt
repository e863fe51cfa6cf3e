package com.evdanix.wulivideo.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

object TaobaoHelper {
    /** Opens a goods link (in the Taobao app when it is there, else the browser). */
    fun openLink(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
