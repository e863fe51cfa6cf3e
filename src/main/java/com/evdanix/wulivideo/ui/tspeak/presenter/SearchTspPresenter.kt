package com.evdanix.wulivideo.ui.tspeak.presenter

import com.evdanix.wulivideo.api.TSpeakApi
import com.evdanix.wulivideo.api.result
import com.evdanix.wulivideo.entity.TSpeakEntityPack

class SearchTspPresenter {
    /** Searches videos; the callback gets the results and the server's code (-1 when the request failed). */
    fun searchVideos(appType: Int, searchType: Int, keyword: String, callback: (TSpeakEntityPack?, Int) -> Unit) =
        TSpeakApi.get().search(appType, searchType, keyword).result { code, pack -> callback(pack, code) }
}
