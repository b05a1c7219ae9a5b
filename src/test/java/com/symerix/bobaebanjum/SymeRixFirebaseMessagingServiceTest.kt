/*
 * Checks that SymeRixFirebaseMessagingService turns an FCM message into one notification on the
 * app's channel. receive builds the service, hands it a RemoteMessage made from string pairs and
 * returns the single posted notification. The data-payload test expects title, body and a tap
 * intent whose deepLink resolves to MainActivity; the notification-part test sends keys under
 * gcm.n. and expects a tap that opens SplashActivity.
 */
package com.symerix.bobaebanjum

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.symerix.bobaebanjum.activity.MainActivity
import com.symerix.bobaebanjum.activity.SplashActivity
import com.symerix.bobaebanjum.firebase.SymeRixFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SymeRixFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)

    private fun receive(vararg payload: Pair<String, String>): Notification {
        val service = Robolectric.buildService(SymeRixFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf(*payload)))
        // single fails the test if no notification or more than one was posted.
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun dataPayloadPostsNotificationThatOpensTheDeepLinkInMain() {
        val channel = app.getString(R.string.firebase_channel_id)
        // The channel is looked up before any message arrives, so it must already exist before the
        // service runs.
        assertEquals(channel, manager.getNotificationChannel(channel).id)

        val notification = receive("title" to "주문 접수", "body" to "주문이 접수되었습니다.", "deepLink" to "bobaebanjum://open?type=4")
        assertEquals(channel, notification.channelId)
        assertEquals("주문 접수", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("주문이 접수되었습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Uri.parse("bobaebanjum://open?type=4"), tap.data)
        // resolveActivity goes through the manifest's intent filters, so MainActivity must claim
        // the deep link's scheme.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
    }

    @Test
    fun notificationPartIsTheFallbackAndOpensSplash() {
        // "gcm.n.e" set to "1" marks the bundle as having a notification part, which RemoteMessage
        // exposes through getNotification; there is no deepLink key.
        val notification = receive("gcm.n.e" to "1", "gcm.n.title" to "이벤트", "gcm.n.body" to "쿠폰이 도착했습니다.")
        assertEquals("이벤트", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("쿠폰이 도착했습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Without a deep link the tap names SplashActivity as its component.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
