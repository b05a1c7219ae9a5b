/*
 * Hosts the site in a WebView and turns the page's requests for files, location and swipe control
 * into Android permission requests and activity results. onCreate sets up the WebView, wires
 * WmpoWebViewClient and a WebChromeClient that forward to this activity's ContractWebviewClient
 * methods, exposes JavaScriptInterface, and hands the start URL to MainViewModel, whose LiveData
 * the binding turns into loadUrl. A file chooser stores the page's callback and lets CameraUtil
 * ask for permission and start the camera or gallery. onRequestPermissionsResult and
 * onActivityResult finish that round by passing a Uri or null through sendFile. Request code 11
 * drives the location path, 12 the camera and 13 the gallery.
 */
package com.symerix.bobaebanjum.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.symerix.bobaebanjum.R
import com.symerix.bobaebanjum.databinding.ActivityMainBinding
import com.symerix.bobaebanjum.network.HttpDefine
import com.symerix.bobaebanjum.utils.CameraUtil
import com.symerix.bobaebanjum.utils.DeepLinkUtil
import com.symerix.bobaebanjum.utils.LocationUtil
import com.symerix.bobaebanjum.viewmodel.MainViewModel
import com.symerix.bobaebanjum.web.ContractWebviewClient
import com.symerix.bobaebanjum.web.JavaScriptInterface
import com.symerix.bobaebanjum.web.WmpoWebViewClient
import java.io.File

class MainActivity : AppCompatActivity(), ContractWebviewClient {
    private val viewmodel: MainViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding
    /**
     * One instance is kept for the activity's life, so checkLocation on code 11 runs on the same
     * object that checkPermission was given the origin and callback.
     */
    private val locationUtil = LocationUtil(this)

    // The page's file input waits on this until a photo or a picked image (or null) comes back.
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Path of the file the camera writes to, set through setCurrentPhotoPath; on result 12 it
     * becomes a FileProvider content Uri, and if it is still null the page gets null.
     */
    private var currentPhotoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            // The activity is passed in both arguments; the client's callbacks come back through
            // this class's ContractWebviewClient methods such as onPageFinished and
            // onSwipeRefreshEnabled.
            webViewClient = WmpoWebViewClient(this@MainActivity, this@MainActivity)
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    this@MainActivity.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                    // Returning true tells the WebView the app will answer filePathCallback
                    // itself, which happens later in sendFile.
                    return true
                }

                override fun onGeolocationPermissionsShowPrompt(
                    origin: String,
                    callback: GeolocationPermissions.Callback
                ) {
                    this@MainActivity.onGeolocationPermissionsShowPrompt(origin, callback)
                }
            }
            // Page scripts reach JavaScriptInterface under the name "Android", for example
            // onSetPushEvent.
            addJavascriptInterface(JavaScriptInterface(this@MainActivity), "Android")
        }

        // The URL is set before the binding runs, since loadUrl takes no null.
        viewmodel.setLandingUrl(getUrl(intent))
        // Without a lifecycle owner the binding would not observe the LiveData, so later
        // landingUrl or isSwipeEnabled changes would never reach the views.
        binding.lifecycleOwner = this
        binding.vm = viewmodel
        // May be null; the splash image stays visible until onPageFinished hides it.
        binding.splashImageUrl = intent.getStringExtra("splashImageUrl")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A deep link arriving while the activity runs replaces the page through the same
        // LiveData, so the binding loads it without recreating the activity.
        viewmodel.setLandingUrl(getUrl(intent))
    }

    // A deep link's page first, then the landing page from /init, then the site itself.
    private fun getUrl(intent: Intent): String =
        intent.data?.let { DeepLinkUtil.getDeeplinkUrl(it) }
            ?: intent.getStringExtra("landingUrl")
            ?: HttpDefine.getUrl()

    /**
     * Must be called before the camera returns, or result 12 answers the page with null.
     */
    fun setCurrentPhotoPath(path: String) {
        currentPhotoPath = path
    }

    override fun onSwipeRefreshEnabled(enabled: Boolean) {
        // Only the swipe bit of the binding is set, so the current page is not loaded again.
        viewmodel.isSwipeEnabled.value = enabled
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ) {
        this.filePathCallback = filePathCallback
        // A new CameraUtil each time; with capture true it goes the camera way (12), otherwise the
        // gallery way (13), asking for permission first when it is not yet held.
        CameraUtil(this).checkPermission(fileChooserParams.isCaptureEnabled)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        locationUtil.checkPermission(origin, callback)
    }

    override fun onPageFinished() {
        // Runs on every finished page; once the splash is gone, further calls change nothing.
        binding.ivSplash.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is cancelled, counts as denied.
        val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // On denial nothing is done here.
            11 -> if (granted) locationUtil.checkLocation()
            // CameraUtil checks again and, now granted, opens the camera (12) or the gallery (13).
            12, 13 -> if (granted) CameraUtil(this).checkPermission(requestCode == 12) else sendFile(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val ok = resultCode == RESULT_OK
        when (requestCode) {
            11 -> if (ok) locationUtil.checkLocation()
            // The Uri is built only for RESULT_OK with a known path; for example a cancelled
            // capture gives null, which still answers the page's file input.
            12 -> sendFile(currentPhotoPath?.takeIf { ok }?.let {
                FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), File(it))
            })
            // The picked image's content Uri, or null when cancelled or when no data came back.
            13 -> sendFile(data?.data?.takeIf { ok })
        }
    }

    private fun sendFile(uri: Uri?) {
        // A Uri is wrapped as a one-element array and null is passed as null. Clearing the field
        // afterwards means a later result finds no callback to answer.
        filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        filePathCallback = null
    }
}
