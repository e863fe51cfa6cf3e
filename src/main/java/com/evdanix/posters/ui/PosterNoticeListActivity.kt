/*
 * Shows a paged list of notices fetched through PosterHelper's getPosterNotice request. pageNum is
 * the shared state: pull-to-refresh resets it to 1 and load-more increments it before each
 * request. The result handler clears the adapter for page 1 and steps pageNum back when a later
 * page comes back empty. Every subscription is held in a CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.evdanix.posters.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.common.AppConfig
import com.evdanix.account.LoginState
import com.evdanix.common.UserInfoHelper
import com.evdanix.posters.R
import com.evdanix.posters.adapters.PosterNoticeListAdapter
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.net.PosterHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PosterNoticeListActivity : AppCompatActivity() {
    private lateinit var adapter: PosterNoticeListAdapter
    /**
     * Starts at 1, so the first load in onCreate asks for the first page just as a refresh does.
     */
    private var pageNum = 1
    private var pageSize = 20
    // The page requests under way, ended with the activity.
    private val requests = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.poster_activity_notice_list)
        initViews()
        loadNotices()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.poster_web_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.poster_web_title).text = "重要通知"

        adapter = PosterNoticeListAdapter()
        findViewById<RecyclerView>(R.id.poster_rv_notice_list).run {
            adapter = this@PosterNoticeListActivity.adapter
            layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        }
        findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh).run {
            // Resetting pageNum before loading makes the handler clear the old rows when the reply
            // arrives.
            setOnRefreshListener { refreshLayout ->
                pageNum = 1
                loadNotices()
            }
            setOnLoadMoreListener {
                pageNum++
                loadNotices()
            }
        }
    }

    private fun loadNotices(token:String = "0"){
        // The request runs on the io scheduler and is observed on the main thread because the
        // handler touches the adapter and the refresh layout.
        PosterHelper.makeRequest()
            .getPosterNotice(
                UserInfoHelper.getUserId(),
                token,
                pageSize,
                AppConfig.getAppId(this).toInt(),
                pageNum,
                1,
                if (LoginState.isLogin()) 2 else 1
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    model->
                findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh).finishLoadMore()
                val list = model.resInfo as List<PosterBean>
                // For a refresh or the first load, the old rows are cleared before the new page is
                // submitted.
                if (pageNum == 1) adapter.clear()
                if (list.isNotEmpty()){
                    list.forEach {
                        it.position = -2
                    }
                    adapter.submitList(list)
                }else if (pageNum  >  1){
                    pageNum--
                }
            },{
                // On failure only the spinners are stopped and the error is printed, and the
                // adapter keeps its rows.
                findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.poster_notices_refresh).finishLoadMore()
                it.printStackTrace()
            }).let { requests.add(it) }
    }

    override fun onDestroy() {
        // Disposing before super stops replies that arrive late from touching views of a destroyed
        // activity.
        requests.dispose()
        super.onDestroy()
    }
}
