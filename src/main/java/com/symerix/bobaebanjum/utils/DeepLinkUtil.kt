/*
 * Turns a deep link's query parameters into the URL to open, or null when there is nothing to
 * open.
 */
package com.symerix.bobaebanjum.utils

import android.net.Uri
import com.symerix.bobaebanjum.network.HttpDefine

class DeepLinkUtil {
    companion object {
        fun getDeeplinkUrl(uri: Uri): String? {
            var url = uri.getQueryParameter("destination")
            val type = uri.getQueryParameter("type")?.toIntOrNull() ?: 0
            val value1 = uri.getQueryParameter("value1")
            val value2 = uri.getQueryParameter("value2")
            val value3 = uri.getQueryParameter("value3")

            // Types 4 and 6 ignore destination. Type 5 builds a review URL, falling back to the
            // order page if value1 or value2 is missing or empty. Any other type, including a
            // missing or non-numeric one (read as 0), uses destination, and an empty one becomes
            // null.
            when(type) {
                4 -> url = HttpDefine.order
                5 -> {
                    url = if(value1.isNullOrEmpty() || value2.isNullOrEmpty()) HttpDefine.order
                    else HttpDefine.getReview(value1, value2)
                }
                6 -> url = HttpDefine.coupon
                else -> if(url.isNullOrEmpty()) url = null
            }

            return url
        }
    }
}
