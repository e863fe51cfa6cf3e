package com.evdanix.posters.model

import java.io.Serializable

/**
 * A poster from the poster platform. type 1 is handed on to the app (PosterActionHandler.openPoster),
 * type 2 is a web page (jumpType 22: an embedded H5 page). loginStatus 1 is for logged-out users
 * only, 2 for logged-in users only.
 */
class PosterBean(
    var id: Int = 0,
    var imgUrl: String? = null,
    var type: Int = 0,
    var jumpType: Int = 0,
    var loginStatus: Int = 0,
    var position: Int = 0,
    var displayType: Int = 0,
    var content: String = "",
    var topTitle: String = "",
    var jumpButtonText: String = "",
    var jumpButtonFontColor: String = "#FFFFFF",
    var jumpButtonColor: String = "#FF7A00",
    var appAdManageId: Int = 0
) : Serializable
