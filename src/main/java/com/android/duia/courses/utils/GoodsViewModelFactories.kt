/*
 * Builds factories so that a GoodsViewModel can be created with its SKU and course type.
 */
package com.android.duia.courses.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.duia.courses.viewmodel.GoodsViewModel

object GoodsViewModelFactories {

    fun provideFactory(skuId: Int, courseType: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // Whatever class is asked for, a GoodsViewModel is returned.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = GoodsViewModel(skuId, courseType) as T
    }
}
