/*
 * Gson fills videosList from the JSON "items" array. Each item is read through nested objects as
 * snippet.title, snippet.thumbnails.high.url and contentDetails.upload.videoId. Fields without
 * SerializedName match their Kotlin names. If "items" is absent, the empty list stays.
 */
package com.belterix.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the YouTube Data API v3 activities endpoint: the channel's uploads.
 */
class Youtube {
    @SerializedName("items")
    var videosList: List<YoutubeVideos> = ArrayList()

    class YoutubeVideos {
        var snippet: Snippet? = null
        var contentDetails: ContentDetails? = null
    }

    class Snippet {
        var title: String? = null
        var thumbnails: Thumbnails? = null
    }

    class Thumbnails {
        var high: Thumbnail? = null
    }

    class Thumbnail {
        @SerializedName("url")
        var imageUrl: String? = null
    }

    class ContentDetails {
        var upload: Upload? = null
    }

    class Upload {
        var videoId: String? = null
    }
}
