package com.evdanix.qbank.bean

/** An entry of a question-bank list (a special practice, testing point, chapter paper or wrong question). */
class QbankListItemEntity(var id: Long = 0, var name: String? = null)
