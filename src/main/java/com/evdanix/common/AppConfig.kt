package com.evdanix.common

import android.content.Context

/**
 * App settings kept in shared preferences: the current SKU (the subject the user studies).
 */
object AppConfig {
    private const val PREFS = "ssx_app_config"
    private const val KEY_SKU_ID = "sku_id"
    const val DEFAULT_SKU_ID = 1L

    /** The id this app is registered under on the servers. */
    const val APP_ID = 1L
    /** 1: the Android client. */
    const val CLIENT_TYPE = 1L

    @JvmStatic
    fun getAppId(context: Context?): Long = APP_ID

    @JvmStatic
    fun getClientType(context: Context?): Long = CLIENT_TYPE

    @JvmStatic
    fun getSkuId(context: Context?): Long =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getLong(KEY_SKU_ID, DEFAULT_SKU_ID) ?: DEFAULT_SKU_ID

    @JvmStatic
    fun setSkuId(context: Context, skuId: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SKU_ID, skuId).apply()
    }

    /** When the user last studied the SKU (epoch ms; 0: never), the start of the study records asked for. */
    @JvmStatic
    fun getLastStudyTime(context: Context?, skuId: Long): Long =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getLong("last_study_time_$skuId", 0L) ?: 0L

    /** The signed-in user's VIP level as the pay service set it; 0: no VIP. */
    @JvmStatic
    fun getVipLev(context: Context?): Int =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getInt("vip_lev", 0) ?: 0
}
