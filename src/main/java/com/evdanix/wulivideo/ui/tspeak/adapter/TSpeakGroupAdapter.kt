/*
 * Shows category names as text tabs and marks the tab at the selected index with bold text and a
 * highlight color. setData replaces the list and the selection together; setSelectedPosition
 * redraws only when the index actually changes. A tap only reports its position, so the highlight
 * moves only when the caller then calls setSelectedPosition.
 */
package com.evdanix.wulivideo.ui.tspeak.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.wulivideo.entity.CategoryEntity
import duia.duiaapp.wulivideo.R

/** The category tabs; a tap reports the tab's position. */
class TSpeakGroupAdapter(private val categories: ArrayList<CategoryEntity>) : RecyclerView.Adapter<TSpeakGroupAdapter.Holder>() {
    private var selected = 0
    private var listener: OnGroupSelectListener? = null

    fun setData(list: List<CategoryEntity>?, selectedPosition: Int) {
        // categories is the list given to the constructor, so clearing it here also empties the
        // caller's list.
        categories.clear()
        list?.let { categories.addAll(it) }
        selected = selectedPosition
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        if (position == selected) return
        selected = position
        notifyDataSetChanged()
    }

    fun setOnGroupSelectListener(listener: OnGroupSelectListener) {
        this.listener = listener
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.tp_item_group, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = categories[position].name
        val on = position == selected
        holder.text.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        holder.text.setTextColor(ContextCompat.getColor(holder.text.context, if (on) R.color.cl_47c88a else R.color.tp_text_gray))
        // The position is read at click time, so it stays correct after items move.
        holder.text.setOnClickListener { listener?.onGroupSelected(holder.adapterPosition) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    interface OnGroupSelectListener {
        fun onGroupSelected(position: Int)
    }
}
