/*
 * Shows one row per ClassListBean, with no header or footer, using holders built by
 * SSXCourseAiClassHolder.newInstance.
 */
package com.android.duia.courses.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.duia.courses.holder.SSXCourseAiClassHolder
import com.evdanix.module_frame.ai_class.ClassListBean

class SSXCourseAiClassAdapter(private val data: ArrayList<ClassListBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SSXCourseAiClassHolder.newInstance(parent)
    }

    override fun getItemCount() = data.size

    /**
     * The cast skips binding for any other holder type; update also receives the position and the
     * list size.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? SSXCourseAiClassHolder)?.update(data[position], position, data.size)
    }
}
