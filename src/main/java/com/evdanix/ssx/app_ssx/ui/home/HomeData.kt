package com.evdanix.ssx.app_ssx.ui.home

import com.evdanix.duiba.luntan.label.entity.LabelLunTanHomeSearch
import com.evdanix.duiba.luntan.topiclist.entity.TopicGeneralTop3
import com.evdanix.ssx.lib_common.ssx.bean.BigMainBean
import com.evdanix.ssx.lib_common.ssx.bean.FunCenterBean
import com.evdanix.ssx.lib_common.ssx.bean.TopicPageBean
import com.evdanix.three_in_one.model.PublicClassBean
import com.evdanix.tool_core.net.BaseModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The home page's data (GET home/index): the SKUs to switch between, the cards of the home list in
 * order (modules: view types, -1 for an empty slot) and each card's data.
 */
class HomeData {
    var skus: List<BigMainBean>? = null
    var modules: List<Int>? = null
    var funCenter: FunCenterBean? = null
    var lives: List<PublicClassBean>? = null
    var forum: Forum? = null

    class Forum {
        var tops: List<TopicGeneralTop3>? = null
        var labels: List<LabelLunTanHomeSearch>? = null
        var topics: List<TopicPageBean.DataBean>? = null
    }

    interface Api {
        @GET("home/index")
        fun getHome(@Query("skuId") skuId: Long, @Query("userId") userId: Int): Observable<BaseModel<HomeData>>
    }
}
