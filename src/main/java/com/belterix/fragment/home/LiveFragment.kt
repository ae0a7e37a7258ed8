/*
 * Plays the live stream on demand. Nothing is requested until the play button is tapped. Each tap
 * enqueues its own request carrying the unique id, and shows the overlay until either callback
 * hides it. A successful answer with at least one stream launches VideoViewPlayer with the first
 * stream's url under "VideoURL". Every other outcome shows error_occurred, if the fragment is
 * still attached.
 */
package com.belterix.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.belterix.R
import com.belterix.api.ApiClient
import com.belterix.api.ApiInterface
import com.belterix.api.AuthValues
import com.belterix.helper.Utils
import com.belterix.model.response.LiveTvResponse
import com.belterix.player.VideoViewPlayer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A tap on the play control asks the backend for the live streams and plays the first in VideoViewPlayer.
 */
class LiveFragment : Fragment() {
    /**
     * Overlay shown for each request and hidden by both callbacks.
     */
    private lateinit var progressBar: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        view.findViewById<Button>(R.id.play).setOnClickListener { fetchLiveTv() }
    }

    private fun fetchLiveTv() {
        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        // The request body has one entry, AuthValues.uniqueId to uniqueIdValue. The value is read
        // on each tap, so a change to it affects the next request.
        val params = HashMap<String, String>()
        params[AuthValues.uniqueId] = AuthValues.uniqueIdValue
        apiService.tvResponse(params).enqueue(object : Callback<LiveTvResponse> {
            override fun onResponse(call: Call<LiveTvResponse>, response: Response<LiveTvResponse>) {
                progressBar.visibility = View.GONE
                // A null body leaves liveTvList null, and that falls to the error branch below.
                val liveTvList = response.body()?.liveTvList
                val activity = activity ?: return
                // Needs both a success status and a non-empty list. Streams after the first are
                // ignored.
                if (response.isSuccessful && !liveTvList.isNullOrEmpty()) {
                    val intent = Intent(activity, VideoViewPlayer::class.java)
                    // VideoViewPlayer reads this extra key.
                    intent.putExtra("VideoURL", liveTvList[0].url)
                    startActivity(intent)
                } else {
                    Utils.showToast(getString(R.string.error_occurred), activity)
                }
            }

            override fun onFailure(call: Call<LiveTvResponse>, t: Throwable) {
                // A transport failure hides the overlay and shows a toast only while the fragment
                // is attached.
                progressBar.visibility = View.GONE
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }
        })
    }
}
