/*
 * Shows a bottom sheet that pages through suggested goods one at a time: step to the next item,
 * open details, claim a free course directly, or enter the class of goods already bought.
 * onViewCreated resets the page index and wires the buttons. onResume sets the next and close
 * buttons by list size, then, unless dataLoaded is set, fetches the user's class list to mark
 * goods as purchased before bindGoods fills the views for the current index. Free claims go
 * through PayViewModel, whose payStatus observer re-enables the buttons and updates the current
 * goods; other actions leave as local broadcasts. Every handler acts on the goods at the shared
 * index.
 */
package com.android.duia.courses.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.duia.courses.R
import com.evdanix.tool_core.utils.PicUrlUtils
import com.android.duia.courses.utils.TrackHelper
import com.android.duia.courses.model.BroadCastEvent
import com.android.duia.courses.model.BroadCastEvent.CourseConsultEvent
import com.android.duia.courses.model.GoodsBean
import com.android.duia.courses.model.Result
import com.android.duia.courses.viewmodel.PayViewModel
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import java.util.Date

/**
 * Bottom sheet that pages through the goods in the companion's shared suggestData list. show()
 * does nothing while that list is empty. onDestroy clears it (except on a configuration change),
 * so callers must refill it through getSuggestData() before every show.
 */
class HalfScreenNotifyFragment : BottomSheetDialogFragment() {
    /**
     * Created in onViewCreated and scoped to this fragment; it runs the direct payment and reports
     * the outcome through payStatus.
     */
    private lateinit var payViewModel: PayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created to take effect, which is why it is called
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ssx_course_fragment_half_screen_notify, container
        )
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves the screen behind the sheet undimmed; this is done in onStart,
        // when the dialog's window exists.
        dialog?.window?.setDimAmount(0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be created before initListeners, which observes its payStatus.
        payViewModel = ViewModelProvider(this)[PayViewModel::class.java]
        // Every newly created view starts at the first goods, including one recreated after a
        // configuration change.
        index = 0
        initListeners()
    }

    /**
     * The event's int type goes into a Bundle under a key equal to the action name, and that
     * Bundle goes under COURSE_BUNDLE_NAME. Nothing is sent while the fragment has no context.
     */
    private fun sendConsultBroadcast(event: CourseConsultEvent) {
        val intent = Intent("COURSE_CONSULT_ACTION")
        val bundle = Bundle()
        bundle.putInt("COURSE_CONSULT_ACTION", event.type)
        intent.putExtra("COURSE_BUNDLE_NAME", bundle)
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * Position in suggestData of the goods shown now; all click handlers and the payStatus
     * observer act on suggestData[index], so it must stay within the list's bounds.
     */
    private var index = 0

    /**
     * Needs the view (requireView) and payViewModel to exist, so it runs at the end of
     * onViewCreated.
     */
    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_next)
            .setOnClickListener {
                // Advances only while a later goods exists. For example, with 3 goods a press
                // moves index from 0 to 1 and then to 2; a further press at 2 shows a toast
                // instead. The tracking event fires in both cases.
                if (index < suggestData.size - 1) {
                    index++
                    bindGoods(suggestData[index])
                } else {
                    Toast.makeText(requireContext(), "暂时没有了~", Toast.LENGTH_SHORT).show()
                }
                TrackHelper.track(context, "Course_next_button")
            }

        requireView().findViewById<ImageView>(R.id.ssx_course_iv_dialog_close)
            .setOnClickListener {
                // Goes through the overridden dismiss, so the close event is tracked.
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_jump2pay)
            .setOnClickListener {
                // Goods already bought skip payment and go straight to the class.
                if (suggestData[index].purchased) {
                    dismissAndEnterClass(suggestData[index])
                    TrackHelper.track(context, "Start_lesson_button")
                } else {
                    TrackHelper.track(context, "Course_confirm_purchase_button")
                    val bean = suggestData[index]
                    // Free course of activity type 7 with status 2 that has started: pay directly
                    if (bean.charge == 0
                        && bean.activityType == 7 &&
                        bean.startDate < System.currentTimeMillis() &&
                        bean.activityStatus == 2
                    ) {
                        // While the view model holds a disposable that is not yet disposed, a
                        // press does nothing, so a second payment cannot start during one. With no
                        // disposable yet, the first payment starts at once.
                        if (payViewModel.disposable != null) {
                            if (payViewModel.disposable!!.isDisposed
                            ) {
                                // Both buttons stay disabled until payStatus emits; disabling next
                                // keeps index fixed, so the result is applied to the goods that
                                // was paid for.
                                requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_jump2pay).isEnabled =
                                    false
                                requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_next).isEnabled =
                                    false
                                payViewModel.payDirectly(suggestData[index].id)
                                sendConsultBroadcast(CourseConsultEvent.HALF_FREE)
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_jump2pay).isEnabled =
                                false
                            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_next).isEnabled =
                                false
                            payViewModel.payDirectly(suggestData[index].id)
                            sendConsultBroadcast(CourseConsultEvent.HALF_FREE)
                        }

                    } else {
                        // Other goods are broadcast locally with their id, COURSE_TYPE true and
                        // the PAY_DETAIL event type in a Bundle; the HALF_PAY consult event
                        // follows.
                        val intent = Intent("COURSE_ACTION")
                        val bundle = Bundle()
                        bundle.putInt("COURSE_JUMP_DETAIL", suggestData[index].id)
                        bundle.putBoolean("COURSE_TYPE", true)
                        bundle.putInt(
                            "COURSE_EVENT_TYPE",
                            BroadCastEvent.CourseEventType.PAY_DETAIL.type
                        )
                        intent.putExtra("COURSE_BUNDLE_NAME", bundle)
                        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                        sendConsultBroadcast(CourseConsultEvent.HALF_PAY)
                    }
                }
            }
        // The observer is bound to the view lifecycle, so it stops with the view; both buttons are
        // re-enabled whatever the outcome.
        payViewModel.payStatus.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_jump2pay).isEnabled =
                true
            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_next).isEnabled =
                true
            when (it.result) {
                Result.SUCCESS -> {
                    Toast.makeText(context, "报名成功!", Toast.LENGTH_SHORT).show()
                    // Marks the current goods as bought in the shared list, so the next press on
                    // the same button takes the purchased branch and enters the class.
                    suggestData[index].purchased = true
                    requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_notify_jump2pay).text =
                        "进班学习"
                }
                else -> Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fills all views of the sheet from one goods item. Index must point at bean, since the
     * last-item check reads index, not bean.
     */
    private fun bindGoods(bean: GoodsBean) {
        // On the last goods, next is hidden and close shown. Nothing here reverses this, so the
        // other items rely on the visibility that onResume set.
        if (index == suggestData.size - 1) {
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_notify_next
            ).visibility = View.GONE
            requireView().findViewById<ImageView>(
                R.id.ssx_course_iv_dialog_close
            ).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(
            R.id.ssx_course_tv_dialog_center_title
        ).text = "《${bean.name}》"
        requireView().findViewById<TextView>(
            R.id.ssx_course_tv_dialog_title
        ).text = bean.name
        requireView().findViewById<TextView>(
            R.id.ssx_course_tv_dialog_subscribe_num
        ).text = "${bean.respStuNum} 人购买"
        // costPrice is shown as the price paid and realPrice as the struck-through one. Whole
        // values drop the decimal: 99.0 shows ¥99, while 99.5 shows ¥99.5.
        requireView().findViewById<TextView>(
            R.id.ssx_course_tv_dialog_price_real
        ).text = if (bean.costPrice - bean.costPrice.toInt() == 0f) "¥${bean.costPrice.toInt()}" else "¥${bean.costPrice}"
        val priceStr =
            if (bean.realPrice - bean.realPrice.toInt() == 0f) "¥${bean.realPrice.toInt()}" else "¥${bean.realPrice}"
        val ssb = SpannableStringBuilder(priceStr)
        val span = StrikethroughSpan()
        // The struck-through price is hidden when both prices are equal, for example 49 and 49.
        if (bean.costPrice == bean.realPrice)
            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_price)
                .visibility = View.GONE
        else
            requireView().findViewById<TextView>(R.id.ssx_course_tv_dialog_price)
                .visibility = View.VISIBLE
        // A purchased goods gets the class label first. Only a costPrice of exactly 0 gets the
        // free label here, while the click handler chooses direct payment by charge, activity
        // type, start date and activity status instead.
        if (bean.purchased) {
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_notify_jump2pay
            ).text = "进班学习"
        } else {
            if (bean.costPrice == 0f) {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_notify_jump2pay
                ).text = "免费领取"
            } else {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_notify_jump2pay
                ).text = "查看详情"
            }
        }
        // The span covers the whole price string, so the strike also runs through the currency
        // sign.
        ssb.setSpan(span, 0, priceStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(
            R.id.ssx_course_tv_dialog_price
        ).text = ssb
        // Before classStart, the status shows the period number and start date, each padded to two
        // digits. For example, enrollNum 3 starting on 5 March gives 03, 03 and 05. Calendar.MONTH
        // counts from 0, hence the +1, and the date uses the device's default time zone.
        if (System.currentTimeMillis() < bean.classStart) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(bean.classStart)
            val numStr = if (bean.enrollNum < 10) "0${bean.enrollNum}" else "${bean.enrollNum}"
            val month = calendar.get(Calendar.MONTH) + 1
            val monthStr = if (month < 10) "0${month}" else "$month"
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val dayOfMonthStr = if (day < 10) "0${day}" else "$day"
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_status
            ).text = ("第${numStr}期即将开课，${monthStr}月${dayOfMonthStr}日")

        } else {
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_status
            ).text = "课程进行中"
        }
        // A null teacher list is replaced on the bean itself with an empty list, so the size
        // switch below can read it.
        if (bean.teacherList == null) {
            bean.teacherList = arrayListOf()
        }
        // There are three teacher slots, and the count picks how many name and avatar views are
        // shown; teachers past the third are not shown. A null nickname falls back to a fixed
        // default name, and avatars load from smallImg through PicUrlUtils.
        when (bean.teacherList!!.size) {
            0 -> {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).visibility =
                    View.GONE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).visibility =
                    View.GONE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name2
                ).visibility =
                    View.GONE

                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).visibility =
                    View.GONE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).visibility =
                    View.GONE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar2
                ).visibility =
                    View.GONE
            }
            // Each branch sets the visibility of all six views, because the same views are reused
            // as the user pages between goods.
            1
            -> {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).text = bean.teacherList!![0].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).visibility =
                    View.GONE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name2
                ).visibility =
                    View.GONE

                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).visibility =
                    View.GONE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar2
                ).visibility =
                    View.GONE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![0].smallImg))
            }
            2
            -> {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).text = bean.teacherList!![0].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).text = bean.teacherList!![1].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name2
                ).visibility =
                    View.GONE

                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar2
                ).visibility =
                    View.GONE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![0].smallImg))
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![1].smallImg))
            }
            else -> {
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).text = bean.teacherList!![0].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).text = bean.teacherList!![1].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name2
                ).text = bean.teacherList!![2].nickName
                    ?: "示例学堂老师"
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name1
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.ssx_course_tv_dialog_teacher_name2
                ).visibility =
                    View.VISIBLE

                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar2
                ).visibility =
                    View.VISIBLE
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![0].smallImg))
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar1
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![1].smallImg))
                requireView().findViewById<SimpleDraweeView>(
                    R.id.ssx_course_iv_dialog_teacher_avatar2
                ).setImageURI(PicUrlUtils.getImageUrl(bean.teacherList!![2].smallImg))
            }
        }

    }

    /**
     * Runs on every resume, after the view and its listeners exist.
     */
    override fun onResume() {
        super.onResume()
        // With a single goods, next is hidden and close shown from the start; otherwise next is
        // shown and close hidden until bindGoods reaches the last item.
        if (suggestData.size == 1) {
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_notify_next
            ).visibility = View.GONE

            requireView().findViewById<ImageView>(
                R.id.ssx_course_iv_dialog_close
            ).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(
                R.id.ssx_course_tv_dialog_notify_next
            ).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(
                R.id.ssx_course_iv_dialog_close
            ).visibility = View.GONE
        }
        // While dataLoaded is false, the class list is fetched again on every resume, and the
        // goods are bound only when the answer arrives.
        if (dataLoaded) {
            bindGoods(suggestData[index])
        } else {
            AiClassFrameHelper.getClassListByNet(object : MVPModelCallbacks<Any> {
                override fun onSuccess(result: Any?) {
                    // Reads the cached list once the request completes. purchased is overwritten
                    // on every goods and is true only when a class with courseType 1 has the same
                    // classTypeId.
                    val list = AiClassFrameHelper.getClassList()
                    // Mark goods as purchased when the user already has a class of that type
                    list?.let { classBeans ->
                        classBeans.filter { it.courseType == 1 }
                            .map { it.classTypeId }.toSet().let { set ->
                                suggestData.forEach { bean ->
                                    bean.purchased = set.contains(bean.classTypeId)
                                }
                            }
                    }
                    // A sheet closed before the answer has no view (and its list is cleared).
                    if (view != null) bindGoods(suggestData[index])
                }

                override fun onError(t: Throwable?) {
                    // A failed request still binds the goods, which keep the purchased values they
                    // already had.
                    if (view != null) bindGoods(suggestData[index])
                }

                override fun onException(exceptionResponse: BaseModel<*>) {
                    if (view != null) bindGoods(suggestData[index])
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // suggestData lives in the companion and outlives this fragment. Clearing it means later
        // show() calls are skipped until it is filled again. A sheet recreated after a
        // configuration change (without show()) keeps reading it, so it is kept then.
        if (activity?.isChangingConfigurations != true) suggestData.clear()
    }

    /**
     * Dismisses first, then fetches the class list; ClassJumpCallback opens the matching class
     * when the answer arrives. Without a context at call time, nothing is fetched.
     */
    private fun dismissAndEnterClass(bean: GoodsBean) {
        dismiss()
        context?.let {
            AiClassFrameHelper.getClassListByNet(
                ClassJumpCallback(it, this, bean)
            )
        }
    }

    /**
     * Every dismissal through this method, including entering a class, tracks the close event.
     */
    override fun dismiss() {
        super.dismiss()
        TrackHelper.track(context, "Course_close_the_pop_up")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // With an empty list no sheet is shown, so bindGoods is not reached through show() with
        // nothing to read.
        if (suggestData.isNotEmpty()) {
            super.show(manager, tag)
        }
    }

    companion object {
        /**
         * Shared by all instances; while it is false, each onResume fetches the class list before
         * binding.
         */
        private var dataLoaded = false
        /**
         * Shared by all instances; getSuggestData returns this same list, so callers fill it in
         * place.
         */
        private val suggestData = arrayListOf<GoodsBean>()
        fun getSuggestData() = suggestData
    }
}
