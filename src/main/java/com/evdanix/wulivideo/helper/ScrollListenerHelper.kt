package com.evdanix.wulivideo.helper

/** Hands the feed's scroll state (2 scrolling down, 1 otherwise) on to the page that listens. */
class ScrollListenerHelper private constructor() {
    private var listener: ((Int) -> Unit)? = null

    fun getHelper() = this

    fun setScrollState(state: Int) {
        listener?.invoke(state)
    }

    fun setOnScrollStateListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    companion object {
        @JvmField
        val instance = ScrollListenerHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
