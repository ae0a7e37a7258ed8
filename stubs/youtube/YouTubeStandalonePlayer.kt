// Stand-in for the YouTube Android Player API (no registry serves it): builds the intent that asks the YouTube app
// to play one video.
package com.google.android.youtube.player

import android.app.Activity
import android.content.Intent
import android.net.Uri

object YouTubeStandalonePlayer {

    @JvmStatic
    fun createVideoIntent(
        activity: Activity, developerKey: String, videoId: String?, timeMillis: Int, autoplay: Boolean,
        lightboxMode: Boolean
    ): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
        .putExtra("developer_key", developerKey)
        .putExtra("video_id", videoId)
        .putExtra("start_time_millis", timeMillis)
        .putExtra("autoplay", autoplay)
        .putExtra("lightbox_mode", lightboxMode)
}
