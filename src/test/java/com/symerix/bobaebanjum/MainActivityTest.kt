/*
 * Checks MainActivity under Robolectric by calling its WebView clients directly, as the WebView
 * would, and reading back loaded URLs, cookies, started activities and answers to the page's file
 * input. launch starts the activity with a landingUrl extra unless given another intent,
 * chooseFile plays the page's file input and records each answer in files, and request builds a
 * fixed navigation request for shouldOverrideUrlLoading. Tests that wait on work posted from other
 * threads poll with idleUntil; the rest idle the main looper once.
 */
package com.symerix.bobaebanjum

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.symerix.bobaebanjum.activity.MainActivity
import com.symerix.bobaebanjum.network.HttpDefine
import com.symerix.bobaebanjum.utils.DeepLinkUtil
import com.symerix.bobaebanjum.utils.PreferencesUtil
import com.symerix.bobaebanjum.web.JavaScriptInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val landing = "https://m.service.example/landing"
    /**
     * Each onReceiveValue appends its array or null, so order and count can be checked; after a
     * pick and a cancel it holds the picked array and then null.
     */
    private val files = mutableListOf<Array<Uri>?>()

    /**
     * The default intent carries landingUrl, so getUrl takes its second choice; setup runs through
     * resume, so the first binding pass has loaded the page.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java).putExtra("landingUrl", landing)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MainActivity.webView() = findViewById<WebView>(R.id.web_view)

    /**
     * The latest loadUrl argument, including javascript: URLs.
     */
    private fun MainActivity.loaded() = shadowOf(webView()).lastLoadedUrl

    /**
     * Every field is fixed: a main-frame GET with a gesture and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Goes through the chrome client set in onCreate, so the activity stores the callback and
     * starts CameraUtil as it would for a real page; capture picks the camera or the gallery way.
     */
    private fun MainActivity.chooseFile(capture: Boolean) =
        shadowOf(webView()).webChromeClient.onShowFileChooser(webView(), ValueCallback { files += it },
            object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf("image/*")
                override fun isCaptureEnabled() = capture
                override fun getTitle(): CharSequence? = null
                override fun getFilenameHint(): String? = null
                override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
            })

    @Test
    fun landingUrlLoadsWithDeviceCookies() {
        // Stored before launch; the check only needs both values somewhere in the landing URL's
        // cookie string.
        PreferencesUtil.setPreferenceString(app, "UUID", "device-1")
        PreferencesUtil.setPreferenceString(app, "TOKEN", "token-1")
        val activity = launch().get()
        assertEquals(landing, activity.loaded())
        val cookies = CookieManager.getInstance().getCookie(landing)
        assertTrue(cookies, cookies.contains("device-1") && cookies.contains("token-1"))
        // No page has finished, so the splash still shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_splash).visibility)
    }

    @Test
    fun pageFinishedHidesSplashAndAsksThePageForPermissions() {
        val activity = launch().get()
        // Called by hand, as a finished load would call it.
        shadowOf(activity.webView()).webViewClient.onPageFinished(activity.webView(), landing)
        assertTrue(idleUntil { activity.findViewById<View>(R.id.iv_splash).visibility == View.GONE })
        // After the page finished, the last load is this JavaScript call into the page.
        assertEquals("javascript:onSetAllPermissions()", activity.loaded())
    }

    @Test
    fun pushEventFromThePageStopsThePermissionCall() {
        val activity = launch().get()
        (shadowOf(activity.webView()).getJavascriptInterface("Android") as JavaScriptInterface).onSetPushEvent("")
        shadowOf(activity.webView()).webViewClient.onPageFinished(activity.webView(), landing)
        assertTrue(idleUntil { activity.findViewById<View>(R.id.iv_splash).visibility == View.GONE })
        assertEquals(landing, activity.loaded())
    }

    @Test
    fun swipeRefreshOnlyOnTopPages() {
        val activity = launch().get()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val client = shadowOf(activity.webView()).webViewClient
        activity.webView().loadUrl(HttpDefine.main)
        // idle lets the LiveData change run the rebind; HttpDefine.main enables the swipe and the
        // menu page below disables it.
        client.doUpdateVisitedHistory(activity.webView(), HttpDefine.main, false)
        idle()
        assertTrue(swipe.isEnabled)
        client.doUpdateVisitedHistory(activity.webView(), "https://m.service.example/menu/1", false)
        idle()
        assertFalse(swipe.isEnabled)
        // Only the swipe binding ran again: the landing page was not loaded over the visited one.
        assertEquals(HttpDefine.main, activity.loaded())
    }

    @Test
    fun telLinkDialsAndUnhandledSchemeLoadsFallback() {
        val activity = launch().get()
        val client = shadowOf(activity.webView()).webViewClient
        // The tel: link is consumed and handed on as a started activity with the same data.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView(), request("tel:0212345678")))
        assertEquals(Uri.parse("tel:0212345678"), shadowOf(activity).nextStartedActivity.data)

        // With this set, Robolectric's startActivity throws when no activity resolves the intent,
        // so the paymentapp intent fails and the fallback URL is loaded instead.
        shadowOf(app).checkActivities(true)
        val fallback = "https://m.service.example/fallback"
        assertTrue(client.shouldOverrideUrlLoading(activity.webView(),
            request("intent://pay#Intent;scheme=paymentapp;S.browser_fallback_url=${Uri.encode(fallback)};end")))
        assertEquals(fallback, activity.loaded())
    }

    @Test
    fun deepLinkOpensItsPageAlsoInTheRunningActivity() {
        val controller = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bobaebanjum://open?type=6")))
        assertEquals(HttpDefine.coupon, controller.get().loaded())
        // newIntent delivers onNewIntent to the running activity, which loads the order page in
        // place of the coupon page.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("bobaebanjum://open?type=4")))
        idle()
        assertEquals(HttpDefine.order, controller.get().loaded())
    }

    @Test
    fun deepLinkRules() {
        launch()
        fun url(query: String) = DeepLinkUtil.getDeeplinkUrl(Uri.parse("bobaebanjum://open?$query"))
        // type=5 with both values gives the review page, without value2 the order page; type=1
        // gives null, and an unknown type falls back to destination.
        assertEquals(HttpDefine.getReview("7", "A100"), url("type=5&value1=7&value2=A100"))
        assertEquals(HttpDefine.order, url("type=5&value1=7"))
        assertEquals(HttpDefine.coupon, url("type=6"))
        assertEquals("https://m.service.example/event", url("destination=https://m.service.example/event"))
        assertNull(url("type=1"))
        assertEquals("https://m.service.example/event", url("type=x&destination=https://m.service.example/event"))
    }

    @Test
    fun cameraCaptureAfterPermissionReturnsThePhoto() {
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        // Registers a camera activity so that an ACTION_IMAGE_CAPTURE intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = launch().get()
        activity.chooseFile(capture = true)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())

        shadowOf(app).grantPermissions(CAMERA)
        // Code 12 plays the camera grant; CameraUtil checks again and now starts the capture.
        activity.onRequestPermissionsResult(12, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(12, capture.requestCode)
        // The output Uri must use the app's FileProvider authority, as onActivityResult builds the
        // same kind of Uri from currentPhotoPath.
        val photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals(app.getString(R.string.file_provider_authorities), photo.authority)

        // The camera writes to the file, so no data intent is needed for RESULT_OK.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(photo), files.single()!!.toList())
    }

    @Test
    fun galleryReturnsThePickedImageOrNullWhenCancelled() {
        // Granted before launch, so chooseFile opens the gallery without asking.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        val activity = launch().get()
        val picked = Uri.parse("content://media/external/images/media/1")
        activity.chooseFile(capture = false)
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picked))

        activity.chooseFile(capture = false)
        // The cancel must answer the second file input with null.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(picked), files[0]!!.toList())
        assertNull(files[1])
    }

    @Test
    fun refusedPermissionAnswersTheFileInputWithNull() {
        val activity = launch().get()
        activity.chooseFile(capture = false)
        val asked = shadowOf(activity).lastRequestedPermission
        // Denial under whatever code was asked must answer the page exactly once, with null.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        assertEquals(listOf(null), files)
    }

    @Test
    fun geolocationPromptIsAllowedWithThePermission() {
        // Granted before launch; the prompt answer may arrive through work posted from other
        // threads, so the test polls for it.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = launch().get()
        val answers = mutableListOf<String>()
        shadowOf(activity.webView()).webChromeClient.onGeolocationPermissionsShowPrompt("https://m.service.example",
            GeolocationPermissions.Callback { origin, allow, retain -> answers += "$origin $allow $retain" })
        assertTrue(idleUntil { answers.isNotEmpty() })
        assertEquals(listOf("https://m.service.example true false"), answers)
    }
}
