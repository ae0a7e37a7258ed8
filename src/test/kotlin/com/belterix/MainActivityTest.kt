/*
 * Robolectric tests that drive MainActivity through its splash start, bottom navigation, drawer
 * rows and back-button handling. Each test gets its activity from startMain. Because the main
 * looper is paused, posted work such as delayed starts and fragment swaps runs only when idle
 * advances the clock. Screens that load web pages never fetch anything: WebView URLs are read from
 * the shadow's record, and page-finished events are sent by hand.
 */
package com.belterix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.belterix.fragment.HomeFragment
import com.belterix.fragment.home.LiveFragment
import com.belterix.fragment.more.AboutFragment
import com.belterix.fragment.more.AvailabilityFragment
import com.belterix.fragment.more.ContactFragment
import com.belterix.helper.FontCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Advances the paused main looper's clock by one second, running every task due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The fragment now in the main content slot.
     */
    private fun fragment(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * The shadow records the last URL given to loadUrl, and no page is fetched.
     */
    private fun webUrl(main: MainActivity) = shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun splashOpensMainActivityOnHomeWithLiveFirst() {
        val splash = Robolectric.buildActivity(MainSplash::class.java).setup().get()
        // One second of looper time is enough for the splash to start MainActivity and finish
        // itself.
        idle()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = startMain()
        assertTrue(fragment(main) is HomeFragment)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // The tab labels appear in this order.
        assertEquals(listOf("Live", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The nested slot container1 holds the fragment of the selected tab, which starts as Live.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container1) is LiveFragment)
        // The expected typeface is built the same way for both labels: the app's cached font in
        // bold. Each label's TextView must use exactly that Typeface.
        val font = Typeface.create(FontCache.getTypeface(main, main.getString(R.string.font)), Typeface.BOLD)
        assertEquals(listOf(font, font), findText(tabs, "Live").plus(findText(tabs, "Videos")).map { it.typeface })
    }

    @Test
    fun bottomNavOpensPrayerPageAndChannel() {
        val main = startMain()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.menu_prayer
        idle()
        // The prayer item shows a landing page in the WebView.
        assertEquals("https://bot.botjuggler.com/landing/examplechannel", webUrl(main))

        // This item opens the channel outside the app with ACTION_VIEW, and the selection stays on
        // the prayer item.
        nav.selectedItemId = R.id.menu_more
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000000", view.dataString)
        assertEquals(R.id.menu_prayer, nav.selectedItemId)

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent. The app answers by showing sorry_no_app once in its window.
        shadowOf(main.application).checkActivities(true)
        nav.selectedItemId = R.id.menu_more
        idle()
        assertEquals(1, findText(main.window.decorView, main.getString(R.string.sorry_no_app)).size)
    }

    @Test
    fun drawerRowsOpenTheirScreens() {
        val main = startMain()
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Nine rows, one per title in R.array.more_titles.
        assertEquals(9, rows.adapter!!.itemCount)
        fun tap(position: Int) {
            // Scrolling plus a manual measure and a layout at 600x3000 make the row at this
            // position get a view holder, since there is no real frame to lay it out.
            rows.scrollToPosition(position)
            rows.measure(0, 0)
            rows.layout(0, 0, 600, 3000)
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
            // Confirms the tapped row is bound to the title with the same index before clicking
            // it.
            assertEquals(main.resources.getStringArray(R.array.more_titles)[position],
                row.findViewById<TextView>(R.id.more_title).text.toString())
            row.performClick()
            idle()
        }
        tap(2)
        assertTrue(fragment(main) is AvailabilityFragment)
        // Drawer screens other than home hide the bottom navigation. Returning home shows it
        // again.
        assertEquals(View.GONE, nav.visibility)
        tap(3)
        assertTrue(fragment(main) is AboutFragment)
        assertTrue(main.findViewById<TextView>(R.id.textViewFather1).text.startsWith("Brightway Channel made"))
        tap(4)
        assertTrue(fragment(main) is ContactFragment)
        assertEquals("info@brightway.example", main.findViewById<TextView>(R.id.textView6).text.trim().toString())
        tap(5)
        assertEquals("https://www.facebook.com/ExampleChannel/", webUrl(main))
        val web = main.findViewById<WebView>(R.id.webView)
        // The progress overlay stays visible until the WebViewClient reports the page finished.
        // That event is sent by hand here because nothing loads.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progressBar).visibility)
        shadowOf(web).webViewClient.onPageFinished(web, webUrl(main))
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
        tap(6)
        assertEquals("https://twitter.com/ExampleChannel", webUrl(main))
        tap(7)
        assertEquals("https://www.youtube.com/channel/UCexamplechannel0000000000", webUrl(main))
        tap(8)
        // The last row only shows coming_soon, once.
        assertEquals(1, findText(main.window.decorView, main.getString(R.string.coming_soon)).size)
        tap(1)
        assertTrue(fragment(main) is HomeFragment)
        assertEquals(View.VISIBLE, nav.visibility)
    }

    @Test
    fun backClosesDrawerThenAsksBeforeExit() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, the first back press only closes it and shows no exit dialog.
        main.onBackPressed()
        idle()
        // the drawer slides shut as it is drawn
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null)

        // With the drawer closed, back asks before exiting. The negative button dismisses the
        // dialog and leaves the activity running.
        main.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        // The positive button finishes the activity and starts the home screen.
        main.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
