// Stand-in for the YouTube Android Player API (no registry serves it): an empty view whose initialize hands the
// listener a player that keeps the video and fullscreen state and reports them to its listeners. No rendering.
package com.google.android.youtube.player

import android.content.Context
import android.widget.FrameLayout

class YouTubePlayerView(context: Context) : FrameLayout(context), YouTubePlayer.Provider {

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        listener.onInitializationSuccess(this, Player(), false)
    }

    private class Player : YouTubePlayer {
        private var stateListener: YouTubePlayer.PlayerStateChangeListener? = null
        private var fullscreenListener: YouTubePlayer.OnFullscreenListener? = null
        private var controlFlags = 0
        private var fullscreen = false

        override fun setPlayerStateChangeListener(listener: YouTubePlayer.PlayerStateChangeListener) {
            stateListener = listener
        }

        override fun setOnFullscreenListener(listener: YouTubePlayer.OnFullscreenListener) {
            fullscreenListener = listener
        }

        override fun addFullscreenControlFlag(flag: Int) {
            controlFlags = controlFlags or flag
        }

        override fun loadVideo(videoId: String?) {
            stateListener?.onLoading()
            if (videoId != null) stateListener?.onLoaded(videoId)
        }

        override fun setFullscreen(fullscreen: Boolean) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen
                fullscreenListener?.onFullscreen(fullscreen)
            }
        }
    }
}
