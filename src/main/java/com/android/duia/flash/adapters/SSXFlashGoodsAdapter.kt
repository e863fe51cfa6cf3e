/*
 * RecyclerView adapter that binds flash-sale goods into ssx_item_flash_goods rows. Each row shows
 * the title, the cost price, the struck-through original price rounded down, a buy or sold-out
 * action label, and a cover image with rounded corners loaded by Glide. Tapping a row does not
 * navigate directly. It sends a local broadcast with the commodity id and row position inside a
 * bundle, and a receiver registered with LocalBroadcastManager for FLASH_GOODS_DETAIL_ACTION
 * handles the jump.
 */
package com.android.duia.flash.adapters

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.android.duia.flash.model.FlashGoodsBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdanix.c.R
import com.evdanix.tool_core.utils.ListUtils
import com.evdanix.tool_core.utils.PicUrlUtils

import kotlin.math.floor

class SSXFlashGoodsAdapter(private val list: List<FlashGoodsBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ssx_item_flash_goods, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Only the adapter's own ViewHolder type is bound. The position is passed on so the
            // click broadcast can report it.
            holder.update(list[position], position, itemCount)
        }
    }

    /**
     * The count is fixed at one, so only position 0, the first element of list, is ever bound.
     */
    override fun getItemCount(): Int = 1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivGoodsImg: ImageView = itemView.findViewById(R.id.ssx_iv_goods_img)
        private val tvOriginalPrice = itemView.findViewById<TextView>(R.id.tv_original_price)
        private val tvRealPrice = itemView.findViewById<TextView>(R.id.tv_real_price)
        private val tvTitle: TextView = itemView.findViewById(R.id.ssx_tv_goods_title)
        private val tvAction = itemView.findViewById<TextView>(R.id.ssx_tv_action)

        fun update(bean: FlashGoodsBean, position: Int, count: Int) {
            tvTitle.text = bean.name
            tvRealPrice.text = "¥${bean.costPrice}"
            val paint = tvOriginalPrice.paint
            // Strike-through is added to the original price's paint flags (anti-alias stays).
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // floor drops the fraction before display. For example, an originalPrice of 99.9 shows
            // as ¥99, while costPrice is shown as its plain string form.
            tvOriginalPrice.text = "¥${floor(bean.originalPrice).toInt()}"
            // A status of 1 means sold out here. Any other value, including 0, shows the buy label
            // and background.
            if (bean.sellOutStatus == 1) {
                tvAction.text = "已售罄"
                tvAction.setBackgroundResource(R.drawable.ssx_flash_action_sold_out)
            } else {
                tvAction.text = "马上抢"
                tvAction.setBackgroundResource(R.drawable.ssx_flash_action_buy)
            }
            val options = RequestOptions()
                    .error(R.drawable.ssx_forum_cat_pla)
            // The memory cache is skipped, but the disk cache keeps both the source and the
            // transformed image, so rows reload from disk. A failed load shows the error drawable,
            // and the 8dp corner radius is converted to pixels.
            Glide
                    .with(itemView.context)
                    .load(PicUrlUtils.getImageUrl(bean.coverUrl))
                    .skipMemoryCache(true)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(RoundedCorners(ListUtils.dp2px(8f)))
                    .into(ivGoodsImg)
            // The listener is replaced on each bind, so the captured bean and position match the
            // latest data for this row.
            itemView.setOnClickListener {
                val intent = Intent("FLASH_GOODS_DETAIL_ACTION")
                val bundle = Bundle()
                bundle.putInt("FLASH_JUMP_DETAIL_ID", bean.commodityId)
                bundle.putInt("FLASH_JUMP_DETAIL_GOODS_POSITION", position)
                // The id and position are nested in a bundle under FLASH_BUNDLE_NAME, so receivers
                // must read that bundle rather than the intent's top-level extras.
                intent.putExtra("FLASH_BUNDLE_NAME", bundle)
                LocalBroadcastManager.getInstance(itemView.context).sendBroadcast(intent)
            }
        }
    }
}
