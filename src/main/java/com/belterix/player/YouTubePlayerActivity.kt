/*
 * Shows one YouTube video, whose id comes from the "video_id" extra, in a YouTubePlayerView that
 * fills the window. onCreate fetches the API key and starts player initialization with this
 * activity as the callback. It also reads the video id and the system auto-rotate setting. On
 * success the player gets the listeners and fullscreen flags, and it loads the video unless its
 * state was restored. Fullscreen and orientation drive each other: going fullscreen requests
 * landscape, and a landscape configuration turns fullscreen on. Videos the player refuses to embed
 * are handed to the YouTube app or a browser, and the volume keys adjust the music stream
 * directly.
 */
package com.belterix.player

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.KeyEvent
import android.view.Window
import android.widget.FrameLayout
import android.widget.Toast

import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.belterix.helper.Utils

import java.util.regex.Matcher
import java.util.regex.Pattern

class YouTubePlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnFullscreenListener,
    YouTubePlayer.OnInitializedListener,
    YouTubePlayer.PlayerStateChangeListener {

    companion object {
        /**
         * Filled in onCreate and reused when onActivityResult retries initialization, so onCreate
         * must have run before any retry.
         */
        var GOOGLE_API_KEY = ""
        const val EXTRA_VIDEO_ID = "video_id"
    }

    /**
     * Request code for the recovery dialog; onActivityResult retries initialization only for this
     * code.
     */
    private val RECOVERY_DIALOG_REQUEST = 1
    private val PORTRAIT_ORIENTATION: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    private val LANDSCAPE_ORIENTATION: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    /**
     * Gates the diagnostic toasts in the orientation and fullscreen callbacks; it starts false.
     */
    private var TOAST: Boolean = false
    private var mPlayerView: YouTubePlayerView? = null
    private var mVideoId: String? = null
    private var mPlayer: YouTubePlayer? = null
    private var mAutoRotation: Boolean = false

    /**
     * These player state callbacks take no action; they are present because the class implements
     * PlayerStateChangeListener.
     */
    override fun onAdStarted() {
    }
    override fun onLoaded(videoId: String) {
    }

    override fun onVideoEnded() {
    }

    override fun onLoading() {
    }

    override fun onVideoStarted() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GOOGLE_API_KEY = Utils.getApiKey(this)
        mPlayerView = YouTubePlayerView(this)
        mPlayerView!!.initialize(GOOGLE_API_KEY, this)

        mVideoId = intent.getStringExtra(EXTRA_VIDEO_ID)
        // The accelerometer rotation setting reads 1 when auto-rotate is on; a missing setting
        // falls back to 0, which counts as off.
        val res: ContentResolver = this.contentResolver
        mAutoRotation =
            Settings.System.getInt(res, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        addContentView(mPlayerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider,
        player: YouTubePlayer,
        wasRestored: Boolean
    ) {
        mPlayer = player
        mPlayer?.setPlayerStateChangeListener(this)

        mPlayer?.setOnFullscreenListener(this)
        // Fullscreen control flag bit masks
        if (mAutoRotation) {
            // With auto-rotate on, the flag value is 15, which adds the bit of value 4 to the bits
            // in 11 used otherwise.
            mPlayer?.addFullscreenControlFlag(15);
        } else {
            mPlayer?.addFullscreenControlFlag(11);
        }

        // When wasRestored is true the player brings back its earlier state, and loading again
        // here would restart the video.
        if (!wasRestored) {
            // loadVideo() will auto play video
            // Use cueVideo() method, if you don't want to play it automatically
            mPlayer?.loadVideo(mVideoId)
        }
    }
    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider,
        errorReason: YouTubeInitializationResult
    ) {
        // A recoverable failure shows the library's error dialog under RECOVERY_DIALOG_REQUEST,
        // and its result lands in onActivityResult; other failures only show a toast naming the
        // reason.
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val errorMessage =
                String.format("There was an error initializing the YouTubePlayer (%1\$s)", errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so any return from the recovery dialog retries initialization
        // with the same key and listener.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider()!!.initialize(GOOGLE_API_KEY, this)
        }
    }
    /**
     * The player view is the provider on which initialization is retried.
     */
    fun getYouTubePlayerProvider(): YouTubePlayer.Provider? {
        return this.mPlayerView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Checks the orientation of the screen for landscape and portrait
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null)
                mPlayer?.setFullscreen(true);
            if (TOAST)
                Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mPlayer != null)
                mPlayer?.setFullscreen(false);
            if (TOAST)
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        } else
        {
            if (TOAST)
                Toast.makeText(this, "configuration changed", Toast.LENGTH_SHORT).show();
        }

    }
    override fun onFullscreen(fullsize: Boolean) {
        if (TOAST)
            Toast.makeText(this, "full size change : $fullsize", Toast.LENGTH_SHORT).show();
        // Entering fullscreen forces landscape and leaving it forces portrait, using the sensor
        // variants so either side of each orientation is accepted.
        setRequestedOrientation(if (fullsize) LANDSCAPE_ORIENTATION else PORTRAIT_ORIENTATION);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Both volume keys move the music stream by one step with the same flags value 9. They
        // return true so the key goes no further, and every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            val manager = baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                9
            )
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val manager = baseContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            manager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                9
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getYouTubeVideoId(video_url: String?): String? {
        if (video_url != null && video_url.length > 0) {
            val uri: Uri = Uri.parse(video_url)
            var videoid: String? = uri.getQueryParameter("v")
            if (videoid != null)
                return videoid
            return parseYoutubeVideoId(video_url)
        } else
            return null

    }

    /**
     * Parse YouTube video url and get video id
     *
     * @param youtubeUrl string url
     * @return video id else null
     */
    fun parseYoutubeVideoId(youtubeUrl: String?): String? {
        var videoId: String? = null

        if (youtubeUrl != null) {
            // Only non-blank strings starting with "http" are tried; anything else returns null.
            if (youtubeUrl.trim { it <= ' ' }.isNotEmpty() && youtubeUrl.startsWith("http")) {
                // Because the leading .* is greedy, group 7 captures the text after the rightmost
                // matching prefix, such as youtu.be/, embed/ or watch?. An optional ?, v and = are
                // skipped, and the capture stops at #, & or ?.
                val pattern: String = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*"
                val compiledPattern: Pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                val matcher: Matcher = compiledPattern.matcher(youtubeUrl)
                if (matcher.matches()) {
                    val value: String? = matcher.group(7)
                    // An 11-character capture is returned as is, and a 10-character one gets a
                    // leading "v"; any other length gives null.
                    if (value != null && value.length == 11) {
                        videoId = value
                    } else if (value != null && value.length == 10) {
                        videoId = "v" + value
                    }
                }
            }

        }
        return videoId
    }

    override fun onError(reason: YouTubePlayer.ErrorReason) {

        // Only these two reasons hand the video off; every other player error gets no action.
        if (YouTubePlayer.ErrorReason.BLOCKED_FOR_APP == reason
            || YouTubePlayer.ErrorReason.EMBEDDING_DISABLED == reason
        ) {
                // Building a watch URL with the v parameter means startVideo finds an id and tries
                // the YouTube app first.
                val video_url = Uri.parse("http://www.youtube.com/watch?v=" + mVideoId!!)
                startVideo(this, video_url)
            }
    }

    /**
     * Open the video in the YouTube app if one is installed, otherwise through the video url
     *
     * @param act Target activity (used to launch youtube video).
     * @param video_url String youtube video link.
     */
    private fun startVideo(act: Activity, video_url: Uri) {

        var intent: Intent
        val video_id: String? = video_url.getQueryParameter("v")  //Get video id

        if (video_id != null) {  //Means video is youtube video
            //Create Intent with requested video id
            intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + video_id)
            )
            //If no app handles the youtube scheme, fall back to the video url
            if (act.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size == 0) {
                //Intent with video url .Video will open in browser
                intent = Intent(Intent.ACTION_VIEW, video_url)
            }
        } else {
            //Intent with video url . Video is other than youtube
            intent = Intent(Intent.ACTION_VIEW, video_url)
        }
        act.startActivity(intent)
    }

    override fun onBackPressed() {
        // Back closes the screen 300 ms later through a posted finish; super is not called, so
        // this delayed finish is what closes the screen.
        Handler().postDelayed(Runnable { finish() }, 300)
    }




}
