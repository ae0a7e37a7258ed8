/*
 * Shows a tab strip whose titles come from a string array and swaps the content pane between the
 * live and video screens as tabs are picked. Once the view is inflated, onViewCreated adds the
 * tabs, shows the live screen, attaches the listener and then restyles the tab font. Position 0
 * maps to the live screen and position 1 to the videos screen.
 */
package com.belterix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.tabs.TabLayout
import com.belterix.R
import com.belterix.fragment.home.LiveFragment
import com.belterix.fragment.home.VideosFragment
import com.belterix.helper.Utils

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabsTitle = resources.getStringArray(R.array.home_titles)
        for (title in tabsTitle) {
            // Adds one tab per array entry in array order, so tab positions follow this order and
            // must match the when branches below.
            requireView().findViewById<TabLayout>(R.id.tabs).addTab(
                requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(title)
            )
        }
        // Shows the live screen directly, since the first tab is selected while the tabs are added
        // and no listener is attached yet to react to it.
        changeFragment(LiveFragment())
        requireView().findViewById<TabLayout>(R.id.tabs)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Positions other than 0 and 1 leave the current screen unchanged.
                    when (tab!!.position) {
                        0 -> {
                            changeFragment(LiveFragment())
                        }
                        1 -> {
                            changeFragment(VideosFragment())
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            }

            )
        Utils.changeTabFont(requireView().findViewById<TabLayout>(R.id.tabs), activity!!)
    }

    private fun changeFragment(targetFragment: Fragment) {
        // Replaces whatever sits in container1 through the activity's fragment manager, so each
        // tab change builds and shows a fresh fragment instance.
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(R.id.container1, targetFragment, "fragment")
            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }
}
