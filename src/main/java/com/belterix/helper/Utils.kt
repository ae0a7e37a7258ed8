/*
 * Static helpers for user messages, a network check, tab fonts and picking an API key. getApiKey
 * reads the JSON list stored through PrefManager, and changeTabFont loads its font through
 * FontCache.
 */
package com.belterix.helper

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belterix.R
import java.lang.reflect.Type

class Utils {

    companion object {
        /**
         * Both message helpers use the short duration; Snackbar.make needs a view that sits inside
         * a hierarchy it can attach to.
         */
        fun showSnackView(message: String, view: View) {
            val snackView = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
            snackView.show()
        }

        fun showToast(message: String, mActivity: Activity) {
            val toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
            toast.show()
        }

        /**
         * Expects the stored value to be a JSON array of strings, e.g. ["k1","k2","k3"], and
         * returns one at random on each call, or "" while none is stored. An empty array makes
         * random() throw NoSuchElementException.
         */
        fun getApiKey(mContext: Context): String {
            val pref = PrefManager(mContext)
            val apiKeyJsonArr = pref.getGoogleApiKey()
            // The anonymous TypeToken subclass keeps the generic List<String> type available at
            // runtime, which Gson needs despite type erasure.
            val type: Type = object : TypeToken<MutableList<String>>() {}.type
            val apiKeys: List<String>? = Gson().fromJson(apiKeyJsonArr, type)
            return apiKeys?.random() ?: ""
        }


        /**
         * Returns true when any network is marked active, even one that cannot yet reach the
         * internet. The suppression is there for the deprecated NetworkInfo API.
         */
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null
        }
        /**
         * Assumes the TabLayout's first child is the tab strip and that every tab view is a
         * ViewGroup; otherwise the casts throw ClassCastException. Only tabs present at call time
         * change, so call it after the tabs are added. Example: three tabs, each with an icon and
         * a label, end up with the bold font on the three labels only.
         */
        fun changeTabFont(tabs: TabLayout, context: Context) {
            // Get tab strip
            val tabStrip = tabs.getChildAt(0) as ViewGroup
            val tabsCount = tabStrip.childCount
            for (j in 0 until tabsCount) {
                val tabViewChild = tabStrip.getChildAt(j) as ViewGroup
                val tabChildCount = tabViewChild.childCount
                for (i in 0 until tabChildCount) {
                    val tabViewChildChild = tabViewChild.getChildAt(i)
                    if (tabViewChildChild is TextView) {
                        tabViewChildChild.setTypeface(
                            FontCache.getTypeface(
                                context,
                                context.getString(R.string.font)
                            ), Typeface.BOLD
                        )
                    }
                }
            }
        }


    }
}
