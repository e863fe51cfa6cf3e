/*
 * Opens the filtered topic list from any activity, passing the search and label kinds and the
 * value with its display label as intent extras.
 */
package com.evdanix.duiba.luntan.topiclist.view

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Forum topics filtered by a label. */
class FiltrateSearchResultActivity : AppCompatActivity() {
    companion object {
        /**
         * value and showLabel may be null, and are then stored as null extras.
         */
        fun start(activity: Activity, searchType: Int, labelType: Int, value: String?, showLabel: String?) {
            activity.startActivity(Intent(activity, FiltrateSearchResultActivity::class.java)
                    .putExtra("search_type", searchType).putExtra("label_type", labelType)
                    .putExtra("value", value).putExtra("show_label", showLabel))
        }
    }
}
