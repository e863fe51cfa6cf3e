package com.android.duia.courses.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.duia.courses.BaseFragment
import com.android.duia.courses.R
import com.evdanix.common.AppConfig
import com.google.android.material.tabs.TabLayout

/**
 * The course pages under tabs: public classes (type 1), my classes (type 2) and topic/system
 * courses (type 3), in the order the helper's primary, secondary and tertiary types give. The pages
 * learn that they are visible through setUserVisibleHint.
 */
class CoursesMainFragment : Fragment() {

    private val pages: List<BaseFragment> = listOf(primaryType, secondaryType, tertiaryType).map { pageOf(it) }
    private var pager: ViewPager? = null
    private var pendingPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The goods page loads with the others, not only once shown: the offer sheet suggests its goods.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentActivityCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is SpecialSystemCoursesFragment && !f.userVisibleHint) f.initData()
            }
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ssx_course_fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.ssx_course_pager)
        viewPager.offscreenPageLimit = pages.size - 1
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getPageTitle(position: Int): CharSequence = titleOf(pages[position])
        }
        view.findViewById<TabLayout>(R.id.ssx_course_tabs).setupWithViewPager(viewPager)
        pager = viewPager
        if (pendingPosition >= 0) switchToPosition(pendingPosition)
        updateCourseSkus(listOf(AppConfig.getSkuId(context).toInt()))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pager = null
    }

    /** Shows the page titled [title]. */
    fun selectTab(title: String) {
        val position = pages.indexOfFirst { titleOf(it) == title }
        if (position >= 0) switchToPosition(position)
    }

    fun switchToPosition(position: Int) {
        val viewPager = pager
        if (viewPager == null) pendingPosition = position
        else if (position in pages.indices) viewPager.currentItem = position
    }

    /** The course tab came into view: the offer sheet gets the topic courses that the goods page holds. */
    fun onTabShown() {
        val special = pages.filterIsInstance<SpecialSystemCoursesFragment>().firstOrNull() ?: return
        if (special.view == null) return
        HalfScreenNotifyFragment.getSuggestData().apply {
            clear()
            addAll(special.getCourseTypeOneGoods())
        }
    }

    /** Reloads the page in view. */
    fun refresh() {
        val viewPager = pager ?: return
        pages[viewPager.currentItem].takeIf { it.view != null }?.initData()
    }

    /** My classes shows the classes of these SKUs. */
    fun updateCourseSkus(skuIds: List<Int>) {
        pages.filterIsInstance<SSXCourseAIClassFragment>().forEach { it.selectedSkuIds = skuIds }
    }

    /** After a purchase the goods and the user's classes reload; it may be called off the main thread. */
    fun refreshAfterPay() {
        Handler(Looper.getMainLooper()).post {
            pages.filter { it !is PublicClassFragment && it.view != null }.forEach { it.initData() }
        }
    }

    private fun titleOf(page: BaseFragment): String = when (page) {
        is PublicClassFragment -> "公开课"
        is SSXCourseAIClassFragment -> "我的班级"
        else -> "专题/系统课"
    }

    private fun pageOf(type: Int): BaseFragment = when (type) {
        TYPE_PUBLIC_CLASS -> PublicClassFragment()
        TYPE_MY_CLASSES -> SSXCourseAIClassFragment()
        else -> SpecialSystemCoursesFragment()
    }

    companion object CoursesMainFragmentHelper {
        const val TYPE_PUBLIC_CLASS = 1
        const val TYPE_MY_CLASSES = 2
        /** The poster position of the course pages' banners. */
        const val BANNER_POSITION = 3

        private var primaryType = TYPE_PUBLIC_CLASS
        private var secondaryType = TYPE_MY_CLASSES
        private var tertiaryType = 3
        private var tabSwitchEnabled = false

        @JvmStatic
        fun setPrimaryType(type: Int) {
            primaryType = type
        }

        @JvmStatic
        fun setSecondaryType(type: Int) {
            secondaryType = type
        }

        @JvmStatic
        fun setTertiaryType(type: Int) {
            tertiaryType = type
        }

        /** Lets the pages switch tabs themselves (my classes' "select course" hint). */
        @JvmStatic
        fun setTabSwitchEnabled(enabled: Boolean) {
            tabSwitchEnabled = enabled
        }

        @JvmStatic
        fun isTabSwitchEnabled() = tabSwitchEnabled

        @JvmStatic
        fun getBannerPosition() = BANNER_POSITION
    }
}
