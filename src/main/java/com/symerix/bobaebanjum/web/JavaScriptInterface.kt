/*
 * Methods page JavaScript can call: one sets a push-event flag, the other opens a URL with
 * ACTION_VIEW.
 */
package com.symerix.bobaebanjum.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.symerix.bobaebanjum.utils.PreferencesUtil

class JavaScriptInterface(private val context: Context) {

    @JavascriptInterface
    fun onSetPushEvent(message: String) {
        // Once PUSH_EVENT is 1, WmpoWebViewClient stops injecting onSetAllPermissions after page
        // loads.
        PreferencesUtil.setPreferenceInt(context, "PUSH_EVENT", 1)
    }

    @JavascriptInterface
    fun browse(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
