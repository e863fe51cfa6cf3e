package com.evdanix.ai_class.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.ui.mycertificate.bean.OnItemClickListener
import com.evdanix.module_frame.ai_class.ClassListBean

/** Rows of classes (title and number); a tap hands the class to the listener with code 0. */
class ClassListNewAdapter(
    private val context: Context,
    list: List<ClassListBean>?,
    private val isPast: Boolean,
    private val listener: OnItemClickListener<Any>?,
    private val headerView: View?,
    private val footerView: View?
) : RecyclerView.Adapter<ClassListNewAdapter.Holder>() {

    private var data: MutableList<ClassListBean>? = list?.toMutableList()

    fun getData(): MutableList<ClassListBean>? = data

    fun setData(list: List<ClassListBean>?) {
        data = list?.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.ai_item_class_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data!![position]
        holder.title.text = bean.classTypeTitle
        holder.number.text = bean.classNo
        holder.itemView.setOnClickListener { listener?.OnItemClick(position, bean, 0) }
    }

    override fun getItemCount() = data?.size ?: 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_class_title)
        val number: TextView = view.findViewById(R.id.tv_class_no)
    }
}
