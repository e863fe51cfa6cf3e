/*
 * Shows one poster image in a dialog with a transparent background and sends a tap on the image to
 * a destination chosen by the poster's type. The poster comes from the arguments Bundle, either a
 * list whose first item is used or a single PosterBean. A bitmap set before showing is used as is;
 * otherwise the image URL is loaded through Glide and scaled to two thirds of the screen width.
 * Both the close button and the image tap end in onDismiss. It appends posterId to the
 * NoticeIdStore list, trims that list, saves it as JSON in shared preferences and then runs the
 * dismiss callback.
 */
package com.evdanix.posters.ui

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evdanix.library.utils.SharedPreferencesUtils
import com.evdanix.posters.R
import com.evdanix.posters.notice.NoticeIdStore
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.model.PosterBean
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.utils.PicUrlUtils
import com.google.gson.Gson

/**
 * 重要通知弹框
 */

class PosterNoticeFragmentDialog :DialogFragment(){
    private var noticeList: List<PosterBean>? = null
    private var posterBean: PosterBean? = null
    private var bitmap: Bitmap? = null
    private var onDismissCallback:(()->Unit)? = null
    /**
     * Stays -1 when the arguments hold no usable poster, and onDismiss records whatever value it
     * has.
     */
    private var posterId :Int = -1

    companion object {
        /**
         * The bean is stored under "poster_bean", which onViewCreated reads only when the Bundle
         * has no "notice_list_data" key.
         */
        fun newInstance(bean: PosterBean): PosterNoticeFragmentDialog{
            val data = Bundle()
            data.putSerializable("poster_bean",bean)
            val fragment = PosterNoticeFragmentDialog()
            fragment.arguments = data
            return fragment
        }

        /**
         * The bitmap goes into a field rather than the Bundle, so only this instance carries it;
         * when it is present, onViewCreated shows it directly and skips the Glide load.
         */
        fun newInstanceWithBitmap(bitmap: Bitmap, bean: PosterBean): PosterNoticeFragmentDialog{
            val data = Bundle()
            data.putSerializable("poster_bean",bean)
            val fragment = PosterNoticeFragmentDialog()
            fragment.setBitmap(bitmap)
            fragment.arguments = data
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the dialog's content is set, so it is called here
        // before the layout is returned.
        dialog!!.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //去除头部
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.fragment_notice_dialog,container)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog and its window exist by then.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        //用一个透明的颜色填充dialog window的背景
        dialog!!.window!!.setBackgroundDrawable(colorDrawable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list key is checked first, so a Bundle holding both keys uses the list and ignores
        // the single bean.
        arguments?.let {bundle->
            if (bundle.containsKey("notice_list_data")){
                noticeList = bundle.getSerializable("notice_list_data") as List<PosterBean>
            }else if (bundle.containsKey("poster_bean")){
                posterBean = bundle.getSerializable("poster_bean") as PosterBean
            }
        }
        val imgUrl: String
        // Same priority as above: the first list item, then the single bean; when neither exists
        // posterId keeps -1.
        if (!noticeList.isNullOrEmpty()){
            imgUrl = PicUrlUtils.getImageUrl(noticeList!![0].imgUrl)
            posterId = noticeList!![0].id
        }else if (posterBean != null){
            imgUrl = PicUrlUtils.getImageUrl(posterBean?.imgUrl)
            posterId = posterBean!!.id
        }else{
            imgUrl = ""
        }

        if (bitmap != null){
            requireView().findViewById<ImageView>(R.id.iv_notice_ad)?.setImageBitmap(bitmap)
        }else{
            val screenW = ListUtils.getScreenWidth()
            Glide.with(requireContext())
                .asBitmap()
                .load(imgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Keeps the aspect ratio with integer maths; for example, a 1080-wide
                        // screen gives w = 720, and a 1000x1500 image gives h = 1500 * 720 / 1000
                        // = 1080.
                        val w = screenW * 2 / 3
                        val h = bitmap.height * w / bitmap.width
                        val scaledBitmap = scaleBitmap(bitmap, w, h)
                        // The load can finish after the view is gone; view is then null and
                        // nothing is set.
                        this@PosterNoticeFragmentDialog.view?.findViewById<ImageView>(R.id.iv_notice_ad)?.setImageBitmap(scaledBitmap)

                    }
                })
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Chooses the bean in the same order as the image, records the click, and then opens it by
        // type; any other type only records the click.
        requireView().findViewById<ImageView>(R.id.iv_notice_ad)?.setOnClickListener {
            var posterBean:PosterBean? = null
            if (!noticeList.isNullOrEmpty()){
                posterBean = noticeList!![0]
            }else if (this.posterBean != null){
                posterBean = this.posterBean
            }
            posterBean?.let {
                PosterActionHandler.trackClick(requireContext(),it.id,2)
                if (it.type == 1){
                    PosterActionHandler.openPoster(requireContext(),it)
                }else if(it.type == 2){
                    if ( it.jumpType == 22){
                        PosterAgentWebActivity.start(requireContext(),it)
                    }else{
                        PosterWebActivity.launch(requireContext(),it)
                    }
                }
            }
            // Runs even when no bean was found, so every tap on the image closes the dialog.
            dismiss()
        }
    }

    /**
     * Scale factors are target over source, e.g. 1000 to 720 gives 0.72; the filter flag smooths
     * the scaled pixels.
     */
    fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap? {
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    /**
     * Returns the same instance so it can be chained after construction.
     */
    fun setBitmap(bitmap: Bitmap): PosterNoticeFragmentDialog{
        this.bitmap = bitmap
        return this
    }

    /**
     * Both the close button and the ad click end here, so every dismissal by the user records posterId.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A rotation takes the dialog down as well, though the user has not closed it.
        if (activity?.isChangingConfigurations == true) return
        // When the list already holds more than 10 ids, the oldest is dropped before the new one
        // is added, so 11 ids become 10 and then 11 again; the same id is added again on every
        // dismissal.
        NoticeIdStore.run {
            if (getNoticeIds().isNullOrEmpty()){
                getNoticeIds().add(posterId)
            }else {
                if (getNoticeIds().size > 10){//缓存id限制10个
                    getNoticeIds().removeFirst()
                }
                getNoticeIds().add(posterId)
            }
        }
        // The whole list is written again after each recorded dismissal, so the stored JSON
        // matches NoticeIdStore in memory.
        SharedPreferencesUtils.putString(context,"duia_poster_notice",Gson().toJson(NoticeIdStore.getNoticeIds()))
        // Runs only after the id is saved, and never on a configuration change because of the
        // early return above.
        onDismissCallback?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
