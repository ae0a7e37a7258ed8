/*
 * Hosts the app's navigation shell: a toolbar with a side drawer, a bottom navigation bar and one
 * fragment container that each screen replaces. Bottom-bar taps and drawer positions reported
 * through drawerChanged lead to changeFragment, which keeps the bottom bar visible, or to
 * changeSliderFragment, which hides it. Several entries open WebFragment and pass the page address
 * in a "web" argument. At creation it fetches a key list with Retrofit and stores it in
 * PrefManager. On each resume it asks Play Core whether an immediate update is available, and back
 * presses either close the drawer or ask the user to confirm exit.
 */
package com.belterix

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.belterix.adapter.more.MoreAdapter
import com.belterix.api.ApiClient
import com.belterix.api.ApiInterface
import com.belterix.fragment.HomeFragment
import com.belterix.fragment.ScheduleFragment
import com.belterix.fragment.more.AboutFragment
import com.belterix.fragment.more.AvailabilityFragment
import com.belterix.fragment.more.ContactFragment
import com.belterix.helper.DrawerFragmentListener
import com.belterix.helper.PrefManager
import com.belterix.helper.Utils
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Request code passed to the in-app update flow; the flow's result reaches onActivityResult under
 * this code.
 */
private const val REQUEST_CODE_UPDATE = 1201


class MainActivity : AppCompatActivity(), DrawerFragmentListener {

    private lateinit var mainFrame: FrameLayout
    private lateinit var sliderFrame: FrameLayout
    /**
     * Created in onCreate before fetchApiKey runs; the network callback writes through it with a
     * safe call.
     */
    private var pref: PrefManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sliderFrame = findViewById(R.id.slider_frag)
        mainFrame = findViewById(R.id.container)
        setSupportActionBar(toolbar)
        // Non-null because setSupportActionBar has just installed the toolbar; the drawer toggle
        // draws the navigation icon in place of the home icon and title.
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Both string arguments are the open and close accessibility descriptions; syncState draws
        // the icon for the drawer's current state, and the registered listener animates it as the
        // drawer slides.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        pref = PrefManager(this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        // get the titles
        val titles_drawer = resources.getStringArray(R.array.more_titles)
        // get the drawable icons
        val icons_drawer = resources.obtainTypedArray(R.array.more_icons)

