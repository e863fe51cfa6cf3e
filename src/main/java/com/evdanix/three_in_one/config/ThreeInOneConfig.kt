package com.evdanix.three_in_one.config

/** The three-in-one card's settings: the poster position of each of its three slots. */
class ThreeInOneConfig {
    val posterConfig = PosterConfig()

    class PosterConfig {
        var leftPosterType = 5
        var rightTopPosterType = 6
        var rightBottomPosterType = 7
    }

    companion object {
        val instance by lazy { ThreeInOneConfig() }
    }
}
