/*
 * Shows a carousel of posters in a Banner and reacts to taps on them. The XML constructors read
 * styled attributes, then inflate and configure the banner. Data comes either from loadPosters,
 * which fetches through PosterActionHandler and filters by login state, or from bindPosters with a
 * ready list. Both paths hand the list to PosterBannerAdapter, whose holders load images with
 * Glide and, on tap, log an analytics event, report the click and open the poster according to its
 * type. The view sets itself to GONE whenever there is nothing to show.
 */
package com.evdanix.posters.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdanix.account.LoginState
import com.evdanix.posters.R
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.banner.Banner
import com.evdanix.posters.banner.adapter.BannerAdapter
import com.evdanix.posters.banner.config.IndicatorConfig
import com.evdanix.posters.banner.config.IndicatorConfig.Margins
import com.evdanix.posters.banner.indicator.BezierIndicator
import com.evdanix.posters.banner.transformer.AlphaPageTransformer
import com.evdanix.posters.model.PosterBean
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.utils.PicUrlUtils
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer

/**
 * 广告微课 banner轮播图(自包含：能实现自动获取数据、展示以及手动点击等一系列动作)
 */
class PosterBannerView : ConstraintLayout {
    /**
     * These defaults hold until readAttributes overwrites them; a null umengEvent means taps send
     * no MobclickAgent event.
     */
    private var umengEvent: String? = null
    /**
     * Corner radius in dp; 0 or less leaves images unrounded.
     */
    private var roundingRadius = 0
    private var pageMargin = 20
    private var autoLoop = false
    private var indicatorGravity = IndicatorConfig.RIGHT

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        setupBanner()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
        setupBanner()
    }

    /**
     * Missing attributes fall back to the same defaults as the fields; recycle must come after the
     * last read because it releases the TypedArray.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PosterBannerView)
        umengEvent = typedArray.getString(R.styleable.PosterBannerView_umeng_event)
        roundingRadius = typedArray.getInt(R.styleable.PosterBannerView_rounding_radius, 0)
        pageMargin = typedArray.getInt(R.styleable.PosterBannerView_page_margin, 20)
        autoLoop = typedArray.getBoolean(R.styleable.PosterBannerView_auto_loop, false)
        indicatorGravity =
            typedArray.getInt(R.styleable.PosterBannerView_poster_banner_indicator_gravity, IndicatorConfig.RIGHT)
        typedArray.recycle()
    }

    /**
     * 布局填充布局
     * 初始化一些属性
     */
    private fun setupBanner() {
        // Inflating with this as parent attaches the layout, so the findViewById calls that follow
        // can find the banner.
        View.inflate(context, R.layout.poster_layout_banner_view, this)
        val bannerView = findViewById<Banner>(R.id.poster_banner_view)
        bannerView.setIndicator(BezierIndicator(context))
        bannerView.setBannerGalleryEffect(0, 0, pageMargin, 0.8f)
        bannerView.addPageTransformer(AlphaPageTransformer())
        bannerView.isAutoLoop(autoLoop)
        bannerView.setIndicatorGravity(indicatorGravity)

        // Both values are converted from dp to px. The horizontal margin goes in the first Margins
        // argument for LEFT and the third for RIGHT, and the vertical one is always the fourth.
        // CENTER gets only the vertical one, and any other gravity value sets no margins.
        val horizontalMargin = ListUtils.dp2px(38F)
        val verticalMargin = ListUtils.dp2px(10F)
        when (indicatorGravity) {
            IndicatorConfig.LEFT -> {
                // left
                bannerView.setIndicatorMargins(Margins(horizontalMargin, 0, 0, verticalMargin))
            }
            IndicatorConfig.CENTER -> {
                // center
                bannerView.setIndicatorMargins(Margins(0, 0, 0, verticalMargin))
            }
            IndicatorConfig.RIGHT -> {
                // right
                bannerView.setIndicatorMargins(Margins(0, 0, horizontalMargin, verticalMargin))
            }
        }

    }

    /**
     * 自己去获取广告数据
     * @param displayArea  展示区域值
     * @param position 广告位置
     */
    fun loadPosters(displayArea: String = "0", position: Int = 0) {
        // On success the result is stamped, filtered and bound; on failure the error is printed
        // and the view is hidden, and a null resInfo also hides it.
        PosterActionHandler.loadPosters(context, displayArea, position, Consumer {
            if (it.resInfo != null) {
                val resInfo = it.resInfo!!
                //赋值次序
                resInfo.forEach {
                    // Every returned bean takes the requested position, so later consumers of the
                    // bean can see which slot it was loaded for.
                    it.position = position
                }

                // Logged in drops beans with loginStatus 1, logged out drops loginStatus 2, and
                // other values survive both; for example, statuses [0, 1, 2] become [0, 2] when
                // logged in and [0, 1] when logged out.
                var filterList: List<PosterBean>? = null
                if (LoginState.isLogin()) {
                    filterList = resInfo.filter { it.loginStatus != 1 }
                } else if (!LoginState.isLogin()) {
                    filterList = resInfo.filter { it.loginStatus != 2 }
                }
                if (filterList.isNullOrEmpty()) {
                    hide()
                } else {
                    visibility = View.VISIBLE
                    val bannerView = findViewById<Banner>(R.id.poster_banner_view)
                    // A new adapter is built on each successful load, carrying umengEvent so taps
                    // can be logged.
                    bannerView?.setAdapter(
                        PosterBannerAdapter(
                            filterList,
                            context,
                            roundingRadius,
                            umengEvent
                        )
                    )
                }
            } else {
                hide()
            }
        }, Consumer {
            it.printStackTrace()
            visibility = View.GONE
        })
    }

    fun setUmengEvent(umengEvent: String?) {
        this.umengEvent = umengEvent
    }

    private fun hide() {
        visibility = View.GONE
    }

    /**
     * Forwards to the inflated Banner, which must exist, so this is meant for views created
     * through the attribute constructors.
     */
    fun setCurrentItem(position: Int) {
        val bannerView = findViewById<Banner>(R.id.poster_banner_view)
        bannerView.setCurrentItem(position)
    }

    /**
     * bindPosters reuses this list, clearing and refilling it on every call, and adapter holds the
     * most recently built adapter.
     */
    var posterList: MutableList<PosterBean>? = null
    var adapter: PosterBannerAdapter? = null

    /**
     * 自己执行展示数据
     * @param posterBannerList 广告数据集合
     */
    fun bindPosters(posterBannerList: List<PosterBean>) {
        if (posterList == null) {
            posterList = ArrayList<PosterBean>()
        }
        posterList?.clear()
        posterList?.addAll(posterBannerList)

        visibility = View.VISIBLE
        // This adapter is given no umengEvent, so taps on posters bound here send no analytics
        // event.
        adapter = PosterBannerAdapter(posterList, context, roundingRadius)
        val bannerView = findViewById<Banner>(R.id.poster_banner_view)
        bannerView?.setAdapter(adapter)

        // The view is made visible before binding and switched back to GONE when the list is
        // empty.
        if (posterList?.isEmpty() == true) {
            visibility = View.GONE
        }
    }

    /**
     * Passes its fixed radius and umengEvent to every holder it binds.
     */
    class PosterBannerAdapter(
        list: List<PosterBean>?,
        private val context: Context,
        private val radius: Int,
        private var umengEvent: String? = null
    ) : BannerAdapter<PosterBean, PosterBannerHolder>(list) {

        /**
         * 这里是父布局的onBindViewHolder中调用参数相同的onBindView
         */
        override fun onBindView(
            holder: PosterBannerHolder?,
            data: PosterBean?,
            position: Int,
            size: Int
        ) {
            // A null holder is skipped; a null bean is still bound and only loses the tap routing.
            holder?.bind(data, radius, position, umengEvent)
        }

        /**
         * 这里是父布局的onCreateViewHolder中创建的viewHolder
         */
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): PosterBannerHolder {
            return PosterBannerHolder(LayoutInflater.from(context).inflate(R.layout.poster_layout_banner_item, parent, false))
        }
    }

    class PosterBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.iv_banner_item)
        private val density: Float = itemView.context.resources.displayMetrics.density

        fun bind(bean: PosterBean?, radius: Int, position: Int, umengEvent: String?) {
            // The image URL goes through PicUrlUtils before Glide loads it, with memory caching on
            // and the automatic disk strategy.
            val builder = Glide.with(itemView.context)
                .load(PicUrlUtils.getImageUrl(bean?.imgUrl))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            // Rounding is added only for a positive radius: CenterCrop first, then RoundedCorners
            // with the radius converted from dp to px, so radius 8 becomes dp2px(8f).
            if (radius > 0) {
                builder.apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(ListUtils.dp2px(radius.toFloat()))
                        )
                )
            }

            builder.into(imageView)

            // The analytics event fires first when set. Then, for a non-null bean, the click is
            // reported and the bean is routed: type 1 goes to PosterActionHandler.openPoster, type
            // 2 with jumpType 22 goes to PosterAgentWebActivity, other type 2 goes to
            // PosterWebActivity, and any other type is only reported.
            imageView.setOnClickListener {
                //记录广告位友盟事件
                if (umengEvent != null) {
                    Log.i("PosterBannerView", "广告位友盟事件：" + umengEvent)
                    MobclickAgent.onEvent(itemView.context, umengEvent)
                }

                if (bean != null) {
                    trackClick(bean, itemView.context)
                    if (bean.type == 1) {
                        PosterActionHandler.openPoster(itemView.context, bean)
                    } else if (bean.type == 2) {
                        //web网页类型
                        if (bean.jumpType == 22) {   //内嵌H5类型
                            PosterAgentWebActivity.start(itemView.context, bean)
                        } else {
                            PosterWebActivity.launch(itemView.context, bean)
                        }
                    }
                }
            }
        }

        private fun trackClick(bean: PosterBean, context: Context) {
            // Reports the bean's id with the fixed value 2.
            PosterActionHandler.trackClick(context, bean.id, 2)
        }

    }

}
