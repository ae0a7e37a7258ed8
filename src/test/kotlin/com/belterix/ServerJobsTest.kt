/*
 * Tests of the work that reaches the servers. Each starts MainActivity against a stub server and
 * waits on conditions rather than fixed delays, because answers come back from the network
 * asynchronously. startWithKeys waits until the API key list is stored, since video requests need
 * a key. showVideos switches to the Videos tab and returns its list. The tests cover the key list,
 * the live stream by unique id, the video list with durations, a refused key, an unknown channel,
 * and a schedule reminder through to its notification.
 */
package com.belterix

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belterix.api.AuthValues
import com.belterix.fragment.home.VideosFragment
import com.belterix.helper.PrefManager
import com.belterix.helper.Utils
import com.belterix.player.VideoViewPlayer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The jobs that reach the servers, answered by the stub server of stubs/. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * The keys the default stub serves. Any key handed out must be one of them.
     */
    private val keys = listOf("stub-key-one", "stub-key-two")

    private fun startWithKeys(server: com.belterix.stub.StubServer = com.belterix.stub.StubServer()): MainActivity {
        val main = startMain(server)
        waitFor("the API key list") { PrefManager(main).getGoogleApiKey() != "" }
        return main
    }

    private fun showVideos(main: MainActivity): RecyclerView {
        // Tab index 1 swaps VideosFragment into container1 asynchronously, hence the wait.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitFor("the videos tab") { main.supportFragmentManager.findFragmentById(R.id.container1) is VideosFragment }
        return main.supportFragmentManager.findFragmentById(R.id.container1)!!.requireView().findViewById(R.id.recyclerView)
    }

    @Test
    fun apiKeyListIsStoredAndOneKeyIsHandedOut() {
        // Checked before any app run, so no key list has been stored yet.
        assertEquals("", Utils.getApiKey(RuntimeEnvironment.getApplication()))
        val main = startWithKeys()
        // The list is stored as raw JSON array text, in server order.
        assertEquals("[\"stub-key-one\",\"stub-key-two\"]", PrefManager(main).getGoogleApiKey())
        // Only membership is checked, since which entry getApiKey picks isn't fixed.
        assertTrue(Utils.getApiKey(main) in keys)
    }

    @Test
    fun liveTabPlaysTheStreamOfItsUniqueId() {
        val main = startWithKeys()
        main.findViewById<Button>(R.id.play).performClick()
        // Peeking leaves the intent in place, and nextStartedActivity below then takes it.
        waitFor("the player") { shadowOf(main).peekNextStartedActivity() != null }
        val player = shadowOf(main).nextStartedActivity
        assertEquals(VideoViewPlayer::class.java.name, player.component!!.className)
        assertEquals("https://live.example/stream/index.m3u8", player.getStringExtra("VideoURL"))

        // The stub answers this id without a playable stream, so the app shows the error toast.
        // AuthValues is a shared object, so the finally block puts the value back for later tests.
        AuthValues.uniqueIdValue = "another-id"
        try {
            main.findViewById<Button>(R.id.play).performClick()
            waitForToast(main.getString(R.string.error_occurred))
        } finally {
            AuthValues.uniqueIdValue = "YOUR_UNIQUE_ID_VALUE"
        }
    }

    @Test
    fun videosListUploadsWithDurationsAndOpensThem() {
        val main = startWithKeys()
        val list = showVideos(main)
        // Waits for both the adapter and at least one laid-out row.
        waitFor("the video list") { list.adapter != null && list.childCount > 0 }
        // Three videos plus a trailing row that leads to more videos.
        assertEquals(4, list.adapter!!.itemCount)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("Morning Worship", row(0).findViewById<TextView>(R.id.video_title).text.toString())
        assertEquals("4:13", row(0).findViewById<TextView>(R.id.video_duration).text.toString())
        // Parts are joined by colons without zero padding, e.g. "1:2:3" and "0:45".
        assertEquals("1:2:3", row(1).findViewById<TextView>(R.id.video_duration).text.toString())
        assertEquals("Songs & Hymns", row(2).findViewById<TextView>(R.id.video_title).text.toString())
        assertEquals("0:45", row(2).findViewById<TextView>(R.id.video_duration).text.toString())
        assertEquals("View More Videos", row(3).findViewById<TextView>(R.id.video_more).text.toString())

        // A video row starts the player with its "video_id" and one of the stored keys as
        // "developer_key".
        row(1).performClick()
        val video = shadowOf(main).nextStartedActivity
        assertEquals("vid00000002", video.getStringExtra("video_id"))
        assertTrue(video.getStringExtra("developer_key") in keys)
        // The last row opens the channel page.
        row(3).performClick()
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000000", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun refusedKeyShowsTheError() {
        val main = startWithKeys()
        // Replaces the stored list with one key the stub refuses, so the video request fails.
        PrefManager(main).addGoogleApiKey("[\"not-a-key\"]")
        showVideos(main)
        waitForToast(main.getString(R.string.error_occurred))

        // Leaving Videos before the refusal comes in: the late answer is dropped.
        ShadowToast.reset()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(1)!!.select()
        main.supportFragmentManager.executePendingTransactions()
        // This is the progress view of the newly created Videos fragment, captured while it is
        // shown so it can still be read after leaving. Its request is still pending when the tab
        // changes.
        val progress = main.supportFragmentManager.findFragmentById(R.id.container1)!!.requireView().findViewById<View>(R.id.progressBar)
        tabs.getTabAt(0)!!.select()
        main.supportFragmentManager.executePendingTransactions()
        // Once the late answer has hidden the progress view, no toast may have been shown for it.
        waitFor("the late answer") { progress.visibility == View.GONE }
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownChannelGivesNoVideosAndNoProgrammes() {
        // This stub has no channel data, so the schedule reports no programmes.
        val main = startWithKeys(serverWithoutChannels())
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_schedule
        waitForToast(main.getString(R.string.no_programs))

        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_home
        waitFor("the home tabs") { main.findViewById<TabLayout>(R.id.tabs) != null }
        showVideos(main)
        // With no videos, the app shows no_videos and finishes MainActivity.
        waitForToast(main.getString(R.string.no_videos))
        assertTrue(main.isFinishing)
    }

    @Test
    fun scheduleListsTodayAndAReminderBecomesANotification() {
        val main = startWithKeys()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_schedule
        // The safe call covers the moment before the schedule view exists.
        waitFor("the programmes") { main.findViewById<ListView>(R.id.scheduleList)?.adapter != null }
        val list = main.findViewById<ListView>(R.id.scheduleList)
        // Rows come in server order, formatted as time, two spaces, title.
        assertEquals(listOf("06:00  Morning Prayer", "09:30  Bible Study", "20:00  Evening Worship"),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })

        // Taps the second programme, which schedules its reminder and shows the toast at once.
        list.performItemClick(null, 1, 1)
        assertEquals(main.getString(R.string.reminder_set), ShadowToast.getTextOfLatestToast())
        val alarmManager = main.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarm = shadowOf(alarmManager).nextScheduledAlarm!!
        val time = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // The trigger is read back in the local time zone and must match the programme's time,
        // 9:30.
        assertEquals(listOf(9, 30), listOf(time.get(java.util.Calendar.HOUR_OF_DAY), time.get(java.util.Calendar.MINUTE)))
        val reminder: Intent = shadowOf(alarm.operation).savedIntent
        assertEquals("com.belterix.ACTION", reminder.action)

        // Sending the saved intent by hand stands in for the alarm firing. The receiver then posts
        // a notification titled with the app name plus " Reminder", and its text is the extra set
        // when the reminder was scheduled.
        main.sendBroadcast(reminder)
        waitFor("the notification") {
            shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.isNotEmpty()
        }
        val notification = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications[0]
        assertEquals(main.getString(R.string.app_name) + " Reminder", shadowOf(notification).contentTitle.toString())
        assertEquals("Bible Study at 09:30", shadowOf(notification).contentText.toString())
    }
}
