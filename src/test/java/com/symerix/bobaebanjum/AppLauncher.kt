/*
 * Runs the app from its launcher activity under Robolectric, answering prompts as a user would and
 * printing each screen, dialog and loaded URL. It starts whichever activity the launch intent
 * names, then polls in rounds: it clicks confirm on a fragment tagged "Permission", grants
 * POST_NOTIFICATIONS when asked, stops at the first showing dialog, or follows the first started
 * activity into MainActivity and prints the WebView's last URL. After 150 rounds without either
 * outcome it reports the screen as not settled.
 */
package com.symerix.bobaebanjum

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.symerix.bobaebanjum.activity.MainActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app in Robolectric as its host, as a user would, and prints what it shows (README):
 * mvn -B -q test -Dtest=AppLauncher -Dapi.host=http://localhost:8080
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup runs create, start and resume.
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className)
            .asSubclass(Activity::class.java), launcher).setup().get()
        println("screen: ${activity.javaClass.simpleName}")
        // The FCM token, /init and the splash each finish on their own: a bounded number of rounds.
        for (round in 1..150) {
            // The real sleep gives background threads time to post, and idleFor advances the
            // looper clock so delayed posts run; 150 rounds give 15 s of looper time and about 3 s
            // of sleep.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("Permission")?.let {
                println("dialog: ${it.requireView().texts()}")
                it.requireView().findViewById<View>(R.id.btn_confirm).performClick()
            }
            shadowOf(activity).lastRequestedPermission?.takeIf { it.requestedPermissions.contains(POST_NOTIFICATIONS) }?.let {
                println("permission asked: POST_NOTIFICATIONS, granted")
                shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
                // Robolectric does not deliver permission results itself, so the recorded request
                // code is passed back by hand.
                activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
            }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("dialog: ${it.window!!.decorView.texts()}")
                // A showing dialog ends the run after its text is printed.
                return
            }
            // The started intent is taken off the queue and always opened as MainActivity.
            shadowOf(activity).nextStartedActivity?.let { next ->
                activity = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                println("screen: MainActivity")
                println("web view loaded: ${shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl}")
                return
            }
        }
        println("screen: ${activity.javaClass.simpleName} (not settled)")
    }

    /**
     * Collects visible, non-empty TextViews depth-first as "[text] "; a dialog with a title and a
     * button gives "[Title] [OK] ".
     */
    private fun View.texts(): String = when (this) {
        is TextView -> if (text.isNullOrEmpty() || visibility != View.VISIBLE) "" else "[$text] "
        is ViewGroup -> (0 until childCount).joinToString("") { getChildAt(it).texts() }
        else -> ""
    }
}
