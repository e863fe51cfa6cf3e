package com.android.duia.flash.model

/** A book on flash sale: prices in yuan, sellOutStatus 1 when sold out. */
data class FlashGoodsBean(
        var commodityId: Int = 0,
        var name: String? = null,
        var costPrice: Double = 0.0,
        var originalPrice: Double = 0.0,
        var sellOutStatus: Int = 0,
        var coverUrl: String? = null
)
