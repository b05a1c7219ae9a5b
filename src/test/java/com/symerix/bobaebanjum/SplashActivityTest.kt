package com.symerix.bobaebanjum

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.DialogInterface
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.symerix.bobaebanjum.activity.MainActivity
import com.symerix.bobaebanjum.activity.SplashActivity
import com.symerix.bobaebanjum.utils.PreferencesUtil
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        // One server for all tests: ApiClient builds its Retrofit once, from the first host it reads.
        val server: MockWebServer by lazy {
            MockWebServer().apply {
                start()
                // The property is set as the server starts, before any launch, so the first host
                // read is this server.
                System.setProperty("api.host", url("/").toString())
            }
        }
        const val LANDING = "https://m.service.example/landing"
        const val SPLASH = "https://m.service.example/splash.png"
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Code 1 is success; token becomes the stored TOKEN, and the brandInfo URLs become
     * MainActivity's extras.
     */
    private fun enqueueInit(token: String) = server.enqueue(MockResponse().setBody(
        """{"result":{"code":1},"data":{"token":"$token","site":{"brandInfo":{"landingUrl":"$LANDING","splashImageUrl":"$SPLASH"}}}}"""
    ))

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun latestAlert(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstRunRegistersShowsPermissionDialogAndOpensMain() {
        assertTrue(app is CommonContext)
        enqueueInit("T1")
        val activity = launch()
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("Permission") != null })

        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        val uuid = PreferencesUtil.getPreferenceString(app, "UUID")
        // No TOKEN is stored on a first run, so the token header is empty; deviceId is the stored
        // UUID.
        assertEquals("/init?deviceId=$uuid&mobileToken=", request.path)
        assertEquals("", request.getHeader("token"))
        assertTrue(request.getHeader("User-Agent")!!.startsWith("CuppingPlus/1.0 (com.symerix.bobaebanjum; build:1;"))
        assertEquals("T1", PreferencesUtil.getPreferenceString(app, "TOKEN"))

        val dialog = activity.supportFragmentManager.findFragmentByTag("Permission") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // PERMISSION_DIALOG 1 marks the dialog as seen, so later runs skip it.
        assertEquals(1, PreferencesUtil.getPreferenceInt(app, "PERMISSION_DIALOG"))

        val asked = shadowOf(activity).lastRequestedPermission
        // Confirming asks for POST_NOTIFICATIONS, and main opens only after that result.
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(LANDING, main.getStringExtra("landingUrl"))
        assertEquals(SPLASH, main.getStringExtra("splashImageUrl"))
        // The splash finishes once main is started.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterRunSendsStoredTokenAndOpensMainAfterSplash() {
        // Dialog already seen and notifications granted: only the timed splash remains.
        PreferencesUtil.setPreferenceInt(app, "PERMISSION_DIALOG", 1)
        PreferencesUtil.setPreferenceString(app, "TOKEN", "T1")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        enqueueInit("T2")
        val activity = launch()
        assertTrue(idleUntil { PreferencesUtil.getPreferenceString(app, "TOKEN") == "T2" })
        // The stored token goes out in the header, and the response's token replaces it.
        assertEquals("T1", server.takeRequest(1, TimeUnit.SECONDS)!!.getHeader("token"))
        // The still splash holds for 2 s before the way to the main screen opens.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Moves looper time past the 2 s hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(activity.supportFragmentManager.findFragmentByTag("Permission"))
        assertEquals(LANDING, shadowOf(activity).nextStartedActivity.getStringExtra("landingUrl"))
    }

    @Test
    fun lostSplashFileIsForgotten() {
        // A stored splash path whose file is missing must be cleared on launch.
        PreferencesUtil.setPreferenceString(app, "SPLASH_PATH", File(app.cacheDir, "gone.gif").path)
        enqueueInit("T1")
        launch()
        assertTrue(idleUntil { PreferencesUtil.getPreferenceString(app, "SPLASH_PATH").isEmpty() })
        // Each test takes its own request, so no leftover reaches the next test on the shared
        // server.
        server.takeRequest()
    }

    @Test
    fun resultCodeOtherThanOneShowsMessageAndOpensAction() {
        server.enqueue(MockResponse().setBody(
            """{"result":{"code":9,"message":"점검 중입니다.","action":"https://m.service.example/notice"}}"""
        ))
        val activity = launch()
        assertTrue(idleUntil { latestAlert() != null })
        // Any code but 1 shows result.message.
        assertEquals("점검 중입니다.", message(latestAlert()!!))

        confirm(latestAlert()!!)
        assertEquals(Uri.parse("https://m.service.example/notice"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(activity.isFinishing)
        server.takeRequest()
    }

    @Test
    fun failedRequestShowsServiceError() {
        // HTTP 500 shows the fixed service_error text, not a server message.
        server.enqueue(MockResponse().setResponseCode(500))
        val activity = launch()
        assertTrue(idleUntil { latestAlert() != null })
        assertEquals(app.getString(R.string.service_error), message(latestAlert()!!))

        confirm(latestAlert()!!)
        assertTrue(activity.isFinishing)
        server.takeRequest()
    }

    @Test
    fun noNetworkShowsRetryDialogThatSendsTheRequestAgain() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network no request is sent, and the retry dialog's confirm sends it
        // again.
        connectivity.setDefaultNetworkActive(false)
        launch()
        assertTrue(idleUntil { latestAlert() != null })
        assertEquals(app.getString(R.string.network_error), message(latestAlert()!!))

        connectivity.setDefaultNetworkActive(true)
        // Enqueued only now, since the first attempt made no request.
        enqueueInit("T3")
        confirm(latestAlert()!!)
        assertTrue(idleUntil { PreferencesUtil.getPreferenceString(app, "TOKEN") == "T3" })
        server.takeRequest()
    }
}
