/*
 * Load state of a request, with an optional failure message.
 */
package com.android.duia.courses.net

enum class Status { LOADING, SUCCESS, FAILED }

class NetworkState(val status: Status, val message: String? = null)
