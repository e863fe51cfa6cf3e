/*
 * Base for the course fragments: it collects RxJava subscriptions and disposes of them when the
 * fragment is destroyed, keeps the hidden or shown state across recreation by saving it in
 * onSaveInstanceState and replaying it as a transaction in onViewCreated, and manages an optional
 * empty-hint block. Subclasses call inflateEmptyHint once their view exists, then toggle the block
 * with showEmptyHint and hideEmptyHint. It also holds a refresh header reference that callers set
 * and read.
 */
package com.android.duia.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.scwang.smartrefresh.layout.api.RefreshHeader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    /**
     * 统一管理RxJava的订阅，onDestroy时释放
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * 存放这个fragment中需要dispose得东西
     */
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private var emptyHintLayout: ConstraintLayout? = null
    private var emptyImage: ImageView? = null
    private var emptyHintText: TextView? = null
    private var emptyActionText: TextView? = null

    private var refreshHeader: RefreshHeader? = null

    /**
     * 记录view是否已经被创建
     */
    private var viewCreated: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Disposal is skipped while nothing has been added; once disposed, the composite disposes
        // of anything added later straight away.
        if (disposables.size() > 0) disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // A non-null bundle means the fragment is being recreated, so the saved flag is reapplied
        // through fragmentManager; with no manager the transaction is null and nothing happens.
        if (savedInstanceState != null) {
            // 恢复保存时的显示/隐藏状态
            val isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)
            val trans = fragmentManager?.beginTransaction()
            if (isHidden)
                trans?.hide(this)
            else
                trans?.show(this)
            trans?.commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current hidden flag is stored so that onViewCreated can restore it after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden)
    }

    /**
     * Needs the fragment's view: with a null view, or no ViewGroup for layoutId, nothing is
     * inflated. The hint is inflated unattached, added to the container by hand, its parts looked
     * up from the root view, and hidden. Whatever the field then holds is returned, also after an
     * exception, so a failed call can return null or a block from an earlier call.
     */
    protected fun inflateEmptyHint(layoutId: Int): ConstraintLayout? {
        try {
            view?.let {
                val container = it.findViewById<ViewGroup>(layoutId)
                container?.let {
                    LayoutInflater.from(container.context).inflate(R.layout.ssx_course_layout_empty_hint, container, false)
                            .also {
                                container.addView(it)

                                emptyHintLayout = view?.findViewById(R.id.ssx_course_cl_empty_hint)
                                emptyImage = view?.findViewById(R.id.ssx_course_iv_empty)
                                emptyHintText = view?.findViewById(R.id.ssx_course_tv_empty_hint)
                                emptyActionText = view?.findViewById(R.id.ssx_course_tv_empty_action)

                                emptyHintLayout?.visibility = View.GONE
                            }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            return@inflateEmptyHint emptyHintLayout
        }
    }

    /**
     * Has effect only after inflateEmptyHint, because the fields are null before that and every
     * call on them is skipped; getString needs an attached fragment. A null actionId keeps the
     * previous action text, and a null listener hides the action, so showEmptyHint(img, hint,
     * null, null) shows only the image and the hint.
     */
    open fun showEmptyHint(imageId: Int, hintId: Int, actionId: Int?, onClickListener: View.OnClickListener?) {
        emptyImage?.setImageResource(imageId)
        emptyHintText?.text = getString(hintId)
        if (actionId != null) emptyActionText?.text = getString(actionId)
        if (onClickListener == null) emptyActionText?.visibility = View.GONE
        else {
            emptyActionText?.visibility = View.VISIBLE
            emptyActionText?.setOnClickListener(onClickListener)
        }
        emptyHintLayout?.visibility = View.VISIBLE
    }

    protected fun hideEmptyHint() {
        emptyHintLayout?.visibility = View.GONE
    }

    abstract fun initData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setRefreshHeader(refreshHeader: RefreshHeader?){
        this.refreshHeader = refreshHeader
    }

    fun getRefreshHeader() =refreshHeader

    companion object {
        private const val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
    }

}
