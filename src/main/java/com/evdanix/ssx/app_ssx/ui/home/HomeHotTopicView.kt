/*
 * Shows a fixed list of hot topics in a vertical RecyclerView under a toggle label, and animates
 * the list closed or open when the label is tapped. initView fills topics and attaches the adapter
 * once, and the label's selected state records whether the list is collapsed. Each tap cancels any
 * running animation, flips that state and starts a 300 ms set. The set changes the list's height
 * between expandedHeight and 0 while fading its alpha. HomeHotTopicAdapter and HomeHotTopicHolder
 * render each topic with its rank and a participation line.
 */
package com.evdanix.ssx.app_ssx.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.utils.DisplayUtils
import kotlinx.android.synthetic.main.sc_home_hot_topic_view.*

class HomeHotTopicView : LinearLayout {

    private var adapter: HomeHotTopicAdapter? = null

    // Passed by reference to HomeHotTopicAdapter, which reads it for the item count and the row
    // text.
    private val topics = arrayListOf<String>()

    // The height the list animates to when opening and from when closing. Both animations use this
    // fixed value, not the list's current height.
    private val expandedHeight:Int =DisplayUtils.dpToPx(180f)

    // The animation under way, ended by the next tap so that its end cannot undo the new one.
    private var runningAnimator: AnimatorSet? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    // Called from every constructor. Because of the null check, the layout manager and adapter are
    // attached only the first time this runs on an instance.
    fun initView(context: Context) {
        setBackgroundResource(R.drawable.ssx_shape_ff)
        orientation = VERTICAL
        inflate(context, R.layout.sc_home_hot_topic_view, this)
        topics.clear()
        topics.add("过考必备！CPA法条大全！")
        topics.add("会计口诀大全")
        topics.add("证书领取汇总")
        topics.add("证书领取汇总")
        topics.add("证书领取汇总")
        if (adapter==null){
            adapter = HomeHotTopicAdapter(context, topics)
            rv_hot_topic.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            rv_hot_topic.adapter = adapter
        }

        tv_shrink.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                runningAnimator?.cancel()
                // Selected means collapsed. The view starts unselected, so the first tap collapses
                // the list and the next one expands it.
                if (tv_shrink.isSelected) {
                    tv_shrink.isSelected = false
                    expandAnimated()
                } else {
                    tv_shrink.isSelected = true
                    collapseAnimated()
                }

            }
        })
    }

    // The list's height shrinks from expandedHeight to 0 while its alpha drops from 1 to 0, both
    // over 300 ms. Afterwards the list is hidden and the label changes.
    private fun collapseAnimated() {
        val mAnimatorSet = AnimatorSet()
        val animator = ValueAnimator.ofInt(expandedHeight, 0)
        animator.setDuration(300)
        animator.setInterpolator(AccelerateInterpolator())
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val currentValue = animation.animatedValue as Int
                // Each frame sets new params with full width and the animated height. Assigning
                // layoutParams requests a layout, so the parent follows the change.
                val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, currentValue)
                rv_hot_topic.layoutParams = layoutParams
            }
        })
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                // The list is set to GONE only after its height reaches 0, so it stays laid out
                // while shrinking.
                rv_hot_topic.visibility= View.GONE
                tv_shrink.text="展开"
            }
        })


        val  objectAnimator = ObjectAnimator.ofFloat(rv_hot_topic, "alpha", 1.0f, 0.0f)
        objectAnimator.duration= 300
        mAnimatorSet.play(animator).with(objectAnimator)
        runningAnimator = mAnimatorSet
        mAnimatorSet.start()
    }

    private fun expandAnimated() {
        // The list must be made visible first because a finished collapse leaves it GONE, and a
        // GONE view does not show the height change.
        rv_hot_topic.visibility= View.VISIBLE
        val mAnimatorSet = AnimatorSet()
        val animator = ValueAnimator.ofInt(0, expandedHeight)
        animator.setDuration(300)
        animator.setInterpolator(AccelerateInterpolator())
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val currentValue = animation.animatedValue as Int
                val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, currentValue)
                rv_hot_topic.layoutParams = layoutParams
            }
        })
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                // Each label text is set only when its animation ends, while the selected state
                // already changed at the tap.
                tv_shrink.text="收起"
            }
        })
        val objectAnimator = ObjectAnimator.ofFloat(rv_hot_topic, "alpha", 0.0f, 1.0f)
        objectAnimator.duration= 300
        mAnimatorSet.play(animator).with(objectAnimator)
        runningAnimator = mAnimatorSet
        mAnimatorSet.start()
    }

    class HomeHotTopicAdapter(private val context: Context?, private val topics: ArrayList<String>) :
        RecyclerView.Adapter<HomeHotTopicHolder>() {
        override fun onBindViewHolder(holder: HomeHotTopicHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHotTopicHolder {
            return createHolder(parent,viewType)
        }

        override fun getItemCount(): Int {
            return topics.size
        }

        fun createHolder(parent: ViewGroup, i: Int): HomeHotTopicHolder {
            val root = LayoutInflater.from(context)
                .inflate(R.layout.sc_home_hot_topic_view_item, parent,false )
            return HomeHotTopicHolder(root)
        }

        fun bindHolder(holder: HomeHotTopicHolder, i: Int) {
            // Positions 0 to 2 each get their own number color, and every later row shares the
            // fallback color.
            when (i) {
                0 -> holder.numberView.setTextColor(Color.parseColor("#FF5039"))
                1 -> holder.numberView.setTextColor(Color.parseColor("#FF8A4B"))
                2 -> holder.numberView.setTextColor(Color.parseColor("#FFB76B"))
                else -> holder.numberView.setTextColor(Color.parseColor("#7E8085"))
            }
            // The rank is 1-based, so position 0 shows "1". The participation line uses the
            // 0-based position, so the first row shows "0w人参与".
            holder.numberView.text=(i + 1).toString()
            holder.contentView.text=topics[i]
            holder.joinView.text=i.toString() + "w人参与"
            }
    }

    // Looks up the three text views once per inflated row, so binding does not search the view
    // tree again.
    class HomeHotTopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberView: TextView = itemView.findViewById(R.id.tv_number)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val joinView: TextView = itemView.findViewById(R.id.tv_join)
    }


}
