/*
 * Lists public classes in a RecyclerView, mixing date header rows (entries with isGroup set) and
 * class rows from the same list, plus one footer row after the last entry. Row types come from
 * getItemViewType, which both onCreateViewHolder and onBindViewHolder follow; only header and
 * class rows are bound. Class rows style their action button from the entry's states and state
 * values and forward clicks to OnPublicClassItemClickedListener, which handles subscribing,
 * opening the live view and opening the item.
 */
package com.android.duia.courses.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.R
import com.android.duia.courses.utils.CalendarFormatter
import com.android.duia.courses.utils.CourseActionDispatcher
import com.android.duia.courses.widget.LivingStateView
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.tool_core.utils.PicUrlUtils
import com.evdanix.tool_core.utils.ListUtils
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Calendar
import java.util.Date

class PublicClassListAdapter(
        var context: Context,
        var data: ArrayList<PublicClassBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a ClassHolder is created, so it must be set before rows are inflated; holders
     * made earlier keep the listener they were given.
     */
    var listener: OnPublicClassItemClickedListener? = null

    /**
     * The position one past the list is the footer. With 3 entries, positions 0 to 2 are typed by
     * isGroup and position 3 is VIEW_TYPE_NO_MORE; an empty list has only position 0, which is the
     * footer.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                position == data.size -> VIEW_TYPE_NO_MORE
                data[position].isGroup -> VIEW_TYPE_HEADER
                else -> VIEW_TYPE_ITEM
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                VIEW_TYPE_HEADER -> HeaderHolder(LayoutInflater.from(context).inflate(R.layout.ssx_course_item_public_class_date, parent, false))
                VIEW_TYPE_ITEM -> ClassHolder(LayoutInflater.from(context).inflate(R.layout.ssx_course_item_public_class, parent, false), listener)
                VIEW_TYPE_NO_MORE -> NoMoreHolder(LayoutInflater.from(context).inflate(R.layout.ssx_course_item_no_more, parent, false))
                else -> NoMoreHolder(LayoutInflater.from(context).inflate(R.layout.ssx_course_item_no_more, parent, false))
            }

    /**
     * Always one more than the list size, so an empty list still shows the footer row on its own.
     */
    override fun getItemCount(): Int =
            if (data.size == 0)1
            else data.size + 1

    /**
     * Footer rows carry no data and stay as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> (holder as HeaderHolder).render(position, data[position])
            VIEW_TYPE_ITEM -> (holder as ClassHolder).render(position, data[position], data.size)
        }
    }

    class NoMoreHolder(view: View) : RecyclerView.ViewHolder(view)

    class ClassHolder(view: View, private var listener: OnPublicClassItemClickedListener? = null) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_title)
        private val period = view.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_period)
        private val subscribeNum = view.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_subscribe_num)
        private val teacherName = view.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_teacher_name)
        private val action = view.findViewById<TextView>(R.id.ssx_course_iv_item_public_class_action)
        private val teacherAvatar = view.findViewById<SimpleDraweeView>(R.id.ssx_course_iv_item_public_class_teacher_avatar)
        private val item = view.findViewById<View>(R.id.ssx_course_v_item_public_class_bg)
        private val ivRedPacket: ImageView = view.findViewById(R.id.ssx_course_iv_red_packet)
        private val livingStateView: LivingStateView = view.findViewById(R.id.ssx_course_v_living_state)

        /**
         * Each branch of the states switch sets the title margin, the live-state view, the
         * red-packet badge and the action styling, because holders are recycled and would
         * otherwise keep another row's look; a states value other than 0, 1 or 2 leaves all of
         * these as the last bound row set them.
         */
        fun render(position: Int, data: PublicClassBean, total: Int) {
            title.text = data.title
            period.text = "${data.startTime}-${data.endTime}"
            subscribeNum.text = "${data.subscribeNum}人预约"
            // A null teacherName falls back to a fixed placeholder name.
            teacherName.text = data.teacherName ?: "示例网老师"

            when (data.states) {
                // states 0 shows a subscribe button; within it, state 1 means already subscribed
                // (grey "已预约"), and isAppointment is written to match, so binding also updates the
                // bean.
                0 -> {
                    (title.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = ListUtils.dp2px(22f)
                    }.also { title.layoutParams = it }
                    livingStateView.visibility = View.GONE
                    ivRedPacket.visibility = getRedPacketVisibility(data.redpackNotice)
                    if (data.state == 1) {
                        action.setBackgroundResource(R.drawable.ssx_course_shape_frame_grey)
                        action.setTextColor(itemView.context.resources.getColor(R.color.surface_grey_300))
                        action.text = "已预约"
                        data.isAppointment=true
                    } else {
                        action.setBackgroundResource(R.drawable.ssx_course_shape_frame_green)
                        action.setTextColor(itemView.context.resources.getColor(R.color.primary_green_600))
                        action.text = "预约"
                        data.isAppointment=false
                    }
                }
                // states 1 pushes the title down to 50dp to make room for the live-state view,
                // which is told whether to show the red-packet mark; the separate badge is hidden.
                1 -> {
                    (title.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = ListUtils.dp2px(50f)
                    }.also { title.layoutParams = it }
                    livingStateView.visibility = View.VISIBLE
                    livingStateView.showRedPacket = data.redpackNotice == 1
                    ivRedPacket.visibility = View.GONE
                    action.setBackgroundResource(R.drawable.ssx_course_shape_green_bg)
                    action.setTextColor(itemView.context.resources.getColor(R.color.ssx_course_white))
                    action.text = "上课"
                }
                // states 2 shows the replay action with neither badge.
                2 -> {
                    (title.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = ListUtils.dp2px(22f)
                    }.also { title.layoutParams = it }
                    ivRedPacket.visibility = View.GONE
                    livingStateView.visibility = View.GONE
                    action.setBackgroundResource(R.drawable.ssx_course_shape_frame_green)
                    action.setTextColor(itemView.context.resources.getColor(R.color.primary_green_600))
                    action.text = "回放"
                }
            }

            teacherAvatar.setImageURI(PicUrlUtils.getImageUrl(data.teacherOriImg))

            // Any nonzero states opens the live view. For states 0, an already subscribed class
            // only shows a toast; otherwise subscribeClass gets the entry and the position
            // captured at bind time.
            action.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (data.states != 0) listener?.jump2Living(data)
                    else {
                        if (data.state == 1) Toast.makeText(action.context, "您已预约该课程！", Toast.LENGTH_SHORT).show()
                        else listener?.subscribeClass(data, position)
                    }
                }

            })

            // The row background reports taps on the whole item through CourseActionDispatcher.
            CourseActionDispatcher.setClickListener(item, object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    listener?.classItemClicked(data)
                }

            })
        }

        /**
         * Only a redpackNotice of 1 shows the badge; 0 or any other value hides it.
         */
        private fun getRedPacketVisibility(redpackNotice: Int): Int {
            return if (redpackNotice == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Renders the date header from the entry's startDate, which Date reads as epoch milliseconds.
     */
    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val date = view.findViewById<TextView>(R.id.ssx_course_tv_item_public_class_date_header)

        fun render(position: Int, data: PublicClassBean) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(data.startDate)
            // Calendar.MONTH counts from 0, hence the +1, and values below 10 get a leading zero:
            // 5 March gives MONTH 2, month "03" and day "05".
            val month =
                    if ((calendar.get(Calendar.MONTH) + 1) >= 10) calendar.get(Calendar.MONTH) + 1
                    else "0${calendar.get(Calendar.MONTH) + 1}"
            val day =
                    if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) calendar.get(Calendar.DAY_OF_MONTH)
                    else "0${calendar.get(Calendar.DAY_OF_MONTH)}"
            // When relativeDay returns null or empty, the text is month, day and weekday;
            // otherwise the relative-day text comes first, followed by " 03月05日 " and the weekday.
            if (TextUtils.isEmpty(CalendarFormatter.relativeDay(calendar)))
                date.text = "$month" + "月" + "$day" + "日" + " " + CalendarFormatter.weekday(calendar)
            else date.text = "${CalendarFormatter.relativeDay(calendar)}" + " $month" + "月" + "$day" + "日" + " " + CalendarFormatter.weekday(calendar)
        }
    }

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; any unknown id also gets a
     * footer holder.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_NO_MORE = 3
    }

    /**
     * Callbacks supplied by the host: item taps, subscribe requests with the row position, and
     * opening the live view for rows whose states is nonzero.
     */
    interface OnPublicClassItemClickedListener {
        fun classItemClicked(publicClass: PublicClassBean)
        fun subscribeClass(publicClass: PublicClassBean, position: Int)
        fun jump2Living(publicClass: PublicClassBean)
    }
}
