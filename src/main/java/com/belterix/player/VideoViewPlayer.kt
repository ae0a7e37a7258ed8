/*
 * Plays the stream whose address arrives in the "VideoURL" intent extra inside the videoView1
 * VideoView, with a MediaController anchored to it. onCreate sets up the controller and URI. It
 * then registers two listeners: a prepared listener that starts playback and takes over the
 * controller's seek bar, and an error listener that shows a toast and closes the screen. onPause
 * and onResume pause and restart the same view, so playback follows the activity's visibility.
 */
package com.belterix.player

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.MediaController
import android.widget.SeekBar
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.belterix.R

class VideoViewPlayer : AppCompatActivity() {
    private var videoURL: String = ""
    /**
     * Assigned in the try block of onCreate before the URI is set; onPrepared reads it to find the
     * seek bar.
     */
    private lateinit var mediacontroller: MediaController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view_player)
        videoURL = intent.getStringExtra("VideoURL")
        Log.d("VideoURL", ": "+videoURL)
        // Any setup failure shows a toast and calls finish, but finish does not leave onCreate, so
        // the listeners below are still registered.
        try {
            //Set MediaController  to enable play, pause, forward, etc options.
            mediacontroller = MediaController(this)
            mediacontroller.setAnchorView(findViewById<VideoView>(R.id.videoView1))
            //Location of Media File
            val uri: Uri = Uri.parse(videoURL)
            //Starting VideView By Setting MediaController and URI
            findViewById<VideoView>(R.id.videoView1).setMediaController(mediacontroller)
            findViewById<VideoView>(R.id.videoView1).setVideoURI(uri)

        } catch (e: Exception)
        {
            Log.d("Error",e.message)
            e.printStackTrace()
            Toast.makeText(this,"Sorry no live data..", Toast.LENGTH_SHORT).show()
            finish()

        }
        //Request Focus
        findViewById<VideoView>(R.id.videoView1).requestFocus()
        //Starting Video
        findViewById<VideoView>(R.id.videoView1).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                //Start Video
                this@VideoViewPlayer.findViewById<VideoView>(R.id.videoView1).start()
                //disable seeking on the seekbar
                val seekbarId = resources.getIdentifier("mediacontroller_progress", "id", "android")
                val seekbar = mediacontroller.findViewById(seekbarId) as SeekBar
                // A SeekBar holds one change listener, so this replaces the controller's own and
                // drags are no longer passed to the player; touching the bar also disables it, and
                // nothing here enables it again.
                seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        seekBar.isEnabled = false
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        seekBar.isEnabled = false
                    }
                })
            }
        })
        //Playing Error
        findViewById<VideoView>(R.id.videoView1).setOnErrorListener(MediaPlayer.OnErrorListener { mediaPlayer, i, i1 ->
            Log.d("Error","setOnErrorListener ")
            Toast.makeText(this, "Sorry! Error!", Toast.LENGTH_SHORT).show()
            finish()
            // Returning true marks the error as handled by this listener.
            true
        })
    }

    override fun onPause() {
        Log.d("VideoView", "onPause called") // check lifecycle method
        super.onPause()
        if(findViewById<VideoView>(R.id.videoView1)!=null)
            findViewById<VideoView>(R.id.videoView1)!!.pause() // pause the media player
    }
    override fun onResume() {
        super.onResume()
        Log.d("VideoView", "onResume called") // check lifecycle method

        // onResume also runs right after onCreate, so start is requested before the video is
        // prepared as well as when returning to the screen.
        if(findViewById<VideoView>(R.id.videoView1)!=null)
            findViewById<VideoView>(R.id.videoView1)!!.start() // start the media player
    }
}
