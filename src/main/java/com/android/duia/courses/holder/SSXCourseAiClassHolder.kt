/*
 * Binds one ClassListBean into a RecyclerView row showing a class title, up to three teachers, a
 * course name and time, a progress bar and an action label, then sets the row's click behaviour.
 * update first resets every field a recycled row may still carry, then fills teachers, progress
 * text and a block chosen by bean.type: 1 and 2 show the action label and progress, and 6 hides
 * both and shows an expired text. For type 1, showCourseName writes the name and time and, when
 * given the bean, applies the live state from getLiveState, which may widen padding and show
 * livingView, or swap the time for an end text and icon. newInstance inflates the row layout for a
 * given parent.
 */
package com.android.duia.courses.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.R
import com.android.duia.courses.utils.CourseActionDispatcher
import com.android.duia.courses.widget.LivingView
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.tool_core.utils.DateUtils
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.utils.PicUrlUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Holds one view reference per row widget, looked up once at construction; update must run on
 * every bind because it sets all content, visibility and the click listener.
 */
class SSXCourseAiClassHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Visible only while today's course status is 2, via showCourseName; update hides it first on
     * every bind.
     */
    private val livingView = itemView.findViewById<LivingView>(R.id.living_view)
    private val tvClassTypeTitle = itemView.findViewById<TextView>(R.id.tv_class_type_title)
    private val tvCourseName = itemView.findViewById<TextView>(R.id.tv_course_name)
    private val tvCourseTime = itemView.findViewById<TextView>(R.id.tv_course_time)
    private val tvPbTip = itemView.findViewById<TextView>(R.id.tv_progress_tip)
    private val pbClassProcess = itemView.findViewById<ProgressBar>(R.id.ssx_course_ai_class_progress)

    /**
     * The three image and name slots map to teacherInfo indexes 0, 1 and 2; slots beyond the list
     * size stay INVISIBLE rather than GONE, so the row keeps its layout.
     */
    private val ivTeacherImg = itemView.findViewById<SimpleDraweeView>(R.id.sdv_teacher_img)
    private val ivTeacherImg1 = itemView.findViewById<SimpleDraweeView>(R.id.sdv_teacher_img1)
    private val ivTeacherImg2 = itemView.findViewById<SimpleDraweeView>(R.id.sdv_teacher_img2)
    private val tvTeacherName = itemView.findViewById<TextView>(R.id.tv_teacher_name)
    private val tvTeacherName1 = itemView.findViewById<TextView>(R.id.tv_teacher_name1)
    private val tvTeacherName2 = itemView.findViewById<TextView>(R.id.tv_teacher_name2)

    private val tvAction = itemView.findViewById<TextView>(R.id.ssx_course_tv_action)

    companion object {
        fun newInstance(parent: ViewGroup): SSXCourseAiClassHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // supplies only the layout params.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.ssx_course_item_ai_class, parent, false)
            return SSXCourseAiClassHolder(view)
        }
    }

    /**
     * The reset block must run before the type branches, because those branches set only what they
     * change and rely on the cleared state for everything else.
     */
    fun update(bean: ClassListBean, position: Int, count: Int) {
        tvClassTypeTitle.text = bean.classTypeTitle

        //默认全部隐藏，防止复用数据不清空情况
        ivTeacherImg.setVisibility(View.INVISIBLE)
        ivTeacherImg1.setVisibility(View.INVISIBLE)
        ivTeacherImg2.setVisibility(View.INVISIBLE)
        tvTeacherName.setVisibility(View.INVISIBLE)
        tvTeacherName1.setVisibility(View.INVISIBLE)
        tvTeacherName2.setVisibility(View.INVISIBLE)
        tvCourseName.text = ""
        tvCourseTime.text = ""
        // Clears the end or expired icon that a type 2, type 6 or status 3 bind may have left on
        // this recycled view.
        tvCourseTime.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        // Restores the 10dp start padding, undoing the 76dp padding that a live (status 2) bind
        // applies.
        tvCourseTime.setPadding(ListUtils.dp2px(10F), 0, ListUtils.dp2px(8F), 0)
        livingView.setVisibility(View.GONE)
        var teacherInfoList = bean.teacherInfo
        if (ListUtils.isNotEmpty(teacherInfoList)) {
            // Caps the shown teachers at three: a list of 5 fills the slots with indexes 0 to 2
            // and drops the rest. An empty list skips this block, so all slots stay hidden.
            val teacherSize = if (bean.teacherInfo.size > 3) 3 else bean.teacherInfo.size
            when (teacherSize) {
                1 -> {
                    ivTeacherImg.setVisibility(View.VISIBLE)
                    tvTeacherName.setVisibility(View.VISIBLE)
                    // Falls back to a fixed placeholder name when the teacher name is empty; the
                    // picture URL goes through PicUrlUtils either way.
                    tvTeacherName.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[0].teacherName)) bean.teacherInfo[0].teacherName else "样例学堂老师"
                    ivTeacherImg.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[0].teacherPicUrl))
                }
                2 -> {
                    ivTeacherImg.setVisibility(View.VISIBLE)
                    ivTeacherImg1.setVisibility(View.VISIBLE)
                    tvTeacherName.setVisibility(View.VISIBLE)
                    tvTeacherName1.setVisibility(View.VISIBLE)

                    tvTeacherName.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[0].teacherName)) bean.teacherInfo[0].teacherName else "样例学堂老师"
                    tvTeacherName1.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[1].teacherName)) bean.teacherInfo[1].teacherName else "样例学堂老师"
                    ivTeacherImg.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[0].teacherPicUrl))
                    ivTeacherImg1.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[1].teacherPicUrl))
                }
                3 -> {
                    ivTeacherImg.setVisibility(View.VISIBLE)
                    ivTeacherImg1.setVisibility(View.VISIBLE)
                    ivTeacherImg2.setVisibility(View.VISIBLE)
                    tvTeacherName.setVisibility(View.VISIBLE)
                    tvTeacherName1.setVisibility(View.VISIBLE)
                    tvTeacherName2.setVisibility(View.VISIBLE)

                    tvTeacherName.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[0].teacherName)) bean.teacherInfo[0].teacherName else "样例学堂老师"
                    tvTeacherName1.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[1].teacherName)) bean.teacherInfo[1].teacherName else "样例学堂老师"
                    tvTeacherName2.text = if (ListUtils.isNotEmptyString(bean.teacherInfo[2].teacherName)) bean.teacherInfo[2].teacherName else "样例学堂老师"
                    ivTeacherImg.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[0].teacherPicUrl))
                    ivTeacherImg1.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[1].teacherPicUrl))
                    ivTeacherImg2.setImageURI(PicUrlUtils.getImageUrl(bean.teacherInfo[2].teacherPicUrl))
                }
            }
        }

        //2学习进度;其他授课进度
         val progressTips  = if (bean.hasAllCourseStatus == 2)  "学习进度" else  "授课进度"
        // For example, hasAllCourseStatus 2 with process 40 gives the study-progress label
        // followed by "40%"; any other status value picks the teaching-progress label.
        tvPbTip.text = progressTips +bean.process+"%"
        when (bean.type) {
            // The action label starts as the study text and changes to the class text only when
            // today's course is live (status 2). With no course today and no next start time, name
            // and time stay blank from the reset.
            1 -> {

                tvAction.setVisibility(View.VISIBLE)
                tvAction.text = "学习"
                if (bean.isHasTodayCourse) {
                    // Status 3 means today's live has ended, so the next course is shown instead.
                    // If there is no next course, course name and time stay blank.
                    if(bean.todayCourseStatus == 3){
                        //直播结束
                        if (bean.isHasNextCourseStartTime) {
                            val nextCourseTime = DateUtils.formatCourseTime(bean.nextCourseStartTime,bean.nextCourseEndTime)
                            // No bean is passed: today's ended state would replace the next
                            // course's time with the end text and end icon.
                            showCourseName(bean.nextCourseName, nextCourseTime)
                        }
                    }else{
                        //判断课程的直播状态
                        val courseTime =
                            DateUtils.formatCourseTime(bean.todayCourseStartTime,bean.todayCourseEndTime)
                        // Here the status is never 3, so within this call only the status 2 branch
                        // changes the time view's padding and livingView.
                        showCourseName(bean.todayCourseName, courseTime,bean)
                        //直播中显示上课
                        if(bean.todayCourseStatus == 2){
                            tvAction.setText("上课")
                        }
                    }

                } else if (bean.isHasNextCourseStartTime) {
                    //显示最新的课程时间
                    val nextCourseTime = DateUtils.formatCourseTime(bean.nextCourseStartTime,bean.nextCourseEndTime)
                    showCourseName(bean.nextCourseName, nextCourseTime)
                }
                showProcess(true, bean.process)
            }
            2 -> {
                tvAction.setVisibility(View.VISIBLE)
                tvAction.setText("学习")
                // Type 2 shows only the end text and icon in the time view; the course name stays
                // blank from the reset.
                tvCourseTime.setText("直播结束")
                tvCourseTime.setCompoundDrawablesRelativeWithIntrinsicBounds(itemView.getContext().getResources().getDrawable(R.drawable.ssx_course_ic_end), null, null, null)
                showProcess(true, bean.process)
            }
            6 -> {
                // showProcess(false, 0) hides the progress views without applying the 0.
                tvCourseTime.setText("班级已过期")
                tvCourseTime.setCompoundDrawablesRelativeWithIntrinsicBounds(itemView.getContext().getResources().getDrawable(R.drawable.ssx_course_ic_calss_expired), null, null, null)
                tvAction.setVisibility(View.GONE)
                showProcess(false, 0)
            }
        }

        // The listener is replaced on every bind, so it always captures the current bean rather
        // than one from an earlier position.
        itemView.setOnClickListener {
                // Only type 6 with a non-zero courseType is blocked with a toast; type 6 with
                // courseType 0 still opens the class.
                if (bean.type == 6 && bean.courseType != 0) {
                    Toast.makeText(itemView.context, "该课程已过期", Toast.LENGTH_SHORT).show()
                } else {
                    AiClassFrameHelper.jumpAiClassActivity(itemView.context, bean)
                    // The delay is read from a string resource and parsed as a Long; the study
                    // action is then sent after that delay, once the class screen has been
                    // started.
                    val delay = itemView.context.resources.getString(R.string.post_delay_millisecond_lp).toLong()
                    CourseActionDispatcher.sendDelayedAction(itemView.context, delay, "COURSE_STUDY_IN_CLASS_LP_ACTION")
                }
        }
    }

    /**
     * True only for a type 1 bean whose today course has status 2, the same case in which
     * getLiveState returns 2.
     */
    private fun isLiving(bean: ClassListBean): Boolean {
        return bean.type == 1 && bean.isHasTodayCourse && bean.todayCourseStatus == 2
    }

    /**
     * Returns today's course status for type 1 beans that have a course today, and -1 otherwise;
     * -1 matches no branch in showCourseName, so no live styling is applied.
     */
    private fun getLiveState(bean: ClassListBean): Int {
        return if (bean.type == 1 && bean.isHasTodayCourse) bean.todayCourseStatus else -1
    }

    /**
     * When hiding, the progress value is left unchanged; the next bind that shows the bar
     * overwrites it.
     */
    private fun showProcess(isShow: Boolean, process: Int) {
        if (isShow) {
            tvPbTip.setVisibility(View.VISIBLE)
            pbClassProcess.setVisibility(View.VISIBLE)
            pbClassProcess.progress = process
        } else {
            pbClassProcess.setVisibility(View.GONE)
            tvPbTip.setVisibility(View.GONE)
        }
    }


    /**
     * Without a bean (the default), only the name and time are set, with no live-state styling.
     */
    private fun showCourseName(courseName: String, courseTime: String, bean: ClassListBean? = null) {
        tvCourseName.text = courseName
        // Both branches make the time visible. An empty courseTime leaves whatever text the view
        // already holds.
        if (TextUtils.isEmpty(courseTime)) {
            tvCourseTime.setVisibility(View.VISIBLE)
        } else {
            tvCourseTime.setVisibility(View.VISIBLE)
            tvCourseTime.text = courseTime
        }

        bean?.let {
            when (getLiveState(it)) {
                // Status 1 keeps the plain name and time set above.
                1 -> {
                }
                2 -> {
                    // The left padding widens to 76dp while livingView is shown. The end state
                    // (status 3) narrows it back to 10dp and hides livingView.
                    tvCourseTime.setPadding(ListUtils.dp2px(76F), 0, ListUtils.dp2px(8F), 0)
                    livingView.setVisibility(View.VISIBLE)
                }
                3 -> {
                    // Replaces the formatted time just written with the end text, so the course
                    // time is not shown in this state.
                    tvCourseTime.setText("直播结束")
                    tvCourseTime.setCompoundDrawablesRelativeWithIntrinsicBounds(itemView.getContext().getResources().getDrawable(R.drawable.ssx_course_ic_end), null, null, null)
                    tvCourseTime.setPadding(ListUtils.dp2px(10F), 0, ListUtils.dp2px(8F), 0)
                    livingView.setVisibility(View.GONE)
                }
            }
        }
    }

}
