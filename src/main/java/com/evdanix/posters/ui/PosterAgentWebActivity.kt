/*
 * Opens a poster's web content in an AgentWeb view. start puts the PosterBean into the intent
 * under "poster_data", and onCreate reads it back, builds the URL, sets the title and back button,
 * then creates AgentWeb inside rl_content. After that it adjusts the WebView settings, exposes a
 * JavaScript object and installs a download listener. The URL is the bean's content as it stands,
 * except when displayType is 2 and jumpType is 22, where query parameters carrying the button text
 * are appended.
 */
package com.evdanix.posters.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.posters.R
import com.evdanix.posters.model.PosterBean
import com.just.agentweb.AgentWeb

/**
 * Agent-Web类型的广告展示
 */
class PosterAgentWebActivity : AppCompatActivity() {

    companion object {
        /**
         * The key "poster_data" must match the one onCreate reads, and the bean travels through a
         * Bundle via putSerializable.
         */
        fun start(context: Context, posterBean: PosterBean) {
            val intent = Intent(context, PosterAgentWebActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("poster_data", posterBean)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var mPosterBean: PosterBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.poster_activiy_agent_web)

        // onCreate relies on start having stored the bean under this key; it is kept in mMember
        // form for the rest of setup.
        mPosterBean = intent.extras?.getSerializable("poster_data") as PosterBean
        val url = when {
            mPosterBean.displayType != 2 -> {
                mPosterBean.content
            }
            mPosterBean.jumpType == 22 -> {  //内嵌H5类型
                // 按钮文字含"+"时拆成两个按钮文字
                if (mPosterBean.jumpButtonText.contains("+")) {
                    // Only the first two parts are used, so "A+B+C" yields btnText1=A and
                    // btnText2=B.
                    val split =  mPosterBean.jumpButtonText.split("+")
                    mPosterBean.content+ "?os=2&btnText1=${split[0]}&btnText2=${split[1]}"
                } else {
                    mPosterBean.content + "?os=2&btnText1=${mPosterBean.jumpButtonText}"
                }
            }
            else -> {
                mPosterBean.content
            }
        }

        findViewById<TextView>(R.id.poster_web_title).text = mPosterBean.topTitle

        findViewById<ImageView>(R.id.poster_web_back).setOnClickListener {
            finish()
        }

        /*
            AgentWeb 初始化 (注意AgentWeb 的创建方式)
         */
        findViewById<RelativeLayout>(R.id.rl_content).removeAllViews()
        // The container is emptied first so the AgentWeb view is its only child. The MATCH_PARENT
        // LayoutParams make it fill the container.
        val agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<RelativeLayout>(R.id.rl_content),
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            .go(url)

        // These settings act on the instance just created: both helper calls receive false,
        // universal access from file URLs is turned off and text is never drawn below size 8.
        agentWeb.agentWebSettings.webSettings.apply {
            WebSettingsHelper.setFileAccess(this,false)
            WebSettingsHelper.setFileUrlAccess(this, false)
            allowUniversalAccessFromFileURLs = false
            minimumFontSize = 8
        }

        // Page scripts reach SupportJsInterface under the name supportJs; it gets this activity
        // and the same bean.
        agentWeb.jsInterfaceHolder.addJavaObject("supportJs", SupportJsInterface(this, mPosterBean))
        // Any download the page starts is routed to UnsupportedDownloadListener instead of being
        // handled.
        agentWeb.webCreator.webView.setDownloadListener(UnsupportedDownloadListener)
    }
}
