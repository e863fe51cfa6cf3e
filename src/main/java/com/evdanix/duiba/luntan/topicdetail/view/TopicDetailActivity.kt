/*
 * Offers one static entry that builds the launching intent, keeping the extra keys in one place.
 */
package com.evdanix.duiba.luntan.topicdetail.view

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** One forum topic: extras "topic_id" and "type_name". */
class TopicDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Lets Java call start without going through Companion.
         */
        @JvmStatic
        fun start(context: Context, topicId: Long, typeName: String?) {
            context.startActivity(Intent(context, TopicDetailActivity::class.java)
                    .putExtra("topic_id", topicId).putExtra("type_name", typeName))
        }
    }
}
