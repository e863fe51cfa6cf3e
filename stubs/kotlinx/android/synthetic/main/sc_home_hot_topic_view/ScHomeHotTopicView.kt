// Stand-in for the Kotlin Android Extensions synthetic accessors of layout sc_home_hot_topic_view
// (the compiler plugin that made them does not load here): each view by its id, through findViewById.
package kotlinx.android.synthetic.main.sc_home_hot_topic_view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ssx.app_ssx.R

val View.rv_hot_topic: RecyclerView get() = findViewById(R.id.rv_hot_topic)
val View.tv_shrink: TextView get() = findViewById(R.id.tv_shrink)
