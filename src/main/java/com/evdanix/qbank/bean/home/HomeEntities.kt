package com.evdanix.qbank.bean.home

/** A subject of the sku, as the question-bank home lists it. */
class HomeSubjectEntity(var id: Long = 0, var name: String? = null)

/** An exam date of the subject. */
class HomeExamInfosEntity(var name: String? = null, var examTime: String? = null)

/** The user's study state in the subject; startTime and endTime bound the valid period. */
class HomeUserInfoEntity(var startTime: String? = null, var endTime: String? = null)

/** A practice module on the home grid. */
class HomeModelInfoEntity(var code: Int = 0, var name: String? = null)

/** How many testing points were updated. */
class HomePointsUpdateEntity(var updateNum: Int = 0)
