/*
 * Serializes a public class to JSON and sends it in a local COURSE_ACTION broadcast, marked with
 * the LIVING event type, so that a receiver in the same process can open the class.
 */
package com.android.duia.courses.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.duia.courses.model.BroadCastEvent
import com.evdanix.three_in_one.model.PublicClassBean
import com.google.gson.Gson

object PublicClassHelper {

    /** Asks the app (local COURSE_ACTION, LIVING) to open the class's live room or replay. */
    fun jumpToPublicClass(context: Context?, bean: PublicClassBean) {
        // A null context sends nothing.
        context ?: return
        val bundle = Bundle()
        // The bean travels in the bundle as a JSON string, not as a parcel.
        bundle.putString("COURSE_LIVE_EVENT", Gson().toJson(bean, PublicClassBean::class.java))
        bundle.putInt("COURSE_EVENT_TYPE", BroadCastEvent.CourseEventType.LIVING.type)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("COURSE_ACTION").putExtra("COURSE_BUNDLE_NAME", bundle))
    }
}
