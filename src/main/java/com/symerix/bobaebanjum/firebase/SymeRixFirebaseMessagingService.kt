package com.symerix.bobaebanjum.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.symerix.bobaebanjum.R
import com.symerix.bobaebanjum.activity.SplashActivity

class SymeRixFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        
        // DATA 페이로드를 최우선으로 사용합니다.
        var title = data["title"]
        var body = data["body"]
        val deepLink = data["deepLink"]

        // 만약 data에 정보가 없다면, notification 필드를 확인합니다. (Fallback)
        if (title.isNullOrEmpty()) {
            title = remoteMessage.notification?.title
        }
        if (body.isNullOrEmpty()) {
            body = remoteMessage.notification?.body
        }

        showNotification(title, body, deepLink)
    }

    /**
     * 수신된 메시지를 기반으로 시스템 알림을 생성하고 표시합니다.
     *
     * @param title 알림 제목
     * @param body 알림 내용
     * @param deepLink 딥링크 URI
     */
    private fun showNotification(
        title: String?,
        body: String?,
        deepLink: String?
    ) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // 딥링크 처리를 위한 PendingIntent 생성
        var notificationIntent: Intent?
        val pendingIntent: PendingIntent?

        notificationIntent = if(deepLink != null) runCatching { Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME) }.getOrNull() else null

        // A missing deep link, or one parseUri rejects (the exception is swallowed by
        // runCatching), opens SplashActivity instead.
        if(notificationIntent == null) {
            notificationIntent = Intent(this, SplashActivity::class.java)
        }

        // Every notification uses request code 0. FLAG_UPDATE_CURRENT therefore gives earlier
        // notifications with matching intents the newest extras.
        pendingIntent = PendingIntent.getActivity(
            this,
            0, // requestCode
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // The notify ID below is the millisecond clock truncated to Int, so two messages in the
        // same millisecond share an ID and the second replaces the first.
        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.firebase_channel_id))
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body)) // 긴 텍스트 대응

        // 알림 표시 (고유 ID 생성을 위해 현재 시간 사용)
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }
}
