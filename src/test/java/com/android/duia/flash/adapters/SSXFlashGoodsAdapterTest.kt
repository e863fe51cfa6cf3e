/*
 * Binds one flash-sale goods item into a card through the adapter and checks the card's prices,
 * the strike-through on the original price, the sold-out label, and where a tap leads. The main
 * activity is set up first so the card has an activity context and the tap's intent can be read
 * back from it.
 */
package com.android.duia.flash.adapters

import android.graphics.Paint
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.CourseTestKit
import com.android.duia.courses.CourseTestKit.Companion.tap
import com.android.duia.flash.model.FlashGoodsBean
import com.evdanix.c.R
import com.evdanix.ssx.app_ssx.ui.main.SSXMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SSXFlashGoodsAdapterTest {

    // The course tab that receives the card's tap asks its pages' data from this machine.
    private val kit = CourseTestKit(mutableMapOf())

    @After
    fun stop() = kit.shutdown()

    @Test
    fun cardShowsPricesAndStateAndATapOpensTheDetail() {
        val activity = Robolectric.setupActivity(SSXMainActivity::class.java)
        val adapter = SSXFlashGoodsAdapter(listOf(FlashGoodsBean(31, "图书", 9.9, 39.8, 1, "a.png")))
        // The holder is created against a real RecyclerView with a layout manager as its parent; 0
        // is passed as the view type.
        val holder = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, 0)
        adapter.onBindViewHolder(holder, 0)
        val card = holder.itemView
        assertEquals("¥9.9", card.findViewById<TextView>(R.id.tv_real_price).text)
        val original = card.findViewById<TextView>(R.id.tv_original_price)
        // 39.8 is shown as ¥39, so the fraction is cut off rather than rounded up to 40.
        assertEquals("¥39", original.text)
        assertTrue(original.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertTrue(original.paint.flags and Paint.ANTI_ALIAS_FLAG != 0)
        assertEquals("已售罄", card.findViewById<TextView>(R.id.ssx_tv_action).text)

        tap(card)
        // The detail url carries the item's id, 31, followed by more query parameters after the
        // ampersand.
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.contains("/wap/goodsDetail?id=31&"))
    }
}
