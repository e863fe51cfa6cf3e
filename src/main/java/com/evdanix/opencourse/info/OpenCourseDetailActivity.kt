package com.evdanix.opencourse.info

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.three_in_one.model.PublicClassBean
import com.google.gson.Gson

/** A public class's detail page, opened with the class as JSON in the extra "open_course". */
class OpenCourseDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val course = Gson().fromJson(intent.getStringExtra("open_course"), PublicClassBean::class.java)
        setContentView(TextView(this).apply { text = course?.title })
    }
}
