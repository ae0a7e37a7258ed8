// Stand-in for the YouTube Android Player API (no registry serves it): the player and its listeners, with only
// the members the app calls. Nothing is rendered.
package com.google.android.youtube.player

interface YouTubePlayer {

    fun setPlayerStateChangeListener(listener: PlayerStateChangeListener)

    fun setOnFullscreenListener(listener: OnFullscreenListener)

    fun addFullscreenControlFlag(flag: Int)

    fun loadVideo(videoId: String?)

    fun setFullscreen(fullscreen: Boolean)

    interface Provider {
        fun initialize(developerKey: String, listener: OnInitializedListener)
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)

        fun onInitializationFailure(provider: Provider, errorReason: YouTubeInitializationResult)
    }

    interface OnFullscreenListener {
        fun onFullscreen(fullsize: Boolean)
    }

    interface PlayerStateChangeListener {
        fun onLoading()

        fun onLoaded(videoId: String)

        fun onAdStarted()

        fun onVideoStarted()

        fun onVideoEnded()

        fun onError(reason: ErrorReason)
    }

    enum class ErrorReason {
        BLOCKED_FOR_APP,
        EMBEDDING_DISABLED
    }
}
