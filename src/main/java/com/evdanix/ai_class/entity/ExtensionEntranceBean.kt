package com.evdanix.ai_class.entity

/** The state of a class's extension request. */
class ExtensionEntranceBean {
    var delayApplyStatus = 0
    var delayApplyResult = 0
    var isShowEntrance = false
}
