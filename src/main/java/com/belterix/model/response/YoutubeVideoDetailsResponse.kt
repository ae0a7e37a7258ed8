/*
 * Gson-mapped holder that reads the "items" array of a video details reply into
 * YoutubeVideoDetails objects, starting from an empty list.
 */
package com.belterix.model.response

import com.google.gson.annotations.SerializedName
import com.belterix.model.YoutubeVideoDetails

class YoutubeVideoDetailsResponse {
    @SerializedName("items")
    var videoDetailsList: MutableList<YoutubeVideoDetails> = mutableListOf()
}
