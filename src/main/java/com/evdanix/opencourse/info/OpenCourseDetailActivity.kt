package com.evdanix.opencourse.info

import androidx.appcompat.app.AppCompatActivity

/** A public class's detail page, opened with the class as JSON in the extra "open_course". */
class OpenCourseDetailActivity : AppCompatActivity()
