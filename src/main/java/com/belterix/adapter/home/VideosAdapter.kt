/*
 * Binds a RecyclerView of channel videos followed by one extra "View More Videos" row. videoList
 * gives each row its title, thumbnail and video id, while videoIdList, read at the same position,
 * gives its duration. Each bind shows either the video views or the "more" text. Tapping a video
 * opens it in the standalone YouTube player, and tapping the last row opens the channel page
 * through an ACTION_VIEW intent. formatDuration turns the ISO 8601 duration into colon form.
 */
package com.belterix.adapter.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.belterix.R
import com.belterix.helper.PrefManager
import com.belterix.helper.Utils
import com.belterix.model.Youtube
import com.belterix.model.YoutubeVideoDetails

class VideosAdapter(
    var videoList: List<Youtube.YoutubeVideos>?,
    var mActivity: Activity,
    var videoIdList: List<YoutubeVideoDetails>?
) : RecyclerView.Adapter<VideosAdapter.MyViewHolder>() {

    var pref: PrefManager = PrefManager(mActivity)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.adapter_videos, viewGroup, false)

        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The extra row after the last video is the "more" link, so three videos give a count of
        // 4.
        return videoList!!.size + 1
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        // Holders are recycled, so both visibilities are reset on every bind before a branch picks
        // which view shows.
        myViewHolder.videoDataView.visibility = View.VISIBLE
        myViewHolder.moreVideos.visibility = View.GONE
        // A null anywhere in a video's fields throws here and is only printed, leaving that row
        // with whatever was set before the failure.
        try {
            if (position < videoList!!.size) {
                myViewHolder.title.text = fromHtml(videoList!![position].snippet!!.title!!)

                Glide.with(mActivity)
                    .load(videoList!![position].snippet!!.thumbnails!!.high!!.imageUrl)
                    .apply(
                        RequestOptions().centerInside()
                            .optionalCenterCrop()
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                    )
                    .into(
                        myViewHolder.imageItem
                    )
                // videoIdList is read by the same index as videoList, so it must be in the same
                // order and at least as long.
                myViewHolder.duration.text =
                    formatDuration(videoIdList!![position].details!!.duration!!)
            } else {
                myViewHolder.videoDataView.visibility = View.GONE
                myViewHolder.moreVideos.visibility = View.VISIBLE
                myViewHolder.moreVideos.text = "View More Videos"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        myViewHolder.itemView.setOnClickListener {
            // adapterPosition is read at click time, not the bound position, so the click follows
            // the row if items shift later.
            if (myViewHolder.adapterPosition < videoList!!.size) {
                if (!TextUtils.isEmpty(videoList!![myViewHolder.adapterPosition].contentDetails!!.upload!!.videoId)) {
                    // Playback starts at 0 ms with autoplay on and lightbox mode off.
                    val intent: Intent =
                        YouTubeStandalonePlayer.createVideoIntent(
                            mActivity,
                            Utils.getApiKey(mActivity),
                            videoList!![myViewHolder.adapterPosition].contentDetails!!.upload!!.videoId,
                            0,
                            true,
                            false
                        )
                    mActivity.startActivity(intent)
                } else {
                    Utils.showToast(mActivity.getString(R.string.sorry_no_video), mActivity)
                }
            } else {
                // The channelId resource holds a "&channelId=" query fragment; stripping that
                // prefix leaves the bare id for the channel URL.
                val channelId = mActivity.getString(R.string.channelId).replace("&channelId=", "")
                val channelUrl = "https://www.youtube.com/channel/$channelId"
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(channelUrl)
                    mActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    Utils.showToast(mActivity.getString(R.string.sorry_no_app), mActivity)
                }
            }
        }

    }

    private fun fromHtml(html: String): Spanned {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    // Turns an ISO 8601 duration such as "PT1H2M3S" into "1:2:3"; keeps "5:5" if parsing fails
    private fun formatDuration(duration: String): String {
        var videoDuration = "5:5"
        try {
            // Splitting "PT1H2M3S" on "PT" gives ["", "1H2M3S"], so str0[1] is the time part. A
            // value without "PT", such as one with a day part like "P1DT2H", yields one element,
            // so str0[1] throws and "5:5" is kept.
            val str0 = duration.split("PT".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Hours without minutes or seconds get "0M" and "0S", so "PT1H" gives "1:0:0".
            if (str0[1].contains("H") && !str0[1].contains("M")) str0[1] = str0[1].replace("H", "H0M")
            // With hours and minutes but no seconds, "1H5M" becomes "1H5M0S" and formats as
            // "1:5:0".
            if (str0[1].contains("H") && !str0[1].contains("S")) str0[1] = str0[1] + "0S"
            // Tracing "1H2M3S": splitting on H gives ["1", "2M3S"], splitting on M gives ["2",
            // "3S"], and the result is "1:2:3". Parts are never zero-padded.
            if (str0[1].contains("H") && str0[1].contains("M") && str0[1].contains("S")) {
                val str1 =
                    str0[1].split("H".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val str2 =
                    str1[1].split("M".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                videoDuration = str1[0] + ":" + str2[0] + ":" + str2[1].replace("S", "")

            } else if (str0[1].contains("M") && str0[1].contains("S")) {
                val str1 =
                    str0[1].split("M".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                videoDuration = str1[0] + ":" + str1[1].replace("S", "")
            } else if (str0[1].contains("S")) {
                videoDuration = "0:" + str0[1].replace("S", "")
            } else {
                // With minutes only, "7M" gives "7:0".
                videoDuration = str0[1].replace("M", "") + ":0"
            }

        } catch (e: Exception) {
        }

        return videoDuration
    }

    /**
     * Caches the views of the adapter_videos layout so binding does not look them up again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageItem: ImageView = itemView.findViewById(R.id.video_image)
        var title: TextView = itemView.findViewById(R.id.video_title)
        var duration: TextView = itemView.findViewById(R.id.video_duration)
        var videoDataView: RelativeLayout = itemView.findViewById(R.id.videos_list)
        var moreVideos: TextView = itemView.findViewById(R.id.video_more)
    }
}
