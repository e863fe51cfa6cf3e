/*
 * Checks ClassChapterAdapter alone inside a bare Activity. Only the chapter whose id equals
 * expandedChapterId shows its nested course list, and a tap on a course reaches the chapter click
 * listener together with the course adapter and the position. The chapter helper gives every
 * course the testPaperId "p" plus its name, and lay forces a measure and layout so rows exist.
 */
package com.evdanix.ai_class.ui_new.list.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.entity.ClassChapterBeam
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassChapterAdapterTest {

    private fun chapter(id: Int, vararg courses: String) = ClassChapterBeam().apply {
        chapterId = id; chapterName = "章$id"
        courseList = courses.map { ClassChapterBeam.CourseListBean().apply { courseName = it; testPaperId = "p$it" } }
    }

    private fun RecyclerView.lay() { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun onlyTheExpandedChapterShowsItsCoursesAndACourseTapReachesTheChapterListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = ClassChapterAdapter()
        list.adapter = adapter
        var tapped: String? = null
        adapter.setChapterClickListener { courses, _, position -> tapped = courses.data[position].testPaperId }
        // Set before setNewData so that the first bind already sees chapter 2 as expanded.
        adapter.expandedChapterId = 2
        adapter.setNewData(listOf(chapter(1, "a"), chapter(2, "b", "c")))
        list.lay()

        val courses1 = list.getChildAt(0).findViewById<RecyclerView>(R.id.class_qbank_list_chapter_course)
        val courses2 = list.getChildAt(1).findViewById<RecyclerView>(R.id.class_qbank_list_chapter_course)
        assertEquals(View.GONE, courses1.visibility)
        assertEquals(View.VISIBLE, courses2.visibility)
        // The outer list is laid out again before the nested list gets its own layout.
        list.lay(); courses2.lay()
        assertEquals(2, courses2.childCount)
        courses2.getChildAt(1).performClick()
        // The second course of chapter 2 is "c", so its testPaperId is "pc".
        assertEquals("pc", tapped)
    }
}
