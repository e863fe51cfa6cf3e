/*
 * Fills a horizontal RecyclerView with function entries and slides a thumb view along a track as
 * the list scrolls. Each constructor inflates the same layout and sets up the list. It gives the
 * list a horizontal LinearLayoutManager, an edge-inset decoration and a scroll listener that turns
 * the scroll position into the thumb's translationX. setData picks the entries, from a built-in
 * order or from the "icon_position" online config, and keys them by slot in a sorted map. It then
 * copies them to a list in slot order and installs a new HomeFunctionAdapter over that list.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.library.utils.StringUtils
import com.evdanix.onlineconfig.core.OnlineConfigManager
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.HomeFunctionAdapter
import com.evdanix.ssx.app_ssx.ui.user.FunctionEntry
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ssx.bean.FunCenterBean
import com.evdanix.tool_core.utils.ListUtils
import kotlinx.android.synthetic.main.ssx_layout_home_functions.*
import java.util.SortedMap
import java.util.TreeMap

class HomeFunctionsView : ConstraintLayout {
    /**
     * Keys are slot numbers. TreeMap iterates in ascending key order, so entries come out in slot
     * order and a skipped slot closes up instead of leaving an empty cell.
     */
    private val positionedItems: SortedMap<Int, FunctionEntry> = TreeMap<Int, FunctionEntry>()
    /**
     * The list handed to the adapter. It is cleared and refilled from positionedItems on every
     * setData call.
     */
    private val items: MutableList<FunctionEntry> = ArrayList<FunctionEntry>()

    /**
     * Constructor for views created in code. The other two constructors repeat this same setup.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.ssx_layout_home_functions, this)
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        ssx_rv_home_functions.layoutManager = manager
        ssx_rv_home_functions.addItemDecoration(ItemOffsetDecoration())
        ssx_rv_home_functions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalLength = ssx_rv_home_functions.computeHorizontalScrollRange()
                // A negative range is clamped to 0. That value never exceeds the extent, so the
                // fraction below falls back to 0.
                val scrollRange = if (totalLength <= 0) 0 else totalLength
                // The fraction runs from 0 at the start of the list to 1 at the end. Example:
                // range 1000, extent 400 and offset 300 give 300 / 600 = 0.5. Items that all fit
                // (range not above extent) leave it at 0.
                val scrollFraction: Float = if (scrollRange <= ssx_rv_home_functions.computeHorizontalScrollExtent()) 0f else (ssx_rv_home_functions.computeHorizontalScrollOffset() / (scrollRange - ssx_rv_home_functions.computeHorizontalScrollExtent()).toDouble()).toFloat()
                // Thumb travel is the track width minus the thumb width, so at fraction 1 the
                // thumb's right edge meets the track's right edge. Example: a 120 px track and a
                // 40 px thumb at fraction 0.5 give translationX 40.
                val translateLength = 1.0f * (rl_indicator_normal.width - v_indicator_selected.width)
                v_indicator_selected.translationX = translateLength * scrollFraction
            }
        })
    }

    /**
     * Used by XML inflation. Its setup is identical to the one-argument constructor, so a change
     * to one must be copied to all three.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.ssx_layout_home_functions, this)
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        ssx_rv_home_functions.layoutManager = manager
        ssx_rv_home_functions.addItemDecoration(ItemOffsetDecoration())
        ssx_rv_home_functions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalLength = ssx_rv_home_functions.computeHorizontalScrollRange()
                val scrollRange = if (totalLength <= 0) 0 else totalLength
                val scrollFraction: Float = if (scrollRange <= ssx_rv_home_functions.computeHorizontalScrollExtent()) 0f else (ssx_rv_home_functions.computeHorizontalScrollOffset() / (scrollRange - ssx_rv_home_functions.computeHorizontalScrollExtent()).toDouble()).toFloat()
                val translateLength = 1.0f * (rl_indicator_normal.width - v_indicator_selected.width)
                v_indicator_selected.translationX = translateLength * scrollFraction
            }
        })
    }

    /**
     * The same setup again, for a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.ssx_layout_home_functions, this)
        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        ssx_rv_home_functions.layoutManager = manager
        ssx_rv_home_functions.addItemDecoration(ItemOffsetDecoration())
        ssx_rv_home_functions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalLength = ssx_rv_home_functions.computeHorizontalScrollRange()
                val scrollRange = if (totalLength <= 0) 0 else totalLength
                val scrollFraction: Float = if (scrollRange <= ssx_rv_home_functions.computeHorizontalScrollExtent()) 0f else (ssx_rv_home_functions.computeHorizontalScrollOffset() / (scrollRange - ssx_rv_home_functions.computeHorizontalScrollExtent()).toDouble()).toFloat()
                val translateLength = 1.0f * (rl_indicator_normal.width - v_indicator_selected.width)
                v_indicator_selected.translationX = translateLength * scrollFraction
            }
        })
    }

    /**
     * Replaced with a new adapter on each setData call.
     */
    private lateinit var functionAdapter: HomeFunctionAdapter

    /**
     * Rebuilds from scratch on every call: it clears the slot map, fills it from config or
     * defaults, copies it in slot order into items and sets a new adapter. data supplies the
     * isHasForum flag here and is also passed to the adapter.
     */
    fun setData(data: FunCenterBean){
        positionedItems.clear()
        val map = positionedItems
        val iconPosition: String? = OnlineConfigManager.getInstance().getConfig(context, "icon_position")
        // With no config value the fixed order applies. Slots 0 to 5 and slot 7 are always filled,
        // slot 6 only when the forum flag is set, and slot 8 only when getAppType() returns 8.
        // Without the forum, the slot-7 entry becomes the seventh item.
        if(StringUtils.isEmpty(iconPosition)){
            map[0] = FunctionEntry(101, "公开课", R.drawable.ssx_fun_live)
            map[1] = FunctionEntry(102, "视频课", R.drawable.ssx_fun_video)
            map[2] = FunctionEntry(105, "直播课", R.drawable.ssx_fun_special)
            map[3] = FunctionEntry(103, "题库", R.drawable.ssx_fun_qbank)
            map[4] = FunctionEntry(106, "模拟考", R.drawable.ssx_fun_mock)
            map[5] = FunctionEntry(107, "估分", R.drawable.ssx_fun_approval)

            //论坛
            if(data.isHasForum){
                map[6] = FunctionEntry(104, "论坛", R.drawable.ssx_fun_forum)
            }
            //求职
            map[7] = FunctionEntry(108, "求职", R.drawable.ssx_ic_home_recruit)
            val instance = BuildManager.getInstance()
            if (instance.getAppType()== 8){
                map[8] = FunctionEntry(109, "普通话", R.drawable.ssx_fun_pth)
            }
        }else{
            // The config value is a list of codes joined by "_", and each code's place in that
            // list is its slot. Example: "gkk_lt_tk" with no forum puts 101 at slot 0 and 103 at
            // slot 2, giving items 101 then 103. Codes not matched below add nothing.
            val strings = iconPosition!!.split("_")
            for (s in strings){
                when(s){
                    "tk"->{
                        // indexOf returns the first match, so a code that appears twice fills only
                        // the slot of its first appearance.
                        map[strings.indexOf(s)] = FunctionEntry(103, "题库", R.drawable.ssx_fun_qbank)
                    }
                    "zbk"->{
                        map[strings.indexOf(s)] = FunctionEntry(105, "直播课", R.drawable.ssx_fun_special)
                    }
                    "spk"->{
                        map[strings.indexOf(s)] = FunctionEntry(102, "视频课", R.drawable.ssx_fun_video)
                    }
                    "gkk"->{
                        map[strings.indexOf(s)] = FunctionEntry(101, "公开课", R.drawable.ssx_fun_live)
                    }
                    "lt"->{
                        if(data.isHasForum){
                            map[strings.indexOf(s)] = FunctionEntry(104, "论坛", R.drawable.ssx_fun_forum)
                        }
                    }
                    "mnk"->{
                        map[strings.indexOf(s)] = FunctionEntry(106, "模拟考", R.drawable.ssx_fun_mock)
                    }
                    "gf"->{
                        map[strings.indexOf(s)] = FunctionEntry(107, "估分", R.drawable.ssx_fun_approval)
                    }
                    "qz"->{
                        map[strings.indexOf(s)] = FunctionEntry(108, "求职", R.drawable.ssx_ic_home_recruit)
                    }
                    "pth"->{
                        map[strings.indexOf(s)] = FunctionEntry(109, "普通话", R.drawable.ssx_fun_pth)
                    }
                }
            }
        }
        items.clear()
        for (mutableEntry in map) {
            items.add(mutableEntry.value)
        }
        functionAdapter = HomeFunctionAdapter(items, data)
        ssx_rv_home_functions.adapter = functionAdapter
    }

    /**
     * Gives the first item edgeInset on its left and the last item edgeInset on its right, so the
     * row has end spacing without padding the RecyclerView. Other items keep whatever outRect
     * already holds.
     */
    private class ItemOffsetDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.layoutManager!!.getPosition(view)
            val totalCount = parent.layoutManager!!.itemCount
            val edgeInset = ListUtils.dpToPx(16.0f)
            // A single item is both first and last, but only this branch runs, so it gets the left
            // inset only.
            if (itemPosition == 0) {
                outRect.left = edgeInset
                outRect.right = 0
            } else if (itemPosition == totalCount - 1) {
                outRect.right = edgeInset
                outRect.left = 0
            }
        }
    }
}
