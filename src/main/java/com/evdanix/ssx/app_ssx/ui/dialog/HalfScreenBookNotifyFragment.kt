/*
 * Presents a bottom sheet that pages through a fetched list of books one at a time, with next,
 * close and buy actions. loadAndShow fetches the list from BookRepository, fills bookList and only
 * then shows the sheet. onViewCreated reads that list to set button visibility and render the
 * entry at index, and the next button advances index and re-renders through updateBookView. index
 * and bookList are the state shared by the fetch callback, the click listeners and the rendering.
 * Every dismissal logs an analytics event in onDismiss.
 */
package com.evdanix.ssx.app_ssx.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evdanix.ssx.app_ssx.PageRouter
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.repository.BookRepository
import com.evdanix.ssx.lib_common.ImageLoader
import com.evdanix.ssx.lib_common.ssx.bean.NotifyBookBean
import com.evdanix.ssx.lib_common.utils.ContextUtils
import com.evdanix.ssx.lib_common.utils.DisplayUtils
import com.evdanix.ssx.lib_common.utils.glide.CornerRadiusTransformation
import com.evdanix.tool_core.utils.PicUrlUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.umeng.analytics.MobclickAgent
import duia.duiaapp.login.core.helper.LoginUserInfoHelper
import pay.clientZfb.PayConfig.OrderSource

/**
 * @Description 图书半屏提醒
 */
class HalfScreenBookNotifyFragment : BottomSheetDialogFragment() {

    /**
     * Position in bookList of the book on screen; loadAndShow resets it to 0, and only the next
     * button increases it.
     */
    private var index = 0
    private val repository = BookRepository()
    /**
     * The fetch callback in loadAndShow replaces the whole contents on each successful fetch.
     */
    private val bookList = arrayListOf<NotifyBookBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ssx_fragment_book_half_screen_notify, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val originalPriceView = requireView().findViewById<TextView>(R.id.tv_original_price)
        // Sets the paint flags to strike-through so the original price is drawn crossed out.
        originalPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        //下一本
        requireView().findViewById<TextView>(R.id.ssx_tv_next).setOnClickListener {
            // index only advances while a later book exists: with 3 books, taps move index from 0
            // to 1 to 2, and a further tap only shows the toast.
            if (index < bookList.size - 1) {
                MobclickAgent.onEvent(activity, "Book_next_button")
                index++
                updateBookView(bookList[index])
            } else {
                Toast.makeText(requireContext(), "暂时没有了~", Toast.LENGTH_SHORT).show()
            }
        }
        //关闭按钮
        requireView().findViewById<ImageView>(R.id.ssx_iv_dialog_close).setOnClickListener {
            dismiss()
        }
        //去购买
        requireView().findViewById<TextView>(R.id.ssx_tv_jump2pay).setOnClickListener {
            MobclickAgent.onEvent(activity, "Book_confirm_purchase_button")
            // Buys whichever book index points to at the moment of the tap, passing its id as a
            // string.
            PageRouter.jumpToPay(
                activity, bookList[index].id.toString(), OrderSource.other
            )
        }
        // With an empty list nothing is rendered, and the views keep their layout defaults.
        if (bookList.isNotEmpty()) {
            //单本处理
            if (bookList.size == 1) {
                // A single book has nothing to page to, so next is hidden and close is shown; with
                // more books, close stays hidden until updateBookView reaches the last one.
                requireView().findViewById<TextView>(R.id.ssx_tv_next).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ssx_iv_dialog_close).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.ssx_tv_next).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ssx_iv_dialog_close).visibility =
                    View.GONE
            }
            //设置显示第一本图书
            updateBookView(bookList[index])
        }
    }

    /**
     * Renders one book and, when index is on the last entry, swaps next for close. With two books,
     * the first render keeps next; after one tap index is 1 and close appears.
     */
    private fun updateBookView(bean: NotifyBookBean) {
        //最后一本
        if (index == bookList.size - 1) {
            requireView().findViewById<TextView>(R.id.ssx_tv_next).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ssx_iv_dialog_close).visibility =
                View.VISIBLE
        }

        val myOptions: RequestOptions = RequestOptions.bitmapTransform(
            CornerRadiusTransformation(
                DisplayUtils.dpToPx(16f)
            )
        )
            .placeholder(R.drawable.ssx_forum_cat_pla)
        // Memory and disk caching are both off, so the cover is loaded again each time it is
        // shown. The placeholder shows until it arrives, and the corners are rounded to 16dp
        // converted to pixels.
        ImageLoader.with(requireContext())
            .load(PicUrlUtils.getImageUrl(bean.coverUrl))
            .skipMemoryCache(true)
            .apply(myOptions)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(requireView().findViewById<ImageView>(R.id.ssx_iv_book_cover))
        requireView().findViewById<TextView>(R.id.ssx_tv_book_name).text = bean.title
        //处理限时抢购
        if (bean.promotionType == 1) {
            requireView().findViewById<TextView>(R.id.ssx_tag_flash).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssx_tv_residue_book).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_real_price).text = "¥${bean.price}"
            requireView().findViewById<TextView>(R.id.tv_original_price).text =
                "¥${bean.originalPrice}"
            requireView().findViewById<TextView>(R.id.ssx_tv_residue_book).text =
                "距离恢复原价：${bean.residueBook}套"
        } else {
            requireView().findViewById<TextView>(R.id.ssx_tag_flash).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssx_tv_residue_book).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_real_price).text = "¥${bean.price}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs for the close button, back and swipe-down alike, so this event is logged
        // however the sheet goes away.
        MobclickAgent.onEvent(activity, "Book_close_the_pop_up")
    }

    /**
     * The list must be filled before show, because onViewCreated reads bookList and index to
     * render the first book. An empty result shows nothing (the sheet would offer no book to buy).
     */
    fun loadAndShow(context: Context, manager: FragmentManager, tag: String) {
        // Resetting index before the fetch makes a re-shown sheet start from the first book.
        index = 0
        // Errors are only printed, so a failed fetch leaves the sheet unshown and bookList as it
        // was.
        repository.fetchNotifyBookList(
            ContextUtils.getSkuId(context),
            LoginUserInfoHelper.getInstance().getUserId()
        )
            .subscribe({
                // Clearing first keeps an earlier fetch's books from mixing with the new result.
                bookList.clear()
                bookList.addAll(it)
                if (bookList.isNotEmpty()) show(manager, tag)
            }, { it.printStackTrace() }).isDisposed
    }

}
