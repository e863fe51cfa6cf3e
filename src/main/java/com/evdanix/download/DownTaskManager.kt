package com.evdanix.download

import com.evdanix.textdown.DownTaskEntity

/** The class downloads handed to the player's download engine (a stand-in that keeps them), by task key. */
object DownTaskManager {

    private val tasks = LinkedHashMap<String, DownTaskEntity>()

    @JvmStatic
    fun getAllTasks(): Map<String, DownTaskEntity> = tasks

    /** Hands a download to the engine, keyed by its class and course. */
    @JvmStatic
    fun addTask(task: DownTaskEntity) {
        tasks["${task.classID}_${task.courseId}"] = task
    }
}
