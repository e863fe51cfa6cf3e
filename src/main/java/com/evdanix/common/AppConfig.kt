package com.evdanix.common

import android.content.Context

/**
 * App settings kept in shared preferences: the current SKU (the subject the user studies).
 */
object AppConfig {
    private const val PREFS = "ssx_app_config"
    private const val KEY_SKU_ID = "sku_id"
    const val DEFAULT_SKU_ID = 1L

    @JvmStatic
    fun getSkuId(context: Context?): Long =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getLong(KEY_SKU_ID, DEFAULT_SKU_ID) ?: DEFAULT_SKU_ID

    @JvmStatic
    fun setSkuId(context: Context, skuId: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SKU_ID, skuId).apply()
    }
}
