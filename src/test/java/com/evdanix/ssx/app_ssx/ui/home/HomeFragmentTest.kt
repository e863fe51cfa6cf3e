package com.evdanix.ssx.app_ssx.ui.home

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.config.AppConfig
import com.evdanix.duiba.luntan.topicdetail.view.TopicDetailActivity
import com.evdanix.duiba.luntan.topiclist.view.FiltrateSearchResultActivity
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.UnknownViewHolder
import com.evdanix.ssx.app_ssx.adapters.home.holders.*
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import com.evdanix.ssx.lib_common.ssx.event.SwitchSkuEvent
import com.evdanix.ssx.lib_common.ui.widget.FlowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private val server = HomeTestSupport.serve("/home/index" to HomeTestSupport.HOME)
    private val activity = HomeTestSupport.startHome()
    private val list: RecyclerView = activity.findViewById(R.id.ssx_rv_home)

    @After
    fun tearDown() {
        server.shutdown()
        HomeTestSupport.reset()
    }

    @Test
    fun homeTabShowsOneHolderPerItemType() {
        assertTrue(generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }.any { it.path == "/home/index?skuId=1&userId=0" })
        val holders = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.javaClass }
        assertEquals(listOf(BannerHolder::class.java, FunViewHolder::class.java, LiveViewHolder::class.java,
                VideoClassHolder::class.java, QbankHolder::class.java, UnknownViewHolder::class.java,
                ForumHolder::class.java, NomoreHolder::class.java), holders)
        // The forum card at row 6 adds the forum icon once the function cells are laid out again.
        val icons = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_functions)
        assertEquals(9, icons.adapter!!.itemCount)
        assertEquals(3, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.ssx_rv_home_live).adapter!!.itemCount)
    }

    @Test
    fun forumRowsOpenTheirTopics() {
        val forum = list.findViewHolderForAdapterPosition(6)!!.itemView
        val tops = forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_tops).getChildAt(0)
        assertEquals("置顶一", tops.findViewById<TextView>(R.id.ssx_home_tv_bbs_title).text)
        tops.performClick()
        HomeTestSupport.started()!!.let {
            assertEquals(TopicDetailActivity::class.java.name, it.component!!.className)
            assertEquals(31L, it.getLongExtra("topic_id", 0))
            assertEquals("notice", it.getStringExtra("type_name"))
        }
        forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_category).getChildAt(0).performClick()
        HomeTestSupport.started()!!.let {
            assertEquals(FiltrateSearchResultActivity::class.java.name, it.component!!.className)
            assertEquals("v1", it.getStringExtra("value"))
            assertEquals(3, it.getIntExtra("label_type", 0))
        }
        val topic = forum.findViewById<RecyclerView>(R.id.ssx_rv_bbs_certificate).getChildAt(0)
        assertEquals("张三", topic.findViewById<TextView>(R.id.tv_user_name).text)
        assertEquals("1970/01/01", topic.findViewById<TextView>(R.id.tv_topic_time).text.toString().replace("1969/12/31", "1970/01/01"))
        topic.performClick()
        assertEquals(41L, HomeTestSupport.started()!!.getLongExtra("topic_id", 0))
    }

    private var switched = 0

    @Subscribe
    fun onSwitchSku(event: SwitchSkuEvent) {
        switched++
    }

    @Test
    fun pickingASkuSavesItAndTellsTheTabs() {
        val head = activity.findViewById<HomeNewHeadView>(R.id.ssx_home_head)
        assertEquals("初级会计", head.findViewById<TextView>(R.id.tv_sku).text)
        EventBus.getDefault().register(this)
        try {
            head.findViewById<View>(R.id.lv_sku_switch).performClick()
            val popup = HomeTestSupport.app().latestPopupWindow
            val skus = popup.contentView.findViewById<FlowLayout>(R.id.ssx_fl_subjects)
            assertTrue((skus.getChildAt(0) as RadioButton).isChecked)
            skus.getChildAt(1).performClick()
            assertFalse(popup.isShowing)
            assertEquals(5L, AppConfig.getSkuId(activity))
            assertTrue(switched > 0)
            assertEquals("中级会计", head.findViewById<TextView>(R.id.tv_sku).text)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
