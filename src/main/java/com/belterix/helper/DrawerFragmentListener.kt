/*
 * Callback through which a drawer reports the selected position to a listener.
 */
package com.belterix.helper

public interface DrawerFragmentListener {
    fun drawerChanged(position: Int)
}
