/*
 * Custom ConstraintLayout that inflates the red packet layout into itself and shows or hides its
 * red packet image according to showRedPacket. Assigning the property calls refreshRedPacket,
 * which sets the image's visibility and, when shown, has Glide load the animated drawable into it.
 * Until the property is first assigned, the image keeps the visibility given by the inflated
 * layout.
 */
package com.android.duia.courses.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.duia.courses.R
import com.bumptech.glide.Glide

class LivingStateView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_living_red_packet, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        View.inflate(context, R.layout.layout_living_red_packet, this)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        View.inflate(context, R.layout.layout_living_red_packet, this)
    }

    /**
     * 设置是否显示红包入口
     */
    var showRedPacket: Boolean = false
        set(value) {
            field = value
            // The refresh runs on every assignment, even when the value is unchanged, so setting
            // true again reloads the drawable.
            refreshRedPacket()
        }

    private fun refreshRedPacket() {
        if (showRedPacket) {
            findViewById<ImageView>(R.id.ssx_course_iv_living_red_packet).visibility = View.VISIBLE
            loadGif()
        } else {
            // GONE, unlike INVISIBLE, also removes the image from layout, so it takes no space
            // while hidden.
            findViewById<ImageView>(R.id.ssx_course_iv_living_red_packet).visibility = View.GONE
        }
    }

    private fun loadGif() {
        Glide.with(findViewById<ImageView>(R.id.ssx_course_iv_living_red_packet))
            .asDrawable()
            .load(R.drawable.ssx_course_living_red_packet)
            .into(findViewById(R.id.ssx_course_iv_living_red_packet))
    }

}
