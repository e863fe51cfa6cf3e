/*
 * Custom ConstraintLayout that inflates the live view layout into itself and then loads the
 * live-state icon animation into its image through Glide. Every constructor inflates before
 * loading, because the image is looked up by id inside the inflated layout.
 */
package com.android.duia.courses.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.duia.courses.R
import com.bumptech.glide.Glide

class LivingView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_living_view, this)
        loadLivingIcon()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        View.inflate(context, R.layout.layout_living_view, this)
        loadLivingIcon()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        View.inflate(context, R.layout.layout_living_view, this)
        loadLivingIcon()
    }

    /**
     * 加载直播icon动画
     */
    private fun loadLivingIcon() {
        // asDrawable keeps the resource as a Drawable, so an animated resource can play instead of
        // being decoded to a still bitmap.
        Glide.with(findViewById<ImageView>(R.id.ssx_course_iv_living_state))
            .asDrawable()
            .load(R.drawable.ssx_public_class_living_white)
            .into(findViewById(R.id.ssx_course_iv_living_state))
    }

}
