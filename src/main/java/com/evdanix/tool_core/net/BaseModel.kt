package com.evdanix.tool_core.net

/**
 * The servers' answer envelope, read by Gson: state 0 is success, resInfo holds the data.
 */
open class BaseModel<T> {
    var state: Int = 0
    var stateInfo: String? = null
    var resInfo: T? = null
}
