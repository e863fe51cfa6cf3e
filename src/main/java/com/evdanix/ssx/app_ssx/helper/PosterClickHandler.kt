package com.evdanix.ssx.app_ssx.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.evdanix.posters.model.PosterBean

/** Opens what a tapped poster links to: its content, a web address. */
object PosterClickHandler {
    @JvmStatic
    fun handle(context: Context, bean: PosterBean) {
        if (bean.content.isBlank()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.content)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
