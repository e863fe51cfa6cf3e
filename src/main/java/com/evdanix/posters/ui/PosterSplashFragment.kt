/*
 * Shows a startup poster over a countdown, fetched from the poster service once the fragment's
 * activity is created. StartupConsumer handles the response: it either ends the countdown early or
 * loads the poster image with Glide, and the countdown view and label are shown only once that
 * image is ready. The end is reported through the host-supplied coolDownCallback, when one is set,
 * whether the user skips, the request fails or the poster is tapped. The request is kept in
 * startupRequest and disposed with the view.
 */
package com.evdanix.posters.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdanix.common.AppConfig
import com.evdanix.account.LoginState
import com.evdanix.common.UserInfoHelper
import com.evdanix.posters.R
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.net.PosterHelper
import com.evdanix.posters.widget.CircleProgress
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.utils.PicUrlUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PosterSplashFragment : Fragment() {
    /**
     * StartupConsumer fills this from the response and it stays null until then, so a tap on the
     * image before the response only reports to the callback and opens nothing.
     */
    private var posterBean: PosterBean? = null
    /**
     * The host sets this. It reaches the countdown view only if it is set before
     * onActivityCreated, while skipCountDown and the image tap read the field directly.
     */
    var coolDownCallback: CircleProgress.CoolDownCallback? = null
    // The startup request under way, ended with the view.
    private var startupRequest: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.poster_fg_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CircleProgress>(R.id.splash_cp_count_down)?.let {
            it.setOnClickListener {
                skipCountDown()
            }
        }
        requireView().findViewById<ImageView>(R.id.poster_iv_splash)?.setOnClickListener {
            // Reports the end with the current poster, which may be null, then clears the view's
            // callback so the countdown view no longer holds it.
            coolDownCallback?.let {
                it.isCoolDown(true, posterBean)
                requireView().findViewById<CircleProgress>(R.id.splash_cp_count_down)
                    ?.setCoolDownCallback(null)
            }
            val posterBean = posterBean ?: return@setOnClickListener
            trackPosterClick()
            // Only type 2 posters open a page. jumpType 22 goes to PosterAgentWebActivity and any
            // other jumpType goes to PosterWebActivity.
            if (posterBean.type == 2) {
                if (posterBean.jumpType == 22) {
                    PosterAgentWebActivity.start(requireContext(),posterBean)
                } else {
                    PosterWebActivity.launch(requireContext(), posterBean)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wires the host callback into the countdown view before the request starts.
        requireView().findViewById<CircleProgress>(R.id.splash_cp_count_down)
            ?.setCoolDownCallback(coolDownCallback)
        loadStartupPage("0", 1)
    }

    private fun loadStartupPage(position: String, type: Int) {
        val userId = UserInfoHelper.getUserId()
        val clientType = AppConfig.getClientType(context).toInt()
        // Teachers are sent as source 2 and everyone else as 1.
        val source = if (LoginState.isTeacher()) 2 else 1
        // The call runs on the io scheduler and delivers on the main thread, where StartupConsumer
        // touches views. Any error is printed and ends the countdown.
        startupRequest = PosterHelper.makeRequest()
            .getPosterStartupPage(userId, position, clientType, type, source)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StartupConsumer(this), Consumer {
                it.printStackTrace()
                skipCountDown()
            })
    }

    /**
     * Keeps the fragment so it can store the poster, end the countdown or load into the fragment's
     * view.
     */
    private class StartupConsumer(private val fragment: PosterSplashFragment) :
        Consumer<BaseModel<PosterBean>> {
        override fun accept(t: BaseModel<PosterBean>) {
            handleStartup(t)
        }

        /**
         * Ends the countdown when there is no poster, when the login rule rejects it, when it has
         * no image URL or when the fragment has no context. Otherwise it starts the image load.
         */
        fun handleStartup(model: BaseModel<PosterBean>) {
            fragment.posterBean = model.resInfo
            val posterBean = fragment.posterBean
            if (posterBean == null) {
                fragment.skipCountDown()
                return
            }
            // Marks the poster as coming from the splash. PosterWebActivity.reportResult sends a
            // click for position -1.
            posterBean.position = -1
            // For example, a logged-in user with loginStatus 1 or a logged-out user with
            // loginStatus 2 skips, and any other loginStatus is shown to both.
            if (LoginState.isLogin() && posterBean.loginStatus == 1) {
                fragment.skipCountDown()
            } else if (!LoginState.isLogin() && posterBean.loginStatus == 2) {
                fragment.skipCountDown()
            } else {
                val imgUrl = posterBean.imgUrl
                if (imgUrl == null) {
                    fragment.skipCountDown()
                    return
                }
                // A fragment detached from its host has no context to load the image with.
                val context = fragment.context
                if (context == null) {
                    fragment.skipCountDown()
                    return
                }
                val splashImageUrl = PicUrlUtils.getImageUrl(imgUrl)
                // Loads from the URL that PicUrlUtils builds, while the listener keeps the raw
                // imgUrl. Memory caching and automatic disk caching both stay on.
                Glide.with(context).load(splashImageUrl)
                    .listener(ImageLoadListener(imgUrl, this))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(fragment.requireView().findViewById<ImageView>(R.id.poster_iv_splash))
            }
        }

        /**
         * Both callbacks return false, so Glide still updates the target itself. On failure, the
         * countdown and label keep their layout visibility.
         */
        private class ImageLoadListener(
            private val imgUrl: String,
            private val consumer: StartupConsumer
        ) : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // view is read null-safely because it may be gone by the time the image arrives.
                consumer.fragment.view?.findViewById<CircleProgress>(R.id.splash_cp_count_down)?.visibility =
                        View.VISIBLE
                consumer.fragment.view?.findViewById<TextView>(R.id.poster_tv_splash)?.visibility =
                        View.VISIBLE
                return false
            }
        }
    }

    /**
     * Does nothing when no callback is set. Otherwise it reports the end with no poster and
     * unhooks the callback from the countdown view, if that view still exists.
     */
    private fun skipCountDown() {
        coolDownCallback?.let {
            it.isCoolDown(true, null)
            view?.findViewById<CircleProgress>(R.id.splash_cp_count_down)
                ?.setCoolDownCallback(null)
        }

    }

    /**
     * Sends a click for the current poster with 2 in the last slot, where PosterWebActivity passes
     * 1.
     */
    private fun trackPosterClick() {
        posterBean?.let {
            PosterActionHandler.trackClick(
                requireContext(),
                it.id,
                2
            )
        }
    }

    override fun onDestroyView() {
        // Disposing keeps a late response from reaching StartupConsumer after the view is gone.
        startupRequest?.dispose()
        super.onDestroyView()
    }
}
