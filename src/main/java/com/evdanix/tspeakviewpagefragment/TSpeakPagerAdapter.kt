/*
 * Serves a fixed list of TSpeakFragmentNew2 pages to a ViewPager. Before each page is
 * instantiated, any fragment already registered under that page's tag is removed synchronously.
 * The base lookup then misses, so it calls getItem and gets the current list entry. The tag comes
 * from the base class's private naming method, reached by reflection.
 */
package com.evdanix.tspeakviewpagefragment

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evdanix.wulivideo.ui.tspeak.TSpeakFragmentNew2

class TSpeakPagerAdapter (
    fm: FragmentManager,
    private var mFragmentList :ArrayList<TSpeakFragmentNew2>
) : FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        Log.e("TSpeakViewPager", "(getItem:${Thread.currentThread().stackTrace[2].lineNumber}) ${mFragmentList[position]}")
        return mFragmentList[position]

    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page counts as changed, so notifyDataSetChanged destroys and re-creates all of
        // them.
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        detachFragment(container, position)
        return super.instantiateItem(container, position)
    }

    // Removes a fragment already registered under this page's tag so a fresh one gets instantiated
    private fun detachFragment(group: ViewGroup, position: Int) {
        val fragment: Fragment? = fragmentManager.findFragmentByTag(getFragmentName(group.id, position))
        if (fragment != null) {
            val trans = fragmentManager.beginTransaction()
            trans?.remove(fragment)
            trans?.commit()
            // Runs the removal now, so the base lookup that follows no longer finds the old
            // fragment.
            fragmentManager.executePendingTransactions()
        }
    }

    private var fragmentManager:FragmentManager = fm

    // Builds the tag FragmentPagerAdapter uses, through its private makeFragmentName
    private fun getFragmentName(viewId: Int, position: Int): String {
        try {
            val makeFragmentName =
                FragmentPagerAdapter::class.java.getDeclaredMethod("makeFragmentName", *arrayOf<Class<*>?>(
                    Int::class.java, Long::class.java))
            // The method is private, so access checks must be lifted before invoke.
            makeFragmentName.isAccessible = true
            return (makeFragmentName.invoke(this, *arrayOf(viewId, position)) as String?)
                .toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
