/*
 * Runs the app from its launcher activity: it starts the stub server and points the app at it,
 * lets the splash hand over to MainActivity, and gives background network answers time to arrive.
 * It then draws the window into a bitmap, which is why NATIVE graphics mode is on, and prints the
 * fragments, whether the splash finished, and the stored API keys.
 */
package com.belterix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.belterix.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (see README): runs the app as Android would, from its launcher activity, against the stub
 * server, and saves a screenshot of the screen it reaches to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Must come before any activity starts, so the first requests already go to the stub.
        StubServer().start().pointAppAt()
        val splash = Robolectric.buildActivity(MainSplash::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // MainActivity is built from the exact intent the splash started.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Real sleeps let network threads finish, and each idle runs the callbacks they posted.
        // This gives about two seconds in all.
        for (i in 0 until 20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val view = main.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start.png")
        // PNG is lossless, so the quality value has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity (" + main.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName } +
            "), splash finished: " + splash.isFinishing + ", stored API keys: " +
            com.belterix.helper.PrefManager(main).getGoogleApiKey())
        println("Screenshot: " + file.absolutePath)
    }
}
