/*
 * Converts between dp and px and reports the screen size, all from the system display metrics, and
 * validates colour hex strings.
 */
package com.symerix.bobaebanjum.utils

import android.content.res.Resources
import java.util.regex.Matcher
import java.util.regex.Pattern

class ResUtil {
    companion object {
        @JvmStatic
        fun convertDpToPx(dp: Int): Float = (dp * Resources.getSystem().displayMetrics.density)

        @JvmStatic
        fun convertPxToDp(px: Int): Float = (px / Resources.getSystem().displayMetrics.density)

        @JvmStatic
        val displayWidth: Int get() = Resources.getSystem().displayMetrics.widthPixels

        @JvmStatic
        val displayHeight: Int get() = Resources.getSystem().displayMetrics.heightPixels

        fun isValidHexCode(hexColor: String?): Boolean {
            if(hexColor.isNullOrEmpty()) return false
            // Accepts exactly 6 or 3 hex digits with no leading '#', so "FF8800" and "f80" pass,
            // but "#FF8800" and 8-digit ARGB fail.
            val pattern: Pattern = Pattern.compile("^([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
            val matcher: Matcher = pattern.matcher(hexColor)
            return matcher.matches()
        }
    }
}
