// Stand-in for the Kotlin Android Extensions synthetic accessors of layout ssx_layout_home_functions
// (the compiler plugin that made them does not load here): each view by its id, through findViewById.
package kotlinx.android.synthetic.main.ssx_layout_home_functions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ssx.app_ssx.R

val View.ssx_rv_home_functions: RecyclerView get() = findViewById(R.id.ssx_rv_home_functions)
val View.rl_indicator_normal: View get() = findViewById(R.id.rl_indicator_normal)
val View.v_indicator_selected: View get() = findViewById(R.id.v_indicator_selected)
