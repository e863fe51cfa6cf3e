// Stand-in for the Kotlin Android Extensions synthetic accessors of layout layout_three_in_one_view
// (the compiler plugin that made them does not load here): each view by its id, through findViewById.
package kotlinx.android.synthetic.main.layout_three_in_one_view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdanix.three_in_one.R

val View.cl_left: ConstraintLayout get() = findViewById(R.id.cl_left)
val View.cl_right_top: ConstraintLayout get() = findViewById(R.id.cl_right_top)
val View.cl_right_bottom: ConstraintLayout get() = findViewById(R.id.cl_right_bottom)
val View.iv_ad_left: ImageView get() = findViewById(R.id.iv_ad_left)
val View.iv_ad_right_top: ImageView get() = findViewById(R.id.iv_ad_right_top)
val View.iv_ad_right_bottom: ImageView get() = findViewById(R.id.iv_ad_right_bottom)
