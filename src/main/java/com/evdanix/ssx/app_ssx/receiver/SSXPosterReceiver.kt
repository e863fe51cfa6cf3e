/*
 * Handles poster-click broadcasts. For the POSTER_CLICK_ACTION action it reads the
 * POSTER_BUNDLE_NAME bundle, parses its POSTER_CLICK_DATA JSON into a PosterBean with Gson, and
 * passes that bean to PosterClickHandler. Any other action is ignored.
 */
package com.evdanix.ssx.app_ssx.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evdanix.posters.model.PosterBean
import com.evdanix.ssx.app_ssx.helper.PosterClickHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class SSXPosterReceiver : BroadcastReceiver() {
    private var action: String? = null
    private lateinit var bundle: Bundle

    /**
     * The action and bundle fields are set only when the intent is non-null; the when block then
     * reads those fields.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            bundle = intent.getBundleExtra("POSTER_BUNDLE_NAME")
            action = intent.action
        }

        when(action) {
            "POSTER_CLICK_ACTION" -> {
                val posterData = bundle.getString("POSTER_CLICK_DATA")
                val gson: Gson = GsonBuilder().create()
                val data = gson.fromJson(posterData, PosterBean::class.java)
                PosterClickHandler.handle(context!!, data)
            }
        }
    }
}
