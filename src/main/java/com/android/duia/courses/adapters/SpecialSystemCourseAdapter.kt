/*
 * Shows course goods in a RecyclerView as one row per GoodsBean, followed by a single footer row.
 * The adapter picks the row type from the position and inflates either the footer layout or a
 * course row. For a course row it hands the bean to SpecialSystemHolder.render, which fills in the
 * title, both prices, the start status, up to three teachers and an action button. Clicks go out
 * through OnSpecialSystemItemClickedListener, which the adapter passes to each holder when the
 * holder is created. render and the click handler also write payResult back into the bean, so the
 * bean carries the claim state of a free course from one bind to the next.
 */
package com.android.duia.courses.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.R
import com.android.duia.courses.model.GoodsBean
import com.android.duia.courses.model.PayResult
import com.android.duia.courses.model.Result
import com.evdanix.account.LoginState
import com.evdanix.tool_core.utils.PicUrlUtils
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Calendar
import java.util.Date

/**
 * data is read by index at bind time, so the adapter must be notified of any change to the list
 * before positions line up again.
 */
class SpecialSystemCourseAdapter(
    var context: Context, var data: ArrayList<GoodsBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these values. onCreateViewHolder matches only VIEW_TYPE_FOOTER, so
     * any other value gets a course row.
     */
    companion object {
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_FOOTER = 2
    }

    /**
     * Each holder takes a copy of this value when it is created. Holders created before the
     * listener is set keep null and their clicks do nothing.
     */
    var listener: OnSpecialSystemItemClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // The footer holder comes from another adapter class, and onBindViewHolder binds
                // nothing into it.
                VIEW_TYPE_FOOTER -> PublicClassListAdapter.NoMoreHolder(
                    LayoutInflater.from(context).inflate(R.layout.ssx_course_item_no_more, parent, false)
                )
                else -> {
                    val itemView =
                        LayoutInflater.from(context).inflate(R.layout.ssx_course_item_special_system_course,
                            parent, false)
                    SpecialSystemHolder(itemView,
                        listener)
                }
            }

    // One extra row for the "no more" footer
    override fun getItemCount(): Int = if (data.size == 0) 1 else data.size + 1

    /**
     * The footer sits at position data.size. With 3 items, positions 0 to 2 are courses and 3 is
     * the footer. With an empty list, the only position is 0, which equals the size, so only the
     * footer shows.
     */
    override fun getItemViewType(position: Int): Int =
            if (position == data.size) VIEW_TYPE_FOOTER else VIEW_TYPE_NORMAL

    /**
     * Only course rows are bound. The cast holds because onCreateViewHolder builds a
     * SpecialSystemHolder for every type except the footer.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_NORMAL -> {
                (holder as SpecialSystemHolder).render(position, data[position])
            }
        }
    }

    /**
     * The holder calls go2ClassStudy for a purchased course that has not expired, getDirectly for
     * a free claim that qualifies, and goDetailPage otherwise or when the whole row is tapped.
     */
    interface OnSpecialSystemItemClickedListener {
        fun go2ClassStudy(position: Int, typeGoodsBean: GoodsBean)
        fun goDetailPage(position: Int, typeGoodsBean: GoodsBean)
        fun getDirectly(position: Int, typeGoodsBean: GoodsBean)
    }

    class SpecialSystemHolder(
        view: View, private var listener: OnSpecialSystemItemClickedListener? = null
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once per holder. An id missing from the inflated layout fails
         * when the holder is built, because these properties are non-null.
         */
        private var titleTag: ImageView = view.findViewById(R.id.ssx_course_iv_item_tag)
        private var title: TextView = view.findViewById(R.id.ssx_course_tv_item_title)
        private var status: TextView = view.findViewById(R.id.ssx_course_tv_item_status)
        private var paidNum: TextView = view.findViewById(R.id.ssx_course_tv_item_subscribe_num)
        private var price: TextView = view.findViewById(R.id.ssx_course_v_item_price)
        private var realPrice: TextView = view.findViewById(R.id.ssx_course_v_item_price_real)
        private var teacher1: TextView = view.findViewById(R.id.ssx_course_tv_item_teacher_name)
        private var teacher2: TextView = view.findViewById(R.id.ssx_course_tv_item_teacher_name1)
        private var teacher3: TextView = view.findViewById(R.id.ssx_course_tv_item_teacher_name2)
        private var teacherAvatar1: SimpleDraweeView =
            view.findViewById(R.id.ssx_course_iv_item_teacher_avatar)
        private var teacherAvatar2: SimpleDraweeView =
            view.findViewById(R.id.ssx_course_iv_item_teacher_avatar1)
        private var teacherAvatar3: SimpleDraweeView =
            view.findViewById(R.id.ssx_course_iv_item_teacher_avatar2)

        private var action: TextView = view.findViewById(R.id.ssx_course_tv_item_action)

        fun render(position: Int, data: GoodsBean) {
            // courseType 0 gets the system-class icon. Every other value, including unknown ones,
            // gets the special-course icon.
            val tagDrawId = when (data.courseType) {
                0 -> R.drawable.ssx_course_ic_system_class
                else -> R.drawable.ssx_course_ic_special_course
            }
            titleTag.setImageResource(tagDrawId)
            title.text = data.name

            paidNum.text = "${data.respStuNum}人购买"
            // 定价 原价
            if (data.costPrice - data.costPrice.toInt() == 0f) {
                realPrice.text = "¥${data.costPrice.toInt()}"
            } else {
                realPrice.text = "¥${data.costPrice}"
            }
            // 报名价
            val priceStr: String = if (data.realPrice - data.realPrice.toInt() == 0f) {
                "¥${data.realPrice.toInt()}"
            } else {
                "¥${(data.realPrice)}"
            }

            // The price view shows realPrice struck through, and it is hidden when the two floats
            // are exactly equal. For example, costPrice 99 and realPrice 199 show ¥99 next to a
            // struck-through ¥199.
            val sb = SpannableStringBuilder(priceStr)
            val strikethroughSpan =
                StrikethroughSpan()
            if (data.costPrice == data.realPrice) {
                price.visibility = View.GONE
            } else {
                price.visibility = View.VISIBLE
            }
            sb.setSpan(
                strikethroughSpan, 0, priceStr.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            price.text = sb

            // The status compares the device clock with classStart, which is treated as epoch
            // milliseconds.
            val now = System.currentTimeMillis()

            // Before classStart, the row shows the term number and the start date, each padded to
            // two digits. For example, enrollNum 3 and a start on 5 March in the default time zone
            // give 03 and 03月05日. Calendar.MONTH counts from 0, hence the +1.
            if (now < data.classStart) {
                val calendar = Calendar.getInstance()
                val date = Date(data.classStart)
                calendar.setTime(date)

                // Zero-padded term number, month and day
                status.text = "第${if (data.enrollNum >= 10) data.enrollNum else "0${data.enrollNum}"}期即将开课，" +
                        "${if ((calendar.get(Calendar.MONTH) + 1) >= 10) calendar.get(Calendar.MONTH) + 1 else "0${calendar.get(
                            Calendar.MONTH) +
                            1}"}月${if (calendar.get(Calendar.DAY_OF_MONTH) >= 10) calendar.get(
                            Calendar.DAY_OF_MONTH) else "0${calendar.get(
                            Calendar.DAY_OF_MONTH)}"}日"
            } else {
                status.text = "课程进行中"
            }

            // The background is reset on every bind before it is recoloured; mutate() keeps the
            // colour to this row's drawable. The cast needs this shape resource to inflate to a
            // GradientDrawable.
            action.setBackgroundResource(R.drawable.ssx_course_shape_green_bg)
            val drawable = action.background.mutate() as GradientDrawable
            // Order matters here. A purchased but expired course with costPrice 9 falls to the buy
            // branch, and one with costPrice 0 falls to the free branch. Every branch sets
            // isEnabled and text because holders are recycled.
            when {
                data.purchased && !data.expired -> {
                    action.isEnabled = true
                    action.text = "学习"
                    drawable.setColor(
                        itemView.context.resources.getColor(
                            R.color.primary_green_500))
                }
                data.costPrice > 0 -> {
                    action.isEnabled = true
                    action.text = "购买"
                    drawable.setColor(
                        itemView.context.resources.getColor(
                            R.color.primary_green_500))
                }
                else -> {
                    // Free course: disabled while a claim is still in progress
                    var enabled = true
                    val payResult = data.payResult
                    // Any result other than Result.ONGOING is cleared from the bean, so a claim
                    // that has finished re-enables the button on this bind and on later ones.
                    if (payResult != null) {
                        when (payResult.result) {
                            Result.ONGOING -> enabled = false
                            else -> {
                                data.payResult = null
                                enabled = true
                            }
                        }
                    } else {
                        data.payResult = null
                        enabled = true
                    }
                    action.isEnabled = enabled
                    action.text = "免费领取"
                    drawable.setColor(
                        itemView.context.resources.getColor(
                            R.color.secondary_orange))

                }
            }

            // At most three teachers are shown. Extra entries are ignored, a null list hides them
            // as an empty one does, and a missing nickname falls back to the fixed label.
            val teacherList = data.teacherList ?: arrayListOf()
            if (teacherList != null) {
                // Every branch sets all six visibilities, since a recycled row may still show
                // another course's teachers. Lists longer than three take the last branch and show
                // the first three entries.
                when (teacherList.size) {
                    0 -> {
                        teacher1.visibility = View.GONE
                        teacher2.visibility = View.GONE
                        teacher3.visibility = View.GONE

                        teacherAvatar1.visibility = View.GONE
                        teacherAvatar2.visibility = View.GONE
                        teacherAvatar3.visibility = View.GONE
                    }
                    1 -> {
                        teacher1.text = teacherList[0].nickName ?: "示例网老师"
                        teacher1.visibility = View.VISIBLE
                        teacher2.visibility = View.GONE
                        teacher3.visibility = View.GONE

                        teacherAvatar1.visibility = View.VISIBLE
                        teacherAvatar2.visibility = View.GONE
                        teacherAvatar3.visibility = View.GONE

                        teacherAvatar1.setImageURI(PicUrlUtils.getImageUrl(teacherList[0].smallImg))
                    }
                    2 -> {
                        teacher1.text = teacherList[0].nickName ?: "示例网老师"
                        teacher2.text = teacherList[1].nickName ?: "示例网老师"

                        teacher1.visibility = View.VISIBLE
                        teacher2.visibility = View.VISIBLE
                        teacher3.visibility = View.GONE

                        teacherAvatar1.visibility = View.VISIBLE
                        teacherAvatar2.visibility = View.VISIBLE
                        teacherAvatar3.visibility = View.GONE

                        teacherAvatar1.setImageURI(PicUrlUtils.getImageUrl(teacherList[0].smallImg))
                        teacherAvatar2.setImageURI(PicUrlUtils.getImageUrl(teacherList[1].smallImg))
                    }
                    else -> {
                        teacher1.text = teacherList[0].nickName ?: "示例网老师"
                        teacher2.text = teacherList[1].nickName ?: "示例网老师"
                        teacher3.text = teacherList[2].nickName ?: "示例网老师"

                        teacher1.visibility = View.VISIBLE
                        teacher2.visibility = View.VISIBLE
                        teacher3.visibility = View.VISIBLE

                        teacherAvatar1.visibility = View.VISIBLE
                        teacherAvatar2.visibility = View.VISIBLE
                        teacherAvatar3.visibility = View.VISIBLE

                        teacherAvatar1.setImageURI(PicUrlUtils.getImageUrl(teacherList[0].smallImg))
                        teacherAvatar2.setImageURI(PicUrlUtils.getImageUrl(teacherList[1].smallImg))
                        teacherAvatar3.setImageURI(PicUrlUtils.getImageUrl(teacherList[2].smallImg))
                    }
                }
            }

            // The listeners are replaced on each bind and capture the position and bean from that
            // bind.
            action.setOnClickListener {
                // The claim test uses charge, activityType, startDate and activityStatus rather
                // than costPrice. A row labelled for a free claim therefore opens the detail page
                // unless all four conditions hold.
                if (data.purchased && !data.expired) {
                    listener?.go2ClassStudy(position, data)
                } else {
                    // Free activity that has started: claim directly
                    if (data.charge == 0 && data.activityType == 7 &&
                        data.startDate < System.currentTimeMillis() && data.activityStatus == 2
                    ) {
                        // The button is disabled here only when the user is logged in. The bean's
                        // payResult is marked ONGOING before the callback runs, and render reads
                        // it again on the next bind.
                        action.isEnabled = !LoginState.isLogin()
                        data.payResult = PayResult.ONGOING
                        listener?.getDirectly(position, data)
                    } else {
                        listener?.goDetailPage(position, data)
                    }
                }
            }
            // Tapping anywhere else on the row always opens the detail page, whatever the purchase
            // or claim state.
            itemView.setOnClickListener {
                listener?.goDetailPage(position, data)
            }
        }
    }
}
