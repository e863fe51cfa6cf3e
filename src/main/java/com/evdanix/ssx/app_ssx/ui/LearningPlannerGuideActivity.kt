/*
 * Shows a full-screen poster image and sends the user onward when they tap it, or closes it when
 * they tap skip. showPosterDialog requests a poster only when LoginCoreConfig.type is 15. When a
 * poster arrives, it starts this activity with the image URL in the "poster_image_url" extra,
 * which initView reads back. An online config value decides whether the skip button is shown.
 * Analytics events are recorded when the screen opens, on skip and on a poster tap.
 */
package com.evdanix.ssx.app_ssx.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evdanix.onlineconfig.core.OnlineConfigManager
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.helper.navigate
import com.evdanix.ssx.lib_common.BuildManager
import com.evdanix.ssx.lib_common.ImageLoader
import com.evdanix.ssx.lib_common.ui.base.BaseActivity
import com.evdanix.ssx.lib_common.utils.StringUtils
import com.evdanix.video.utils.VideoStringUtils
import com.umeng.analytics.MobclickAgent
import duia.duiaapp.login.core.config.LoginCoreConfig
import io.reactivex.functions.Consumer

class LearningPlannerGuideActivity : BaseActivity() {

    override fun getLayoutId(): Int  = R.layout.ssx_activity_learning_planner

    override fun initView() {
        super.initView()
        MobclickAgent.onEvent(this, "Pop_up0_pv")
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Only the exact string "true" shows the skip button. A missing or invalid config value
        // falls back to "false", so the button is hidden.
        if ("true" == OnlineConfigManager.getInstance().getConfig(BuildManager.getInstance().context,"Pop_up0_next_button").takeIf { VideoStringUtils.isValid(it) } ?: "false") {
            findViewById<TextView>(R.id.tv_skip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_skip).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@LearningPlannerGuideActivity, "Pop_up0_next_button")
                finish()
            }

        })
        // This is null when the activity was started without the extra.
        val url = intent.extras?.getString("poster_image_url")
        // Memory and disk caching are both turned off, so every launch fetches the image again.
        ImageLoader.with(this)
                .load(StringUtils.ensureNotNull(url))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.iv_ad))
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                MobclickAgent.onEvent(this@LearningPlannerGuideActivity,"Pop_up0_page")
                // The activity finishes after navigating, so the poster does not stay on the back
                // stack.
                this@LearningPlannerGuideActivity.navigate()
                finish()
            }

        })
    }

    companion object{
        fun showPosterDialog(cxt: Context){
            if (LoginCoreConfig.type == 15){
                // A null poster starts nothing, and a failed request only prints the stack trace.
                PosterActionHandler.requestPoster(cxt, "0", 4, Consumer {
                    if (it != null){
                        cxt.startActivity(Intent(cxt, LearningPlannerGuideActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("poster_image_url", it.imgUrl)
                            })
                        })
                    }
                }, Consumer {
                    it.printStackTrace()
                })
            }
        }
    }

    override fun isTitleBarShown(): Boolean = false

}
