package com.evdanix.ai_class.ui_new.teacher_dialogue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ai_class.R
import com.evdanix.ai_class.ui.mycertificate.bean.OnItemClickListener
import com.evdanix.module_frame.ai_class.TeacherDialogueBean

/**
 * The teacher dialogues of a class (skuId): a row's toggle (code 83) shows or hides its courseware
 * (code 82, labelled by statePdf) and full replay (code 86), as the activity's presenter keeps it.
 */
class TDLAdapter(
    private val activity: TeacherDialogueListActivity,
    val skuId: Int,
    var dataList: ArrayList<TeacherDialogueBean>,
    private val listener: OnItemClickListener<TeacherDialogueBean>
) : RecyclerView.Adapter<TDLAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_tdl_name)
        val courseware: TextView = view.findViewById(R.id.tv_tdl_courseware)
        val toggle: TextView = view.findViewById(R.id.tv_tdl_toggle)
        val replay: TextView = view.findViewById(R.id.tv_tdl_replay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.ai_item_teacher_dialogue, parent, false))

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = dataList[position]
        val opened = activity.presenter?.openedId == bean.id
        holder.name.text = bean.name
        holder.courseware.visibility = if (opened && bean.pptUrl.isNotEmpty()) View.VISIBLE else View.GONE
        holder.courseware.text = when (bean.statePdf) {
            2 -> "查看课件"
            1 -> "课件缓存中"
            else -> "缓存课件"
        }
        holder.replay.visibility = if (opened) View.VISIBLE else View.GONE
        holder.toggle.text = if (opened) "收起" else "展开"
        mapOf(holder.courseware to 82, holder.toggle to 83, holder.replay to 86).forEach { (view, code) ->
            view.setOnClickListener { listener.OnItemClick(holder.adapterPosition, dataList[holder.adapterPosition], code) }
        }
    }
}
