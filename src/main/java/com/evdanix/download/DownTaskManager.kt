package com.evdanix.download

import com.evdanix.textdown.DownTaskEntity

/** The class downloads that the download engine has finished, by task key. */
object DownTaskManager {

    private val tasks = LinkedHashMap<String, DownTaskEntity>()

    @JvmStatic
    fun getAllTasks(): Map<String, DownTaskEntity> = tasks
}
