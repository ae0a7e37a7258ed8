/*
 * Shows a splash image that plays a zoom-out animation, then opens MainActivity and finishes
 * itself so that back does not return to the splash. The activity is its own animation listener,
 * and only the end callback acts.
 */
package com.belterix

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class MainSplash : AppCompatActivity(), Animation.AnimationListener {


    private lateinit var animZoomOut: Animation

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // Only animZoomOut has this listener attached, and the identity check keeps any other
        // animation from starting the transition.
        if (animation == animZoomOut) {
            val mainIntent = Intent(this@MainSplash, MainActivity::class.java)
            startActivity(mainIntent)
            finish()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainsplash)
        // The animation is loaded and given its listener before startAnimation, so the end
        // callback is in place when the animation finishes.
        animZoomOut = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_out)
        animZoomOut.setAnimationListener(this)
        findViewById<ImageView>(R.id.imageView).startAnimation(animZoomOut)

    }
}
