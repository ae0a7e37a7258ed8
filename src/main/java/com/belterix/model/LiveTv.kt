/*
 * Gson model for one live stream, mapping its "url".
 */
package com.belterix.model

import com.google.gson.annotations.SerializedName

class LiveTv {
    @SerializedName("url")
    var url: String? = null
}
