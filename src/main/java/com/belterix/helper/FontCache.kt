/*
 * Caches Typefaces by asset path in a process-wide map, so each font file is read from assets once
 * per process.
 */
package com.belterix.helper

import android.content.Context
import android.graphics.Typeface

class FontCache {
    companion object {
        private val sCachedFonts = HashMap<String, Typeface>()
        fun getTypeface(context: Context, assetPath: String): Typeface {
            if (!sCachedFonts.containsKey(assetPath)) {
                // If the asset is missing, createFromAsset throws and nothing is cached.
                val tf = Typeface.createFromAsset(context.getAssets(), assetPath)
                sCachedFonts[assetPath] = tf
            }
            return sCachedFonts[assetPath]!!
        }
    }
}
