/*
 * Renders a parcel's tracking details in a RecyclerView. Row 0 shows the delivery address from the
 * UserMailList, and each later row shows one logistics entry's text and time. Rows are styled by
 * position: the address row is red with its time hidden, the first entry is dark, and later
 * entries are grey. Both getItemCount and bindHolder read mailList.data, so row position maps to
 * data index position - 1.
 */
package com.evdanix.ssx.app_ssx.adapters.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.ssx.bean.UserMailList

/**
 * The whole mail record is kept, and each bind reads detailAddress and data from it, so the list
 * reflects whatever the record holds at bind time.
 */
class LogisticsAdapter(private val mailList: UserMailList) : RecyclerView.Adapter<LogisticsAdapter.LogisticsHolder>() {

    override fun onBindViewHolder(holder: LogisticsHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogisticsHolder = createHolder(parent, viewType)

    private fun createHolder(parent: ViewGroup, viewType: Int): LogisticsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ssx_user_center_mail_details_item, parent, false)
        return LogisticsHolder(view)
    }

    // The first row holds the delivery address, the rest one row per logistics entry
    override fun getItemCount(): Int = if (mailList.data.isNullOrEmpty()) 1 else mailList.data!!.size + 1

    /**
     * Every branch sets both visibilities and colours because holders are recycled; a view last
     * used for the address row must have its time view shown again here.
     */
    private fun bindHolder(holder: LogisticsHolder, position: Int) {

        when (position) {
            0 -> {
                holder.iconView.setImageResource(R.drawable.ssx_mail_details_item_icon1)
                holder.contentView.text = "收货地址：\n${mailList.detailAddress}"

                holder.contentView.setTextColor(Color.parseColor("#F54C40"))
                holder.timeView.visibility = View.GONE
                // With no entries the address row is the only row, so its connecting line is
                // hidden.
                holder.lineView.visibility = if (mailList.data.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            else -> {
                holder.lineView.visibility = View.VISIBLE
                holder.timeView.visibility = View.VISIBLE

                // Position 1 is the latest entry and gets icon2 with #333333 text; every position
                // from 2 on gets icon3 with #666666.
                when (position) {
                    1 -> {
                        holder.iconView.setImageResource(R.drawable.ssx_mail_details_item_icon2)
                        holder.contentView.setTextColor(Color.parseColor("#333333"))
                        holder.timeView.setTextColor(Color.parseColor("#333333"))
                    }
                    else -> {
                        holder.iconView.setImageResource(R.drawable.ssx_mail_details_item_icon3)
                        holder.contentView.setTextColor(Color.parseColor("#666666"))
                        holder.timeView.setTextColor(Color.parseColor("#666666"))

                    }
                }
                // Position maps to entry index position - 1; for example, 3 entries give an item
                // count of 4, and position 3 reads data[2].
                mailList.data?.let {
                    if (!it.isNullOrEmpty()) {
                        val data = it[position - 1]
                        holder.contentView.text = data.context
                        holder.timeView.text = data.time
                    }
                }
            }
        }
    }

    /**
     * Looks up the four child views once per inflated item, so binding only sets their values.
     */
    class LogisticsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val lineView: View = itemView.findViewById(R.id.vline)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
    }
}
