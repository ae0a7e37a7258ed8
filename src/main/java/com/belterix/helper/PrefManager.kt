/*
 * Wraps one private SharedPreferences file holding two string entries: an about payload and a
 * Google API key value. The setters write asynchronously through apply(), and the getters return
 * "" when a key is absent.
 */
package com.belterix.helper

import android.content.Context
import android.content.SharedPreferences

const val API_KEY_URL: String ="https://www.apikeys.example/dashboard/api_key_list.php"

class PrefManager(private val context: Context) {
    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val PREF_NAME = "Shubhavartha"
    private val PREF_ABOUT = "about"
    private val PREF_GOOGLE_API_KEY = "google_api_key"
    /**
     * MODE_PRIVATE: only this app can read the file.
     */
    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    /**
     * All setters share this one editor. clearSession commits synchronously and empties every key
     * in the file, including both entries.
     */
    private val editor: SharedPreferences.Editor = pref.edit()





    /*
     * clear session details
     * */
    fun clearSession() {
        editor.clear()
        editor.commit()
    }


    fun setAboutData(jsonItem: String) {
        editor.putString(PREF_ABOUT, jsonItem).apply()
    }

    fun getAboutData(): String? {
        return pref.getString(PREF_ABOUT, "")
    }

    fun addGoogleApiKey(apiKey: String) {
        editor.putString(PREF_GOOGLE_API_KEY, apiKey).apply()
    }

    fun getGoogleApiKey(): String? {
        return pref.getString(PREF_GOOGLE_API_KEY, "")
    }

}
