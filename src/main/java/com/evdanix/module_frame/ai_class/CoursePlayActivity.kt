/*
 * Builds and starts a player screen from the application context, with mode, class, course and
 * title extras. The screen itself shows only the title text.
 */
package com.evdanix.module_frame.ai_class

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.tool_core.helper.ApplicationHelper

/**
 * Stand-in for the living/record/audio player SDK (a player engine, not part of these sources):
 * shows which course it was asked to play.
 */
class CoursePlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null title shows as empty text.
        setContentView(TextView(this).apply { text = intent.getStringExtra("title") ?: "" })
    }

    companion object {
        /**
         * Values for the "mode" extra that start and intent take.
         */
        const val LIVING = 1
        const val RECORD = 2
        const val VIDEO = 3
        const val AUDIO = 4

        @JvmStatic
        fun start(mode: Int, classId: Int, courseId: Int, title: String?) {
            // Starting from the application context works only because intent adds
            // FLAG_ACTIVITY_NEW_TASK.
            ApplicationHelper.getContext().startActivity(intent(mode, classId, courseId, title))
        }

        /**
         * Also used on its own to build an intent for later, as jumpAudioPage does for its
         * fallback.
         */
        @JvmStatic
        fun intent(mode: Int, classId: Int, courseId: Int, title: String?): Intent =
            Intent(ApplicationHelper.getContext(), CoursePlayActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("mode", mode).putExtra("classId", classId).putExtra("courseId", courseId).putExtra("title", title)
    }
}
