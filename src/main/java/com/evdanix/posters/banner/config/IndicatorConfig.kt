/*
 * Indicator placements that Banner reads; Banner treats any other value as RIGHT.
 */
package com.evdanix.posters.banner.config

object IndicatorConfig {
    const val LEFT = 0
    const val CENTER = 1
    const val RIGHT = 2

    /** The indicator's margins in px. */
    class Margins(val leftMargin: Int, val topMargin: Int, val rightMargin: Int, val bottomMargin: Int)
}
