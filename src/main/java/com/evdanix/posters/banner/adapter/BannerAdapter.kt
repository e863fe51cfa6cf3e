package com.evdanix.posters.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A Banner's pages: one per item of list, made by onCreateHolder and filled by onBindView. */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(private val list: List<T>?) :
    RecyclerView.Adapter<VH>() {

    abstract fun onCreateHolder(parent: ViewGroup?, viewType: Int): VH

    abstract fun onBindView(holder: VH?, data: T?, position: Int, size: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindView(holder, list?.get(position), position, itemCount)
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
