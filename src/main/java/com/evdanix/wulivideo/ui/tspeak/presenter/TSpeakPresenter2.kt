/*
 * Fetches the categories from TSpeakApi and hands them to TSpeakView, putting a "全部" entry with id
 * 0 in front unless the server already sent one.
 */
package com.evdanix.wulivideo.ui.tspeak.presenter

import android.app.Activity
import com.evdanix.wulivideo.api.TSpeakApi
import com.evdanix.wulivideo.api.result
import com.evdanix.wulivideo.entity.CategoryEntity
import com.evdanix.wulivideo.ui.tspeak.mvp.view.TSpeakView

/** Loads the video categories; "全部" (id 0) always comes first. */
class TSpeakPresenter2(private val view: TSpeakView, private val activity: Activity?) {
    fun loadCategories() = TSpeakApi.get().categories().result { _, list ->
        val categories = ArrayList<CategoryEntity>()
        // On failure the list is null and the code is ignored, so the view still gets a list
        // holding only "全部".
        if (list?.any { it.id == 0 } != true) categories.add(CategoryEntity().apply { name = "全部"; id = 0 })
        list?.let { categories.addAll(it) }
        view.onCategoriesLoaded(categories)
    }
}
