// Stand-in for the YouTube Android Player API (no registry serves it): the base activity that hosts a player view.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()
