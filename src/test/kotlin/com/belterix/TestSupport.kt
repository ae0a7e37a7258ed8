package com.belterix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belterix.stub.StubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Starts the stub server, points the app at it and starts MainActivity as the splash does. */
fun startMain(server: StubServer = StubServer()): MainActivity {
    server.start().pointAppAt()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** A stub server whose data names no channel that the app asks for. */
fun serverWithoutChannels(): StubServer {
    val data = File("stubs/server/stub-data.json").readText()
        .replace("UCexamplechannel0000000000", "UCother").replace("\"11\"", "\"12\"")
    return StubServer(File.createTempFile("stub-data", ".json").apply { writeText(data); deleteOnExit() })
}

/** Runs the main looper, as a device would, until the condition holds (answers from the stub come in on it). */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}

fun waitForToast(text: String) = waitFor("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

/** The visible views under root whose text is text, e.g. a snackbar's. */
fun findText(root: View, text: String): List<TextView> = when {
    root is TextView && root.text.toString() == text -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { findText(root.getChildAt(it), text) }
    else -> emptyList()
}
