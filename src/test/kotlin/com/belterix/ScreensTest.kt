/*
 * Each test builds one screen or helper directly, without going through MainActivity. The stream
 * player is checked from prepare to error, the YouTube player from key loading through
 * orientation, keys, errors and back. The prayer form is checked field by field, the pager adapter
 * by position, and PrefManager storage through to clearing. Player callbacks are invoked by hand
 * on the shadows, because Robolectric plays no media.
 */
package com.belterix

import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belterix.adapter.home.SectionPagerAdapter
import com.belterix.fragment.PrayerFragment
import com.belterix.fragment.more.AboutFragment
import com.belterix.fragment.more.ContactFragment
import com.belterix.helper.PrefManager
import com.belterix.player.VideoViewPlayer
import com.belterix.player.YouTubePlayerActivity
import com.google.android.youtube.player.YouTubePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.time.Duration

/** The players, the prayer form, the pager adapter and the preferences. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun streamPlayerStartsWhenPreparedAndClosesOnError() {
        // LiveFragment uses the same extra key to pass the stream.
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoViewPlayer::class.java)
            .putExtra("VideoURL", "https://live.example/stream/index.m3u8")
        val player = Robolectric.buildActivity(VideoViewPlayer::class.java, intent).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoView1))
        // The player hands the extra to the VideoView unchanged.
        assertEquals("https://live.example/stream/index.m3u8", video.videoURIString)

        // Calling the prepared listener by hand stands for the stream becoming ready. The player
        // must start playback in answer.
        video.onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // A playback error shows a toast and closes the player.
        video.onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals("Sorry! Error!", ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }

    @Test
    fun youTubePlayerFollowsOrientationAndOpensBlockedVideosOutside() {
        // Stores a one-entry JSON array before launch, so the activity can only take that key.
        PrefManager(RuntimeEnvironment.getApplication()).addGoogleApiKey("[\"stub-key-one\"]")
        val intent = Intent(RuntimeEnvironment.getApplication(), YouTubePlayerActivity::class.java)
            .putExtra(YouTubePlayerActivity.EXTRA_VIDEO_ID, "vid00000001")
        val player = Robolectric.buildActivity(YouTubePlayerActivity::class.java, intent).setup().get()
        assertEquals("stub-key-one", YouTubePlayerActivity.GOOGLE_API_KEY)

        // Landscape and portrait configurations lead to different requested orientations. They are
        // checked by their raw values.
        player.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(6, player.requestedOrientation)
        player.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(7, player.requestedOrientation)
        // A volume-up key press is reported as handled.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))

        // A video blocked for embedded playback is opened outside the app through its watch URL,
        // with the id appended.
        player.onError(YouTubePlayer.ErrorReason.BLOCKED_FOR_APP)
        val outside = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("http://www.youtube.com/watch?v=vid00000001", outside.dataString)

        // Back does not finish at once. The finish is posted and is due within 300 ms of looper
        // time.
        player.onBackPressed()
        assertFalse(player.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(player.isFinishing)
    }

    @Test
    fun prayerFormChecksFieldsInOrderThenSendsMail() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views can be found right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PrayerFragment()).commitNow()
        val name = activity.findViewById<EditText>(R.id.editName)
        val email = activity.findViewById<EditText>(R.id.editEmail)
        val message = activity.findViewById<EditText>(R.id.editMessage)
        val submit = activity.findViewById<Button>(R.id.submit)
        val required = activity.getString(R.string.required)

        // Each submit stops at the first field that fails, in this order: name present, email
        // present, email well formed, message present. A field that passes has its error cleared
        // on the next submit.
        submit.performClick()
        assertEquals(required, name.error)
        name.setText("Anna")
        submit.performClick()
        assertNull(name.error)
        assertEquals(required, email.error)
        email.setText("anna@mail")
        submit.performClick()
        // An address whose domain has no dot is rejected, and one with a dotted domain is
        // accepted.
        assertEquals(activity.getString(R.string.invalid_email), email.error)
        email.setText("anna@mail.org")
        submit.performClick()
        assertNull(email.error)
        assertEquals(required, message.error)
        message.setText("Please pray for us")
        submit.performClick()

        // A valid form starts a chooser around a mailto intent. Its text joins name, email and
        // message with blank lines between them.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:prayers@mail.example", mail.dataString)
        assertEquals("Anna\n\nanna@mail.org\n\nPlease pray for us", mail.getStringExtra(Intent.EXTRA_TEXT))
        // All three fields are emptied after sending.
        assertEquals(listOf("", "", ""), listOf(name, email, message).map { it.text.toString() })
    }

    @Test
    fun pagerAdapterGivesFragmentsAndTitlesByPosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = SectionPagerAdapter(activity.supportFragmentManager)
        val pages = listOf<Fragment>(AboutFragment(), ContactFragment())
        // Fragments and titles are paired by index.
        adapter.addData(pages, arrayOf("About", "Contact"))
        assertEquals(2, adapter.count)
        // getItem returns the same instance that was added, not a new fragment.
        assertEquals(pages[1], adapter.getItem(1))
        assertEquals("Contact", adapter.getPageTitle(1))
    }

    @Test
    fun preferencesKeepAboutDataAndKeysUntilCleared() {
        val pref = PrefManager(RuntimeEnvironment.getApplication())
        // With nothing stored, the about data reads back as an empty string.
        assertEquals("", pref.getAboutData())
        pref.setAboutData("{\"about\":1}")
        pref.addGoogleApiKey("[\"k\"]")
        assertEquals("{\"about\":1}", pref.getAboutData())
        assertEquals("[\"k\"]", pref.getGoogleApiKey())
        pref.clearSession()
        // A new PrefManager reads the same storage, so the clear has persisted.
        assertEquals("", PrefManager(RuntimeEnvironment.getApplication()).getGoogleApiKey())
    }
}
