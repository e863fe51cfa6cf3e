package com.evdanix.ai_class.ui.addofflinecache.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.downtool.duia.DownloadConfig
import com.evdanix.tool_core.utils.StorageUtils

/** "My cache" (route 61556): where downloads are kept and how full that storage is. */
class MyCacheActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = if (DownloadConfig.storageType == 3) StorageUtils.sdCardPath else StorageUtils.phoneStoragePath
        setContentView(TextView(this).apply { text = "我的缓存\n" + StorageUtils.getStorageInfo(path) })
    }
}
