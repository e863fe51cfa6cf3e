/*
 * Shows a poster's web content in a RecyclerView, with a title, a back button and a styled jump
 * button. launch writes the poster into the intent under poster_data, and onCreate reads it there
 * and picks the URL from displayType. Tapping the jump button first reports through reportResult,
 * which picks its event from the poster's position, and then opens the poster via
 * PosterActionHandler. Except for jumpType 22, the button hides while moving forward through the
 * list and fades back in when scrolling stops.
 */
package com.evdanix.posters.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.common.UserInfoHelper
import com.evdanix.tool_core.utils.DensityUtils
import com.evdanix.posters.R
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.adapters.PosterWebAdapter
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.widget.PosterShadowHelper

class PosterWebActivity : AppCompatActivity() {
    private lateinit var mPosterBean: PosterBean
    /**
     * True after the last backward scroll and false after a forward one. It tells the idle handler
     * whether the button was hidden and needs to fade in.
     */
    private var isButtonShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.poster_activity_web)
        // Starting the activity without the poster_data extra makes this cast throw, so launch is
        // the expected way in.
        mPosterBean =
            intent.extras?.getSerializable("poster_data") as PosterBean
        // displayType 1 uses the share page for appAdManageId. Any type other than 1 or 2 loads
        // content unchanged.
        val webUrl = when (mPosterBean.displayType) {
            1 -> {
                buildShareUrl(mPosterBean.appAdManageId)
            }
            2 -> {
                if (mPosterBean.jumpType == 22 ){
                    // For example, jumpButtonText Open+Later gives
                    // content?os=2&btnText1=Open&btnText2=Later. Text without a plus goes in as
                    // btnText1 only, and anything after a second plus is dropped.
                    if (mPosterBean.jumpButtonText.contains("+")){
                        val btnText = mPosterBean.jumpButtonText.split("+")
                        mPosterBean.content+"?os=2&btnText1=${btnText[0]}&btnText2=${btnText[1]}"
                    }else{
                        mPosterBean.content+"?os=2&btnText1="+ mPosterBean.jumpButtonText
                    }

                }else{
                    mPosterBean.content
                }

            }
            else -> {
                mPosterBean.content
            }
        }
        findViewById<TextView>(R.id.poster_web_title).text = mPosterBean.topTitle
        val jumpBtn = findViewById<TextView>(R.id.poster_web_button)
        jumpBtn.text = mPosterBean.jumpButtonText
        // parseColor throws on malformed color text, so jumpButtonFontColor and jumpButtonColor
        // must be valid color strings.
        findViewById<TextView>(R.id.poster_web_button)
            .setTextColor(Color.parseColor(mPosterBean.jumpButtonFontColor))
        // The vertical offset of 3 and the corner radius of 50 are converted from dp to pixels,
        // while the shadow radius of 9 is passed unconverted.
        PosterShadowHelper()
            .setBackgroundColor(Color.parseColor(mPosterBean.jumpButtonColor))
            .setShadowDx(0)
            .setShadowDy(DensityUtils.dip2px(this, 3f))
            .setRadius(DensityUtils.dip2px(this, 50f))
            .setShadowRadius(9)
            .setShadowColor(Color.parseColor("#D8D8D8"))
            .into(findViewById(R.id.poster_web_button))
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = PosterWebAdapter(webUrl)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.poster_web_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.poster_web_button).setOnClickListener {
            reportResult()
            PosterActionHandler.openPoster(this, mPosterBean)
        }
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // jumpType 22 keeps the button fixed, so both scroll handlers return early for it.
                if (mPosterBean.jumpType == 22){
                    return
                }
                // Moving forward (dy > 0) hides the button and moving back shows it. A dy of 0
                // leaves the button and the flag unchanged.
                if (dy > 0) {
                    isButtonShown = false
                    findViewById<TextView>(R.id.poster_web_button).visibility = View.GONE
                } else if (dy < 0) {
                    isButtonShown = true
                    findViewById<TextView>(R.id.poster_web_button).visibility = View.VISIBLE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mPosterBean.jumpType == 22){
                    return
                }
                // The button is always made visible when scrolling stops. It fades from alpha 0 to
                // 1 over 500 ms only if the last move hid it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<TextView>(R.id.poster_web_button).visibility = View.VISIBLE
                    if (!isButtonShown) {
                        ObjectAnimator.ofFloat(
                            findViewById<TextView>(R.id.poster_web_button),
                            "alpha", 0f, 1f
                        )
                            .setDuration(500)
                            .start()
                    }
                }
            }
        })
    }

    private fun reportResult() {
        // Position -1, set by the splash, reports a click, -2 reports a skip and any other value
        // reports a close. 1 is passed as the last argument in every case.
        when (mPosterBean.position) {
            -1 -> PosterActionHandler.trackClick(
                this, mPosterBean.id, 1
            )
            -2 -> PosterActionHandler.trackSkip(
                this, mPosterBean.id, 1
            )
            else -> PosterActionHandler.trackClose(
                this, mPosterBean.id, 1
            )
        }
    }

    // picks the share page host for the current environment
    private fun buildShareUrl(posterId: Int): String {
        // Unrecognised environment values get the same host as ENV_RELEASE.
        return when (UserInfoHelper.getEnvironment()) {
            UserInfoHelper.ENV_RD -> {
                "http://advert.api.rd.posters.example/app/ad/shareAd/$posterId"
            }
            UserInfoHelper.ENV_TEST -> {
                "http://advert.api.test.posters.example/app/ad/shareAd/$posterId"
            }
            UserInfoHelper.ENV_RELEASE -> {
                "https://advert.api.posters.example/app/ad/shareAd/$posterId"
            }
            else -> {
                "https://advert.api.posters.example/app/ad/shareAd/$posterId"
            }
        }
    }

    companion object {
        /**
         * Stores the poster under the same poster_data key that onCreate reads.
         */
        fun launch(context: Context, posterBean: PosterBean) {
            val intent = Intent(context, PosterWebActivity::class.java)
            intent.putExtras(Bundle().apply {
                putSerializable("poster_data", posterBean)
            })
            context.startActivity(intent)
        }
    }
}
