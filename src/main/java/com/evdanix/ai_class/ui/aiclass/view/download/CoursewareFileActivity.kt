package com.evdanix.ai_class.ui.aiclass.view.download

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/** Route 61569: a downloaded courseware file (extras fileName, filePath), its name and size. */
class CoursewareFileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val file = File(intent.getStringExtra("filePath") ?: "")
        title = intent.getStringExtra("fileName")
        setContentView(TextView(this).apply {
            text = if (file.isFile) "$title\n${file.length()} B" else "文件不存在"
            setPadding(48, 48, 48, 48)
        })
    }
}
