/*
 * Shows a channel's uploaded videos in a list, loaded by two chained network requests.
 * onViewCreated sets up the RecyclerView and calls fetchVideos only when the network is available.
 * The first callback joins the upload ids and passes them to fetchVideoIdData. Its callback builds
 * the adapter from both the stored upload list and the fetched details. The progress overlay is
 * shown when each request starts and hidden in each of its callbacks.
 */
package com.belterix.fragment.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belterix.R
import com.belterix.adapter.home.VideosAdapter
import com.belterix.api.ApiClient
import com.belterix.api.ApiInterface
import com.belterix.helper.PrefManager
import com.belterix.helper.Utils
import com.belterix.model.Youtube
import com.belterix.model.YoutubeVideoDetails
import com.belterix.model.response.YoutubeVideoDetailsResponse
import retrofit2.Call
import retrofit2.Callback

class VideosFragment : Fragment() {
    //vars
    private var videosList: List<Youtube.YoutubeVideos>? = ArrayList()
    /**
     * Details for the joined ids, replaced by each successful second response.
     */
    private var videoIdList: List<YoutubeVideoDetails> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: RelativeLayout
    private lateinit var pref: PrefManager
    private lateinit var videoAdapter: VideosAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pref = PrefManager(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        // Tells the RecyclerView that item changes do not change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true)
        // When offline no request is made and no message is shown; exceptions from the check or
        // from starting the request are only logged.
        try {
            if (Utils.isNetworkAvailable(activity!!)) {
                fetchVideos()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchVideos() {

        progressBar.visibility = View.VISIBLE
        val apiService =
            ApiClient.getClient().create(ApiInterface::class.java)
        // The whole request URL is one string joined from resources and the key from
        // Utils.getApiKey, so the order of the pieces matters.
        val call =
            apiService.getYoutubeVideoList(
                getString(R.string.youtubeFetchApi) + getString(R.string.youtubeApiKey) + activity?.let {
                    Utils.getApiKey(it)
                } + getString(R.string.channelId)
            )
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be changed here.
        call.enqueue(object : Callback<Youtube> {
            override fun onResponse(call: Call<Youtube?>, response: retrofit2.Response<Youtube?>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    videosList = response.body()!!.videosList
                    if (videosList!!.isNotEmpty()) {
                        // Join all upload video ids into one comma-separated list
                        var videoId: String? = ""
                        // Example: uploads with ids a, b, c give "a,b,c"; the first id starts the
                        // string because videoId is empty until then.
                        for (i in videosList!!.indices) {
                            if (TextUtils.isEmpty(videoId)) {
                                videoId = videosList!![i].contentDetails!!.upload!!.videoId
                            } else {
                                videoId = videoId + "," + videosList!![i].contentDetails!!.upload!!.videoId
                            }
                        }
                        // Only requests details when at least one id was joined.
                        if (!TextUtils.isEmpty(videoId)) {
                            try {
                                fetchVideoIdData(videoId)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // An empty upload list shows a message and then closes the host activity,
                        // not just this fragment.
                        activity?.let {
                            Utils.showToast(
                                getString(R.string.no_videos),
                                it
                            ) }
                        activity?.finish()
                    }
                } else {
                    // A non-success HTTP status only shows a generic error; the list stays empty.
                    activity?.let { Utils.showToast(it.getString(R.string.error_occurred), it) }
                }
            }

            override fun onFailure(call: Call<Youtube?>, t: Throwable) {
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(it.getString(R.string.error_occurred), it) }
            }
        })
    }

    /**
     * Requests details for all ids in one call by placing the comma-joined list inside the URL.
     */
    private fun fetchVideoIdData(videoId: String?) {
        progressBar.visibility = View.VISIBLE
        val apiService =
            ApiClient.getClient().create(ApiInterface::class.java)
        val call =
            apiService.youtubeIdDetails(getString(R.string.youtube_id_1) + videoId + getString(R.string.youtubeApiKey) + activity?.let {
                Utils.getApiKey(it)
            } + getString(R.string.youtube_id_2))

        call.enqueue(object : Callback<YoutubeVideoDetailsResponse> {
            override fun onResponse(
                call: Call<YoutubeVideoDetailsResponse?>,
                response: retrofit2.Response<YoutubeVideoDetailsResponse?>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    videoIdList = response.body()!!.videoDetailsList
                    // The adapter is only built while the fragment is still attached to an
                    // activity; otherwise the fetched data is dropped.
                    activity?.let { hostActivity ->
                        videoAdapter = VideosAdapter(
                            videosList,
                            hostActivity, videoIdList
                        )
                        // Setting a new adapter replaces any earlier one, so a repeated fetch
                        // shows only the latest results.
                        recyclerView.adapter = videoAdapter
                    }

                } else {
                    activity?.let { Utils.showToast(it.getString(R.string.error_occurred), it) }
                }
            }

            override fun onFailure(
                call: Call<YoutubeVideoDetailsResponse?>,
                t: Throwable
            ) {
                // A network failure hides the overlay and shows the same generic error as a bad
                // status.
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(it.getString(R.string.error_occurred), it) }
            }
        })
    }
}