        // Must follow the pref assignment, because the response callback stores its result through
        // pref.
        fetchApiKey()
        val moreAdapter = MoreAdapter(titles_drawer, icons_drawer, this, this)
        recyclerView.adapter = moreAdapter
        // Runs on every onCreate, so a recreated activity replaces any restored fragment and
        // pushes another Home entry onto the back stack.
        changeFragment(HomeFragment())
        bottomNav.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_home -> {
                    changeFragment(HomeFragment())
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.menu_schedule -> {
                    changeFragment(ScheduleFragment())
                    return@setOnNavigationItemSelectedListener true
                }

                // Shows an external page inside the app through WebFragment, which reads the
                // address from the "web" argument.
                R.id.menu_prayer -> {
                    val bundle = Bundle()
                    bundle.putString("web", "https://bot.botjuggler.com/landing/examplechannel")
                    val webFragment = WebFragment()
                    webFragment.arguments = bundle
                    changeFragment(webFragment)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.menu_more -> {
                    // Builds the channel address from a string resource by removing a query
                    // prefix; for a resource value "&channelId=ABC", the address ends in "ABC".
                    val webUrl = "https://www.youtube.com/channel/" + getString(R.string.channelId).replace("&channelId=","")
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(webUrl)
                        startActivity(intent)
                    } catch (anfe: ActivityNotFoundException) {
                        anfe.printStackTrace()
                        Utils.showSnackView(getString(R.string.sorry_no_app), drawerLayout)
                    }
                    // Returning false leaves the previous tab selected, because this item opens
                    // another app rather than a screen in the container.
                    return@setOnNavigationItemSelectedListener false
                }
            }
            // Reached only for item ids not handled above; those items are still marked as
            // selected.
            true

        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            // Opens the drawer if it is closed and closes it if it is open; the method then
            // returns super's result for every item.
            android.R.id.home -> // toggle nav drawer on selecting action bar app icon/title
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    drawerLayout.openDrawer(GravityCompat.START)
                }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each call replaces the container and pushes a back-stack entry under the same tag, so the
     * stack grows with every switch. The bottom bar is made visible again in case a drawer screen
     * hid it.
     */
    private fun changeFragment(targetFragment: Fragment) {
        bottomNav.visibility = View.VISIBLE
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, targetFragment, getString(R.string.fragment))
            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(getString(R.string.fragment))
            .commit()
    }


    /**
     * The key list is stored as its JSON text. A response without a body, for example a non-2xx
     * one, keeps the stored list.
     */
    private fun fetchApiKey() {

        // getClient builds the Retrofit instance on first use.
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)

        val call = apiService.getGoogleApiKey("https://www.appbuilder.example/dashboard/api_key_list.php")

        call.enqueue(object : Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                // Serializes the list to JSON text, so the list k1, k2 becomes the string
                // ["k1","k2"]. A null body would serialize to "null", and the check below keeps
                // that out of preferences.
                val googleApiKey = Gson().toJson(response.body())

                if (response.body() != null) pref?.addGoogleApiKey(googleApiKey)

            }

            // Network and parsing failures are ignored, which leaves any previously stored list in
            // place.
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
            }

        })
    }

    /**
     * Same transaction as changeFragment, but it hides the bottom bar for drawer screens; a later
     * changeFragment call shows the bar again.
     */
    private fun changeSliderFragment(targetFragment: Fragment) {
        bottomNav.visibility = View.GONE
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, targetFragment, getString(R.string.fragment))
            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .addToBackStack(getString(R.string.fragment))
            .commit()

    }


    /**
     * Positions 1 to 8 map to drawer entries; any other position, including 0, only closes the
     * drawer.
     */
    override fun drawerChanged(position: Int) {
        //closing drawer on item click
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        when (position) {
            1 ->
                changeFragment(HomeFragment())

            2 -> changeSliderFragment(AvailabilityFragment())

            3 -> changeSliderFragment(AboutFragment())

            4 -> changeSliderFragment(ContactFragment())

            // Positions 5 to 7 each open a social page in WebFragment and hide the bottom bar,
            // like the other drawer screens.
            5 -> {
                val webFragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://www.facebook.com/ExampleChannel/")
                webFragment.arguments = bundle
                changeSliderFragment(webFragment)
            }

            6 -> {
                val webFragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://twitter.com/ExampleChannel")
                webFragment.arguments = bundle
                changeSliderFragment(webFragment)
            }

            7 -> {
                val webFragment = WebFragment()
                val bundle = Bundle()
                bundle.putString("web", "https://www.youtube.com/channel/UCexamplechannel0000000000")
                webFragment.arguments = bundle
                changeSliderFragment(webFragment)
            }
            8 -> {
                // Shows a coming-soon snackbar and leaves the current screen unchanged.
                Utils.showSnackView(getString(R.string.coming_soon), drawerLayout);
            }
        }
    }

    /**
     * Does not call super, so the back button never pops fragment transactions; it either closes
     * an open drawer or asks the user to confirm exit.
     */
    override fun onBackPressed() {
        //closing drawer first if it is open
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("yes") {_, _ ->
                    this.finish()
                    // After finishing, this intent brings the launcher home screen to the front.
                    val homescreen = Intent(Intent.ACTION_MAIN)
                    homescreen.addCategory(Intent.CATEGORY_HOME)
                    homescreen.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(homescreen)
                }
                .setNegativeButton("no") { dialog, _ ->
                    dialog.dismiss()
                }
                .setIcon(R.mipmap.ic_launcher_round)
                .show()
        }
    }

    /**
     * The check runs asynchronously. The blocking update flow starts only when an update is
     * available and the immediate type is allowed; in every other case nothing happens.
     */
    private fun checkForUpdates() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    appUpdateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this@MainActivity, REQUEST_CODE_UPDATE)
                }
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from the update screen or from another app
        // triggers a new check.
        checkForUpdates()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
