package com.evdanix.duiba.luntan.topiclist.view

/** How a topic list is searched. */
class TopicListTypes {
    companion object {
        /** Search by label. */
        val labelSearchType = 2
    }
}
