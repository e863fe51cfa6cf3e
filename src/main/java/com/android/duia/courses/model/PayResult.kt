package com.android.duia.courses.model

enum class Result { ONGOING, SUCCESS, FAILED }

/** State of a direct (free) claim: ONGOING while the request runs, then its result and message. */
class PayResult(val result: Result, val message: String?) {
    companion object {
        @JvmField
        val ONGOING = PayResult(Result.ONGOING, null)
    }
}
