package com.android.duia.courses.model

/**
 * A course on sale. Prices in yuan; classStart and startDate are epoch milliseconds. A free
 * activity has charge 0, activityType 7 and activityStatus 2. purchased, expired and payResult are
 * the app's own state.
 */
class GoodsBean {
    var id = 0
    var name: String? = null
    var courseType = 0
    var classTypeId = 0
    var respStuNum = 0
    var costPrice = 0f
    var realPrice = 0f
    var classStart = 0L
    var startDate = 0L
    var enrollNum = 0
    var charge = 0
    var activityType = 0
    var activityStatus = 0
    var purchased = false
    var expired = false
    @Transient
    var payResult: PayResult? = null
    var teacherList: ArrayList<Teacher>? = null

    class Teacher {
        var nickName: String? = null
        var smallImg: String? = null
    }
}
