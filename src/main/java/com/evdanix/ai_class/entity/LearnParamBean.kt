package com.evdanix.ai_class.entity

import java.io.Serializable

/** What a class's learning screens need to know about the class. */
class LearnParamBean : Serializable {
    var skuId = 0
    var classId = 0
    var className: String = ""
}
