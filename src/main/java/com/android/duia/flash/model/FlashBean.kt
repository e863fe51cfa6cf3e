/*
 * Data class for one flash-sale session and its goods. Every field has a default, so it can be
 * built empty.
 */
package com.android.duia.flash.model

data class FlashBean(
        var orderNum: Int = 0,//场次排序号
        var flashId: Int = 0,//秒杀Id
        var startTime: Long = 0,//秒杀开始时间
        var endTime: Long = 0,//秒杀结束时间
        var systemDate: Long = 0,
        var bookShopFlashs: ArrayList<FlashGoodsBean> = ArrayList()
)
