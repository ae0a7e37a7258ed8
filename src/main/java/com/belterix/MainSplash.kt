package com.belterix

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * Splash screen that opens MainActivity once its zoom-out animation ends.
 */
class MainSplash : AppCompatActivity(), Animation.AnimationListener {


    private lateinit var animMoveToTop: Animation

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // The identity check limits navigation to the splash animation. finish removes the splash
        // so back from MainActivity does not return here.
        if (animation == animMoveToTop) {
            val loginIntent = Intent(this@MainSplash, MainActivity::class.java)
            startActivity(loginIntent)
            finish()
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainsplash)
        animMoveToTop = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_out)
        animMoveToTop.setAnimationListener(this)
        findViewById<ImageView>(R.id.imageView).startAnimation(animMoveToTop)

    }
}
