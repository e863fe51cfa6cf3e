package com.evdanix.ai_class.entity

/** A class's dates (epoch ms) and extension rule: allowGua 1 lets the service be extended up to deadLine. */
class ClassShortInfo {
    var classStartTime = 0L
    var classEnd = 0L
    var classStopTime = 0L
    var deadLine = 0L
    var allowGua = 0
    var downloadInterval = 0
    var classTypeTitle: String? = null
    var classNo: String? = null
}
