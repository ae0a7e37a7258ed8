package com.belterix.model

import com.google.gson.annotations.SerializedName

/**
 * One item of the YouTube Data API v3 videos endpoint; duration is ISO 8601, e.g. "PT4M13S".
 */
class YoutubeVideoDetails {
    @SerializedName("contentDetails")
    var details: Details? = null

    class Details {
        var duration: String? = null
    }
}
