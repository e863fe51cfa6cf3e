package com.evdanix.tool_core.entity

/** A public class's booking state as the detail page hands it back: state 1 is booked. */
class OpenClassesEntity {
    var id = 0L
    var subscribeNum = 0
    var state = 0
}
