/*
 * Data class for one purchase record: buyer, avatar, time, commodity id and title, and type.
 */
package com.android.duia.flash.model

data class CommodityBuyRecordBean(
        var username: String,//买单的学员名称
        var buyTime: Long,//购买的时间
        var picUrl: String,//买单的学员头像
        var comId: Long,//商品Id
        var type: String,
        var commodityTitle: String//商品名称
)
