/*
 * Shows shipping details for one mail record, which start passes in as the serializable "mail"
 * extra. initView sets up the white title bar and a back button that finishes. bindMailData then
 * fills in the status, carrier and tracking number, and hands the whole record to LogisticsAdapter
 * for the vertical list.
 */
package com.evdanix.ssx.app_ssx.ui

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.app_ssx.adapters.home.LogisticsAdapter
import com.evdanix.ssx.lib_common.ssx.bean.UserMailList
import com.evdanix.ssx.lib_common.ui.base.BaseActivity

class LogisticsDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.ssx_user_center_mail_details

    override fun initView() {
        super.initView()
        setTitleBarColor(R.color.ssx_white)
        findViewById<TextView>(R.id.ss_bar_title)?.run { text = "查看物流" }
        findViewById<ImageView>(R.id.ssx_bar_back)?.run {
            setOnClickListener {
                finish()
            }
        }
        bindMailData()
    }

    private fun bindMailData(){
        // The activity must be opened through start. Without the extra, the cast to a non-null
        // type throws.
        val mailData = intent.getSerializableExtra("mail") as UserMailList
        findViewById<TextView>(R.id.tv_status).text = mailData.status
        findViewById<TextView>(R.id.tv_expressChoose).text = mailData.expressChoose
        // The tv_payNum field shows courierNum.
        findViewById<TextView>(R.id.tv_payNum).text = mailData.courierNum
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).adapter = LogisticsAdapter(mailData)
    }

    companion object{
        fun start(context: Context, mail: UserMailList){
            val intent = Intent(context, LogisticsDetailsActivity::class.java)
            intent.putExtra("mail", mail)
            context.startActivity(intent)
        }
    }

}
