/*
 * Callbacks through which a web client hands events to its host: swipe-refresh toggling, file
 * chooser and geolocation requests, and page-load completion.
 */
package com.symerix.bobaebanjum.web

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface ContractWebviewClient {
    fun onSwipeRefreshEnabled(enabled: Boolean)
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    )
    fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    )

    fun onPageFinished()
}
