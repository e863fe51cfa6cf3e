/*
 * Dialog click listener that sets DownloadConfig.networkMode to 2 for any button or index clicked.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import android.content.DialogInterface
import com.evdanix.downtool.duia.DownloadConfig

internal object SecondConfirmClickListener:DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        DownloadConfig.networkMode = 2
    }
}
