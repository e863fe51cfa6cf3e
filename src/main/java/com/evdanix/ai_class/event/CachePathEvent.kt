/*
 * Immutable event payload carrying a single text tip string.
 */
package com.evdanix.ai_class.event

data class CachePathEvent(val tip: String)
