package com.evdanix.qbank.bean.points

/** A testing point with wrong questions in it. */
class TestingPointsEntity(var id: Long = 0, var name: String? = null, var wrongNum: Int = 0)
