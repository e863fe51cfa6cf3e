package com.evdanix.wulivideo.ui.tspeak.mvp.view

import com.evdanix.wulivideo.entity.CategoryEntity

/** The short-video home: gets the categories that become its pages. */
interface TSpeakView {
    fun onCategoriesLoaded(categories: List<CategoryEntity>?)
}
