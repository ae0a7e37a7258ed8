/*
 * Gson-mapped holder that reads the JSON array "URL" into a list of LiveTv entries.
 */
package com.belterix.model.response

import com.google.gson.annotations.SerializedName
import com.belterix.model.LiveTv

class LiveTvResponse {
    @SerializedName("URL")
    var liveTvList: MutableList<LiveTv> = mutableListOf()
}
