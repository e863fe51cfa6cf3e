/*
 * Home requests of the question-bank API. Each method passes the caller's parameter map to the
 * matching endpoint. Through request, the call runs on an IO thread and its answer reaches
 * observer on the main thread, where a network failure arrives as status 0.
 */
package com.evdanix.qbank.ui.home.repository

import com.evdanix.qbank.api.QbankApiHolder
import com.evdanix.qbank.bean.home.*
import com.evdanix.qbank.net.ApiObserver
import com.evdanix.qbank.net.request

/** The question-bank home's server requests. */
class HomeRepository {
    /**
     * This is a getter, so every request asks QbankApiHolder for the API again rather than keeping
     * one instance.
     */
    private val api get() = QbankApiHolder.getApi()

    fun requestSubjects(map: HashMap<String, Any>, observer: ApiObserver<ArrayList<HomeSubjectEntity>>) =
            api.subjects(map).request(observer)

    fun requestExamInfos(map: HashMap<String, Any>, observer: ApiObserver<ArrayList<HomeExamInfosEntity>>) =
            api.examInfos(map).request(observer)

    fun requestUserInfo(map: HashMap<String, Any>, observer: ApiObserver<HomeUserInfoEntity>) =
            api.userInfo(map).request(observer)

    fun requestModelInfos(map: HashMap<String, Any>, observer: ApiObserver<ArrayList<HomeModelInfoEntity>>) =
            api.modelInfos(map).request(observer)

    fun requestPointsUpdate(map: HashMap<String, Any>, observer: ApiObserver<HomePointsUpdateEntity>) =
            api.pointsUpdate(map).request(observer)
}
